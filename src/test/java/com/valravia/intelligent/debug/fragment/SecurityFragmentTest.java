package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.awaitInRealTime;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannevik.EzLiveActivity;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;
import com.valravia.intelligent.debug.activities.VideoPlayerActivity;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.widget.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.nvr.NvrRtspServer;

/**
 * From the security tab after an internet login: an NVR camera's stream from the NVR
 * stand-in decoded by the ffmpeg library, a snapshot and a recording of it; playback of a time
 * range through NvrTools, the camera picked for it kept through a refresh; a cloud camera's live
 * view from the camera SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityFragmentTest {

    private FragmentActivity tab;
    private ActivityController<? extends Activity> player;

    @Before
    public void openTheTab() throws Exception {
        NvrRtspServer.start();
        tab = Home.internetLogin();
        // as MainActivity's security tab shows it
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecurityFragment()).commit();
        tab.getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    @After
    public void close() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        Home.stop();
    }

    @Test
    public void anNvrCameraShowsFramesTakesASnapshotAndRecords() throws Exception {
        VideoPlayerActivity activity = open(VideoPlayerActivity.class, cameraRow("Front door"));
        VideoPlayerView video = activity.findViewById(R.id.video_player_view);
        await(() -> video.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING);
        Thread.sleep(300); // the frame that set PLAYING is still being copied

        activity.findViewById(R.id.video_player_photograph_btn).performClick();
        byte[] jpeg = Files.readAllBytes(Paths.get(savedPath(activity, R.string.video_player_save_photo_success)));
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        // the clip's magenta bar, as the RGB565 frames carry it
        int bar = frame.getPixel(100, 120);
        assertTrue(Color.red(bar) > 200 && Color.green(bar) < 60 && Color.blue(bar) > 200);

        activity.findViewById(R.id.video_player_recording_btn).performClick();
        Thread.sleep(1500);
        activity.findViewById(R.id.video_player_recording_btn).performClick();
        File avi = new File(savedPath(activity, R.string.video_player_save_avi_success));
        byte[] head = new byte[12];
        try (RandomAccessFile f = new RandomAccessFile(avi, "r")) {
            f.readFully(head);
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("AVI ", new String(head, 8, 4, "US-ASCII"));
        assertTrue(avi.length() > 10000);
    }

    @Test
    public void aStreamThatCannotBeOpenedSaysSo() {
        NvrRtspServer.stop();
        VideoPlayerActivity activity = open(VideoPlayerActivity.class, cameraRow("Front door"));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.video_player_loading_err), ShadowToast.getTextOfLatestToast());
        assertEquals(VideoPlayerView.PlayStatus.STOP,
                activity.<VideoPlayerView>findViewById(R.id.video_player_view).getPlayStatus());
    }

    @Test
    public void theLastHourPlaysBackThroughNvrTools() {
        VideoPlayerActivity activity = open(VideoPlayerActivity.class, query());
        VideoPlayerView video = activity.findViewById(R.id.video_player_view);
        await(() -> video.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING);
        assertTrue(video.getPath(), video.getPath().matches("rtsp://admin:[0-9a-f]{32}@127.0.0.1:6036/playback/ch1/\\d+"));
        assertEquals(3600, ((SeekBar) activity.findViewById(R.id.video_player_seek_bar)).getMax());
    }

    @Test
    public void thePickersLastCameraStaysThroughARefresh() {
        await(() -> "Front door".equals(text(tab, R.id.location)));
        tab.findViewById(R.id.location_layout).performClick();
        idle();
        View picker = tab.findViewById(R.id.ipc_sv);
        Screens.touch(picker, MotionEvent.ACTION_DOWN, 10, 400);
        Screens.touch(picker, MotionEvent.ACTION_MOVE, 10, 200);
        Screens.touch(picker, MotionEvent.ACTION_MOVE, 10, 0);
        Screens.touch(picker, MotionEvent.ACTION_UP, 10, 0);
        awaitInRealTime(() -> "Porch camera".equals(text(tab, R.id.location)));

        ViewGroup rows = tab.findViewById(R.id.ipc_layout);
        View row = rows.getChildAt(0);
        tab.sendBroadcast(new Intent(Constant.BroadCastAction.ACTION_1));
        await(() -> rows.getChildAt(0) != row);
        assertEquals("Porch camera", text(tab, R.id.location));
        tab.findViewById(R.id.manual_query_ok_btn).performClick();
        assertEquals("Porch camera", ((EzDevice.EzDeviceModel) started().getSerializableExtra("info")).getDeviceName());
    }

    @Test
    public void aRefreshThatLeavesNoCamerasLeavesNoneToPlayBack() {
        await(() -> "Front door".equals(text(tab, R.id.location)));
        IpcDB idb = new IpcDB();
        idb.deleteByMainframeCode(Home.CODE);
        idb.dispose();
        Home.cloud(tab, ServerAsyncTaskManager.Task.DEL_EZ_DEVICE, Home.CODE, "E10000001");

        ViewGroup rows = tab.findViewById(R.id.ipc_layout);
        View row = rows.getChildAt(0);
        tab.sendBroadcast(new Intent(Constant.BroadCastAction.ACTION_1));
        await(() -> rows.getChildAt(0) != row);
        assertEquals("", text(tab, R.id.location));
        tab.findViewById(R.id.manual_query_ok_btn).performClick();
        assertEquals(tab.getString(R.string.security_manual_query_not_select_location), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void aChannelWithoutRecordingsShowsTheRecordersAnswer() {
        Intent intent = query();
        Ipc.IpcInfo ipc = (Ipc.IpcInfo) intent.getSerializableExtra("string");
        ipc.setChannel(3);
        open(VideoPlayerActivity.class, intent.putExtra("id", 3).putExtra("string", ipc));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(tab.getString(R.string.nvr_play_back_record_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCloudCameraPlaysLiveWithItsVerificationCode() {
        EzLiveActivity activity = open(EzLiveActivity.class, cameraRow("Porch camera"));
        TextView message = activity.findViewById(R.id.text_play_msg);
        assertEquals("The video is encrypted: enter the camera's verification code.", message.getText().toString());

        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_password).setText("ABCDEF");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        idle();
        assertEquals(View.GONE, message.getVisibility());
    }

    /** Taps the camera's row of the live-view list and returns the intent the tap starts. */
    private Intent cameraRow(String name) {
        ListView rows = tab.findViewById(R.id.list_view);
        await(() -> rows.getChildCount() == 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.ipc_name))) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        return started();
    }

    /** Plays back the playback page's default range (the last hour) of its first camera. */
    private Intent query() {
        await(() -> "Front door".equals(text(tab, R.id.location)));
        tab.findViewById(R.id.manual_query_ok_btn).performClick();
        return started();
    }

    private Intent started() {
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        return shadowOf(tab).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        player = controller;
        idle();
        return controller.get();
    }

    /** The path a "saved to %s" toast names. */
    private static String savedPath(Activity activity, int message) {
        String prefix = activity.getString(message, "");
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(prefix));
        return toast.substring(prefix.length());
    }
}
