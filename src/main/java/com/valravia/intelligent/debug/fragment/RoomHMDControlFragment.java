/*
 * Drives a room's player and its controller device from a screen of remote-control buttons: most
 * buttons send a command to the player and, when the controller lists a matching ability keyword,
 * send that keyword to the controller too. onCreateView loads the player, the controller and the
 * controller's control abilities from local databases before init wires the views. While the
 * fragment is visible, a Handler runs getDevStart and changePlayState, which query power and play
 * state, update the status label and control panel, and schedule the next run from their
 * callbacks. Holding left or right starts a worker thread that repeats long-press commands until
 * the UI thread clears the volatile onBtnTouch flag. The fields hmdStartState, startStu, mode and
 * getapk carry state between button handlers and the status callbacks.
 */
package com.valravia.intelligent.debug.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.LogUtil;
import com.valravia.intelligent.debug.utils.TpdProtocol;
import com.valravia.intelligent.widget.PopWindowHmdVideoList;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * [遥控/播放机 端设备控制界面]<br>
 */
public class RoomHMDControlFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {
    /**
     * True while the next open status seen by getDevStart should send one getApk request;
     * getDevStart clears it when sending, and powering on from the closed state sets it again.
     */
    private boolean getapk = true;
    // 控制模块
    private LinearLayout viewControl;
    private Button videoOk;// 确定
    private Button videoUp;// 上
    private Button videoLeft;// 左
    private Button videoDown;// 下
    private Button videoRight;// 右
    /**
     * Gates the open-state block in getDevStart, which clears it. Only changePlayState sets it
     * back, when the player info is empty, open or close, so while a playing state is reported the
     * playing label is not replaced by the open label.
     */
    private boolean startStu=true;//播放机连接成功状态
    // 点击事件
    private TextView videoOpen;// 开启
    private TextView videoMovie;// 大片模式
    private TextView videoTeleplay;// 追剧模式
    private TextView hmdStatusText;//播放机状态
    private Button hmdShowPop;// 显示弹窗
    private Button ctrlReduce;// 控制减小音量
    private Button ctrlPlus;// 控制增加音量
    private TextView ctrlHome;// 控制按键：首页
    private TextView ctrlMenu;// 控制菜单按键
    private TextView ctrlBack;// 控制返回
    /**
     * Built in init with a flag telling it whether the controller lists the localquery ability.
     */
    private PopWindowHmdVideoList hmdVideoListPop; //弹窗
    private Area mArea;
    /**
     * First player row found for this area; every command and status query reads its tpd id.
     */
    private Tpd mDevice;
    /**
     * Stays 0 when no controller is found for the area; abilitList then stays null and every
     * ctrlDevice call is skipped.
     */
    private int deviceId;//主控id
    private List<Ability> abilitList;//设备支持的能力列表
    /**
     * Set on each ACTION_DOWN of left or right and compared with thisTime by the long-press
     * thread; both buttons share it.
     */
    private long downTime=0l;
    private long thisTime=0l;
    /**
     * Volatile so the long-press worker thread sees the UI thread clear it on ACTION_UP or
     * ACTION_CANCEL, which ends its loop and makes the longdown methods return without sending.
     */
    private volatile boolean onBtnTouch=false;
    /**
     * Last state string read from the getdevstat reply. It starts empty, so until a status arrives
     * the open button takes its power-off branch and the movie and teleplay buttons take the
     * power-on path.
     */
    private String hmdStartState="";
    /**
     * Holds playbigfilm or playrecord when that mode was requested while the player was not open;
     * getDevStart replays the request once it sees open, then sets noMode.
     */
    private String mode="";
    /**
     * Rebuilt on every long-key send; the synchronized send methods keep two threads from writing
     * it at once.
     */
    private HMDPlayLongKey longKey;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_hmd_control, container, false);
        // The caller must put an Area under the key info in the arguments, because the area id
        // drives both database lookups.
        mArea = (Area) getArguments().getSerializable("info");
        TpdDB tdb = new TpdDB();
        List<Tpd> hmdList = tdb.getTpd(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 2, 5);
        // With an empty result mDevice stays null; the command methods need it set.
        if (!ListUtils.isEmpty(hmdList)) {
            mDevice = hmdList.get(0);
        }
        tdb.dispose();
        DeviceDB ddb = new DeviceDB();
        //1、获取主控的id
        List<Device> hmdDevs = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),mArea.getAreaId(),15);
        ddb.dispose();
        //2、获取主控设备的控制能力列表
        if(hmdDevs!=null&&hmdDevs.size()>0){
            AbilityDB adb = new AbilityDB();
            deviceId = hmdDevs.get(0).getDeviceId();
            abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(),deviceId);
            adb.dispose();
        }
        // init must come after the ability list is loaded, because it checks localquery to
        // configure the popup.
        init(root);
        return root;
    }

    private void init(View root) {
        // The boolean passed to the popup is the only difference between the two branches.
        if(isContainsAbility(abilitList,"localquery")){
            hmdVideoListPop = new PopWindowHmdVideoList(mContext, mDevice,deviceId, true);
        }else{
            hmdVideoListPop = new PopWindowHmdVideoList(mContext, mDevice,deviceId, false);
        }
        // Hidden by getDevStart when the player reports open and shown again on close or on a
        // power-off press.
        viewControl = (LinearLayout) root.findViewById(R.id.view_control);
        videoOpen = (TextView) root.findViewById(R.id.video_open_btn);
        videoOpen.setOnClickListener(this);
        videoMovie = (TextView) root.findViewById(R.id.video_movie_btn);
        videoMovie.setOnClickListener(this);
        videoTeleplay = (TextView) root.findViewById(R.id.video_teleplay_btn);
        videoTeleplay.setOnClickListener(this);
        videoOk = (Button) root.findViewById(R.id.video_ok_btn);
        videoOk.setOnClickListener(this);
        videoUp = (Button) root.findViewById(R.id.video_up_btn);
        videoUp.setOnClickListener(this);
        videoLeft = (Button) root.findViewById(R.id.video_left_btn);
        videoLeft.setOnClickListener(this);
        // Only left and right get touch listeners, so only these two buttons support
        // press-and-hold.
        videoLeft.setOnTouchListener(this);
        videoDown = (Button) root.findViewById(R.id.video_down_btn);
        videoDown.setOnClickListener(this);
        videoRight = (Button) root.findViewById(R.id.video_right_btn);
        videoRight.setOnClickListener(this);
        videoRight.setOnTouchListener(this);
        ctrlReduce = (Button) root.findViewById(R.id.ctrl_reduce);
        ctrlReduce.setOnClickListener(this);
        ctrlPlus = (Button) root.findViewById(R.id.ctrl_plus);
        ctrlPlus.setOnClickListener(this);
        ctrlHome = (TextView) root.findViewById(R.id.ctrl_home);
        ctrlHome.setOnClickListener(this);
        ctrlMenu = (TextView) root.findViewById(R.id.ctrl_menu);
        ctrlMenu.setOnClickListener(this);
        ctrlBack = (TextView) root.findViewById(R.id.ctrl_back);
        ctrlBack.setOnClickListener(this);
        hmdShowPop = (Button) root.findViewById(R.id.hmd_show_pop);
        hmdShowPop.setOnClickListener(this);
        hmdStatusText=(TextView) root.findViewById(R.id.hmd_status_text);
        // The loading text stays until the first status callback writes a real state.
        hmdStatusText.setText(mContext.getString(R.string.load))
        ;
    }

    /**
     * ACTION_DOWN starts a worker thread that, once 500 ms have passed, sends a longdown and then
     * sleeps 300 ms while onBtnTouch stays true. ACTION_UP clears the flag and sends one longup.
     * ACTION_CANCEL only clears the flag, so no longup follows. Example: holding right for 1.2 s
     * sends longdowns near 500, 800 and 1100 ms, then a longup on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.video_left_btn:
                // 1 is MotionEvent.ACTION_UP. The flag is cleared first, then the longup is sent.
                // Because onTouch returns false, onClick also runs for the same press, so a short
                // tap sends a longup and then a setkey for the same key.
                if(1==event.getAction()){
                    //上抬起事件
                    onBtnTouch=false;
                    upLeftLongKey();
                } else if(event.getAction()==MotionEvent.ACTION_DOWN){
                    //点击事件
                    downTime=System.currentTimeMillis();
                    onBtnTouch=true;
                    // A new thread per press; it ends when its loop next reads onBtnTouch as
                    // false.
                    Thread t=new Thread(){
                        @Override
                        public void run() {
                            while(onBtnTouch){
                                thisTime=System.currentTimeMillis();
                                // Before 500 ms the loop only re-reads the clock, so a shorter
                                // press sends no longdown.
                                if(thisTime-downTime>=500){//长按实现
                                    LogUtil.i("--","-------------长按向左按钮事件-----------------");
                                    downLeftLongKey();
                                    try {
                                        Thread.sleep(300);//按照时间间隔发送长按的信息
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    };
                    t.start();
                } else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    onBtnTouch=false;
                }
                break;
            // Same sequence as the left branch, with the right key code.
            case R.id.video_right_btn:
                if(1==event.getAction()){
                    //上抬起事件
                    onBtnTouch=false;
                    upRightLongKey();
                } else if(event.getAction()==MotionEvent.ACTION_DOWN){
                    //down-点击事件
                    downTime=System.currentTimeMillis();
                    onBtnTouch=true;
                    Thread t=new Thread(){
                        @Override
                        public void run() {
                            while(onBtnTouch){
                                thisTime=System.currentTimeMillis();
                                if(thisTime-downTime>=500){//长按实现
                                    LogUtil.i("--","-------------长按向右按钮事件-----------------");
                                    downRightLongKey();
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    };
                    t.start();
                } else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    onBtnTouch=false;
                }
                break;

        }
        return false;
    }



    /**
     * Key buttons send the Android key code to the player with setkey, then separately send the
     * keyword to the controller only if it lists that ability. The player command goes out even
     * when the controller lacks the ability.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_ok_btn:// 控制OK事件
                LogUtil.i("--","-------------控制OK事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_DPAD_CENTER);
                if(isContainsAbility(abilitList,"ok"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"ok");
                break;
            case R.id.video_up_btn:// 控制向上按钮事件
                LogUtil.i("--","-------------控制向上按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_DPAD_UP);
                if(isContainsAbility(abilitList,"up"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"up");
                break;
            case R.id.video_left_btn:// 控制向左按钮事件
                LogUtil.i("--","-------------控制向左按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_DPAD_LEFT);
                if(isContainsAbility(abilitList,"left"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"left");
                break;
            case R.id.video_down_btn:// 控制向下按钮事件
                LogUtil.i("--","-------------控制向下按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_DPAD_DOWN);
                if(isContainsAbility(abilitList,"down"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"down");
                break;
            case R.id.video_right_btn:// 控制向右按钮事件
                LogUtil.i("--","-------------控制向右按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_DPAD_RIGHT);
                if(isContainsAbility(abilitList,"right"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"right");
                break;
            case R.id.video_open_btn:// 开启事件
                LogUtil.i("--","-------------开机事件-----------------");
                // Only an exact close state powers on. Any other value, including the initial
                // empty string or a play-state string, shows the control panel and powers off.
                if(hmdStartState.equals("close")){
                    ctrlPower();
                    // Re-arms getApk so the next open status seen by getDevStart sends it again.
                    getapk =true;
                }else{
                    viewControl.setVisibility(View.VISIBLE);
                    ctrlClose();
                }
                // Runs after either branch; it also restarts the polling timer.
                changePlayState();
                break;
            case R.id.video_teleplay_btn:// 追剧模式事件
                LogUtil.i("--","-------------追剧模式事件-----------------");
                telePlay();
                break;
            case R.id.video_movie_btn:// 大片模式事件
                LogUtil.i("--","-------------大片模式事件-----------------");
                largeMove();
                break;
            case R.id.hmd_show_pop:// 点击弹出对话框
                // The popup opens regardless of the player's current state.
                hmdVideoListPop.showPopupWindow();
                break;
            case R.id.ctrl_reduce:// 音量减小按钮事件
                LogUtil.i("--","-------------音量减小按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_VOLUME_DOWN);
                if(isContainsAbility(abilitList,"voldown"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"voldown");
                break;
            case R.id.ctrl_plus:// 音量增加按钮事件
                ctrl("setkey", TpdProtocol.KEYCODE_VOLUME_UP);
                if(isContainsAbility(abilitList,"volup"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"volup");
                break;
            case R.id.ctrl_back:// 返回按钮事件
                LogUtil.i("--","-------------返回按钮事件-----------------");
                ctrl("setkey", TpdProtocol.KEYCODE_BACK);
                if(isContainsAbility(abilitList,"back"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"back");
                break;
            case R.id.ctrl_home://home按钮事件
                LogUtil.i("--","-------------home按钮事件-----------------");
                //命令控制为HOMEKey
                ctrlHome();
                break;
            case R.id.ctrl_menu://菜单按钮事件
                LogUtil.i("--","-------------菜单按钮事件-----------------");
                //命令控制为菜单Key
                ctrl("setkey", TpdProtocol.KEYCODE_MENU);
                if(isContainsAbility(abilitList,"menu"))
                    ICSControl.ctrlDevice(getActivity(),deviceId,"menu");
                break;
        }
    }

    /**
     * The long-key commands use the same key code the click sends with setkey: KEYCODE_DPAD_RIGHT
     * for right and KEYCODE_DPAD_LEFT for left. Type "longdown" is repeated while held and "longup"
     * is sent on release.
     */
    private synchronized void downRightLongKey() {
        // Re-checked under the same lock as the longup method, so a longdown the worker reaches
        // after release is dropped instead of following the longup.
        if(!onBtnTouch) return;
        longKey=new HMDPlayLongKey();
        longKey.setKey(TpdProtocol.KEYCODE_DPAD_RIGHT);
        longKey.setType("longdown");
        // Both callbacks are empty, so the result of a long-key send is ignored.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "playlongkey", longKey);
    }

    /**
     * Sent on every ACTION_UP of the right button, short taps included; it has no flag check
     * because onTouch has already cleared onBtnTouch.
     */
    private synchronized void upRightLongKey() {
        longKey=new HMDPlayLongKey();
        longKey.setKey(TpdProtocol.KEYCODE_DPAD_RIGHT);
        longKey.setType("longup");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "playlongkey", longKey);
    }
    /**
     * Left-button counterpart of downRightLongKey, with the same flag re-check under the lock.
     */
    private synchronized void downLeftLongKey() {
        if(!onBtnTouch) return;
         longKey=new HMDPlayLongKey();
        longKey.setKey(TpdProtocol.KEYCODE_DPAD_LEFT);
        longKey.setType("longdown");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "playlongkey", longKey);
    }
    /**
     * Left-button counterpart of upRightLongKey, sent on every ACTION_UP.
     */
    private synchronized void upLeftLongKey() {
        longKey=new HMDPlayLongKey();
        longKey.setKey(TpdProtocol.KEYCODE_DPAD_LEFT);
        longKey.setType("longup");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(ICSBaseModel object) {

                    }

                    @Override
                    public void onFailListener(ICSBaseModel object) {

                    }
                }, "playlongkey", longKey);
    }
     /**
      * Sends any command and argument to the player and ignores the reply; ability checks for the
      * controller are made by the callers.
      */
     private void ctrl(String cdm, Object arg){
         ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
             @Override
             public void onSuccessListener(ICSBaseModel object) {

             }

             @Override
             public void onFailListener(ICSBaseModel object) {

             }
         }, cdm, arg);
    }
    //控制键"Home"键
    private void ctrlHome(){
        // A successful Home reply sets the status label to the open text, replacing a playing
        // label until the next poll writes a state.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {
                //进入主页，显示开启
                hmdStatusText.setText(R.string.hmd_open);

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "setkey", TpdProtocol.KEYCODE_HOME);
        if(isContainsAbility(abilitList,"home"))
            ICSControl.ctrlDevice(getActivity(),deviceId,"home");
    }
    /**
     * 	[ 控制开机 ]<br>
     *
     */
    private void  ctrlPower(){
        AndroidUtil.showToast(mContext, R.string.loading_open);
        // On success it queries the power state at once instead of waiting for the next poll, so a
        // mode queued by largeMove or telePlay can run as soon as open is reported.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {
                getDevStart();
            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "setdevstat", "open");
        if(isContainsAbility(abilitList,"poweron"))
            ICSControl.ctrlDevice(getActivity(),deviceId,"poweron");
    }
    /**
     * 	[ 控制关机 ]<br>
     *
     */
    private void ctrlClose(){
        // The label changes to closed only when a later getDevStart reply reports close; the
        // success callback only shows a toast.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {
                AndroidUtil.showToast(mContext, R.string.hmd_play_close);
            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "setdevstat", "close");
        if(isContainsAbility(abilitList,"poweroff"))
            ICSControl.ctrlDevice(getActivity(),deviceId,"poweroff");
    }
    /**
     * 	[ 播放大片模式 ]<br>
     *
     */
    private void largeMove(){
        // playbigfilm is sent only when the last status is exactly open. Otherwise the mode is
        // queued and the player powered on, and getDevStart calls this method again once it
        // reports open.
        if(hmdStartState.equals("open")){
            AndroidUtil.showToast(mContext, R.string.loading_play_big_film);
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(ICSBaseModel object) {
                    AndroidUtil.showToast(mContext, R.string.hmd_play_start);
                }

                @Override
                public void onFailListener(ICSBaseModel object) {

                }
            }, "playbigfilm", null);
            if(isContainsAbility(abilitList,"blockbuster"))
                ICSControl.ctrlDevice(getActivity(),deviceId,"blockbuster");
        }else{
            AndroidUtil.showToast(mContext, R.string.loading_not_open);
            mode="playbigfilm";
            ctrlPower();
        }
    }
    /**
     * 	[ 播放追剧模式 ]<br>
     *
     */
    private void telePlay(){
        // Same pattern as largeMove, with playrecord queued and sent when the player is open.
        if(hmdStartState.equals("open")){
            AndroidUtil.showToast(mContext, R.string.loading_play_record);
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(ICSBaseModel object) {
                    AndroidUtil.showToast(mContext, R.string.hmd_play_start);
                }

                @Override
                public void onFailListener(ICSBaseModel object) {

                }
            }, "playrecord", null);
            if(isContainsAbility(abilitList,"series"))
                ICSControl.ctrlDevice(getActivity(),deviceId,"series");
        }else{
            AndroidUtil.showToast(mContext, R.string.loading_not_open);
            mode="playrecord";
            ctrlPower();
        }
    }

    /**
     * Created without a looper argument, so every poll runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * One poll cycle; the callbacks of both queries schedule the next cycle through
     * refreshSelStatusRun.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            getDevStart();
            changePlayState();
        }
    };

    /**
     * [查询播放机状态 ]<br>
     */
    private void getDevStart() {
        // Both callbacks call refreshSelStatusRun first, so polling continues after a failed
        // query; a failure also shows the closed label.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {
                refreshSelStatusRun();
                ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
                List<ICSTpdStatus.ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();//遥控器
                if(!ListUtils.isEmpty(statusInfo)){
                    for (int i = 0;i<statusInfo.size();i++){
                        // Only entries whose device id equals this player's tpd id are read;
                        // others are ignored.
                        if(statusInfo.get(i).getDevid()==mDevice.getTpdId()){
                            List<ICSTpdStatus.ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();//播放机
                            if(!ListUtils.isEmpty(statusQueryinfo)){
                                for (int j =0;j<statusQueryinfo.size();j++){
                                    ICSTpdStatus.ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
                                    String tpdinfo = icsTpdInfo.getTpdinfo();//内容信息
                                    if(!TextUtils.isEmpty(tpdinfo)){
                                        try {
                                            // tpdinfo is parsed as a JSON array of state strings.
                                            // Each element overwrites hmdStartState in turn, so
                                            // the last one is what the buttons see later, and each
                                            // element triggers its own changePlayState request.
                                            JSONArray jsonArray = new JSONArray(tpdinfo);
                                            for( int y =0;y<jsonArray.length();y++){
                                                hmdStartState = jsonArray.getString(y);
                                                //播放机的状态判断
                                                if(hmdStartState.equals("open")&&startStu){
                                                    // Cleared before the UI work so this block runs once
                                                    // until changePlayState sees a non-playing state and
                                                    // re-arms it.
                                                    startStu=false;
                                                    hmdStatusText.setText(R.string.hmd_open);
                                                    //隐藏布局，显示分片按钮，快捷键
                                                    viewControl.setVisibility(View.GONE);
                                                    if(mode=="playbigfilm"){
                                                        // mode is reset before the call, and hmdStartState
                                                        // already reads open, so largeMove sends the play
                                                        // command instead of queueing and powering on again.
                                                        mode="noMode";
                                                        largeMove();
                                                    }else if(mode=="playrecord"){
                                                        mode="noMode";
                                                        telePlay();
                                                    }
                                                    if(getapk){
                                                        getapk=false;
                                                        getApk();
                                                    }
                                                }else if (hmdStartState.equals("close")){
                                                    //显示布局，隐藏分片按钮，快捷键
                                                    viewControl.setVisibility(View.VISIBLE);
                                                    hmdStatusText.setText(R.string.hmd_close);
                                                    // A closed player cannot serve the video list, so an
                                                    // open popup is dismissed.
                                                    if(hmdVideoListPop.isShowing()){
                                                        hmdVideoListPop.dismiss();
                                                    }
                                                }
                                                changePlayState();
                                            }
                                        } catch (JSONException e) {
                                            // A malformed tpdinfo is skipped; the next poll was
                                            // already scheduled at the top of the callback.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailListener(ICSBaseModel object) {
                refreshSelStatusRun();
                hmdStatusText.setText(R.string.hmd_close);
            }
        }, "getdevstat", null);
    }
    /**
     * 判断播放状态事件
     */
    private void changePlayState(){
        // Restarts the poll timer before its own query. Its reply only drives startStu and the
        // playing label: an empty, open or close element re-arms startStu, and any other string
        // shows the playing text.
        refreshSelStatusRun();
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {
                ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
                List<ICSTpdStatus.ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();
                if(!ListUtils.isEmpty(statusInfo)){
                    for (int i = 0;i<statusInfo.size();i++){
                        if(statusInfo.get(i).getDevid()==mDevice.getTpdId()){
                            List<ICSTpdStatus.ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
                            if(!ListUtils.isEmpty(statusQueryinfo)){
                                for (int j =0;j<statusQueryinfo.size();j++){
                                    ICSTpdStatus.ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
                                    String tpdinfo = icsTpdInfo.getTpdinfo();//播放状态
                                    if(!TextUtils.isEmpty(tpdinfo)){
                                        try {
                                            JSONArray jsonArray = new JSONArray(tpdinfo);
                                            for( int y =0;y<jsonArray.length();y++){
                                                String playState = jsonArray.getString(y);
                                                //判断播放状态是否为开机或者关机
                                                if(playState.length()==0||playState.equals("open")||	playState.equals("close")){
                                                    startStu = true;
                                                }else{
                                                    //显示正在播放
                                                    hmdStatusText.setText(R.string.hmd_playing);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "getplayerinfo", null);

    }

    /**
     * 获取可用的apk
     */
    private void getApk(){
        // Sends getapk through the status query path and ignores the reply; getDevStart calls it
        // at most once per power-on cycle, gated by getapk.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        }, "getapk", null);
    }

    /**
     * 播放机指令封装
     */
    public static class HMDPlayLongKey implements Serializable{
        /** 串行化ID */
        private static final long serialVersionUID = 1L;
        private String type;
        private int key;
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public int getKey() {
            return key;
        }
        public void setKey(int key) {
            this.key = key;
        }
    }
    /**
     * When the page becomes visible after creation, any pending poll is cancelled and one runs
     * immediately.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&mIsCreated){// 页面可见
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.post(selStatusRun);
        }
    }
    /**
     * Runs the same immediate poll as setUserVisibleHint when the inherited visible and created
     * flags are both already set at view creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mIsVisible&&mIsCreated){// 页面可见
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.post(selStatusRun);
        }
    }
    // 更新
    public void refreshSelStatusRun() {
        // Removing first keeps at most one poll pending even though getDevStart and
        // changePlayState both call this in each cycle. When the page is hidden or the activity is
        // finishing, nothing is reposted and polling stops.
        mSelStatusHan.removeCallbacks(selStatusRun);
        if(mIsVisible && mContext!=null && !mContext.isFinishing()){
            // 5秒更新一次
            mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
        }
    }
    //判断是否包含该控制能力
    private boolean isContainsAbility(List<Ability> abilitList,String str){
        // A null list means no abilities; the loop compares with str.equals, so an ability with a
        // null keyword simply does not match.
        if(abilitList==null) return false;
        for(Ability ability:abilitList){
            if(str.equals(ability.getKeyword())){
                return true;
            }
        }
        return false;
    }
}
