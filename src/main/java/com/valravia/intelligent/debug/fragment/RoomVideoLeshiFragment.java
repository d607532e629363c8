/*
 * Shows a remote-control panel for one TV device, read from the fragment arguments under "info",
 * and sends each button press as a command string through ICSControl.ctrlDevice. When the device
 * has both the "poweron" and "poweroff" ctl abilities, the power button toggles between them, and
 * a Handler loop polls the device status to keep the power icon in step. Without both abilities,
 * power sends the plain "power" command and no polling starts. onResume and onHiddenChanged start
 * the loop. selStatusRun fetches the status and then calls refreshSelStatusRun, which queues the
 * next run only while this fragment is the one RoomVideoFragment.INSTANCE reports as visible.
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
 * 乐视TV
 */
public class RoomVideoLeshiFragment extends BaseFragment implements View.OnClickListener {

    private Device                 mDevice;
    /**
     * Last known power state. The shown code only ever sets it to the literal "poweron" or
     * "poweroff", and it starts as off until the first poll or power click changes it.
     */
    private String                 mPowerState    = "poweroff";
    /**
     * Both abilities must be found for power toggling and status polling to be used. If either is
     * null, the power button sends the generic "power" command instead.
     */
    private Ability                mOnAbility;
    private Ability                mOffAbility;

    /**
     * setPower swaps this button's top compound drawable to show the current power state.
     */
    private TextView               mPowerBtn;
    private TextView               mBackBtn;
    private TextView               mMenuBtn;
    private TextView               mHomeBtn;
    private ImageView              mUpBtn;
    private ImageView              mDownBtn;
    private ImageView              mLeftBtn;
    private ImageView              mRightBtn;
    private ImageView              mOkBtn;

    /** 定时刷新状态 */
    private Handler                mSelStatusHan  = new Handler();
    /**
     * Makes one poll: it asks for the status of this single device and, on success or failure,
     * reschedules through refreshSelStatusRun. The loop therefore ends only when that method
     * declines to post.
     */
    Runnable                       selStatusRun   = new Runnable() {

        @Override
        public void run() {
            // The task takes the device ids as an int array wrapped in an Object array; here the
            // array holds just this device's id.
            int devids[] = new int[1];
            devids[0] = mDevice.getDeviceId();
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(ICSBaseModel object) {
                            // Rescheduling happens before parsing, so the next poll is already
                            // queued even if the reply holds no usable status.
                            refreshSelStatusRun();
                            ICSDevicesStatus devstatusobj = (ICSDevicesStatus) object;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devstatusobj.getDevstatus();
                            if (!ListUtils.isEmpty(devstatus)) {
                                // Only the first entry is read because the request named just one
                                // device.
                                ICSDevicesStatus.ICSDeviceStatus status = devstatus.get(0);
                                List<ICSStatus> states = status.getStatus();
                                if (!ListUtils.isEmpty(states)) {
                                    for (int i = 0; i < states.size(); i++) {
                                        // Skips every entry except "power". The first power entry
                                        // sets the state and ends the loop, so any later power
                                        // entries are ignored. Any value other than "poweron"
                                        // counts as off; for example, a value of "off" gives
                                        // "poweroff".
                                        if (!states.get(i).getAbility().equals("power")) {
                                            continue;
                                        }
                                        if (states.get(i).getValue().equals("poweron")) {
                                          mPowerState = "poweron";
                                        } else {
                                          mPowerState = "poweroff";
                                        }
                                        break;
                                    }
                                    // Runs even when no power entry was found, and then redraws
                                    // the icon from the unchanged state.
                                    setPower();
                                }
                            }
                        }

                        @Override
                        public void onFailListener(ICSBaseModel object) {
                            // A failed request still keeps the loop going at the normal interval.
                            refreshSelStatusRun();

                        }
                    }, new Object[] { (Object) devids });
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;

        // If no Device was passed under "info", no view is inflated, null is returned and both
        // power abilities stay null.
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("info");
        }
        if (mDevice != null) {
            // Inflated without a parent, which is why the InflateParams lint warning is suppressed
            // on this method.
            view = inflater.inflate(R.layout.fram_room_video_leshi, null);

            mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
            mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
            mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
            mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
            mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
            mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
            mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
            mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
            mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
            mPowerBtn.setOnClickListener(this);
            mBackBtn.setOnClickListener(this);
            mMenuBtn.setOnClickListener(this);
            mHomeBtn.setOnClickListener(this);
            mUpBtn.setOnClickListener(this);
            mDownBtn.setOnClickListener(this);
            mLeftBtn.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mOkBtn.setOnClickListener(this);

            // Looks up the device's ctl abilities keyed "poweron" and "poweroff" under its own
            // mainframe code. The database object is disposed once both have been read.
            AbilityDB adb = new AbilityDB();
            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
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
        // When both power abilities are known, the click flips mPowerState and redraws the icon at
        // once, before any poll confirms it, then sends the new state as the command; for example,
        // from "poweroff" it sends "poweron". Without them it sends "power" and leaves the state
        // alone.
        case R.id.video_power_btn:
            String val = "power";
            if (mOnAbility == null || mOffAbility == null) {
                val = "power";
            } else {
                if (mPowerState == "poweroff") {
                    val = "poweron";
                    mPowerState = "poweron";
                    setPower();
                } else {
                    val = "poweroff";
                    mPowerState = "poweroff";
                    setPower();
                }
            }

            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), val);
            break;

        // Each remaining case sends a fixed command string chosen by the clicked view's id.
        case R.id.video_back_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
            break;

        case R.id.video_menu_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
            break;
        case R.id.video_home_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
            break;
        case R.id.video_up_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
            break;
        case R.id.video_down_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "down");
            break;
        case R.id.video_left_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "left");
            break;
        case R.id.video_right_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "right");
            break;
        case R.id.video_ok_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ok");
            break;
        case R.id.video_play_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
            break;
        case R.id.video_pause_btn:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
            break;
            case R.id.video_fastback_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastback");
                break;

            case R.id.video_fastgo_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastgo");
                break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts only if both power abilities were found. The queued run is removed first
        // so that repeated resumes cannot stack two loops, and the 1 ms delay makes the first poll
        // run almost at once.
        if (mOnAbility != null && mOffAbility != null) {
            mIsVisible = true;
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            // Restarts polling when shown, with the ability check that onResume makes.
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    /**
     * Redraws the power button's top icon from mPowerState. It returns early when the activity is
     * gone or finishing, because getResources needs an attached fragment.
     */
    private void setPower() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPowerState == "poweron") {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
            // minimum size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Cancels any queued run, then posts the next one only if the activity is alive and this
     * fragment is the one RoomVideoFragment.INSTANCE reports as visible. Otherwise the loop stays
     * stopped until onResume or onHiddenChanged restarts it.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (RoomVideoFragment.INSTANCE == null || RoomVideoFragment.INSTANCE.getVisibleFragment() == null
                || RoomVideoFragment.INSTANCE.getVisibleFragment() != this) {
            return;
        }
        // DEVICE_STUTAS_REFRESH_INTERVAL (5000 ms) between polls.
        mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
    }
}
