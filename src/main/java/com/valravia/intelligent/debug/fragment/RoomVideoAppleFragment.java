/*
 * Shows a remote-control panel for one Device, read from the "info" argument, and turns each
 * button press into a keyword command through ICSControl.ctrlDevice. When the device has both a
 * poweron and a poweroff ctl ability, the power button is shown and a Handler polls
 * GET_ZONE_DEVICE_STATUS. onResume and onHiddenChanged post selStatusRun, each answer reschedules
 * through refreshSelStatusRun, and onPause cancels the poll. Both button presses and status
 * answers write mPowerState, and setPower redraws the power button from it. Without a device no
 * view is inflated and nothing is polled, because both abilities then stay null.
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

public class RoomVideoAppleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "info" argument in onCreateView. When the arguments are missing it stays null,
     * and so do every view field and both abilities.
     */
    private Device mDevice;

    private TextView mPowerBtn;

    private ImageView mPlayPauseBtn;
    private ImageView mUpBtn;
    private ImageView mDownBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private ImageView mOkBtn;
    private ImageView mMenuBtn;


    /**
     * Both must be non-null for the power button to be visible and for status polling to run. They
     * are looked up once in each onCreateView.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;
    /**
     * Every assignment in this class uses one of the two literals "poweron" or "poweroff", and
     * onClick and setPower compare against those same literals. The state counts as off until the
     * first status answer arrives.
     */
    private String mPowerState = "poweroff";


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("info");
        }
        View view = null;
        // When no device came in, a null view is returned, so no listeners are attached and no
        // button can send a command.
        if (mDevice != null) {
            view = inflater.inflate(R.layout.fram_room_video_apple, null);
            mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
            mPlayPauseBtn = (ImageView) view.findViewById(R.id.video_play_pause_btn);
            mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
            mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
            mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
            mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
            mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
            mMenuBtn = (ImageView) view.findViewById(R.id.video_menu_btn);

            // The key lookups use the device's mainframe code and device id, with category "ctl".
            AbilityDB adb = new AbilityDB();
            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
                    mDevice.getDeviceId(), "ctl", "poweron");
            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
                    mDevice.getDeviceId(), "ctl", "poweroff");
            //get the power button is onpower/offpower
            if (mOnAbility != null && mOffAbility != null) {
                mPowerBtn.setVisibility(View.VISIBLE);
            } else {
                // An INVISIBLE button keeps its space in the layout but receives no touches. So
                // the power toggle in onClick is reached by a tap only when both abilities exist.
                mPowerBtn.setVisibility(View.INVISIBLE);
            }
            // The fragment itself handles all eight buttons, and onClick tells them apart by view
            // id.
            mPowerBtn.setOnClickListener(this);
            mPlayPauseBtn.setOnClickListener(this);
            mUpBtn.setOnClickListener(this);
            mDownBtn.setOnClickListener(this);

            mLeftBtn.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mOkBtn.setOnClickListener(this);
            mMenuBtn.setOnClickListener(this);

        }

        return view;
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.video_power_btn:
                // The toggle is optimistic: the state and icon change before the command is sent,
                // and the next status answer overwrites mPowerState with what the device reports.
                // Example: with the state at "poweroff", a press turns the icon to on and sends
                // "poweron".
                if (mPowerState == "poweroff") {
                    mPowerState = "poweron";
                    setPower();
                    ctrl("poweron");
                } else {
                    mPowerState = "poweroff";
                    setPower();
                    ctrl("poweroff");
                }
                break;
            case R.id.video_play_pause_btn:
                ctrl("play");
                break;
            case R.id.video_up_btn:
                ctrl("up");
                break;
            case R.id.video_down_btn:
                ctrl("down");
                break;
            case R.id.video_left_btn:
                ctrl("left");
                break;
            case R.id.video_right_btn:
                ctrl("right");
                break;
            case R.id.video_ok_btn:
                ctrl("ok");
                break;
            case R.id.video_menu_btn:
                ctrl("menu");
                break;
            default:
                break;
        }
    }

    /**
     * Every button except power sends its keyword unchanged. mDevice is non-null here because
     * listeners are attached only after a device was read.
     */
    private void ctrl(String keyword) {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        //第一次进来自动 查询设备状态，然后每隔5s查询一次。
        if (mOnAbility != null && mOffAbility != null) {
            // Sets the inherited mIsVisible flag. It clears any pending run before posting, so two
            // polling chains never overlap, and the 1 ms delay runs the first query on a later
            // pass of the message loop instead of inside onResume.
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
        // Hiding does not cancel the poll here. Instead, refreshSelStatusRun stops rescheduling
        // once this fragment is no longer the visible one.
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            //再次定位时马上查询状态。
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     * selStatusRun is the only message posted to it.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * One status query (task GET_ZONE_DEVICE_STATUS) for this device's id. Both callbacks go through
     * refreshSelStatusRun, so the next query is scheduled only after the previous one has
     * answered.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // The task argument is an Object[] holding one int[] of device ids, here just this
            // device.
            int[] id = {
                    mDevice.getDeviceId()
            };
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(ICSBaseModel object) {
                            // Rescheduling before parsing keeps the polling chain alive even when
                            // the answer has no usable content.
                            refreshSelStatusRun();
                            ICSDevicesStatus status = (ICSDevicesStatus) object;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                            if (!ListUtils.isEmpty(devstatus)) {
                                // Only the first entry is read, since the request names a single
                                // device.
                                ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
                                List<ICSStatus> list = airStatus.getStatus();
                                if (!ListUtils.isEmpty(list)) {
                                    // The loop takes the first "power" entry, and any value other
                                    // than "poweron" counts as off. With no such entry,
                                    // mPowerState keeps its last value but the icon is still
                                    // redrawn from it.
                                    for (int i = 0; i < list.size(); i++) {
                                        //get the state of the power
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
                            refreshSelStatusRun();
                        }
                    }, new Object[]{
                            id
                    });
        }
    };

    private void setPower() {
        // Answers can arrive after the activity has finished. The early return then skips all
        // resource and view access.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPowerState == "poweron") {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables draws nothing without bounds, so the drawable is first given
            // its minimum size. It goes in the top slot, above the button text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        }

    }


    /**
     * Schedules the next query DEVICE_STUTAS_REFRESH_INTERVAL (5000 ms) ahead, or none when the activity is gone or this fragment
     * is not the one RoomVideoFragment reports as visible. Polling then stays stopped until
     * onResume or onHiddenChanged posts again.
     */
    public void refreshSelStatusRun() {
        // Clearing first leaves at most one pending run, even when an answer arrives after
        // onResume or onHiddenChanged has already posted a new run.
        mSelStatusHan.removeCallbacks(selStatusRun);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // keep polling only while this fragment is the visible one
        if (RoomVideoFragment.INSTANCE == null
                || RoomVideoFragment.INSTANCE.getVisibleFragment() == null
                || RoomVideoFragment.INSTANCE.getVisibleFragment() != this) {
            return;
        }

        mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
    }
}
