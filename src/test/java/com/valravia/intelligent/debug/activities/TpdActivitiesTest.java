/*
 * Drives the third-party device screens end to end under Robolectric, starting from the internet
 * login made in setUp. The tests click list rows and buttons through TpdListActivity,
 * TpdVendorListActivity, TpdAccessListActivity, TpdDeviceConfigActivity and
 * TpdSelectGallreyActivity. They then check the cloud records, the local TpdDB and the requests
 * the mainframe received. Each next screen is built with Screens.start from the intent the
 * previous one started, so the steps must follow the order the app takes. Asynchronous loads are
 * never assumed; awaitInRealTime polls adapter counts, toasts or dialogs until they change.
 * tearDown calls Home.stop after every test, including those that stopped a server midway.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.CODE;
import static com.valravia.intelligent.debug.Home.awaitInRealTime;
import static com.valravia.intelligent.debug.Home.cloudRecord;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.model.Tpd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import stubs.mainframe.MainframeStandIn;

/**
 * Third-party devices through the cloud stand-in (vendors, models, add, delete) and the
 * mainframe stand-in (support check, library install, LAN search), after an internet login.
 */
@RunWith(RobolectricTestRunner.class)
public class TpdActivitiesTest {

    /**
     * The logged-in context from setUp; intents for screens not reached by a click, mostly the
     * vendor list, are built against it.
     */
    private Activity context;
    /**
     * Set by startList and kept so the add test can pause and resume the list screen after saving.
     */
    private ActivityController<TpdListActivity> listController;

    @Before
    public void setUp() throws Exception {
        // as LoginActivity's internet login: the login, the stored devices, then the rooms
        context = Home.internet();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void pickedModelFoundOnTheLanIsAddedToTheChosenRoomAndListed() {
        TpdListActivity list = startList();
        // The login stores two devices, so the list starts with two rows, each shown as "name -
        // room".
        assertEquals(2, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals("Living Room Audio - Living Room", rowText(list, R.id.list_view, 0, R.id.tpd_name));
        list.findViewById(R.id.title_right_btn).performClick();
        // The add button's started intent must be the vendor list, which pickModel asserts; it
        // then waits for vendor 1's first model row.
        Activity accessList = pickModel(shadowOf(list).getNextStartedActivity(), 1, 0);
        assertEquals("Background audio BA-100", rowText(accessList, R.id.list_view, 0, R.id.tpd_access_name));

        // openFrom taps model row 0 and returns only once the support check has started the config
        // screen.
        TpdDeviceConfigActivity config = (TpdDeviceConfigActivity) openFrom(accessList);
        // The search's found list is asked for a second after the search starts.
        ListView found = (ListView) config.findViewById(R.id.config_listview);
        awaitInRealTime(() -> found.getAdapter().getCount() == 2);
        // Of the two found devices, row 1 has no room yet, so its room text is the select-room
        // prompt.
        assertEquals("Kitchen Audio - ", rowText(config, R.id.config_listview, 1, R.id.tpd_config_name));
        assertEquals(config.getString(R.string.item_select_gallrey), rowText(config, R.id.config_listview, 1, R.id.tpd_config_room));

        // Tapping the roomless found device starts the room picker, which is then built from the
        // intent config started.
        click(config, R.id.config_listview, 1);
        TpdSelectGallreyActivity rooms = start(TpdSelectGallreyActivity.class, config);
        // Floors and rooms share one list: row 0 is a floor header and row 2 is a room.
        assertEquals("Floor 1", rowText(rooms, R.id.gallrey_listview, 0, R.id.floor_name));
        assertEquals("Dining Room", rowText(rooms, R.id.gallrey_listview, 2, R.id.room_name));
        click(rooms, R.id.gallrey_listview, 2);
        rooms.findViewById(R.id.title_right_btn).performClick();
        // Save sends the add to the cloud; waiting on isFinishing covers that round trip before
        // the records are read.
        awaitInRealTime(rooms::isFinishing);

        // The cloud record for found device 204 carries the picked room's area id and the device
        // number.
        JsonObject added = cloudRecord("tpds", "tpdId", 204);
        assertEquals(65538, added.get("areaId").getAsInt());
        assertEquals("BA-204", added.get("tpdNo").getAsString());
        TpdDB db = new TpdDB();
        // The same device is stored locally under that area, with the id the cloud assigned to it.
        Tpd stored = db.getTpd(CODE, 65538).get(0);
        db.dispose();
        assertEquals("Kitchen Audio", stored.getTpdName());
        assertEquals(added.get("id").getAsInt(), stored.getId());
        // Hands the picker's result back to config as onActivityResult would, so row 1 now shows
        // the chosen room.
        returnResult(rooms, config);
        assertEquals("Dining Room", rowText(config, R.id.config_listview, 1, R.id.tpd_config_room));
        // a row recycled from the Dining Room row, for a device with no room
        assertEquals(config.getString(R.string.item_select_gallrey),
                text(found.getAdapter().getView(0, found.getAdapter().getView(1, null, found), found), R.id.tpd_config_room));

        // Back on the list.
        listController.pause().resume();
        // The list picks up the new device only after a pause and resume, where it appears as the
        // third row.
        assertEquals("Kitchen Audio - Dining Room", rowText(list, R.id.list_view, 2, R.id.tpd_name));
    }

    @Test
    public void roomTappedAgainIsDeselectedAndSavingThenSavesNothing() {
        // Same path to the config screen, but with the vendor-list intent built directly instead
        // of from the list's add button.
        Activity config = openFrom(pickModel(new Intent(context, TpdVendorListActivity.class), 1, 0));
        awaitInRealTime(() -> ((ListView) config.findViewById(R.id.config_listview)).getAdapter().getCount() == 2);
        click(config, R.id.config_listview, 1);
        TpdSelectGallreyActivity rooms = start(TpdSelectGallreyActivity.class, config);
        // Tapping the same room twice toggles it off, so nothing is picked when save is pressed.
        click(rooms, R.id.gallrey_listview, 2);
        click(rooms, R.id.gallrey_listview, 2);
        rooms.findViewById(R.id.title_right_btn).performClick();
        // cloud tasks run one at a time: once this one answers, a save sent before it has too
        Home.cloud(rooms, ServerAsyncTaskManager.Task.GET_TPD_CONFIG, CODE);
        // No cloud record exists for device 204 and the picker stays open.
        assertNull(cloudRecord("tpds", "tpdId", 204));
        assertFalse(rooms.isFinishing());
    }

    @Test
    public void deletingRemovesTheDeviceOnlyWhenTheCloudConfirms() {
        TpdListActivity list = startList();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The row goes away only after the cloud answers, which the count wait covers.
        delete(list, 0);
        awaitInRealTime(() -> rows.getAdapter().getCount() == 1);
        assertEquals(list.getString(R.string.loading_add_tpd_del_succeed), ShadowToast.getTextOfLatestToast());
        // Device 201 is gone from the cloud and from TpdDB, and the former second row moves to the
        // top.
        assertNull(cloudRecord("tpds", "tpdId", 201));
        TpdDB db = new TpdDB();
        assertEquals(1, db.getTpd(CODE).size());
        db.dispose();
        assertEquals("Study Media Player - Study", rowText(list, R.id.list_view, 0, R.id.tpd_name));

        // With the cloud down, a second delete shows the failure toast and keeps the row.
        CloudServer.stop();
        delete(list, 0);
        awaitInRealTime(() -> list.getString(R.string.loading_add_tpd_del_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void modelWhoseLibraryIsOutdatedAsksAndInstallsIt() {
        // Vendor 2's first model has a library the mainframe reports as outdated.
        Activity accessList = pickModel(new Intent(context, TpdVendorListActivity.class), 2, 0);
        click(accessList, R.id.list_view, 0);
        // The support check answers asynchronously with a ConfirmDialog instead of starting the
        // search.
        awaitInRealTime(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(accessList.getString(R.string.loading_tpd_device_support, "Media player MP-10"),
                text(ask, R.id.dialog_title));
        assertNull(shadowOf(accessList).getNextStartedActivity());

        // Confirming sends the install request; on success a toast shows and then the search
        // screen starts.
        ask.findViewById(R.id.dialog_ok_btn).performClick();
        awaitInRealTime(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(accessList.getString(R.string.tpd_device_updating_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(TpdDeviceConfigActivity.class.getName(),
                shadowOf(accessList).getNextStartedActivity().getComponent().getClassName());
        // The first request the mainframe received with this cmd value carries the library version
        // and file name for the model.
        JsonObject install = MainframeStandIn.received().stream()
                .filter(r -> r.get("cmd").getAsInt() == 0x01000303).findFirst().get();
        assertEquals("2.0", install.get("libver").getAsString());
        assertEquals("libmplayer.so", install.get("filename").getAsString());
        // Installed: the next pick goes straight to the search.
        click(accessList, R.id.list_view, 0);
        // Only the started search is awaited, and the earlier dialog is no longer showing.
        awaitInRealTime(() -> shadowOf(accessList).peekNextStartedActivity() != null);
        assertFalse(ask.isShowing());
    }

    @Test
    public void tooNewModelAndUnreachableMainframeStopBeforeTheSearch() {
        // Vendor 1 is picked and its list waited on until two model rows show; row 1 is a model
        // too new for the mainframe.
        Activity accessList = pickModel(new Intent(context, TpdVendorListActivity.class), 1, 1);
        click(accessList, R.id.list_view, 1);
        // The rejection happens synchronously, so the toast is already there without waiting.
        assertEquals(accessList.getString(R.string.setting_versions_low), ShadowToast.getTextOfLatestToast());

        // With the mainframe down, the support check of a supported model fails with a busy toast
        // and no search starts.
        MainframeStandIn.stop();
        click(accessList, R.id.list_view, 0);
        awaitInRealTime(() -> accessList.getString(R.string.tpd_device_system_busy).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(accessList).getNextStartedActivity());
    }

    /** As SettingFragment's third-party row starts it. */
    private TpdListActivity startList() {
        // setup runs the activity up to resumed, so the list has begun loading its rows when this
        // returns.
        listController = Robolectric.buildActivity(TpdListActivity.class, new Intent(context, TpdListActivity.class)).setup();
        return listController.get();
    }

    /** Taps the delete button under a row's slide menu. */
    private static void delete(Activity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // Inflates a fresh row view for the position and clicks its delete button directly,
        // skipping the slide gesture.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.slide_menu_del).performClick();
    }

    /** From the vendor list: the vendor with this id (listed in id order), then its models, waiting for row modelRow. */
    private Activity pickModel(Intent vendorList, int vendorId, int modelRow) {
        // Fails fast if a caller passed an intent for another screen.
        assertEquals(TpdVendorListActivity.class.getName(), vendorList.getComponent().getClassName());
        Activity vendors = Robolectric.buildActivity(TpdVendorListActivity.class, vendorList).setup().get();
        ListView list = (ListView) vendors.findViewById(R.id.list_view);
        // Waits for both vendors to load before clicking; the row index is vendorId - 1 because
        // vendors are listed in id order.
        awaitInRealTime(() -> list.getAdapter().getCount() == 2);
        assertEquals("Media player maker", rowText(vendors, R.id.list_view, 1, R.id.tpd_vendor_name));
        click(vendors, R.id.list_view, vendorId - 1);
        // Builds the model list from the intent the vendor click started.
        Activity models = start(TpdAccessListActivity.class, vendors);
        ListView modelList = (ListView) models.findViewById(R.id.list_view);
        // Waits until at least modelRow + 1 models show; for example, modelRow 1 needs two rows.
        awaitInRealTime(() -> modelList.getAdapter().getCount() > modelRow);
        return models;
    }

    /** Taps the first model; the support check opens the search screen. */
    private Activity openFrom(Activity accessList) {
        click(accessList, R.id.list_view, 0);
        // peek leaves the started intent in place for start to build the screen from.
        awaitInRealTime(() -> shadowOf(accessList).peekNextStartedActivity() != null);
        return start(TpdDeviceConfigActivity.class, accessList);
    }

    private static void click(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Passes the position as the row id as well, and the row view built here as the clicked
        // view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String rowText(Activity activity, int listId, int position, int textId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Reads the text from a freshly built row view rather than the on-screen one, so it sees
        // the adapter's current data.
        return text(list.getAdapter().getView(position, null, list), textId);
    }
}
