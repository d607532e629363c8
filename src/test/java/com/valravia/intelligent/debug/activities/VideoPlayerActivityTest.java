package com.valravia.intelligent.debug.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.widget.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.nvr.NvrRtspServer;

/**
 * J16: an NVR camera's stream from the NVR stand-in decoded by the ffmpeg library, a snapshot and
 * a recording of it; playback of a time range through NvrTools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerActivityTest {

    private static final String HOME = "MF1000000001";
    private ActivityController<VideoPlayerActivity> controller;

    @Before
    public void internetLogin() throws Exception {
        CloudServer.start();
        NvrRtspServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaseModel[] reply = new BaseModel[1];
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.INTERNET_LOGIN, a,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel model) {
                        reply[0] = model;
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        reply[0] = model;
                    }
                }, HOME);
        waitFor(() -> reply[0] != null);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        NvrRtspServer.stop();
        CloudServer.stop();
    }

    @Test
    public void liveViewShowsFramesTakesASnapshotAndRecords() throws Exception {
        Ipc.IpcInfo ipc = new IpcDB().getIpcByCode(HOME).get(0);
        Nvr.NvrInfo nvr = new NvrDB().getNvrById(HOME, ipc.getNvrId());
        Intent live = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("type", "rtsp://" + nvr.getAdminName() + ":" + JavaUtil.makeMD5(nvr.getAdminPassword()) + "@"
                        + nvr.getLocalAddress() + ":" + ipc.getInternetPort() + "/" + ipc.getSrespath())
                .putExtra("info", nvr).putExtra("string", ipc);
        VideoPlayerActivity activity = open(live);
        VideoPlayerView player = activity.findViewById(R.id.video_player_view);
        waitFor(() -> player.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING);
        Thread.sleep(300); // the frame that set PLAYING is still being copied

        activity.findViewById(R.id.video_player_photograph_btn).performClick();
        String photo = savedPath(activity, R.string.video_player_save_photo_success);
        byte[] jpeg = Files.readAllBytes(Paths.get(photo));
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
    public void playbackOfATimeRangeStartsThroughNvrTools() {
        long end = System.currentTimeMillis();
        VideoPlayerActivity activity = open(playback(1, end - 3600000, end));
        VideoPlayerView player = activity.findViewById(R.id.video_player_view);
        waitFor(() -> player.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING);
        assertTrue(player.getPath(), player.getPath().matches("rtsp://admin:[0-9a-f]{32}@127.0.0.1:6036/playback/ch1/\\d+"));
        assertEquals(3600, ((SeekBar) activity.findViewById(R.id.video_player_seek_bar)).getMax());
    }

    @Test
    public void aChannelWithoutRecordingsShowsTheRecordersAnswer() {
        long end = System.currentTimeMillis();
        open(playback(3, end - 3600000, end));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(controller.get().getString(R.string.nvr_play_back_record_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The intent SecurityManualQueryFragment builds for the home's first camera, on another channel. */
    private static Intent playback(int channel, long start, long end) {
        Ipc.IpcInfo ipc = new IpcDB().getIpcByCode(HOME).get(0);
        ipc.setChannel(channel);
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("action", true)
                .putExtra("info", new NvrDB().getNvrById(HOME, ipc.getNvrId()))
                .putExtra("start_time_key", start).putExtra("end_time_key", end)
                .putExtra("id", ipc.getChannel()).putExtra("string", ipc);
    }

    private VideoPlayerActivity open(Intent intent) {
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return controller.get();
    }

    /** The path a "saved to %s" toast names. */
    private static String savedPath(Activity activity, int message) {
        String prefix = activity.getString(message, "");
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(prefix));
        return toast.substring(prefix.length());
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
