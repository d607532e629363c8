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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the camera cloud SDK's player of one camera (EZPlayer). Whether a camera plays is
 * decided from the cloud stand-in's record of it: it must be on the account of the SDK's access
 * token, and an encrypted camera needs its verification code (the camera's validateCode). The
 * answer goes to the handler as the SDK's messages do (msg.what, obj ErrorInfo on failure). The
 * stand-in camera's picture is a plain frame naming the camera; it is drawn on the surface,
 * captured, and written by a local recording.
 */
public class EZPlayer {

    /** Handler messages: live play started / failed. */
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102, MSG_REALPLAY_PLAY_FAIL = 103;
    /** ErrorInfo codes: a verification code is needed / the code is wrong; the stand-in's own code
     * for a camera that is not on the account or has no such channel. */
    static final int VERIFY_CODE_NEEDED = 400035, VERIFY_CODE_WRONG = 400036, NO_SUCH_CAMERA = 400000;
    static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 360;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean playing;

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

    public void release() {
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
