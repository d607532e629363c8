/*
 * Checks the main screen after an internet login to mainframe MF1000000001: the tabs, activation
 * through the title button, and the upgrade offer. setUp starts the servers and logs in before
 * each test and keeps the result in main; tearDown stops the servers. The activation test gets its
 * code from the cloud and reads the issued code back from CloudServer. The upgrade test runs
 * UpgradeApkService itself and reads its notification and log.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.shown;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.activities.LoginActivityTest.choice;
import static com.valravia.intelligent.debug.activities.LoginActivityTest.logIn;
import static com.valravia.intelligent.debug.activities.LoginActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.dialog.SkipDialog;
import com.valravia.intelligent.debug.fragment.MyRoomFragment;
import com.valravia.intelligent.debug.fragment.SecurityFragment;
import com.valravia.intelligent.debug.fragment.SettingFragment;
import com.valravia.intelligent.debug.service.UpgradeApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.cloud.CloudServer;

/** The main screen after an internet login: its tabs, activation and the upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A different phone from LoginActivityTest's, so the code checked here is this test's own.
     */
    private static final String PHONE = "13900139000";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Home.start();
        // A successful internet login returns the MainActivity that every test uses.
        main = (MainActivity) logIn(open(choice(), R.id.internet_login), R.id.mainframe_code, "MF1000000001");
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    /**
     * Each page tab shows its fragment and title; the voice tab starts VoiceActivity rather than
     * showing a page.
     */
    @Test
    public void eachTabOpensItsPage() {
        assertShown(MyRoomFragment.class, R.string.title_room);
        main.findViewById(R.id.main_tab_security).performClick();
        assertShown(SecurityFragment.class, R.string.title_security);
        main.findViewById(R.id.main_tab_setting).performClick();
        assertShown(SettingFragment.class, R.string.title_setting);
        main.findViewById(R.id.main_tab_my_room).performClick();
        assertShown(MyRoomFragment.class, R.string.title_room);

        main.findViewById(R.id.main_tab_voice).performClick();
        assertEquals(VoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleButtonLeadsToActivationWhichTakesOnlyTheIssuedCode() {
        main.findViewById(R.id.title_right_btn).performClick();
        // The title button opens the skip dialog titled "activate mainframe" before any screen
        // starts.
        Dialog skip = shown(SkipDialog.class);
        assertEquals(main.getString(R.string.activate_mainframe), text(skip, R.id.dialog_title));
        skip.findViewById(R.id.dialog_ok_btn).performClick();
        Activity activate = open(main);
        assertTrue(activate instanceof ActivateMainframeActivity);

        ((EditText) activate.findViewById(R.id.activate_mainframe_phone)).setText(PHONE);
        activate.findViewById(R.id.get_vcode).performClick();
        // Waits for the issued code and for the get-code button to turn unclickable.
        await(() -> CloudServer.verificationCode(PHONE) != null && !activate.findViewById(R.id.get_vcode).isClickable());
        String vcode = CloudServer.verificationCode(PHONE);

        ((EditText) activate.findViewById(R.id.activate_mainframe_vcode)).setText(vcode.equals("00000000") ? "11111111" : "00000000");
        activate.findViewById(R.id.activate_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // A wrong code gives server_error_23 and stays on the screen.
        assertEquals(main.getString(R.string.server_error_23), ShadowToast.getTextOfLatestToast());

        ((EditText) activate.findViewById(R.id.activate_mainframe_vcode)).setText(vcode);
        // Clears the earlier toast so open() waits for the activity and does not stop on the old
        // toast.
        ShadowToast.reset();
        activate.findViewById(R.id.activate_btn).performClick();
        assertTrue(open(activate) instanceof ChooseLoginActivity);
        assertEquals(main.getString(R.string.activate_mainframe_success), ShadowToast.getTextOfLatestToast());
        // A successful activation sets the mainframe's useMode to 1 in the cloud, opens the login
        // choice and finishes main.
        assertEquals(1, CloudServer.mainframe("MF1000000001").get("useMode").getAsInt());
        assertTrue(main.isFinishing());
    }

    @Test
    public void upgradeOfferDownloadsTheNewVersion() throws Exception {
        // The upgrade offer shows on its own after login.
        Dialog offer = shown(ConfirmDialog.class);
        assertEquals(main.getString(R.string.dialog_upgrade_title), text(offer, R.id.dialog_title));
        offer.findViewById(R.id.dialog_ok_btn).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals("https://www.server.example/download/resources.ap_", service.getStringExtra(UpgradeApkService.UPDATEURL));

        // Runs the service from the intent main started, with flags 0 and start id 1.
        Robolectric.buildService(UpgradeApkService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // the whole file came down; the app then refuses it, as it is not signed as the app is
        long size = new File("target/resources.ap_").length();
        // The logged total must equal the size of target/resources.ap_.
        assertTrue(ShadowLog.getLogsForTag("update").stream().anyMatch(l -> l.msg.equals("download total" + size)));
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        // The finished download reports failure in its notification text.
        assertEquals(main.getString(R.string.download_new_app_failed), shadowOf(done).getContentText());
    }

    /**
     * Settles pending work, then requires each fragment to be visible exactly when it is of the
     * page's class, and the title to match.
     */
    private void assertShown(Class<? extends Fragment> page, int title) {
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), page.isInstance(f), f.isVisible());
        }
        assertEquals(main.getString(title), text(main, R.id.title_text));
    }
}
