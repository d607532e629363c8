/*
 * Shows a live camera preview through EZOpenSDK and lets the user rename the device, pick a room,
 * turn video encryption on or off and format its storage, then saves the binding to the server.
 * onCreate reads the device model, builds an EZPlayer tied to the SurfaceView and to this activity
 * as its message handler, and either starts playback or waits for a verification code. Player
 * events reach handleMessage, which updates the play overlay and may reopen the code dialog on
 * failure. The fields isEncrypt, areaId and verifyCode are written by the checkbox, the room
 * picker result and the dialog, and the save button reads them to send one BIND_EZ_AREA task.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdSelectGallreyAdapter;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LogUtil;

import java.util.List;

/**
 * One object acts as click listener, surface callback and Handler.Callback, so the player, the
 * views and the lifecycle methods all share the fields below.
 */
public class EzCameraConfigActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback {


    /**
     * Kept in step with the real surface by surfaceCreated and surfaceDestroyed, which set it to
     * the new holder or to null.
     */
    private SurfaceHolder mRealPlaySh = null;
    private EZPlayer mEZPlayer = null;

    /**
     * Local message codes; handleMessage only logs them, and onDestroy removes four of them from
     * the handler queue.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    /**
     * Filled from the "info" extra, or with a default model when the extra is absent.
     */
    private EzDevice.EzDeviceModel ezDeviceInfo = null;
    private CheckBox power_cb;
    private SurfaceView mRealPlaySv;
    private EditText input_name;
    private InputLanneVikCodeDialog mOpenMaintainModeDialog;
    private View layout_select_room;
    private View btn_play;
    private TextView text_play_msg;
    private TextView tv_area_name;
    /**
     * Held as a string so it can go straight into the save task; at save time "0" becomes "2" when
     * the device was already unencrypted.
     */
    private String isEncrypt;//是否加密，0未加密，1加密
    private String deviceSerial;
    private String areaId;
    /**
     * Set only by the dialog's OK button; an empty value means no code has been entered yet.
     */
    private String verifyCode;
    private ConfirmDialog confirmDialog;
    /**
     * Built in onCreate and handed to the player so SDK messages reach handleMessage; it is set to
     * null in onDestroy.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_camera_config);
        onBack();
        setTitleText(R.string.camera_config);
        showTitleRightTextBtn(this, R.string.title_right_btn_save, R.color.black);
        // The extra must be an EzDevice.EzDeviceModel, or the cast throws.
        ezDeviceInfo = (EzDevice.EzDeviceModel) getIntent().getSerializableExtra("info");
        if (ezDeviceInfo == null) {

            // The default model is marked encrypted with channel 1, device type "1" and area 1, so
            // the later code paths have values to read.
            ezDeviceInfo = new EzDevice.EzDeviceModel();
            ezDeviceInfo.setIsEncrypt(1);
            ezDeviceInfo.setCameraNum(1);
            ezDeviceInfo.setChannel(1);
            ezDeviceInfo.setDeviceType("1");
            ezDeviceInfo.setAreaId(1);
            ezDeviceInfo.setAreaName("花园");
            ezDeviceInfo.setDeviceSerial("662721406");
        }
        // Ints become strings by appending "", for example area id 1 gives "1"; the save task
        // sends these copies, not the model's values.
        isEncrypt = ezDeviceInfo.getIsEncrypt() + "";
        deviceSerial = ezDeviceInfo.getDeviceSerial();
        areaId = ezDeviceInfo.getAreaId() + "";
        channel = ezDeviceInfo.getChannel() + "";
        deviceType = ezDeviceInfo.getDeviceType();

        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        input_name = (EditText) findViewById(R.id.input_name);
        input_name.clearFocus();
        layout_select_room = findViewById(R.id.layout_select_room);
        text_play_msg = (TextView) findViewById(R.id.text_play_msg);
        layout_select_room.setOnClickListener(this);
        tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        sd_state = (TextView) findViewById(R.id.sd_state);
        format_btn = (Button) findViewById(R.id.format_btn);
        layout_format_sd = findViewById(R.id.layout_format_sd);
        format_btn.setOnClickListener(this);
        input_name.setText(ezDeviceInfo.getDeviceName());
        // The cursor is placed after the last character; the guard avoids calling length() on a
        // null name.
        if (!TextUtils.isEmpty(ezDeviceInfo.getDeviceName())) {
            input_name.setSelection(ezDeviceInfo.getDeviceName().length());
        }
        power_cb = (CheckBox) findViewById(R.id.power_cb);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        // The handler and surface holder are attached before any startRealPlay call so the first
        // frames and events have somewhere to go.
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getChannel());
        mHandler = new Handler(this);
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        // An encrypted device does not play at once, because the stream needs a code from
        // showInputDialog; an unencrypted one starts playing and shows the connecting text.
        if (ezDeviceInfo.getIsEncrypt() == 1) {
            //需要验证码
            power_cb.setChecked(true);
        } else {
            power_cb.setChecked(false);
            mEZPlayer.startRealPlay();
            updatePlayUI("start", null);
        }
        tv_area_name.setText(ezDeviceInfo.getAreaName());
        // The listener is attached after the initial setChecked, so setting the starting state
        // does not fire it.
        power_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("---", "----onCheckedChanged------");
                if (isChecked) {

                    isEncrypt = "1";

                } else {

                    isEncrypt = "0";
                    // Turning encryption off on a device that started encrypted asks for the code;
                    // turning it on only records "1".
                    if (ezDeviceInfo.getIsEncrypt() == 1) {


                        showInputDialog();


                    }

                }

            }
        });
        // The storage query runs on a worker thread and every view change is posted back with
        // runOnUiThread, since views may only be touched on the UI thread.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only device type "1" shows the format section; other types hide it.
                if ("1".equals(deviceType)) {
                    final String status = getStorageStatus();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_format_sd.setVisibility(View.VISIBLE);
                            // The strings come from getStorageStatus: "-1" when the query threw or
                            // returned no entries, otherwise the first matching status among "1",
                            // "2" and "3", or "0".
                            if (status.equals("-1")) {
                                //获取不到sd卡信息
                                sd_state.setText(R.string.ez_camera_config_tip_6);
                            } else if (status.equals("0")) {
                                sd_state.setText(R.string.ez_camera_config_tip_7);
                            } else if (status.equals("1")) {
                                sd_state.setText(R.string.ez_camera_config_tip_8);
                            } else if (status.equals("2")) {
                                sd_state.setText(R.string.ez_camera_config_tip_9);
                            } else if (status.equals("3")) {
                                sd_state.setText(R.string.ez_camera_config_tip_10);
                            }
                        }
                    });
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_format_sd.setVisibility(View.GONE);
                            sd_state.setText(R.string.ez_camera_config_tip_6);
                        }
                    });
                }
            }
        });
        thr.start();
    }


    /**
     * Builds the code dialog once and reuses it. OK stores the entered code, gives it to the
     * player and restarts playback; cancel only closes the dialog. The play button, the checkbox,
     * save validation and two failure paths all call this.
     */
    public void showInputDialog() {
        if (mOpenMaintainModeDialog == null) {
            mOpenMaintainModeDialog = new InputLanneVikCodeDialog(mContext);
            mOpenMaintainModeDialog.setListener(new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {
                @Override
                public void onOKBtnClick(Dialog dialog, String phone) {
                    mOpenMaintainModeDialog.dismiss();
                    // The parameter named phone holds the code typed into the dialog.
                    verifyCode = phone;
                    mEZPlayer.setPlayVerifyCode(phone);
                    mEZPlayer.startRealPlay();
                    updatePlayUI("start", null);
                }

                @Override
                public void onCancelBtnClick(Dialog dialog) {
                    mOpenMaintainModeDialog.dismiss();
                }
            });
        }
        mOpenMaintainModeDialog.show();
    }

    /**
     * These fields are assigned in onCreate despite being declared here.
     */
    private String channel;
    private TextView sd_state;
    private Button format_btn;
    private View layout_format_sd;
    private String deviceType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                showInputDialog();

                break;
            case R.id.format_btn:

                // The confirm dialog is built once; later taps only show it again.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(mContext);
                    confirmDialog.setTitleText(R.string.ez_camera_config_tip_3);
                    confirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                        @Override
                        public void onOKBtnClick(Dialog dialog) {

                            dialog.dismiss();
                            Thread thr = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // formatStorage is called with storage index 0 on a worker
                                        // thread; a false result and an exception both end in the
                                        // same failure toast.
                                        final boolean flag = EZOpenSDK.getInstance().formatStorage(deviceSerial, 0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (flag) {
                                                    AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_4);
                                                } else {
                                                    AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_5);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_5);
                                            }
                                        });
                                    }
                                }
                            });
                            thr.start();

                        }

                        @Override
                        public void onCancelBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                confirmDialog.show();

                break;
            case R.id.layout_select_room:
                // Playback stops before leaving for the room picker; request code 0 is the case
                // onActivityResult handles.
                if (mEZPlayer != null) {
                    mEZPlayer.stopRealPlay();
                }
                Intent intent = new Intent(mContext, SelectRoomActivity.class);
                showActivity(intent, 0);

                break;
            case R.id.title_right_btn:
                //保存
                if (TextUtils.isEmpty(input_name.getText().toString().trim())) {
                    AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_0);

                } else if (!AndroidUtil.checkEditTextInput(input_name)) {
                    AndroidUtil.showToast(mContext, R.string.commom_tip_3);
                } else if (TextUtils.isEmpty(areaId) || "0".equals(areaId)) {//未选择房间
                    AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_1);
                } else if (ezDeviceInfo.getIsEncrypt() == 1 && "0".equals(isEncrypt) && TextUtils.isEmpty(verifyCode)) {
                    //关闭加密需要验证码，但没有提供验证码
                    AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_2);
                    showInputDialog();
                } else {

                    // Sent value: device started at 0 and stays unchecked gives "2"; started at 1
                    // and unchecked gives "0"; checked gives "1".
                    String final_isEncrypt = isEncrypt;
                    //原来就没有加密，后来又改为不加密
                    if (ezDeviceInfo.getIsEncrypt() == 0 && "0".equals(isEncrypt)) {
                        final_isEncrypt = "2";
                    }
                    // The trailing arguments are passed by position, so their order must match
                    // what the BIND_EZ_AREA task reads.
                    String mainframeCode = ConnMfManager.getLastMainframeCode();
                    ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.BIND_EZ_AREA, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(BaseModel object) {
                            // On success playback stops, RESULT_OK goes to the caller, a broadcast
                            // with this action is sent, and the screen closes.
                            if (mEZPlayer != null) {
                                mEZPlayer.stopRealPlay();
                            }
                            setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setAction("com.valravia.inteligent.broadcast.action_1");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onFailListener(BaseModel model) {
                            // A null model means no server reply and shows the connection failure
                            // text; error code 20010 also reopens the code dialog.
                            if (model != null) {
                                AndroidUtil.showErrorToast(mContext, model.getCode());
                                if (model.getCode() == 20010) {
                                    showInputDialog();
                                }
                            } else {
                                AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                            }
                        }
                    }, mainframeCode, deviceSerial, input_name.getText().toString().trim(), areaId, final_isEncrypt, verifyCode, channel, deviceType);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read, and data is then assumed non-null.
        if (resultCode == RESULT_OK) {
            data.getStringExtra("name");
            switch (requestCode) {
                case 0:
                    // The room label is built as floor name, a dot, then area name; with no item
                    // the label is reset and areaId becomes "", which save rejects.
                    String floorName = data.getExtras().getString("string");
                    TpdSelectGallreyAdapter.AreaRole item = (TpdSelectGallreyAdapter.AreaRole) data.getSerializableExtra("info");
                    if (item != null) {
                        Log.i("---", "---mAreaRole--floorName--:" + floorName + "----getAreaId-" + item.getAreaId());
                        tv_area_name.setText(floorName + "." + item.getAreaName());
                        areaId = item.getAreaId() + "";

                    } else {
                        tv_area_name.setText("未配置");
                        areaId = "";
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always returns false; messages are ignored once the activity is finishing. Most cases only
     * log.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.i("--", "--handleMessage----------" + msg.what);
        if (isFinishing()) {
            return false;
        }
        switch (msg.what) {
            // Code 102, logged as play success, sets status to 5, which onResume checks to restart
            // playback.
            case 102:
                // 5 = playing
                status = 5;
                Log.i("--", "--handleMessage------MSG_REALPLAY_PLAY_SUCCESS----");
                updatePlayUI("playing", null);
                break;
            // Code 103 carries an ErrorInfo in obj, or null.
            case 103:

                Log.i("--", "--handleMessage------MSG_REALPLAY_PLAY_FAIL----" + msg.obj);
                handlePlayFail(msg.obj);
                break;

            case 125:
                Log.i("--", "--handleMessage------MSG_REALPLAY_PLAY_START----");
                break;
            case 126:
                Log.i("--", "--handleMessage------MSG_REALPLAY_CONNECTION_START----");
                break;
            case 114:
                Log.i("--", "--handleMessage------MSG_REALPLAY_VOICETALK_FAIL----");
                break;
            case 115:
                Log.i("--", "--handleMessage------MSG_REALPLAY_VOICETALK_STOP----");
                break;
            case 113:

                Log.i("--", "--handleMessage------MSG_REALPLAY_VOICETALK_SUCCESS----");

                break;
            case 100:
                Log.i("--", "--handleMessage------MSG_GET_CAMERA_INFO_SUCCESS----");
                break;
            case MSG_SET_VEDIOMODE_SUCCESS:
                Log.i("--", "--handleMessage------MSG_SET_VEDIOMODE_SUCCESS----");
                //成功调整视频显示比例
                break;
            case 106:
                Log.i("--", "--handleMessage------MSG_SET_VEDIOMODE_FAIL----");
                //失败调整视频显示比例
                break;
            case 124:
                Log.i("--", "--handleMessage------MSG_PTZ_SET_FAIL----");
                //失败调整云台位置
                break;
            case MSG_PREVIEW_START_PLAY:
                Log.i("--", "--handleMessage------MSG_PREVIEW_START_PLAY----");
                break;
            case MSG_AUTO_START_PLAY:
                Log.i("--", "--handleMessage------MSG_AUTO_START_PLAY----");
                break;
            case MSG_PLAY_UI_UPDATE:
                Log.i("--", "--handleMessage------MSG_PLAY_UI_UPDATE----");
                break;
            case MSG_CLOSE_PTZ_PROMPT:
                Log.i("--", "--handleMessage------MSG_CLOSE_PTZ_PROMPT----");

                break;
            case MSG_HIDE_PAGE_ANIM:
                Log.i("--", "--handleMessage------MSG_HIDE_PAGE_ANIM----");

                break;
            case MSG_HIDE_PTZ_DIRECTION:
                Log.i("--", "--handleMessage------MSG_HIDE_PTZ_DIRECTION----");

                break;
            case MSG_PLAY_UI_REFRESH:
                Log.i("--", "--handleMessage------MSG_PLAY_UI_REFRESH----");

                break;

            default:
                break;
        }
        return false;
    }


    private int mStatus = 0;





    /**
     * Three states: "start" shows the connecting text, "playing" hides it, "error" shows
     * loadingText; btn_play is hidden in all three, and any other state changes nothing.
     */
    private void updatePlayUI(String status, String loadingText) {
        if (status.equals("start")) {
            btn_play.setVisibility(View.GONE);
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("连接中...");
        } else if (status.equals("playing")) {
            btn_play.setVisibility(View.GONE);
            text_play_msg.setVisibility(View.GONE);
        } else if (status.equals("error")) {
            btn_play.setVisibility(View.GONE);
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText(loadingText);
        }
    }

    /**
     * A null obj leaves errorCode at 0, which falls to the default branch below; a non-null obj
     * must be an ErrorInfo.
     */
    private void handlePlayFail(Object obj) {
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog("-", "handlePlayFail:" + errorInfo.errorCode);
            updatePlayUI("error", errorInfo.description);
        }
        updateRealPlayFailUI(errorCode);
    }

    /**
     * real play fail ui change
     *
     * @param errorCode
     */
    private void updateRealPlayFailUI(int errorCode) {
        Log.i("--", "--handleMessage------errorCode----" + errorCode);
        String text = null;
        LogUtil.i("-", "updateRealPlayFailUI: errorCode:" + errorCode);
        switch (errorCode) {
            case 400035:
            case 400036:
                //需要验证码或验证码错误
                showInputDialog();
                break;
            case 400902:
                return;
            case 400903:
                text = "请在萤石客户端关闭终端绑定";
                break;
            default:

                break;
        }

        if (!TextUtils.isEmpty(text)) {
        }

    }


    /**
     * The surface is created again each time the screen returns, so the new holder is given to the
     * player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }


    /**
     * Detaches the player before the surface goes away so it no longer draws to it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;

    }

    private void updateLoadingProgress(final int loadingPorgress) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);

    }

    /**
     * onPause runs before onStop, so this stop repeats one already made there.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }

    }


    /**
     * Stays 0 until a play success message sets it to 5; after that, every onResume restarts
     * playback.
     */
    private int status = 0;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("--", "------------onResume-------");
        // Restarts playback only after one success, since onPause stopped it; the overlay goes
        // back to connecting.
        if (mEZPlayer != null && status == 5) {
            Log.i("--", "--------onResume----STATUS_PLAYING-------");
            mEZPlayer.startRealPlay();
            updatePlayUI("start", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, then clears queued messages of these codes before the handler is
        // dropped.
        super.onDestroy();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;

    }


    /**
     * Grows or shrinks a view's height in steps over the animation. The view's parent must be a
     * LinearLayout, or the cast in applyTransformation throws.
     */
    private class ChangeHeightAnimation extends Animation {
        private int start;
        private int delta;
        private View v;

        private ChangeHeightAnimation(View v, int startHeight, int endHeight) {
            this.start = startHeight;
            this.delta = endHeight - startHeight;
            this.v = v;
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int height;
            if (interpolatedTime < 1) {
                // Height moves linearly: start 100, end 300 gives delta 200, so time 0.25 gives
                // 100 + 50 = 150.
                height = start + (int) (delta * interpolatedTime);
            } else {
                // At the end the exact target is used, so the int cast cannot leave it a pixel
                // short.
                height = start + delta;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
        }

    }

    /**
     * Blocking SDK call, so it is only called from the worker thread in onCreate. The first entry
     * with status 1, 2 or 3 decides the result; for example statuses [0, 2, 1] give "0" then stop
     * at "2". An empty list or a BaseException leaves "-1".
     */
    private String getStorageStatus() {
        String status = "-1";
        try {
            List<EZStorageStatus> list = EZOpenSDK.getInstance().getStorageStatus(deviceSerial);
            if (!ListUtils.isEmpty(list)) {
                for (EZStorageStatus item : list) {
                    if (item.getStatus() == 1) {
                        status = "1";
                        break;
                    } else if (item.getStatus() == 2) {
                        status = "2";
                        break;
                    } else if (item.getStatus() == 3) {
                        status = "3";
                        break;
                    } else {
                        status = "0";
                    }
                }


            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return status;
    }
}
