/*
 * Drives the cloud-camera screens end to end after an internet login and checks each result twice:
 * on the screens the app opens, and in CloudServer's records or the camera account behind TOKEN.
 * Each test reaches the camera list from NvrSettingActivity and then follows every activity the
 * app asks for with Screens.start, handing results back with returnResult where a real finish
 * would. Setup logs in and stores two rooms, and teardown stops what Home started, so tests share
 * no state. The tests expect the account to open with one camera, E10000001 "Porch camera" in the
 * Living Room. The private helpers at the end open screens, pick a room, type codes, draw QR
 * pictures and read the account.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.CODE;
import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.cloudRecord;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.shown;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.debug.dialog.PopupPicDialog;
import com.valravia.intelligent.debug.utils.Constant;
import com.videogo.openapi.EZOpenSDK;
import com.zxing.activity.CommonCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.cloud.CloudServer;

/**
 * After an internet login: the cloud cameras of NvrSettingActivity's row, from the camera
 * cloud SDK stand-in (the account of the cloud stand-in's EZ token), added, named, put in rooms,
 * decrypted, formatted and deleted through the cloud stand-in (tasks 82-87).
 */
@RunWith(RobolectricTestRunner.class)
public class EzCamerasTest {

    /**
     * CloudServer keys camera accounts by this token; serials() and camera() read this account to
     * see what the app added, changed or deleted.
     */
    private static final String TOKEN = "ez-token-MF1000000001";

    /**
     * Runs before each test, so every test starts logged in with both rooms stored; the cloud
     * records later carry these ids as areaId, for example 65538 once the dining room is picked.
     */
    @Before
    public void internetLogin() throws Exception {
        Home.internetLogin();
        // the rooms, as the mainframe's config load stores them
        Home.addRoom(CODE, 65537, "Living Room");
        Home.addRoom(CODE, 65538, "Dining Room");
    }

    @After
    public void stopCloud() {
        // Stops what Home.internetLogin started, so the next test's setup can start it again.
        Home.stop();
    }

    /**
     * The list shows the one camera in the account; a scanned QR fills the serial, the add screen
     * finishes once the camera is in the account, and the list grows to two rows.
     */
    @Test
    public void theListComesFromTheAccountAndAScannedCameraIsAdded() throws Exception {
        EzMonitorConfigActivity list = openList();
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Porch camera", text(rows.getChildAt(0), R.id.device_name));
        assertEquals("Living Room", text(rows.getChildAt(0), R.id.device_room));

        list.findViewById(R.id.title_right_btn).performClick();
        EzAddCameraActivity add = start(EzAddCameraActivity.class, list);
        // The capture screen decodes the picture at this path; the second line of the QR text,
        // E10000002, is what must land in the number field.
        System.setProperty(CommonCaptureActivity.PICTURE, qrPicture("CAMERA\nE10000002\nGHJKLM\nC6"));
        add.findViewById(R.id.camera_scan).performClick();
        // Builds the capture screen the add screen asked for and returns its result to the add
        // screen, so the scan result arrives as it would when that screen finishes.
        returnResult(start(CommonCaptureActivity.class, add), add);
        assertEquals("E10000002", text(add, R.id.input_number));
        // The add screen finishes only after the add goes through, so the account is checked after
        // this wait.
        await(add::isFinishing);
        assertTrue(serials().contains("E10000002"));

        await(() -> rows.getChildCount() == 2);
        // Row order is not fixed, so the new row is whichever one is not "Porch camera".
        View added = rows.getChildAt(text(rows.getChildAt(0), R.id.device_name).equals("Porch camera") ? 1 : 0);
        // The new row's name joins the last QR line and the serial: "C6" plus "E10000002".
        assertEquals("C6 E10000002", text(added, R.id.device_name));
        // A camera that has no room shows the select-room hint rather than an empty text.
        assertEquals(list.getString(R.string.item_select_gallrey), text(added, R.id.device_room));
    }

    @Test
    public void aCameraIsNamedAndPutInARoom() {
        // Row 0 is the account's single camera, E10000001.
        EzCameraConfigActivity config = openCamera(openList(), 0);
        ((EditText) config.findViewById(R.id.input_name)).setText("Porch_cam");
        chooseDiningRoom(config);
        // The area label joins floor and room with a dot.
        assertEquals("Floor 1.Dining Room", text(config, R.id.tv_area_name));

        config.findViewById(R.id.title_right_btn).performClick();
        await(config::isFinishing);
        // Saving writes the typed name and the dining room's id, 65538, to the cloud record for
        // this serial.
        JsonObject bound = cloudRecord("ezDevices", "deviceSerial", "E10000001");
        assertEquals("Porch_cam", bound.get("deviceName").getAsString());
        assertEquals(65538, bound.get("areaId").getAsInt());
    }

    /**
     * A serial typed with its code adds a device with two cameras; the group screen lists both,
     * and the second one, "Garage", is bound to the dining room as channel 2.
     */
    @Test
    public void aTwoCameraDeviceBindsEachCameraByItsChannel() {
        EzMonitorConfigActivity list = openList();
        list.findViewById(R.id.title_right_btn).performClick();
        EzAddCameraActivity add = start(EzAddCameraActivity.class, list);
        ((EditText) add.findViewById(R.id.input_number)).setText("E10000003");
        ((EditText) add.findViewById(R.id.input_code)).setText("NPQRST");
        add.findViewById(R.id.ok_btn).performClick();
        await(add::isFinishing);
        ListView rows = list.findViewById(R.id.list_view);
        await(() -> rows.getChildCount() == 2);
        // Row order is not fixed; the two-camera device is the row named "N1 E10000003".
        int row = text(rows.getChildAt(0), R.id.device_name).equals("N1 E10000003") ? 0 : 1;
        // Unlike a single new camera, which shows the select-room hint, this device row shows an
        // empty room text.
        assertEquals("", text(rows.getChildAt(row), R.id.device_room));

        rows.performItemClick(rows.getChildAt(row), row, row);
        EzMonitorConfigGroupActivity group = start(EzMonitorConfigGroupActivity.class, list);
        ListView cameras = group.findViewById(R.id.list_view);
        await(() -> cameras.getChildCount() == 2);
        assertEquals("Garage", text(cameras.getChildAt(1), R.id.device_name));
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        EzCameraConfigActivity config = start(EzCameraConfigActivity.class, group);
        assertEquals("Garage", text(config, R.id.input_name));
        chooseDiningRoom(config);
        config.findViewById(R.id.title_right_btn).performClick();
        await(config::isFinishing);
        JsonObject bound = cloudRecord("ezDevices", "deviceSerial", "E10000003");
        // The camera at list index 1 is stored as channel 2.
        assertEquals(2, bound.get("channel").getAsInt());
        assertEquals("Garage", bound.get("deviceName").getAsString());
        assertEquals(65538, bound.get("areaId").getAsInt());
    }

    @Test
    public void anEncryptedCameraPlaysOnlyWithItsCode() {
        // Until a play attempt fails, the play message stays hidden.
        EzCameraConfigActivity config = openCamera(openList(), 0);
        TextView message = config.findViewById(R.id.text_play_msg);
        assertEquals(View.GONE, message.getVisibility());

        config.findViewById(R.id.btn_play).performClick();
        InputLanneVikCodeDialog dialog = shown(InputLanneVikCodeDialog.class);
        // ABCDEG is one letter off ABCDEF, the code that plays.
        enter(dialog, "ABCDEG");
        // Lets the code check's result reach the screen before the message is read.
        idle();
        assertEquals("Wrong verification code.", message.getText().toString());
        // A wrong code leaves the dialog up for another try.
        assertTrue(dialog.isShowing());

        enter(dialog, "ABCDEF");
        idle();
        assertEquals(View.GONE, message.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void turningEncryptionOffNeedsTheCameraCode() {
        EzCameraConfigActivity config = openCamera(openList(), 0);
        ((EditText) config.findViewById(R.id.input_name)).setText("Porch");
        // Turning encryption off asks for the camera code first.
        config.findViewById(R.id.power_cb).performClick();
        InputLanneVikCodeDialog dialog = shown(InputLanneVikCodeDialog.class);
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        config.findViewById(R.id.title_right_btn).performClick();
        // Saving without a code shows tip_2 and shows the code dialog again.
        assertEquals(config.getString(R.string.ez_camera_config_tip_2), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        enter(dialog, "ABCDEG");
        config.findViewById(R.id.title_right_btn).performClick();
        // With a wrong code the cloud refuses and shows the 20010 message; the account still marks
        // the camera encrypted (1).
        await(() -> config.getString(R.string.server_error_20010).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(1, camera("E10000001").get("isEncrypt").getAsInt());

        enter(dialog, "ABCDEF");
        config.findViewById(R.id.title_right_btn).performClick();
        // Only the right code lets the save finish, and the account then holds isEncrypt 0.
        await(config::isFinishing);
        assertEquals(0, camera("E10000001").get("isEncrypt").getAsInt());
    }

    @Test
    public void theStorageCardIsFormatted() throws Exception {
        EzCameraConfigActivity config = openCamera(openList(), 0);
        TextView state = config.findViewById(R.id.sd_state);
        // Waits until the card state reads tip_7 before formatting.
        await(() -> config.getString(R.string.ez_camera_config_tip_7).equals(state.getText().toString()));

        config.findViewById(R.id.format_btn).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok_btn).performClick();
        await(() -> config.getString(R.string.ez_camera_config_tip_4).equals(ShadowToast.getTextOfLatestToast()));
        // The SDK now reports status 3 for the first storage entry of E10000001.
        assertEquals(3, EZOpenSDK.getInstance().getStorageStatus("E10000001").get(0).getStatus());
    }

    @Test
    public void aDeletedCameraLeavesTheAccountAndTheList() {
        EzMonitorConfigActivity list = openList();
        ListView rows = list.findViewById(R.id.list_view);
        // The row's slide-menu delete acts at once, with no confirm step.
        rows.getChildAt(0).findViewById(R.id.slide_menu_del).performClick();
        await(() -> list.findViewById(R.id.not_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(serials().contains("E10000001"));
        // The camera has to be gone from the list, the account and the cloud records.
        assertNull(cloudRecord("ezDevices", "deviceSerial", "E10000001"));
    }

    /**
     * Two list screens share one account; a delete from the second empties the account, and the
     * first list changes only after the refresh broadcast.
     */
    @Test
    public void aListRefreshedAfterTheLastCameraWentElsewhereShowsNoContent() {
        EzMonitorConfigActivity list = openList();
        EzMonitorConfigActivity other = openList();
        ((ListView) other.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.slide_menu_del).performClick();
        await(() -> serials().isEmpty());
        // This broadcast makes the first list reload from the now empty account.
        list.sendBroadcast(new Intent(Constant.BroadCastAction.ACTION_1));
        await(() -> list.findViewById(R.id.not_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /**
     * Wi-Fi setup: the restart screen leads to the network form, which needs a password; with one,
     * the QR screen shows the popup and the code, and Complete returns to the camera list.
     */
    @Test
    public void wifiSetupShowsTheNetworksQrCode() {
        EzMonitorConfigActivity list = openList();
        list.findViewById(R.id.device_wifi).performClick();
        EzRestartDeviceActivity restart = start(EzRestartDeviceActivity.class, list);
        restart.findViewById(R.id.device_succeed).performClick();
        EzMonitorQrConfigActivity wifi = start(EzMonitorQrConfigActivity.class, restart);
        ((EditText) wifi.findViewById(R.id.tvSSID)).setText("HomeNet");
        wifi.findViewById(R.id.next).performClick();
        // An SSID without a password gives tip_2 and starts no screen.
        assertEquals(wifi.getString(R.string.ez_monitor_qr_config_tip_2), ShadowToast.getTextOfLatestToast());

        ((EditText) wifi.findViewById(R.id.edtPassword)).setText("secret99");
        wifi.findViewById(R.id.next).performClick();
        EzMonitorQrPicActivity pic = start(EzMonitorQrPicActivity.class, wifi);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PopupPicDialog && d.isShowing()));
        ImageView qr = pic.findViewById(R.id.qr_code);
        await(() -> qr.getVisibility() == View.VISIBLE);
        // Once the code is shown, the empty-state layout stays hidden.
        assertEquals(View.GONE, pic.findViewById(R.id.layout_empty).getVisibility());

        pic.findViewById(R.id.complete).performClick();
        assertEquals(EzMonitorConfigActivity.class.getName(), shadowOf(pic).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pic.isFinishing());
    }

    /**
     * Opens the camera list from NvrSettingActivity's row and waits until it has rows, so callers
     * can click row 0 right away.
     */
    private static EzMonitorConfigActivity openList() {
        NvrSettingActivity setting = Robolectric.buildActivity(NvrSettingActivity.class).setup().get();
        setting.findViewById(R.id.hik_setting_layout).performClick();
        EzMonitorConfigActivity list = start(EzMonitorConfigActivity.class, setting);
        ListView rows = list.findViewById(R.id.list_view);
        await(() -> rows.getChildCount() > 0);
        return list;
    }

    private static EzCameraConfigActivity openCamera(EzMonitorConfigActivity list, int row) {
        ListView rows = list.findViewById(R.id.list_view);
        // Position and id are both the row index.
        rows.performItemClick(rows.getChildAt(row), row, row);
        return start(EzCameraConfigActivity.class, list);
    }

    /** Picks the dining room on the room screen the camera screen opens. */
    private static void chooseDiningRoom(EzCameraConfigActivity config) {
        // Picks the row at index 2 of the room list; the later checks for "Floor 1.Dining Room"
        // and 65538 rely on that row being the dining room.
        config.findViewById(R.id.layout_select_room).performClick();
        SelectRoomActivity rooms = start(SelectRoomActivity.class, config);
        ListView areas = rooms.findViewById(R.id.gallrey_listview);
        // Lets the room list fill before its children are read.
        idle();
        areas.performItemClick(areas.getChildAt(2), 2, 2);
        rooms.findViewById(R.id.title_right_btn).performClick();
        // Hands the chosen room back to the camera screen the way its finish would.
        returnResult(rooms, config);
    }

    /**
     * Types the code and taps OK; whether the dialog closes is up to the app's check.
     */
    private static void enter(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText(code);
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
    }

    /** A picture of a QR code holding the text, as the scanner's camera would see it. */
    private static String qrPicture(String text) throws Exception {
        // The QR is encoded into a 240 by 240 grid, the same size as the bitmap below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Each set grid cell becomes a black pixel and each clear cell a white one.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // A temp file gives the capture screen a real path to open.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This path is what goes into the capture screen's system property.
        return file.getPath();
    }

    /**
     * Collects the deviceSerial of each camera in TOKEN's account, or returns an empty list when
     * the account has none.
     */
    private static java.util.List<String> serials() {
        java.util.List<String> serials = new java.util.ArrayList<>();
        for (JsonObject c : CloudServer.ezCameras(TOKEN)) {
            serials.add(c.get("deviceSerial").getAsString());
        }
        return serials;
    }

    /**
     * Returns the first camera in TOKEN's account with this serial, or null when there is none.
     */
    private static JsonObject camera(String serial) {
        for (JsonObject c : CloudServer.ezCameras(TOKEN)) {
            if (c.get("deviceSerial").getAsString().equals(serial)) {
                return c;
            }
        }
        return null;
    }
}
