/*
 * Runs the playback screen under Robolectric against the cloud server started before each test,
 * after an access token is set on the camera SDK. open builds the screen from an intent with a
 * start time, an end time and a camera, then each test waits on the main looper through Home.await
 * for what the screen shows: one range yields two recordings played in turn after a password
 * dialog, the other the empty message. After each test the activity is torn down and every server
 * stopped.
 */
package com.lannevik;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.EzDevice;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubs.cloud.CloudServer;

/**
 * Playback: a cloud camera's recordings in a time range, from the camera SDK stand-in, listed
 * and played; a range without recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class EzPlayBackActivityTest {

    private ActivityController<EzPlayBackActivity> controller;

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
        // the token SecurityManualQueryFragment sets before it starts the screen
        EZOpenSDK.getInstance().setAccessToken("ez-token-MF1000000001");
    }

    @After
    public void close() {
        // controller is set only by open, so each test must call open before this runs.
        controller.pause().stop().destroy();
        Home.stop();
    }

    @Test
    public void theRangesRecordingsAreListedAndPlay() {
        EzPlayBackActivity activity = open(time(1, 7), time(1, 10));
        GridView grid = activity.findViewById(R.id.gridView);
        // The grid fills only once the recordings query answers, so its count is awaited rather
        // than read at once.
        await(() -> grid.getChildCount() == 2);
        assertEquals("05-01 08:00", label(grid, 0));
        assertEquals("05-01 09:30", label(grid, 1));

        // the first plays at once; the camera is encrypted
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_password).setText("ABCDEF");
        // OK with the password entered lets the first recording start, which hides the message.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        TextView message = activity.findViewById(R.id.text_play_msg);
        await(() -> message.getVisibility() == View.GONE);
        // three seconds of recording, then its end
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("播放结束", message.getText().toString());

        // Clicking child 1, the second recording, switches playback to it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> message.getVisibility() == View.GONE);
        // The selected label marks the recording now playing.
        assertTrue(grid.getChildAt(1).findViewById(R.id.tv_name).isSelected());
    }

    @Test
    public void aRangeWithoutRecordingsSaysSo() {
        EzPlayBackActivity activity = open(time(3, 7), time(3, 10));
        View empty = activity.findViewById(R.id.layout_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // Compared through getString, so the check follows the tip's resource rather than fixed
        // wording.
        assertEquals(activity.getString(R.string.ez_play_back_tip_1), ((TextView) empty).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_view).getVisibility());
    }

    /** Opens the screen as SecurityManualQueryFragment does for the home's cloud camera. */
    private EzPlayBackActivity open(long start, long end) {
        EzDevice.EzDeviceModel camera = new EzDevice.EzDeviceModel();
        camera.setDeviceSerial("E10000001");
        camera.setDeviceName("Porch camera");
        camera.setChannel(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EzPlayBackActivity.class)
                .putExtra("start_time_key", start).putExtra("end_time_key", end).putExtra("info", camera);
        // setup runs create, start, resume and visible, so loading has begun when open returns.
        controller = Robolectric.buildActivity(EzPlayBackActivity.class, intent).setup();
        return controller.get();
    }

    /** May 2024, day at hour. */
    private static long time(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, seconds and milliseconds included, so times fall on whole
        // hours; time(1, 7) and time(1, 10) lie 10,800,000 ms apart.
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, 0);
        return c.getTimeInMillis();
    }

    private static String label(GridView grid, int i) {
        return text(grid.getChildAt(i), R.id.tv_name);
    }
}
