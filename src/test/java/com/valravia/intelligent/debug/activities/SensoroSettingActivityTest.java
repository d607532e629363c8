/*
 * Tests one beacon's settings page, opened with a beacon in range the same way the beacon list
 * opens it. Two beacons are used: one with no password, and one that asks for a password in a
 * ConfirmPassDialog before it shows its settings. Each setting row starts a picker or editor
 * activity. The helpers click a row, pick a value, and hand the result back, and then check both
 * the beacon's own settings and the page text. The last test leaves the page at two points while
 * it is still connecting, and checks that a later reply does not show a new dialog.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sensoro.beacon.kit.BaseSettings;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconsInRange;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.dialog.ConfirmPassDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One beacon's settings page, connected to the stand-in beacon the list hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class SensoroSettingActivityTest {

    /**
     * A beacon in range with no password, which is also stored in the Living room by setUp.
     */
    private static final String OPEN_B0 = "0117C5300A11";
    /**
     * A beacon in range that has a password, so opening it raises a ConfirmPassDialog.
     */
    private static final String LOCKED_B0 = "0117C5300A12";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BeaconsInRange.reload();
        // Puts only the beacon without a password into the home, in the room 0x10002 (Living).
        SensorListActivityTest.home(OPEN_B0);
    }

    @Test
    public void writesPowerAndIntervalsToTheBeacon() {
        SensoroSettingActivity a = open(OPEN_B0);
        assertEquals("Living", text(a, R.id.area_tv));
        assertEquals("~22m", text(a, R.id.broadcast_power_tv));

        // Picker positions become values on the beacon: power position 6 gives LEVEL6 (~50m),
        // interval position 9 gives 100 ms, and temperature position 2 gives 2000 ms, shown as 2秒.
        pick(a, R.id.broadcast_power_layout, SensoroSetTransmitPowActivity.class, 6);
        pick(a, R.id.broadcast_interval_layout, SensoroSetAdvIntervalActivity.class, 9);
        pick(a, R.id.sensor_temperature_interval_layout, SensoroSetTempOrLightIntervalActivity.class, 2);

        Beacon b = BeaconsInRange.get(OPEN_B0);
        assertEquals(BaseSettings.TransmitPower.LEVEL6, b.getBaseSettings().getTransmitPower());
        assertEquals(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_100,
                b.getBaseSettings().getAdvertisingInterval());
        assertEquals(2000, b.getSensorSettings().getTemperatureSamplingInterval());
        assertEquals("~50m", text(a, R.id.broadcast_power_tv));
        assertEquals("100ms", text(a, R.id.broadcast_interval_tv));
        assertEquals("2秒", text(a, R.id.sensor_temperature_interval_tv));
        assertEquals("设置成功。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefusedAndAskedAgain() {
        SensoroSettingActivity a = open(LOCKED_B0);
        // Wrong password: the settings stay blank, and a new password dialog replaces the first
        // one.
        Dialog first = enterPassword("0000");
        assertEquals("密码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.broadcast_power_tv));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());

        // enterPassword reads the latest dialog, which is now the second one shown after the
        // refusal.
        enterPassword("7310");
        assertEquals("~10m", text(a, R.id.broadcast_power_tv));
        assertEquals(app.getString(R.string.sensor_setting_status_open),
                text(a, R.id.prevent_tamper_pass_status_tv));
    }

    @Test
    public void newPasswordMustPassItsChecksBeforeItLocksTheBeacon() {
        SensoroSettingActivity a = open(OPEN_B0);
        a.findViewById(R.id.prevent_tamper_pass_status_layout).performClick();
        SensoroSetPassActivity p = start(SensoroSetPassActivity.class, a);

        // The page checks the length first ("ab" is too short), and then checks that the two
        // entries match.
        typePasswords(p, "ab", "ab");
        assertEquals(app.getString(R.string.sensor_setting_pass_error_length), ShadowToast.getTextOfLatestToast());
        typePasswords(p, "abcd", "abce");
        assertEquals(app.getString(R.string.sensor_setting_pass_error_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        typePasswords(p, "abcd", "abcd");
        // The beacon is only locked when the password page's result reaches the settings page, and
        // idle lets that write finish.
        returnResult(p, a);
        idle();

        assertTrue(BeaconsInRange.get(OPEN_B0).isPasswordEnabled());
        assertEquals("设置密码成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.sensor_setting_status_open),
                text(a, R.id.prevent_tamper_pass_status_tv));
    }

    @Test
    public void factoryResetRestoresTheBeaconAndLeaves() {
        SensoroSettingActivity a = open(LOCKED_B0);
        // Unlocks the beacon first, since its settings cannot be changed while it is locked.
        enterPassword("7310");
        // Sets power to position 0, so that the reset's LEVEL2 below differs from what was last
        // written.
        pick(a, R.id.broadcast_power_layout, SensoroSetTransmitPowActivity.class, 0);

        a.findViewById(R.id.factory_reset_layout).performClick();
        // The reset asks for confirmation in a dialog, and nothing is reset until its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        idle();

        Beacon b = BeaconsInRange.get(LOCKED_B0);
        // The reset both restores power to LEVEL2 and removes the password, and then the page
        // closes itself.
        assertEquals(BaseSettings.TransmitPower.LEVEL2, b.getBaseSettings().getTransmitPower());
        assertFalse(b.isPasswordEnabled());
        assertEquals("恢复出厂设置成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageLeftWhileOrAfterConnectingActsOnNoLaterAnswer() {
        // setup() would let the connection answer before the page is left
        ActivityController<SensoroSettingActivity> left = page(LOCKED_B0).create().start().resume();
        // Destroyed before idle, so the connection's reply arrives only after the page is gone,
        // and no password dialog may appear for it.
        left.pause().stop().destroy();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmPassDialog);

        // This time the page connects and asks for the password before it is left.
        left = page(LOCKED_B0).setup();
        idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.dismiss();
        left.pause().stop().destroy();
        idle();
        // After the asked dialog is dismissed and the page destroyed, the latest dialog is still
        // that one, so leaving the page showed no new dialog.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    /** The page as the beacon list starts it, with the beacon under "info". */
    private ActivityController<SensoroSettingActivity> page(String serial) {
        // The beacon under "info" is whatever BeaconsInRange holds for this serial after the
        // reload in setUp.
        Intent it = new Intent(app, SensoroSettingActivity.class);
        it.putExtra("info", BeaconsInRange.get(serial));
        return Robolectric.buildActivity(SensoroSettingActivity.class, it);
    }

    private SensoroSettingActivity open(String serial) {
        // setup runs the whole lifecycle, and idle then lets the beacon connection reply before
        // the page is read.
        SensoroSettingActivity a = page(serial).setup().get();
        idle();
        return a;
    }

    /** Clicks a setting row, picks a row of the picker it starts, confirms, and hands the result back. */
    private void pick(SensoroSettingActivity a, int rowId, Class<? extends Activity> picker, int position) {
        a.findViewById(rowId).performClick();
        Activity p = start(picker, a);
        ListView list = p.findViewById(R.id.list_view);
        // The row view comes from the adapter for the click, so a position below the visible rows
        // still works.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        p.findViewById(R.id.title_right_btn).performClick();
        returnResult(p, a);
        idle();
    }

    private Dialog enterPassword(String password) {
        // Works only while the latest dialog is a ConfirmPassDialog, meaning the beacon is locked
        // and still asking; any other dialog makes this cast throw.
        ConfirmPassDialog d = (ConfirmPassDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_password)).setText(password);
        d.findViewById(R.id.dialog_ok_btn).performClick();
        idle();
        return d;
    }

    /**
     * Does not idle, so the toast from each check can be read right after the call returns.
     */
    private static void typePasswords(Activity p, String pass, String confirm) {
        ((EditText) p.findViewById(R.id.sensoro_pass)).setText(pass);
        ((EditText) p.findViewById(R.id.sensoro_pass_confirm)).setText(confirm);
        p.findViewById(R.id.title_right_btn).performClick();
    }
}
