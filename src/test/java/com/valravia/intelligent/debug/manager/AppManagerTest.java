package com.valravia.intelligent.debug.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.service.UpgradeApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubs.cloud.CloudServer;

/** J22: the upgrade check asks the cloud stand-in, offers the update and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void checkOffersTheNewVersionAndOkDownloadsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.checkUpgrade(activity);
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_upgrade_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UpgradeApkService.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.server.example/download/resources.ap_", started.getStringExtra(UpgradeApkService.UPDATEURL));

        Robolectric.buildService(UpgradeApkService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the whole file came down; the app then refuses it, as it is not signed as the app is
        long size = new File("target/resources.ap_").length();
        assertTrue(ShadowLog.getLogsForTag("update").stream().anyMatch(l -> l.msg.equals("download total" + size)));
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.download_new_app_failed), shadowOf(done).getContentText());
    }
}
