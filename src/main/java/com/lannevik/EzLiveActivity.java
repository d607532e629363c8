/*
 * Plays one cloud camera's live stream onto a SurfaceView and ties the player to the activity
 * lifecycle. onCreate builds the player for the camera's serial and channel, sends its status
 * messages to handleMessage and gives it the surface. onResume starts playing, onStop stops it and
 * onDestroy releases it. The surface callbacks keep the player's surface in step with the view's.
 * A failed play that needs a verification code opens a dialog, and its OK button sets the code and
 * plays again.
 */
package com.lannevik;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.BaseActivity;
import com.valravia.intelligent.debug.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.debug.model.EzDevice;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

/**
 * Live view of one cloud camera (extra "info", an EzDevice.EzDeviceModel) through the camera SDK's
 * player. The player answers through the handler: 102 playing, 103 failed (an ErrorInfo); an
 * encrypted camera (400035, or 400036 for a wrong code) asks for its verification code and plays
 * again with it.
 */
public class EzLiveActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {

    /**
     * Set in onCreate, before any other callback here runs, and released in onDestroy.
     */
    private EZPlayer mEZPlayer;
    private TextView text_play_msg;
    /**
     * Built on the first code request and reused after that, so its listener is attached only
     * once.
     */
    private InputLanneVikCodeDialog mCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_live);
        EzDevice.EzDeviceModel camera = (EzDevice.EzDeviceModel) getIntent().getSerializableExtra("info");
        onBack();
        setTitleText(camera.getDeviceName());
        text_play_msg = (TextView) findViewById(R.id.text_play_msg);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.realplay_sv);
        surfaceView.getHolder().addCallback(this);
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(camera.getDeviceSerial(), camera.getChannel());
        // The Handler is made on the main thread with this as its callback, so the player's
        // messages reach handleMessage on the UI thread.
        mEZPlayer.setHandler(new Handler(this));
        mEZPlayer.setSurfaceHold(surfaceView.getHolder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playing starts on every resume, the first one after onCreate included, and pairs with
        // the stop in onStop, so the stream plays again when the screen comes back.
        startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mEZPlayer.stopRealPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEZPlayer.release();
    }

    private void startPlay() {
        // The loading text stays shown until message 102 hides it or message 103 replaces it with
        // the error.
        text_play_msg.setVisibility(View.VISIBLE);
        text_play_msg.setText(R.string.video_player_loading);
        mEZPlayer.startRealPlay();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the activity is closing are dropped without touching its
        // views.
        if (isFinishing()) {
            return false;
        }
        switch (msg.what) {
            case 102:
                text_play_msg.setVisibility(View.GONE);
                break;
            case 103:
                ErrorInfo error = (ErrorInfo) msg.obj;
                text_play_msg.setText(error.description);
                // Only the two code errors open the dialog; any other failure just leaves its
                // description on screen.
                if (error.errorCode == 400035 || error.errorCode == 400036) {
                    showInputDialog();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void showInputDialog() {
        if (mCodeDialog == null) {
            mCodeDialog = new InputLanneVikCodeDialog(mContext);
            mCodeDialog.setListener(new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {
                @Override
                public void onOKBtnClick(Dialog dialog, String code) {
                    mCodeDialog.dismiss();
                    // The code is set before startPlay so the retry uses it; a wrong code comes
                    // back as 400036 and opens the dialog again.
                    mEZPlayer.setPlayVerifyCode(code);
                    startPlay();
                }

                @Override
                public void onCancelBtnClick(Dialog dialog) {
                    // Cancelling leaves the error text shown and does not retry.
                    mCodeDialog.dismiss();
                }
            });
        }
        mCodeDialog.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player gets the new holder whenever the surface is created.
        mEZPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is cleared when the surface is destroyed, so the player keeps no destroyed
        // surface.
        mEZPlayer.setSurfaceHold(null);
    }
}
