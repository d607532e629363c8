/*
 * Plays one camera's video, either a live stream from a URL passed in the Intent or a recorded
 * range fetched from a recorder. In live mode it also sends pan, tilt and zoom commands while a
 * button is held. In playback mode, onResume starts a background task that opens a session on the
 * recorder and builds an RTSP URL for the player. A once-per-second ticker moves the seek bar, and
 * a seek restarts the session at the chosen minute. Snapshot and recording buttons act on the
 * player. The layout is rebuilt on each orientation change.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.DateFormatUtil;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.nvr.NvrTools;
import com.valravia.intelligent.nvr.RespGetRemotepbRtspaddr;
import com.valravia.intelligent.nvr.RespPlaybackRemote;
import com.valravia.intelligent.widget.VideoPlayerView;

import java.util.List;

/**
 * IPC监控界面
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private View mBackBtn;
    private View mPhotographBtn;
    private View mRecordingBtn, mRecordingDot;
    private TextView mRecordingTime;
    private View mZoomLayout;
    private View mZoomInBtn, mZoomOutBtn;
    private View mCtrlLayout;
    private View mUpBtn, mDownBtn, mLeftBtn, mRightBtn;
    private View mRecordingTimeLayout;

    /**
     * Created in onCreate after the PTZ lookup. It is used by caclImageSize and by every play,
     * stop and record call after that.
     */
    private VideoPlayerView videoPlayer;
    private SeekBar mSeekBar;

    /**
     * Wall-clock start of the current local recording. updateRecTimeRun subtracts it from the
     * current time to show the elapsed time.
     */
    private long mStartRecTime;

    /**
     * In live mode this comes from the Intent. In playback mode it is rebuilt from the recorder's
     * response path before each play.
     */
    private String mPlayUrl;
    /**
     * Device id taken from the first PTZ ability row. Every direction, zoom and stop command is
     * sent to it.
     */
    private int mPtzDeviceId;
    /**
     * Read from the Intent extra "action". It chooses between live and playback in onCreate,
     * onResume and onStopTrackingTouch.
     */
    private boolean isPlayBack;

    private Nvr.NvrInfo mNvr;
    private Ipc.IpcInfo mIpc;

    /**
     * Connection to the recorder, created in PlayBackTask's background method. The seek handler
     * and JumpPlayBackTask reuse it, which is why they need a completed PlayBackTask first.
     */
    private NvrTools mNvrToosls;
    /**
     * Recorder channel passed to startPlayback. It comes from the Intent extra "id".
     */
    private int mChannel;
    /**
     * Epoch milliseconds from the Intent. Seek targets are offsets added to this value.
     */
    private long mPlaybackStartTime;
    private long mPlaybackEndTime;
    /**
     * End minus start, in milliseconds. It sets the seek bar maximum in seconds and the point
     * where playback ends.
     */
    private long mPlaybackDuration;
    /**
     * Absolute millisecond time for the next session. onStopTrackingTouch sets it and
     * JumpPlayBackTask reads it.
     */
    private long mPlaybackJumptTime;
    /**
     * The open playback session. Its sid is stopped before any new session starts, on both resume
     * and seek.
     */
    private NvrPlayback mNpb;
    /**
     * Elapsed playback seconds that the seek bar shows. onResume resets it to 0 and a seek sets it
     * to the chosen position.
     */
    private int mPlayProgress;

    /**
     * Both handlers are created on the thread that builds the activity. Their runnables therefore
     * touch views on the UI thread.
     */
    private Handler updateRecTimeHan = new Handler();
    private Handler updatePlayTimeHan = new Handler();
    /**
     * Runs every 500 ms while recording. It flips the dot each time, so the dot blinks once per
     * second, and it rewrites the elapsed time.
     */
    private Runnable updateRecTimeRun = new Runnable() {
        @Override
        public void run() {
            if (mRecordingDot.getVisibility() == View.VISIBLE) {
                mRecordingDot.setVisibility(View.INVISIBLE);
            } else {
                mRecordingDot.setVisibility(View.VISIBLE);
            }

            String recTime = DateFormatUtil.long2hms(System.currentTimeMillis() - mStartRecTime);

            mRecordingTime.setText(recTime);
            // The runnable re-posts itself. Only removeCallbacks in
            // changeRecordingTimeLayout(false) stops the loop.
            updateRecTimeHan.postDelayed(updateRecTimeRun, 500);
        }
    };

    /**
     * Ticks once per second while playback is on screen. It advances the bar only while the player
     * reports PLAYING, so pauses and loading time are not counted.
     */
    private Runnable updateSeekBarRun = new Runnable() {
        @Override
        public void run() {
            // When the player is not playing, this tick only re-posts itself.
            if (videoPlayer.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING) {
                mPlayProgress++;
                mSeekBar.setProgress(mPlayProgress);

                // mPlayProgress counts whole seconds, and playback ends when it reaches or passes
                // the duration in seconds. For example, 725000 ms ends on tick 725. After ending,
                // the bar returns to 0 but
                // mPlayProgress keeps its value.
                if (mPlayProgress >= mPlaybackDuration / 1000) {
                    AndroidUtil.showToast(mContext, R.string.video_player_play_end);
                    videoPlayer.stop();
                    mSeekBar.setProgress(0);
                }
            }

            // Re-posted every second in all cases. onStop and onResume remove it, so only one copy
            // stays queued.
            updatePlayTimeHan.postDelayed(updateSeekBarRun, 1000);
        }
    };

    /**
     * Reads the Intent, looks up the views and wires their listeners. It shows the PTZ controls
     * the camera supports, then sizes the video area for portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent it = getIntent();
        if (it != null) {
            // A true "action" extra means recorded playback. In that case the start and end times
            // and the channel are also read.
            isPlayBack = it.getBooleanExtra("action", false);

            if (!isPlayBack) {
                mPlayUrl = it.getStringExtra("type");
                mNvr = (Nvr.NvrInfo) it.getSerializableExtra("info");
                mIpc = (Ipc.IpcInfo) it.getSerializableExtra("string");
            } else {
                mNvr = (Nvr.NvrInfo) it.getSerializableExtra("info");
                mPlaybackStartTime = it.getLongExtra("start_time_key", 0);
                mPlaybackEndTime = it.getLongExtra("end_time_key", 0);
                // For example, a start of 1,000,000 and an end of 1,725,000 give a duration of
                // 725,000 ms.
                mPlaybackDuration = mPlaybackEndTime - mPlaybackStartTime;
                mChannel = it.getIntExtra("id", 0);
                mIpc = (Ipc.IpcInfo) it.getSerializableExtra("string");
            }
        } else {
            // With no Intent, the activity finishes. The code below still runs in that same call.
            finish();
        }

        mBackBtn = findViewById(R.id.title_left_btn);
        mPhotographBtn = findViewById(R.id.video_player_photograph_btn);
        mRecordingBtn = findViewById(R.id.video_player_recording_btn);
        mRecordingTimeLayout = findViewById(R.id.video_player_recording_time_layout);
        mRecordingDot = findViewById(R.id.video_player_recording_dot);
        mRecordingTime = (TextView) findViewById(R.id.video_player_recording_time);
        mSeekBar = (SeekBar) findViewById(R.id.video_player_seek_bar);
        mZoomLayout = findViewById(R.id.video_player_zoom_btn_layout);
        mCtrlLayout = findViewById(R.id.video_player_ctrl_btn_layout);
        mZoomInBtn = findViewById(R.id.video_player_zoomin_btn);
        mZoomOutBtn = findViewById(R.id.video_player_zoomout_btn);
        mUpBtn = findViewById(R.id.video_player_up_btn);
        mDownBtn = findViewById(R.id.video_player_down_btn);
        mLeftBtn = findViewById(R.id.video_player_left_btn);
        mRightBtn = findViewById(R.id.video_player_right_btn);

        mSeekBar.setOnSeekBarChangeListener(this);

        mBackBtn.setOnClickListener(this);
        mPhotographBtn.setOnClickListener(this);
        mRecordingBtn.setOnClickListener(this);
        mZoomInBtn.setOnTouchListener(this);
        mZoomOutBtn.setOnTouchListener(this);
        mUpBtn.setOnTouchListener(this);
        mDownBtn.setOnTouchListener(this);
        mLeftBtn.setOnTouchListener(this);
        mRightBtn.setOnTouchListener(this);

        // The seek bar is shown only for playback ranges longer than ten minutes (600,000 ms). Its
        // maximum is the duration in whole seconds, so 725,000 ms gives 725.
        if (isPlayBack && mPlaybackDuration > 10 * 60 * 1000) {
            mSeekBar.setMax((int) (mPlaybackDuration / 1000));
        } else {
            mSeekBar.setVisibility(View.GONE);
        }

        // PTZ rights are read from the local ability database for the last mainframe and this
        // camera's local address. Playback mode skips this lookup.
        if (!isPlayBack) {
            AbilityDB adb = new AbilityDB();
            List<Ability> ptzAbility = adb.getPtzByIpc(ConnMfManager.getLastMainframeCode(),
                    mIpc.getLocalAddress());
            adb.dispose();

            if (!ListUtils.isEmpty(ptzAbility)) {
                // Only the first row's device id is used, even when several rows are returned.
                mPtzDeviceId = ptzAbility.get(0).getDeviceId();
                // A "zoomin" row shows the zoom buttons, and an "up" row shows the direction pad.
                // Other keywords change nothing.
                for (int i = 0; i < ptzAbility.size(); i++) {
                    if (ptzAbility.get(i).getKeyword().equals("zoomin")) {
                        mZoomLayout.setVisibility(View.VISIBLE);
                    } else if (ptzAbility.get(i).getKeyword().equals("up")) {
                        mCtrlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        videoPlayer = (VideoPlayerView) findViewById(R.id.video_player_view);

        caclImageSize(true);
    }

    /**
     * Sets the player width to the display width. In portrait the height is width × 9 / 16 with
     * integer division, so 1080 px gives 607. In landscape the height is the full display height.
     */
    private void caclImageSize(boolean portrait) {
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        // 横向占满屏幕
        params.width = getResources().getDisplayMetrics().widthPixels;
        // 按16：9计算IPC显示区域的高度
        if (portrait) {
            params.height = params.width * 9 / 16;
        } else {
            params.height = getResources().getDisplayMetrics().heightPixels;
        }
        videoPlayer.setLayoutParams(params);
    }

    /**
     * 竖屏
     */
    private void changePortrait() {
        // 退出全屏
        fullScreen(false);
        // 竖屏
        caclImageSize(true);
        // 重置UI
        findViewById(R.id.video_player_up_empty).setVisibility(View.VISIBLE);
        // Portrait layout: it leaves full screen, shows the spacer views and lifts the zoom and
        // direction pads 70 dp from the bottom. It also gives the seek bar 15 dp margins on its
        // left, right and bottom.
        findViewById(R.id.video_player_down_empty).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams zoomlp = (RelativeLayout.LayoutParams) mZoomLayout
                .getLayoutParams();
        zoomlp.bottomMargin = ScreenUtil.dip2px(70);
        mZoomLayout.setLayoutParams(zoomlp);

        RelativeLayout.LayoutParams ctrllp = (RelativeLayout.LayoutParams) mCtrlLayout
                .getLayoutParams();
        ctrllp.bottomMargin = ScreenUtil.dip2px(70);
        mCtrlLayout.setLayoutParams(ctrllp);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar
                .getLayoutParams();
        lp.leftMargin = ScreenUtil.dip2px(15);
        lp.rightMargin = ScreenUtil.dip2px(15);
        lp.bottomMargin = ScreenUtil.dip2px(15);
        mSeekBar.setLayoutParams(lp);
    }

    /**
     * 横屏
     */
    private void changeLandscape() {
        // 全屏
        fullScreen(true);
        // 横屏
        caclImageSize(false);
        // 重置UI
        findViewById(R.id.video_player_up_empty).setVisibility(View.GONE);
        // Landscape layout: it hides the spacers and drops the pads to 15 dp from the bottom. It
        // widens the seek bar's side margins to 90 dp and leaves its bottom margin as it was.
        findViewById(R.id.video_player_down_empty).setVisibility(View.GONE);
        RelativeLayout.LayoutParams zoomlp = (RelativeLayout.LayoutParams) mZoomLayout
                .getLayoutParams();
        zoomlp.bottomMargin = ScreenUtil.dip2px(15);
        mZoomLayout.setLayoutParams(zoomlp);

        RelativeLayout.LayoutParams ctrllp = (RelativeLayout.LayoutParams) mCtrlLayout
                .getLayoutParams();
        ctrllp.bottomMargin = ScreenUtil.dip2px(15);
        mCtrlLayout.setLayoutParams(ctrllp);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar
                .getLayoutParams();
        lp.leftMargin = ScreenUtil.dip2px(90);
        lp.rightMargin = ScreenUtil.dip2px(90);
        mSeekBar.setLayoutParams(lp);
    }

    /**
     * 全屏
     *
     * @param enable 是否需要全屏
     */
    private void fullScreen(boolean enable) {
        // FLAG_FULLSCREEN is set or cleared through the window attributes. FLAG_LAYOUT_NO_LIMITS
        // is added or cleared with it, so the two always change together.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait, including undefined, takes the landscape layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changePortrait();
        } else {
            changeLandscape();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 拍照存档
     */
    private void savePhoto() {
        // The player returns the saved file path. An empty or null path counts as a failure, and
        // the success toast shows the path.
        String path = videoPlayer.savePhoto();
        if (!TextUtils.isEmpty(path)) {
            AndroidUtil.showToast(mContext,
                    getResources().getString(R.string.video_player_save_photo_success, path));
        } else {
            AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_photo_failed));
        }
    }

    /**
     * 录相存档
     */
    private void saveVideo() {
        // Recording works only while the player is PLAYING. Otherwise the failure toast shows and
        // nothing changes.
        if (videoPlayer.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING) {
            // A second press stops recording and shows where the file was saved. A first press
            // starts recording, and the timer bar shows only if the start succeeded.
            if (videoPlayer.isRecording()) {
                // 修改开始录像图标
                mRecordingBtn.setBackgroundResource(R.drawable.video_player_recording_start_btn);
                // 停止录像
                String path = videoPlayer.stopSaveVideo();
                // 隐藏录像时间栏
                changeRecordingTimeLayout(false);
                AndroidUtil.showToast(mContext,
                        getResources().getString(R.string.video_player_save_avi_success, path));
            } else {
                // 开始录像
                boolean result = videoPlayer.startSaveVideo();
                // 修改开始录像图标
                if (result) {
                    // 显示录像时间栏
                    changeRecordingTimeLayout(true);
                    mRecordingBtn.setBackgroundResource(R.drawable.video_player_recording_stop_btn);
                } else {
                    mRecordingBtn.setBackgroundResource(R.drawable.video_player_recording_start_btn);
                }
            }
        } else {
            AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_avi_failed));
        }
    }

    private void changeRecordingTimeLayout(boolean show) {
        // Showing the bar resets the start time and starts the blink loop. Hiding it removes the
        // loop before making the bar invisible.
        if (show) {
            // 记录开始录像的时间戳
            mStartRecTime = System.currentTimeMillis();
            // 可见录像时间栏
            mRecordingTimeLayout.setVisibility(View.VISIBLE);
            // 启动更新录像时间函数
            updateRecTimeHan.post(updateRecTimeRun);
        } else {
            // 清除更新录像时间函数
            updateRecTimeHan.removeCallbacks(updateRecTimeRun);
            // 不可见录像时间栏
            mRecordingTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on first start and after every return from the background, so playback reopens a
     * session each time. PlayBackTask stops any earlier session first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isPlayBack) {
            new PlayBackTask().execute(new Object());
            mPlayProgress = 0;
            mSeekBar.setProgress(0);
            // The ticker is removed before it is posted, so repeated resumes never queue two
            // tickers.
            updatePlayTimeHan.removeCallbacks(updateSeekBarRun);
            updatePlayTimeHan.postDelayed(updateSeekBarRun, 1000);
        } else {
            // Live mode plays only when a URL was supplied. An empty URL leaves the player idle.
            if (!TextUtils.isEmpty(mPlayUrl)) {
                videoPlayer.play(this, mPlayUrl);
            }
        }
    }

    /**
     * Stops the progress ticker and the player when the activity is no longer visible. onResume
     * starts both again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 停止更新进度条，onResume时会重新启动
        updatePlayTimeHan.removeCallbacks(updateSeekBarRun);
        if (videoPlayer.getPlayStatus() != VideoPlayerView.PlayStatus.STOP) {
            videoPlayer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // 重新获取标题栏返回、拍照及录像按钮
        mBackBtn = findViewById(R.id.title_left_btn);
        mPhotographBtn = findViewById(R.id.video_player_photograph_btn);
        mRecordingBtn = findViewById(R.id.video_player_recording_btn);

        // Dispatch uses the clicked view's id, so re-fetching the fields above does not change
        // which branch runs.
        switch (v.getId()) {
            case R.id.title_left_btn:
                back();
                break;
            case R.id.video_player_photograph_btn:
                // 拍照存档
                savePhoto();
                break;
            case R.id.video_player_recording_btn:
                // 录像存档
                saveVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Hold-to-move control: pressing a pad button highlights it and sends its command once.
     * Release or cancel sends "stop" and resets all six buttons.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.video_player_up_btn:
                        mUpBtn.setBackgroundResource(R.drawable.video_player_up_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "up");
                        break;
                    case R.id.video_player_down_btn:
                        mDownBtn.setBackgroundResource(R.drawable.video_player_down_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "down");
                        break;
                    case R.id.video_player_left_btn:
                        mLeftBtn.setBackgroundResource(R.drawable.video_player_left_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "left");
                        break;
                    case R.id.video_player_right_btn:
                        mRightBtn.setBackgroundResource(R.drawable.video_player_right_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "right");
                        break;
                    case R.id.video_player_zoomin_btn:
                        mZoomInBtn.setBackgroundResource(R.drawable.video_player_zoomin_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "zoomin");
                        break;
                    case R.id.video_player_zoomout_btn:
                        mZoomOutBtn.setBackgroundResource(R.drawable.video_player_zoomout_btn_sel);
                        ICSControl.ctrlDevice(mContext,
                                mPtzDeviceId,
                                "zoomout");
                        break;
                    default:
                        break;
                }
                break;
            // Because up and cancel are handled the same way for every button, a drag off the
            // button or a gesture taken by another view still stops the camera.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ICSControl.ctrlDevice(mContext,
                        mPtzDeviceId,
                        "stop");
                mZoomInBtn.setBackgroundResource(R.drawable.video_player_zoomin_btn);
                mZoomOutBtn.setBackgroundResource(R.drawable.video_player_zoomout_btn);
                mUpBtn.setBackgroundResource(R.drawable.video_player_up_btn);
                mDownBtn.setBackgroundResource(R.drawable.video_player_down_btn);
                mLeftBtn.setBackgroundResource(R.drawable.video_player_left_btn);
                mRightBtn.setBackgroundResource(R.drawable.video_player_right_btn);
                break;
        }
        // Returning true consumes the DOWN event. Without it the view would not receive the
        // matching UP or CANCEL, and the stop command would never be sent.
        return true;
    }

    /**
     * 关闭本界面之前，请查看是否存在录像存档操作，
     * 如果正在录像存档，则不能关闭本界面
     */
    private void back() {
        // The screen cannot be closed while a recording is in progress. The user must stop
        // recording first.
        if (videoPlayer.isRecording()) {
            AndroidUtil.showToast(mContext, R.string.video_player_save_cannot_close);
        } else {
            finish();
        }
    }

    /**
     * The hardware back key goes through back(), which applies the recording check, and is always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a recorder playback session at the range start. On the UI thread it stores the
     * session, builds the RTSP URL and starts the player, or shows a toast chosen by the
     * recorder's except code.
     */
    private class PlayBackTask extends AsyncTask<Object, Void, NvrPlayback> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoPlayer.showLoading();
        }

        @Override
        protected NvrPlayback doInBackground(Object... params) {
            NvrPlayback npb = new NvrPlayback();

            // A session left from an earlier resume is stopped before a new one starts.
            if (mNvrToosls != null && mNpb != null) {
                mNvrToosls.stopPlayback(mNpb.getSid());
            }

            // Local login connects to the recorder's own address and port. Otherwise it uses the
            // last mainframe's internet address with the recorder's internet port, together with
            // the admin credentials in both cases.
            if (ConnMfManager.isLocalLogin()) {
                mNvrToosls = new NvrTools(mContext,
                        mNvr.getLocalAddress(),
                        mNvr.getLocalPort(),
                        mNvr.getAdminName(),
                        mNvr.getAdminPassword());
            } else {
                mNvrToosls = new NvrTools(mContext,
                        ConnMfManager.getLast().getInternetAddress(),
                        mNvr.getInternetPort(),
                        mNvr.getAdminName(),
                        mNvr.getAdminPassword());
            }

            RespPlaybackRemote rpbr = mNvrToosls
                    .startPlayback(mChannel, mPlaybackStartTime);
            // A missing response is marked as except -1. That value matches none of the codes
            // handled in onPostExecute.
            if (rpbr == null) {
                npb.setExcept(-1);
            } else {
                npb.setExcept(rpbr.getExcept());
                if (rpbr.getExcept() == 0) {
                    npb.setSid(rpbr.getSid());
                    RespGetRemotepbRtspaddr rgrr = mNvrToosls.getRtspurl(rpbr.getSid());
                    // When the RTSP lookup answers, its sid replaces the one from startPlayback.
                    // Without that answer the respath stays null, and the play-failed toast
                    // follows.
                    if (rgrr != null) {
                        npb.setSid(rgrr.getSid());
                        npb.setRespath(rgrr.getRespath());
                    }
                }
            }

            return npb;
        }

        @Override
        protected void onPostExecute(NvrPlayback npb) {
            super.onPostExecute(npb);
            // The session is stored even when it failed. The seek handler only checks that it is
            // non-null.
            mNpb = npb;
            videoPlayer.hiddenLoading();

            if (npb.getErrorCode() == 0) {
                switch (npb.getExcept()) {
                    case 0:
                        if (!TextUtils.isEmpty(npb.getRespath())) {
                            if (ConnMfManager.isLocalLogin()) {
                                mPlayUrl = "rtsp://"
                                        + mNvr.getAdminName()
                                        + ":"
                                        + JavaUtil.makeMD5(mNvr.getAdminPassword())
                                        + "@"
                                        + mNvr.getLocalAddress()
                                        + ":"
                                        + mIpc.getLocalPort()
                                        + "/"
                                        + npb.getRespath();
                            } else {
                                mPlayUrl = "rtsp://"
                                        + mNvr.getAdminName()
                                        + ":"
                                        + JavaUtil.makeMD5(mNvr.getAdminPassword())
                                        + "@"
                                        + ConnMfManager.getLast().getInternetAddress()
                                        + ":"
                                        + mIpc.getInternetPort()
                                        + "/"
                                        + npb.getRespath();
                            }
                            videoPlayer.play(VideoPlayerActivity.this, mPlayUrl);
                        } else {
                            AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
                        }
                        break;
                    // Except codes 1 to 4 each show their own playback error toast. Any other
                    // code, including -1, shows nothing.
                    case 1:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_hard_disk_driver_full);
                        break;
                    case 2:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_no_hard_disk_driver);
                        break;
                    case 3:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_record_failed);
                        break;
                    case 4:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
                        break;
                    default:
                        break;
                }
            } else {
                AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * After a drag, this rounds the bar to the nearest whole minute and restarts playback there.
     * For example, 95 s gives 35 s over the minute, which is more than 30, so the bar snaps to
     * 120. At 90 s it snaps to 60.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isPlayBack) {
            // Seeking does nothing until PlayBackTask has created both the connection and a
            // session.
            if (mNvrToosls == null || mNpb == null) {
                return;
            }

            videoPlayer.stop();

            int min = seekBar.getProgress() / 60;

            if (seekBar.getProgress() % 60 > 30) {
                min++;
            }

            seekBar.setProgress(min * 60);

            // The jump time is the range start plus the snapped offset. For example, 120 s gives
            // start + 120,000 ms. The progress counter is moved to the same second.
            mPlaybackJumptTime = seekBar.getProgress() * 1000 + mPlaybackStartTime;
            mPlayProgress = seekBar.getProgress();
            // No task is started while the activity is finishing.
            if (!isFinishing()) {
                new JumpPlayBackTask().execute(new Object());
            }
        }
    }

    /**
     * Restarts the stored session at mPlaybackJumptTime. It updates the same NvrPlayback object in
     * place and then handles the result as PlayBackTask does.
     */
    private class JumpPlayBackTask extends AsyncTask<Object, Void, NvrPlayback> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            videoPlayer.showLoading();
        }

        @Override
        protected NvrPlayback doInBackground(Object... params) {
            // The old session is stopped first, so only one recorder session stays open per
            // screen.
            mNvrToosls.stopPlayback(mNpb.getSid());

            RespPlaybackRemote rpbr = mNvrToosls
                    .startPlayback(mChannel, mPlaybackJumptTime);
            if (rpbr == null) {
                mNpb.setExcept(-1);
            } else {
                mNpb.setExcept(rpbr.getExcept());
                if (rpbr.getExcept() == 0) {
                    mNpb.setSid(rpbr.getSid());
                    RespGetRemotepbRtspaddr rgrr = mNvrToosls.getRtspurl(rpbr.getSid());
                    if (rgrr != null) {
                        mNpb.setSid(rgrr.getSid());
                        mNpb.setRespath(rgrr.getRespath());
                    } else {
                        // The respath is cleared so a failed lookup does not replay the previous
                        // path.
                        mNpb.setRespath(null);
                    }
                }
            }

            return mNpb;
        }

        @Override
        protected void onPostExecute(NvrPlayback npb) {
            super.onPostExecute(npb);

            videoPlayer.hiddenLoading();

            if (npb.getErrorCode() == 0) {
                switch (npb.getExcept()) {
                    case 0:
                        if (!TextUtils.isEmpty(npb.getRespath())) {
                            if (ConnMfManager.isLocalLogin()) {
                                mPlayUrl = "rtsp://"
                                        + mNvr.getAdminName()
                                        + ":"
                                        + JavaUtil.makeMD5(mNvr.getAdminPassword())
                                        + "@"
                                        + mNvr.getLocalAddress()
                                        + ":"
                                        + mIpc.getLocalPort()
                                        + "/"
                                        + npb.getRespath();
                            } else {
                                mPlayUrl = "rtsp://"
                                        + mNvr.getAdminName()
                                        + ":"
                                        + JavaUtil.makeMD5(mNvr.getAdminPassword())
                                        + "@"
                                        + ConnMfManager.getLast().getInternetAddress()
                                        + ":"
                                        + mIpc.getInternetPort()
                                        + "/"
                                        + npb.getRespath();
                            }
                            videoPlayer.play(VideoPlayerActivity.this, mPlayUrl);
                        } else {
                            AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
                        }
                        break;
                    case 1:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_hard_disk_driver_full);
                        break;
                    case 2:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_no_hard_disk_driver);
                        break;
                    case 3:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_record_failed);
                        break;
                    case 4:
                        AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
                        break;
                    default:
                        break;
                }
            } else {
                AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
            }
        }

    }

    /**
     * Holds the recorder reply for the UI thread. The except field is the recorder's status (0
     * means success, -1 means no reply). The sid identifies the session to stop, and the respath
     * is the path appended to the RTSP URL.
     */
    private class NvrPlayback {
        private int errorCode;
        private int except;
        private int sid;
        private String respath;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getExcept() {
            return except;
        }

        public void setExcept(int except) {
            this.except = except;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getRespath() {
            return respath;
        }

        public void setRespath(String respath) {
            this.respath = respath;
        }

    }
}
