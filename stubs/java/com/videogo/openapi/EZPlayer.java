package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.gson.JsonObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the camera cloud SDK's player of one camera (EZPlayer). Whether a camera plays is
 * decided from the cloud stand-in's record of it: it must be on the account of the SDK's access
 * token, and an encrypted camera needs its verification code (the camera's validateCode). The
 * answer goes to the handler as the SDK's messages do (msg.what, obj ErrorInfo on failure). The
 * stand-in camera's picture is a plain frame naming the camera; it is drawn on the surface,
 * captured, and written by a local recording. Playback plays the camera's recordings
 * (EZOpenSDK.searchRecordFile) in real time from the first moment of the range that has one, up
 * to the range's end or that recording's: 205 when it starts, 206 with an ErrorInfo when it
 * cannot, 201 when it has finished.
 */
public class EZPlayer {

    /** Handler messages: live play started / failed. */
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102, MSG_REALPLAY_PLAY_FAIL = 103;
    /** Handler messages: playback's first frame / failure / end. */
    static final int MSG_PLAYBACK_FIRST_FRAME = 205, MSG_PLAYBACK_FAIL = 206, MSG_PLAYBACK_FINISH = 201;
    /** ErrorInfo codes: a verification code is needed / the code is wrong; the stand-in's own code
     * for a camera that is not on the account or has no such channel. */
    static final int VERIFY_CODE_NEEDED = 400035, VERIFY_CODE_WRONG = 400036, NO_SUCH_CAMERA = 400000;
    /** The stand-in's own ErrorInfo code for a range without recordings. */
    static final int NO_RECORDING = 400001;
    static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 360;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean playing;
    /** Playback: the recorded moment shown at wall-clock time shownAt, and the moment it ends. */
    private long shownMs, shownAt, playbackEndMs;
    private Timer playbackTimer;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (playing) {
            draw();
        }
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void startRealPlay() {
        ErrorInfo error = check();
        playing = error == null;
        if (playing) {
            draw();
            send(MSG_REALPLAY_PLAY_SUCCESS, null);
        } else {
            send(MSG_REALPLAY_PLAY_FAIL, error);
        }
    }

    public void stopRealPlay() {
        playing = false;
    }

    public synchronized void startPlayback(Calendar start, Calendar end) {
        stopPlayback();
        ErrorInfo error = check();
        List<CloudPartInfoFile> recordings = null;
        if (error == null) {
            try {
                recordings = sdk.searchRecordFile(deviceSerial, cameraNo, start, end);
            } catch (BaseException e) {
                error = new ErrorInfo(NO_SUCH_CAMERA, e.getMessage());
            }
        }
        if (error == null && recordings.isEmpty()) {
            error = new ErrorInfo(NO_RECORDING, "No recording in this time range.");
        }
        if (error != null) {
            send(MSG_PLAYBACK_FAIL, error);
            return;
        }
        CloudPartInfoFile first = recordings.get(0);
        long from = Math.max(start.getTimeInMillis(), millis(first.getStartTime()));
        playbackEndMs = Math.min(end.getTimeInMillis(), millis(first.getEndTime()));
        playing = true;
        draw();
        send(MSG_PLAYBACK_FIRST_FRAME, null);
        playFrom(from);
    }

    public synchronized void stopPlayback() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
            playing = false;
        }
    }

    public synchronized void seekPlayback(Calendar time) {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playFrom(time.getTimeInMillis());
        }
    }

    /** The recorded moment playback shows now, or null when it does not play. */
    public synchronized Calendar getOSDTime() {
        if (playbackTimer == null) {
            return null;
        }
        Calendar osd = Calendar.getInstance();
        osd.setTimeInMillis(Math.min(playbackEndMs, shownMs + System.currentTimeMillis() - shownAt));
        return osd;
    }

    /** Plays on from a recorded moment, and tells the end when it comes. */
    private void playFrom(long ms) {
        shownMs = ms;
        shownAt = System.currentTimeMillis();
        playbackTimer = new Timer(true);
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                send(MSG_PLAYBACK_FINISH, null);
            }
        }, Math.max(0, playbackEndMs - ms));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    public void release() {
        stopPlayback();
        playing = false;
        handler = null;
        surfaceHolder = null;
    }

    /** The picture on screen, or null when nothing plays. */
    public Bitmap capturePicture() {
        return playing ? frame() : null;
    }

    /** Records what plays into the file (a JPEG frame); false when nothing plays or the file cannot be written. */
    public boolean startLocalRecordWithFile(String path) {
        if (!playing) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void stopLocalRecord() {
    }

    /** Why this camera cannot play now, or null when it can. */
    ErrorInfo check() {
        JsonObject camera;
        try {
            camera = sdk.camera(deviceSerial);
        } catch (BaseException e) {
            return new ErrorInfo(NO_SUCH_CAMERA, e.getMessage());
        }
        if (camera == null || cameraNo < 1 || cameraNo > camera.get("cameraNum").getAsInt()) {
            return new ErrorInfo(NO_SUCH_CAMERA, "The camera is not on this account.");
        }
        if (camera.get("isEncrypt").getAsInt() == 1) {
            if (verifyCode == null || verifyCode.isEmpty()) {
                return new ErrorInfo(VERIFY_CODE_NEEDED, "The video is encrypted: enter the camera's verification code.");
            }
            if (!verifyCode.equals(camera.get("validateCode").getAsString())) {
                return new ErrorInfo(VERIFY_CODE_WRONG, "Wrong verification code.");
            }
        }
        return null;
    }

    void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        new Canvas(frame).drawText(deviceSerial + " / " + cameraNo, 24, FRAME_HEIGHT / 2f, paint);
        return frame;
    }

    private void draw() {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(frame(), 0, 0, null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
