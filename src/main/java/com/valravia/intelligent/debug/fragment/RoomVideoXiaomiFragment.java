/*
 * Remote-control screen for one device passed in the arguments under "info": each button sends a
 * fixed command string to that device id through ICSControl.ctrlDevice. In onCreateView the
 * device's "poweron" and "poweroff" control abilities are looked up in AbilityDB; only when both
 * exist does the power button toggle a locally tracked state and swap its icon. In that case a
 * Runnable posted on a Handler also polls the device status through ICSAsyncTaskManager, writes
 * the reported power value into mPowerState and redraws the button. Each poll callback re-arms the
 * next poll through refreshSelStatusRun. onCreateView must run before any other method, because
 * the click handler and the poll both read mDevice.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.List;

/**
 * 小米盒子操控Fragment
 *
 */
public class RoomVideoXiaomiFragment extends BaseFragment implements View.OnClickListener {
    /** 电源 */
    private TextView mPowerBtn;
    /** 返回 */
    private TextView mBackBtn;
    /** 菜单 */
    private TextView mMenuBtn;
    /** 主页 */
    private TextView mHomeBtn;
    
    /** 音量加 */
    private ImageView mVolUpBtn;
    /** 音量减 */
    private ImageView mVolDownBtn;
    
    /** 上 */
    private ImageView mUpBtn;
    /** 下 */
    private ImageView mDownBtn;
    /** 左 */
    private ImageView mLeftBtn;
    /** 右 */
    private ImageView mRightBtn;
    /** OK */
    private ImageView mOkBtn;
    
    /**
     * Read from the "info" argument; when it is null no view is inflated and onCreateView returns
     * null.
     */
    private Device mDevice;
    
    /**
     * Both fields must be non-null for the power toggle, the icon swap and status polling to take
     * effect.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;
    
    /**
     * Holds either "poweron" or "poweroff" and is shared by onClick, setPower and the poll
     * callback. It starts as "poweroff", so the first press sends "poweron" unless a poll has
     * already reported the device on.
     */
    private String mPowerState = "poweroff";
    
    /**
     * Created with the fragment, so selStatusRun is run on the looper of the thread that
     * constructed this fragment.
     */
    private Handler mSelStatusHan = new Handler();
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            mDevice = (Device)getArguments().getSerializable("info");
        }
        
        if (mDevice != null) {
            // Inflated without a parent, so layout params from the container are not applied.
            view = inflater.inflate(R.layout.fram_room_video_xiaomi, null);
            
            mPowerBtn = (TextView)view.findViewById(R.id.video_power_btn);
            mBackBtn = (TextView)view.findViewById(R.id.video_back_btn);
            mMenuBtn = (TextView)view.findViewById(R.id.video_menu_btn);
            mHomeBtn = (TextView)view.findViewById(R.id.video_home_btn);
            
            mVolUpBtn = (ImageView)view.findViewById(R.id.video_vol_up_btn);
            mVolDownBtn = (ImageView)view.findViewById(R.id.video_vol_down_btn);
            
            mUpBtn = (ImageView)view.findViewById(R.id.video_up_btn);
            mDownBtn = (ImageView)view.findViewById(R.id.video_down_btn);
            mLeftBtn = (ImageView)view.findViewById(R.id.video_left_btn);
            mRightBtn = (ImageView)view.findViewById(R.id.video_right_btn);
            mOkBtn = (ImageView)view.findViewById(R.id.video_ok_btn);
            
            mPowerBtn.setOnClickListener(this);
            mBackBtn.setOnClickListener(this);
            mMenuBtn.setOnClickListener(this);
            mHomeBtn.setOnClickListener(this);
            
            mVolUpBtn.setOnClickListener(this);
            mVolDownBtn.setOnClickListener(this);
            
            mUpBtn.setOnClickListener(this);
            mDownBtn.setOnClickListener(this);
            mLeftBtn.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mOkBtn.setOnClickListener(this);
            
            // Each lookup is keyed by mainframe code, device id, the category "ctl" and the
            // ability key; the database is disposed only after both lookups finish.
            AbilityDB adb = new AbilityDB();
            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(),
                    "ctl", "poweron");
            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(),
                    "ctl", "poweroff");
            adb.dispose();
        }
        
        return view;
    }
    
    public Device getDevice() {
        return mDevice;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_power_btn: {
            // Example: with both abilities present and the state at "poweroff", a press sends
            // "poweron", stores "poweron" and shows the on-to-off icon; the next press sends
            // "poweroff". Without both abilities, every press sends "power" and the icon never
            // changes.
            String ability = "power";
            if (mOnAbility != null && mOffAbility != null) {
                if (mPowerState == "poweroff") {
                    ability = "poweron";
                    mPowerState = "poweron";
                } else {
                    ability = "poweroff";
                    mPowerState = "poweroff";
                }
                // The icon is updated before the command is sent, based only on the toggled state;
                // the next poll result may overwrite it.
                setPower();
            }
            // mDevice is non-null here because listeners are attached only when onCreateView found
            // a device.
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), ability);
            break;
        }
        case R.id.video_back_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
            break;
        }
        case R.id.video_menu_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
            break;
        }
        case R.id.video_home_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
            break;
        }
        case R.id.video_vol_up_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
            break;
        }
        case R.id.video_vol_down_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
            break;
        }
        case R.id.video_up_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
            break;
        }
        case R.id.video_down_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "down");
            break;
        }
        case R.id.video_left_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "left");
            break;
        }
        case R.id.video_right_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "right");
            break;
        }
        case R.id.video_ok_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ok");
            break;
        }
        case R.id.video_fastgo_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastgo");
            break;
        }
        case R.id.video_pause_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
            break;
        }
        case R.id.video_play_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
            break;
        }
        case R.id.video_fastback_btn: {
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastback");
            break;
        }
        default: {
            break;
        }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // removeCallbacks before posting keeps at most one pending poll; the 1 ms delay queues the
        // first poll on the handler instead of running it inside onResume.
        if (mOnAbility != null && mOffAbility != null) {
            this.mIsVisible = true;
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused; onResume starts it again.
        mSelStatusHan.removeCallbacks(selStatusRun);
    }
    
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown restarts polling the same way as onResume; becoming hidden does not
        // cancel it here, refreshSelStatusRun stops the chain instead.
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }
    
    private void setPower() {
        // Poll callbacks can arrive after the activity is gone, and getResources needs an attached
        // activity, so nothing is redrawn then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mPowerState == "poweron") {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.video_ctrl_power_on2off_selector);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.video_ctrl_power_off2on_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }
    
    /**
     * One poll: requests the zone device status for mDevice and, on either outcome, schedules the
     * next poll through refreshSelStatusRun.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // The task arguments are an Object array holding an int array with the single device
            // id.
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(),
                    new ICSAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(ICSBaseModel object) {
                            // The next poll is scheduled before the response is parsed, so it is
                            // scheduled whatever the parsing below finds.
                            refreshSelStatusRun();
                            ICSDevicesStatus status = (ICSDevicesStatus)object;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                            if (!ListUtils.isEmpty(devstatus)) {
                                // Only the first device entry is read, because the request names
                                // one device id.
                                ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
                                List<ICSStatus> list = airStatus.getStatus();
                                if (!ListUtils.isEmpty(list)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // The first status whose ability is "power" decides the
                                        // state: "poweron" counts as on and any other value as
                                        // off. If no such entry exists, setPower still redraws the
                                        // current state.
                                        if (list.get(i).getAbility().equals("power")) {
                                            if (list.get(i).getValue().equals("poweron")) {
                                                mPowerState = "poweron";
                                            } else {
                                                mPowerState = "poweroff";
                                            }
                                            break;
                                        }
                                    }
                                    setPower();
                                }
                            }
                        }
                        
                        @Override
                        public void onFailListener(ICSBaseModel object) {
                            // A failed request also re-arms polling, so a transient error does not
                            // end the chain.
                            refreshSelStatusRun();
                        }
                    }, new Object[] {
                            new int[] {
                                    mDevice.getDeviceId()
                            }
                    });
        }
    };
    
    public void refreshSelStatusRun() {
        // Clearing any pending run first means calls from both onResume and a callback never leave
        // two polls queued.
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (getActivity() != null && !getActivity().isFinishing()
                && RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null
                && ((RoomVideoFragment.INSTANCE.getVisibleFragment()) == this)) {
            // Polling continues every DEVICE_STUTAS_REFRESH_INTERVAL (5000 ms) only while the activity is alive and this fragment
            // is the one RoomVideoFragment.INSTANCE reports as visible. Otherwise the chain stops
            // until onResume or onHiddenChanged restarts it.
            mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
        }
    }
}
