/*
 * Plays back recorded video of one camera channel through an EZPlayer, lists the recording
 * segments in a grid, and offers seeking, snapshots and local MP4 recording. On the first refresh
 * an async query fills videoList, and the first segment starts playing at once. Tapping a grid
 * cell plays the chosen segment instead. The player reports events as Message codes to
 * handleMessage, which keeps the shared status field and the UI in step. A Timer sends an update
 * message each second, and that tick turns the player's on-screen time into the seek bar position.
 * Recording, seeking and resuming all depend on status being STATUS_PLAY, and only the first-frame
 * message sets it.
 */
package com.lannevik;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.BaseActivity;
import com.valravia.intelligent.debug.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.DateFormatUtil;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.PullToRefreshLayout;
import com.valravia.intelligent.widget.PullableGridView;
import com.lannevik.sdk.CloudPartInfoFileEx;
import com.lannevik.sdk.EzPlayBackVideoGridAdapter;
import com.lannevik.sdk.LanneVikModel;
import com.lannevik.sdk.QueryPlayBackListTaskCallback;
import com.lannevik.sdk.QueryPlayBackLocalListAsyncTask;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, surface callback, player Handler callback and refresh
 * listener, so each of those events arrives at a method of this class.
 */
public class EzPlayBackActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback, PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = EzPlayBackActivity.class.getSimpleName();
    /**
     * Device whose serial and channel are used both to create the player and to query recordings;
     * onCreate makes sure it is never null.
     */
    private EzDevice.EzDeviceModel cameraInfo;
    private View layout_tab_header;
    private RelativeLayout layout_video;
    private View layout_content; //视频列表根布局
    private View mCaptureBtn;    //截屏
    private View mRecordBtn;     //录制按钮
    private View mRecordingDot;                //正在录像中的圆点
    private View mRecordingTimeLayout;         //正在录像布局
    private TextView text_play_msg;         //播放提示信息
    private TextView mRecordingTime;           //正在录像时间
    private SeekBar mProgressSeekbar; //时间轴
    private PullableGridView gridView;
    private View layout_empty;
    private PullToRefreshLayout ptrl;

    /**
     * The same list instance is given to the grid adapter, so after any change to it
     * notifyDataSetChanged must be called for the grid to show the change.
     */
    private List<LanneVikModel> videoList = new ArrayList<>();
    private EzPlayBackVideoGridAdapter ezPlayBackVideoGridAdapter;
    /**
     * A Timer can't be restarted after cancel, so a fresh Timer and TimerTask are made on every
     * startUpdateTimer and both are nulled on stop.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Posts updateRecTimeRun repeatedly while a local recording runs.
     */
    private Handler updateRecTimeHan = new Handler();
    /**
     * Built in initData with this activity as its callback and handed to the player, so both
     * player events and timer ticks end up in handleMessage.
     */
    private Handler mHandler = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private InputLanneVikCodeDialog mOpenMaintainModeDialog;
    private EZPlayer mEZPlayer = null;
    /**
     * Playback state: 0 before any playback, STATUS_PLAY (5) once the first frame arrives,
     * STATUS_STOP (1) after failure or finish.
     */
    private int status = 0;
    private boolean mIsRecording = false;//是否在录制中
    /**
     * mStartTime and mEndTime bound the segment now playing; the seek bar and progress math map
     * its progress range onto this interval, so both must be set before any seek or progress
     * update.
     */
    private Calendar mStartTime; // 音视频播放开始时间
    private Calendar mEndTime; // 音视频播放结束时间
    /**
     * Wall-clock milliseconds when recording began, used to compute the elapsed time shown every
     * 500 ms.
     */
    private long mStartRecTime; //本地录像开始时间
    private String mRecordFilePath; //本地录像文件路径
    /**
     * Requested playback window in epoch milliseconds from the intent extras, 0 when absent; it
     * picks the query range in onRefresh and may set the first seek target.
     */
    private long mPlaybackStartTime,mPlaybackEndTime;
    /**
     * Created once on the first refresh and never cleared, so it also acts as a flag that the
     * query has already run.
     */
    private QueryPlayBackLocalListAsyncTask queryPlayBackLocalListAsyncTask;
    /**
     * Pending seek target. It is set when the requested start falls inside the first segment and
     * consumed by the first-frame message, then reset to null so the seek happens only once.
     */
    private Calendar sartTimeSkip;
    /**
     * Reads the extras, builds the views and player, sizes the video area for the current
     * orientation, and then triggers a refresh of the recording list. When there is no "info"
     * extra, a device with a fixed serial and channel 3 is used, so that cameraInfo is never null
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_play_back);

        mPlaybackStartTime=this.getIntent().getLongExtra("start_time_key",0);
        mPlaybackEndTime=this.getIntent().getLongExtra("end_time_key",0);
        cameraInfo = (EzDevice.EzDeviceModel) getIntent().getSerializableExtra("info");
        if (cameraInfo == null) {
            cameraInfo = new EzDevice.EzDeviceModel();
            cameraInfo.setDeviceSerial("523543166");
            cameraInfo.setChannel(3);
        }

        // Logs which device and channel the player and the query will use.
        Log.i("--", "-----cameraInfo----" + cameraInfo.getDeviceSerial()
                +"--chanel:"+cameraInfo.getChannel());

        //初始化
        initView();
        // initView must run first because initData uses mRealPlaySv, gridView and
        // mProgressSeekbar, which initView looks up.
        initData();
        //设置横竖屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the surface takes the full screen width and a 16:9 height (0.5625 = 9/16);
            // for example, a 1080 px width gives (int)607.5 = 607 px.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int mWidth = screenWidth;
            int mHeight = (int) (mWidth * 0.5625f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRealPlaySv.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mRealPlaySv.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            // The 44 dp top margin keeps the video below the tab header, which stays visible in
            // portrait.
            videoLayoutParams.topMargin = ScreenUtil.dip2px(44);
            layout_video.setLayoutParams(videoLayoutParams);
        } else {
            // Landscape: the window goes full screen and the header and list are hidden, leaving
            // only the video.
            fullScreen(true);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoLayoutParams.topMargin = 0;
            layout_video.setLayoutParams(videoLayoutParams);
            layout_tab_header.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
        }

        //刷新
        ptrl.autoRefresh();
    }

    /**
     * Handles rotation in place. In portrait it shows the header and list again and clears full
     * screen; in landscape it hides them. In both cases the surface is rebuilt at 16:9 of the
     * current width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.i("--", "--------onConfigurationChanged---------");
        // Portrait branch: puts the header and list back and restores the same 16:9 sizing and 44
        // dp offset that onCreate applies.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            layout_tab_header.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int mWidth = screenWidth;
            int mHeight = (int) (mWidth * 0.5625f);
            RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            mRealPlaySv.setLayoutParams(svLayoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            videoLayoutParams.topMargin = ScreenUtil.dip2px(44);
            layout_video.setLayoutParams(videoLayoutParams);
        } else {
            // In landscape widthPixels is the long side of the screen, so a 1920 px width gives a
            // 1080 px surface height.
            fullScreen(true);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int mWidth = screenWidth;
            int mHeight = (int) (mWidth * 0.5625f);
            RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            mRealPlaySv.setLayoutParams(svLayoutParams);

            // The container wraps its content and has no top margin, because the header is hidden
            // in this orientation.
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoLayoutParams.topMargin = 0;
            layout_video.setLayoutParams(videoLayoutParams);
            layout_tab_header.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
        }

        // The super call comes last, after the layout has been adjusted for the new orientation.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the views and registers this activity as the listener for the capture and record
     * buttons and for pull-to-refresh; the fields it sets are used by every later method.
     */
    private void initView() {
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        layout_video = (RelativeLayout) findViewById(R.id.layout_video);
        mCaptureBtn = (View) findViewById(R.id.video_player_photograph_btn);
        mCaptureBtn.setOnClickListener(this);
        layout_tab_header = findViewById(R.id.layout_tab_header);
        layout_content = findViewById(R.id.layout_content);
        text_play_msg = (TextView) findViewById(R.id.text_play_msg);
        mRecordBtn = (View) findViewById(R.id.video_player_recording_btn);
        mRecordBtn.setOnClickListener(this);

        mRecordingTimeLayout = (View) findViewById(R.id.video_player_recording_time_layout);
        mRecordingDot = (View) findViewById(R.id.video_player_recording_dot);
        mRecordingTime = (TextView) findViewById(R.id.video_player_recording_time);

        mProgressSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);

        gridView = (PullableGridView) findViewById(R.id.gridView);
        layout_empty = findViewById(R.id.layout_empty);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);

    }

    /**
     * Wires the player to the surface and the handler, then sets up grid selection and seeking. It
     * runs once, from onCreate.
     */
    private void initData() {
        //播放器初始化
        mRealPlaySh = mRealPlaySv.getHolder();
        // With this callback set, surfaceCreated and surfaceDestroyed attach the player to the
        // surface and detach it again as the surface comes and goes.
        mRealPlaySh.addCallback(this);
        // One player serves the whole activity; changing segments reuses it by stopping and
        // starting playback rather than creating a new one.
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo
                .getChannel());
        mHandler = new Handler(this);
        // Player events are delivered as Messages to mHandler, and so to handleMessage.
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);




        // Selecting a cell plays that segment from its start and marks it as the only checked
        // item.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Segment times are strings in yyyyMMddHHmmss form. If parsing fails, the
                    // exception is caught before stopPlayback, so the current playback and the
                    // selection stay as they were.
                    LanneVikModel bean = videoList.get(position);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Calendar calStartTime = Calendar.getInstance();
                    calStartTime.setTime(sf.parse(bean.getStartTime()));
                    Calendar calEndTime = Calendar.getInstance();
                    calEndTime.setTime(sf.parse(bean.getEndTime()));

                    mStartTime=calStartTime;
                    mEndTime=calEndTime;
                    // Stopping first ensures no earlier stream is still running when the new time
                    // range starts.
                    mEZPlayer.stopPlayback();
                    mEZPlayer.startPlayback(mStartTime, mEndTime);
                    updatePlayUI("start", null);
                    // Restarts the one-second progress ticks; they only move the seek bar once the
                    // first frame sets status to STATUS_PLAY.
                    startUpdateTimer();

                    // Clears every other checked flag, so at most one cell shows as selected.
                    for (LanneVikModel item : videoList) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        }
                    }
                    bean.setChecked(true);
                    videoList.set(position, bean);
                    ezPlayBackVideoGridAdapter.notifyDataSetChanged();





                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        ezPlayBackVideoGridAdapter = new EzPlayBackVideoGridAdapter(this, videoList);
        gridView.setAdapter(ezPlayBackVideoGridAdapter);



        /**
         * 时间轴拖动
         */
        mProgressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seeks only when the user releases the thumb, and only while a segment is playing.
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                int progress = arg0.getProgress();
                // A release at the very end of the bar is ignored, so dragging to the maximum does
                // not seek to the segment's end.
                if(progress==arg0.getMax()){
                    Log.i("--","-----onStopTrackingTouch------return-");
                }else{
                    Log.i("--","-----progress---"+arg0.getMax()+"---"+arg0.getProgress());

                    // Without a segment range there is nothing to map the progress value onto.
                    if (mStartTime == null || mEndTime == null) {
                        return;
                    }
                    long begin = mStartTime.getTimeInMillis();
                    long end = mEndTime.getTimeInMillis();
                    // Milliseconds per progress step. For example, a 600000 ms segment with max
                    // 100 gives 6000 ms per step, so progress 25 seeks to begin + 150000 ms. The
                    // int progress is multiplied by a long, so the product is computed in long.
                    long avg = (end - begin) / arg0.getMax();
                    long trackTime = begin + progress * avg;
                    // Seeking is only sent while status is STATUS_PLAY, that is, after the first
                    // frame and before a stop or failure.
                    if (mEZPlayer != null && status == STATUS_PLAY) {

                        Calendar seekTime = Calendar.getInstance();
                        seekTime.setTime(new Date(trackTime));
                        mEZPlayer.seekPlayback(seekTime);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

            }
        });
    }

    /**
     * 全屏设置
     *
     * @param enable
     */
    private void fullScreen(boolean enable) {
        // Sets or clears FLAG_FULLSCREEN through the window attributes, and the no-limits layout
        // flag with addFlags and clearFlags, so the two calls are exact opposites.
        if (enable) {
            // Sets the full-screen bit in the current attributes and applies them, so the status
            // bar is hidden.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            // Masks out only the full-screen bit, which leaves every other window flag unchanged.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 截屏
     */
    private void clickCaptureBtn() {
        // Takes the snapshot only when AndroidUtil reports the SD card usable; otherwise it only
        // shows a tip.
        if (!AndroidUtil.isSDCardUsable()) {
            AndroidUtil.showToast(mContext, R.string.commom_tip_1);
        } else {
            // Capturing and writing the JPEG run on a separate thread so that file I/O stays off
            // the UI thread.
            Thread thr = new Thread() {
                @Override
                public void run() {
                    // If capturePicture returns null, nothing is written and no message is shown.
                    Bitmap mBitmap = mEZPlayer.capturePicture();
                    if (mBitmap != null) {
                        String time = getCurrentTimeString4VIDEO();
                        String filePath = Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE);
                        String fileName = time + ".jpg";

                        // The name comes from the current second, so two captures within the same
                        // second use the same path and the later one overwrites the earlier.
                        File file = new File(filePath + File.separator
                                + fileName);

                        Log.i("--", "---filePath+fileName--------" + (filePath + File.separator
                                + fileName));
                        // Kept outside the try block so that the finally block can close the
                        // stream whatever path the try takes.
                        FileOutputStream outStream = null;
                        try {

                            File filePathFolder = new File(filePath);
                            // Creates the date-based image folder if needed before the file is
                            // opened.
                            if (!filePathFolder.exists()) {
                                filePathFolder.mkdirs();
                            }
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            // Writes at JPEG quality 100, the highest quality setting of
                            // Bitmap.compress.
                            outStream = new FileOutputStream(filePath + File.separator + fileName);
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();
                            outStream.close();

                            // The success toast is posted to the UI thread because this code runs
                            // on the capture thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R
                                            .string.video_player_save_photo_success, Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE) + "/" + time + ".jpg"));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R
                                    .string.video_player_save_photo_failed));
                        } finally {
                            try {
                                if (outStream != null) {
                                    outStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    super.run();
                }
            };

            thr.start();
        }


    }

    /**
     * Returns the current time formatted as two-digit year, month and day, then hours, minutes and
     * seconds. Both snapshot and recording file names use it, which makes names unique to the
     * second.
     */
    public String getCurrentTimeString4VIDEO() {
        // 设置日期格式
        String currentTime = DateFormatUtil.long2DateString(System.currentTimeMillis(), "yy-MM-dd_HHmmss");
        return currentTime;
    }

    /**
     * 本地录像
     */
    private void recordBtnOnClick() {
        // Toggles local recording. It first requires a usable SD card, more than 256 MiB free and
        // an active playback; only then does it stop a running recording or start a new one.
        if (!AndroidUtil.isSDCardUsable()) {
            AndroidUtil.showToast(mContext, R.string.commom_tip_1);
        } else {
            // 256 * 1024 * 1024 = 268435456; the remaining size reported by AndroidUtil must be
            // strictly greater than this.
            int mSDCardSize = 256 * 1024 * 1024;
            if (AndroidUtil.getSDCardRemainSize() <= mSDCardSize) {
                AndroidUtil.showToast(mContext, R.string.commom_tip_2);
            } else {
                // Recording needs frames, so it is refused until the first frame has set
                // STATUS_PLAY.
                if (status != STATUS_PLAY) {
                    AndroidUtil.showToast(mContext, "视频未播放, 无法录制视频");
                } else {
                    String time = getCurrentTimeString4VIDEO();
                    String filePath = Constant.getPath(Constant.Path.DEFAULT_DATE_VIDEO);
                    String fileName = time + ".mp4";

                    File file = new File(filePath + File.separator + fileName);

                    Log.i("--", "---filePath+fileName--------" + (filePath + File.separator
                            + fileName));
                    // Stop branch: it resets the button and the indicator, ends the recording, and
                    // reports the path kept in mRecordFilePath when recording began.
                    if (mIsRecording) {
                        mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_start);
                        mIsRecording = false;
                        changeRecordingTimeLayout(false);
                        mEZPlayer.stopLocalRecord();
                        AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R
                                .string.video_player_save_avi_success, mRecordFilePath));
                    } else {
                        // The path is saved so that the stop branch can report where the file
                        // went.
                        mRecordFilePath = filePath + File.separator + fileName;
                        mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_stop);
                        mIsRecording = true;
                        changeRecordingTimeLayout(true);
                        //保存为MP4录像
                        try {

                            File filePathFolder = new File(filePath);

                            if (!filePathFolder.exists()) {
                                filePathFolder.mkdirs();
                            }

                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // The UI switches to recording before this call. If the player refuses
                            // the file, or an exception is thrown, the button, the flag and the
                            // indicator are rolled back to idle.
                            if (!mEZPlayer.startLocalRecordWithFile(filePath + File.separator
                                    + fileName)) {
                                AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R.string
                                        .video_player_save_avi_failed));
                                mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_start);
                                mIsRecording = false;
                                changeRecordingTimeLayout(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R
                                    .string.video_player_save_avi_failed));
                            mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_start);
                            mIsRecording = false;
                            changeRecordingTimeLayout(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Showing the indicator records the start time and starts the update loop. Hiding it removes
     * pending callbacks, so the loop stops rescheduling itself.
     */
    private void changeRecordingTimeLayout(boolean isShow) {
        if (isShow) {
            mStartRecTime = System.currentTimeMillis();
            mRecordingTimeLayout.setVisibility(View.VISIBLE);
            updateRecTimeHan.post(updateRecTimeRun);
        } else {
            updateRecTimeHan.removeCallbacks(updateRecTimeRun);
            mRecordingTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs every 500 ms. It toggles the red dot, which therefore blinks once per second, and shows
     * the elapsed recording time.
     */
    private Runnable updateRecTimeRun = new Runnable() {
        @Override
        public void run() {
            if (mRecordingDot.getVisibility() == View.VISIBLE) {
                mRecordingDot.setVisibility(View.INVISIBLE);
            } else {
                mRecordingDot.setVisibility(View.VISIBLE);
            }
            // Elapsed milliseconds since mStartRecTime; for example, 65000 ms of recording is
            // shown as 1 minute 5 seconds in the form DateFormatUtil.long2hms produces.
            String recTime = DateFormatUtil.long2hms(System.currentTimeMillis() - mStartRecTime);
            mRecordingTime.setText(recTime);
            // Reschedules itself; only removeCallbacks in changeRecordingTimeLayout or onDestroy
            // ends the loop.
            updateRecTimeHan.postDelayed(updateRecTimeRun, 500);
        }
    };


    /**
     * Routes button clicks by view id. Only the capture and record buttons register this listener
     * in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.video_player_photograph_btn:
                //截图
                clickCaptureBtn();
                break;
            case R.id.video_player_recording_btn:
                //本地录制
                recordBtnOnClick();
                break;
        }
    }

    /**
     * A new surface is handed to the player at once, so video can resume drawing after the surface
     * is recreated.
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
     * Detaching the surface ensures the player never keeps a surface that has already been
     * destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;

    }


    //显示输入密码dialog、(用于通过hander调用显示)
    public void showInputDialog() {
        //对话框点击监听
        if (mOpenMaintainModeDialog == null) {
            // The dialog is created on first use and reused afterwards, so its listener is
            // attached only once.
            mOpenMaintainModeDialog = new InputLanneVikCodeDialog(mContext);
            mOpenMaintainModeDialog.setListener(new InputLanneVikCodeDialog
                    .OnOpenMaintainModeDialogClickListener() {
                // Passes the entered code to the player and restarts playback of the current
                // range, mStartTime to mEndTime.
                @Override
                public void onOKBtnClick(Dialog dialog, String phone) {
                    mOpenMaintainModeDialog.dismiss();
                    //没有设备信息时使用默认验证码
                    if (cameraInfo == null) {
                        phone = "YOUR_VERIFY_CODE";
                    }

                    // The verify code must be set before startPlayback so that the new playback
                    // attempt uses it.
                    mEZPlayer.setPlayVerifyCode(phone);
                    mEZPlayer.startPlayback(mStartTime, mEndTime);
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
     * 更新播放提示
     * *
     */
    private void updatePlayUI(String flag, String errorMsg) {
        // The flags are checked independently: "start" and "stop" each have their own if, while
        // "skip", "playing" and "error" form one else-if chain. Any other flag value changes
        // nothing.
        if ("start".equals(flag)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("连接中...");
            mProgressSeekbar.setVisibility(View.GONE);
        }
        // After playback ends, the seek bar stays visible at its last position.
        if ("stop".equals(flag)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("播放结束");
            mProgressSeekbar.setVisibility(View.VISIBLE);
        }
        // Shown while a seek is in progress; the next "playing" update hides the message again.
        if ("skip".equals(flag)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("视频跳转中...");
            mProgressSeekbar.setVisibility(View.VISIBLE);
        } else if ("playing".equals(flag)) {
            text_play_msg.setVisibility(View.GONE);
            mProgressSeekbar.setVisibility(View.VISIBLE);
        } else if ("error".equals(flag)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText(errorMsg);
            mProgressSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * 根据回放OSD时间更新进度
     * *
     */
    private void updateRemotePlayUI() {
        // Called on each timer tick. It reads the player's on-screen time and moves the seek bar,
        // but only while playing and only when the player returns a time.
        if (mEZPlayer != null && status == STATUS_PLAY) {
            Calendar osdTime = mEZPlayer.getOSDTime();
            if (osdTime != null) {
                handlePlayProgress(osdTime.getTimeInMillis());
            }
        }
    }

    /**
     * 时间转进度条结果计算
     *
     * @param times 毫秒参数
     */
    private void handlePlayProgress(long times) {
        // Turns an absolute time into a seek-bar value. For example, 150000 ms into a 600000 ms
        // segment with max 100 gives 150000 * 100 / 600000 = 25.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        long begin = mStartTime.getTimeInMillis();
        long end = mEndTime.getTimeInMillis();
        // The product is formed in long before the cast, and the division is done in double. A
        // zero-length segment therefore gives infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0 instead of throwing.
        double progressValue = (double) ((times - begin) * mProgressSeekbar.getMax()) / (end - begin);
        int progress = (int) progressValue;
        Log.i("--","-----handlePlayProgress------progress:"+progress);
        mProgressSeekbar.setProgress(progress);
    }

    /**
     * Calls stop first, so only one timer ever runs, even when playback is restarted several
     * times.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only sends a message; the view changes happen in handleMessage
                // on the handler's thread.
                mHandler.sendEmptyMessage(MSG_REMOTELIST_UI_UPDATE);
            }
        };
        // No initial delay, then a tick every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Cancels and drops both the timer and its task, so later calls to start or stop work in any
     * order.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * Stops the stream and the progress ticks when the activity is no longer visible. The status
     * field is left as it is.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mEZPlayer != null) {
            mEZPlayer.stopPlayback();
        }
        stopUpdateTimer();
    }

    /**
     * Stops playback and the ticks on pause. Since status is not changed, onResume can tell
     * whether playback was running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mEZPlayer != null) {
            mEZPlayer.stopPlayback();
        }
        stopUpdateTimer();
    }

    /**
     * Restarts the last segment from its start only if playback had reached STATUS_PLAY. The timer
     * starts in any case, but its ticks do nothing until status is STATUS_PLAY.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("--", "------------onResume-------");
        if (mEZPlayer != null && status == EzPlayBackActivity.STATUS_PLAY) {
            Log.i("--", "--------onResume----STATUS_PLAYING-------");
            mEZPlayer.startPlayback(mStartTime, mEndTime);
            updatePlayUI("start", null);
        }
        // Always started; updateRemotePlayUI ignores ticks while status is not STATUS_PLAY.
        startUpdateTimer();
    }

    /**
     * Stops the indicator loop and any running recording before the player is released, so the
     * recording is ended while the player still exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateRecTimeHan.removeCallbacks(updateRecTimeRun);
        if (mEZPlayer != null) {
            if (mIsRecording) {
                mEZPlayer.stopLocalRecord();
                mIsRecording = false;
            }
            mEZPlayer.release();
        }
    }

    /**
     * Codes compared with msg.what for messages delivered to mHandler; the search-start-time code
     * is also compared with msg.arg1.
     */
    private static final int MSG_REMOTELIST_UI_UPDATE = 5000;
    private static final int MSG_REMOTELIST_STOP_SUCCESS = 221;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int MSG_REMOTELIST_STREAM_TIMEOUT = 6000;
    private static final int MSG_REMOTELIST_SEARCH_START_TIME_ERROR = 380061;
    private static final int MSG_REMOTELIST_CONNECTION_EXCEPTION = 4012;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    private static final int MSG_REMOTEPLAYBACK_FIRST_FRAME = 205;


    /**
     * Values of the status field: STATUS_PLAY allows seeking, recording, progress updates and
     * restart on resume.
     */
    private static final int STATUS_PLAY = 5;
    private static final int STATUS_STOP = 1;

    /**
     * Handles player events and timer ticks by msg.what, updating status and the UI. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.i("---","-----handleMessage----msg---"+msg.what);

        switch (msg.what) {
            case MSG_REMOTEPLAYBACK_PLAY_FAIL:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_PLAY_FAIL---");
                handlePlayFail(msg.obj);
                // After a failure, seeking, recording and progress updates are disabled until a
                // new first frame.
                status = STATUS_STOP;
                break;
            case MSG_REMOTELIST_STREAM_TIMEOUT: {
                Log.i("---","-----handleMessage----MSG_REMOTELIST_STREAM_TIMEOUT---");
                break;
            }
            case MSG_REMOTELIST_UI_UPDATE: {
                updateRemotePlayUI();
                Log.i("---","-----handleMessage----MSG_REMOTELIST_UI_UPDATE---");
                break;
            }
            // End of the segment: stops the stream and ticks and closes any recording. Status
            // changes only after recordBtnOnClick runs, because that method refuses to act unless
            // status is still STATUS_PLAY.
            case MSG_REMOTEPLAYBACK_PLAY_FINISH:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_PLAY_FINISH---");
                if (mEZPlayer != null) {
                    mEZPlayer.stopPlayback();
                }
                stopUpdateTimer();
                if (mIsRecording) {
                    recordBtnOnClick();
                }

                updatePlayUI("stop", null);
                status = STATUS_STOP;

                break;
            case MSG_REMOTELIST_STOP_SUCCESS:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_STOP_SUCCESS---");
                break;
            case MSG_REMOTELIST_CONNECTION_EXCEPTION:
                Log.i("---","-----handleMessage----MSG_REMOTELIST_CONNECTION_EXCEPTION---");

                // A connection exception is shown as an error only when it has a message object
                // and its arg1 is not the search-start-time code.
                if (msg.arg1 != MSG_REMOTELIST_SEARCH_START_TIME_ERROR && msg.obj != null) {
                    // As for the finished playback above, the recording stops before STATUS_STOP.
                    if (mIsRecording) {
                        recordBtnOnClick();
                    }
                    updatePlayUI("error", msg.obj.toString());
                    status = STATUS_STOP;
                }
                break;
            case MSG_REMOTELIST_SEARCH_START_TIME_ERROR:
                Log.i("---","-----handleMessage----ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR---");
                break;


            // The first decoded frame is the only place status becomes STATUS_PLAY; it also
            // carries out any pending seek to the requested start time.
            case MSG_REMOTEPLAYBACK_FIRST_FRAME:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_FIRST_FRAME---");
                status = STATUS_PLAY;
                updatePlayUI("playing", null);

                // A pending target is used once and then cleared, so later first frames, for
                // example after a grid tap, start at the segment's beginning.
                if(sartTimeSkip!=null&&sartTimeSkip.getTimeInMillis()>0){
                    mEZPlayer.seekPlayback(sartTimeSkip);
                    updatePlayUI("skip", null);
                    sartTimeSkip=null;
                }

                break;
        }

        return false;
    }


    /**
     * Shows the player's error description when an ErrorInfo is attached, then lets the error code
     * decide on any further action.
     */
    private void handlePlayFail(Object obj) {
        // Stays 0 when no ErrorInfo is attached, and 0 matches none of the cases in
        // updateRealPlayFailUI.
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
     * 更新播放失败UI提示
     *
     * @param errorCode
     */
    private void updateRealPlayFailUI(int errorCode) {
        // Logs the code before the switch, so every failure can be found in the log.
        Log.i("--", "--handleMessage------errorCode----" + errorCode);

        String txt = null;
        LogUtil.i("-", "updateRealPlayFailUI: errorCode:" + errorCode);

        // Codes 400035 and 400036 open the verify-code dialog, so the user can enter a code and
        // playback is retried from there.
        switch (errorCode) {
            case 400035:
            case 400036: {
                showInputDialog();
                return;
            }
            case 400903: {
                txt = "请在萤石客户端关闭终端绑定";
                break;
            }
            case 400902: {
                return;
            }
        }
        if (!TextUtils.isEmpty(txt)) {
        }
    }

    /**
     * Builds the query range and starts the recording query once; its callbacks fill videoList or
     * show the empty view, and every path ends the refresh animation.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Calendar sartTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // The requested window is used only when both extras are positive; otherwise fixed fields
        // are set on the current time.
        if(mPlaybackStartTime>0&&mPlaybackEndTime>0){

            sartTime.setTimeInMillis(mPlaybackStartTime);
            endTime.setTimeInMillis(mPlaybackEndTime);
            Log.i("--","-----mPlaybackStartTime----"+sartTime.getTime().toString());
            Log.i("--","-----mPlaybackEndTime----"+endTime.getTime().toString());
        }else{
            // Calendar.HOUR is the 12-hour field, so the AM/PM half, minutes and seconds still
            // come from the current time.
            sartTime.set(Calendar.YEAR, 2017);
            sartTime.set(Calendar.MONTH, 9);
            sartTime.set(Calendar.DAY_OF_MONTH, 24);
            sartTime.set(Calendar.HOUR, 3);

            endTime.set(Calendar.YEAR, 2017);
            endTime.set(Calendar.MONTH, 9);
            endTime.set(Calendar.DAY_OF_MONTH,24);
            endTime.set(Calendar.HOUR, 11);
        }

        // Because this field is never reset, only the first refresh queries, and videoList is not
        // filled twice. Later pulls only end the refresh.
        if(queryPlayBackLocalListAsyncTask==null){

            queryPlayBackLocalListAsyncTask=new QueryPlayBackLocalListAsyncTask(cameraInfo.getDeviceSerial(),
                    cameraInfo.getChannel(),new QueryPlayBackListTaskCallback() {
                // The no-data and exception callbacks hide the list and show the empty view; all
                // callbacks that change the UI end the refresh.
                @Override
                public void queryHasNoData() {
                    Log.i("--","---queryHasNoData----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void queryOnlyHasLocalFile() {
                    Log.i("--","---queryOnlyHasLocalFile----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

                @Override
                public void queryOnlyLocalNoData() {
                    Log.i("--","---queryOnlyLocalNoData----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }

                /**
                 * 本地查看
                 */
                @Override
                public void queryLocalException() {
                    Log.i("--","---queryLocalException----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

                // Only logs; the list is built in queryLocalSucess.
                @Override
                public void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int
                        queryMLocalStatus, List<CloudPartInfoFile> cloudPartInfoFile) {
                    Log.i("--","---queryCloudSucess----");
                }

                // Converts each returned segment into a grid item named by its start time in MM-dd
                // HH:mm form. Any segment whose start time cannot be parsed is skipped.
                @Override
                public void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int
                        queryMLocalStatus, List<CloudPartInfoFile> cloudPartInfoFile) {
                    Log.i("--","---queryLocalSucess----"+cloudPartInfoFile.size()+"---"+cloudPartInfoFileEx.size());
                    // Each item keeps its raw yyyyMMddHHmmss start and end strings, which the grid
                    // click and autoplay code parse again.
                    for (CloudPartInfoFile item:cloudPartInfoFile){
                        Log.i("--","---queryLocalSucess---getHeadHour-"+item.getStartTime());
                        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
                        SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd HH:mm");
                        try {

                            String timeStr = sf2.format(sf.parse(item.getStartTime()));
                            Log.i("--","---queryLocalSucess---timeStr-"+timeStr);
                            LanneVikModel lanneVikModel = new LanneVikModel();
                            lanneVikModel.setName(timeStr);
                            lanneVikModel.setStartTime(item.getStartTime());
                            lanneVikModel.setEndTime(item.getEndTime());

                            videoList.add(lanneVikModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // When segments were found, the first one plays automatically and is marked as
                    // checked, in the same way as a grid tap.
                    if (videoList.size() > 0) {
                        ptrl.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                        //默认播放第一段录像
                        try {

                            LanneVikModel bean = videoList.get(0);
                            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
                            Calendar calStartTime = Calendar.getInstance();
                            calStartTime.setTime(sf.parse(bean.getStartTime()));
                            Calendar calEndTime = Calendar.getInstance();
                            calEndTime.setTime(sf.parse(bean.getEndTime()));

                            mStartTime=calStartTime;
                            mEndTime=calEndTime;
                            mEZPlayer.stopPlayback();
                            mEZPlayer.startPlayback(mStartTime, mEndTime);
                            updatePlayUI("start", null);
                            startUpdateTimer();

                            bean.setChecked(true);
                            videoList.set(0, bean);
                            // If the requested start lies within the first segment, it becomes the
                            // pending seek. For example, with a segment from 10:00 to 10:30 and a
                            // request for 10:12, playback jumps to 10:12 once the first frame
                            // arrives.
                            if (mPlaybackStartTime >= mStartTime.getTimeInMillis()
                                    && mPlaybackStartTime<=mEndTime.getTimeInMillis()) {
                                sartTimeSkip=Calendar.getInstance();
                                sartTimeSkip.setTimeInMillis(mPlaybackStartTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        ptrl.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }


                    // One notify after the loop and the autoplay covers both the added items and
                    // the checked flag.
                    ezPlayBackVideoGridAdapter.notifyDataSetChanged();


                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

                @Override
                public void queryLocalNoData() {
                    Log.i("--","---queryLocalNoData----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void queryException() {
                    Log.i("--","---queryException----");
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void queryTaskOver(int calendarDay, int sucessType, int
                        isRemoteVedioEnable, String errorCode) {
                    Log.i("--","---queryTaskOver----");
                }
            });
            // The query uses the range chosen above and covers cloud as well as local results,
            // since only-local is set to false.
            queryPlayBackLocalListAsyncTask.setQueryDate(sartTime.getTime(),endTime.getTime());
            queryPlayBackLocalListAsyncTask.setOnlyHasLocal(false);
            queryPlayBackLocalListAsyncTask.execute("100000");
        }else{
            // A query has already run, so the pull is simply ended.
            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

    }

    /**
     * There is no paging; a load-more gesture ends immediately as successful.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }
}
