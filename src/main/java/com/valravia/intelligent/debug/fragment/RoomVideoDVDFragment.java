/*
 * Shows a DVD-style remote panel for one Device, read from the "info" argument, and turns each
 * button press into a keyword command through ICSControl.ctrlDevice. onCreateView also loads the
 * device's poweron and poweroff ctl abilities and its "custom%" ctl and const abilities. The
 * custom abilities feed a VideoDVDSeniroDialog, which the senior button opens and onDestroyView
 * dismisses. When both power abilities exist, a Handler polls GET_ZONE_DEVICE_STATUS as in
 * RoomVideoAppleFragment: onResume and onHiddenChanged post selStatusRun, each answer reschedules
 * through refreshSelStatusRun, and onPause cancels. setPower redraws the power button from
 * mPowerState.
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
import com.valravia.intelligent.debug.dialog.VideoDVDSeniroDialog;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

public class RoomVideoDVDFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "info" argument. When it is null, no view, listeners, abilities or custom data
     * are set up.
     */
    private Device mDevice;

    /**
     * These ctl abilities match "custom%" and are handed as they are to the senior dialog.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Maps each const "custom%" ability's keyword to its sigtype. When two abilities share a
     * keyword, the one read last wins, because put overwrites.
     */
    private HashMap<String, String> mCustomConstAbilities;

    private TextView mPowerBtn;
    private TextView mBackBtn;
    private TextView mMenuBtn;
    private TextView mHomeBtn;
    private TextView mInOutBtn;
    private TextView mPlayBtn;
    private TextView mPauseBtn;
    private TextView mStopBtn;
    private ImageView mVolUpBtn;
    private ImageView mVolDownBtn;
    private TextView mMuteBtn;
    private TextView mSeniorBtn;


    private ImageView mUpBtn;
    private ImageView mDownBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private ImageView mOkBtn;

    /**
     * Built on the first senior press and reused until onDestroyView clears it.
     */
    private VideoDVDSeniroDialog mDialog;

    /**
     * Unlike in the Apple panel, the power button stays visible without these. They decide only
     * whether a press toggles the state and whether the status is polled.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;
    /**
     * Every assignment uses one of the two literals "poweron" or "poweroff", and onClick and
     * setPower compare against those same literals. The state counts as off until the first status
     * answer arrives.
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
        // When no device came in, a null view is returned and no button can send a command.
        if (mDevice != null) {
            view = inflater.inflate(R.layout.fram_room_video_dvd, null);
            mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
            mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
            mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
            mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
            mInOutBtn = (TextView) view.findViewById(R.id.video_in_out_btn);
            mPlayBtn = (TextView) view.findViewById(R.id.video_play_btn);
            mPauseBtn = (TextView) view.findViewById(R.id.video_pause_btn);
            mStopBtn = (TextView) view.findViewById(R.id.video_stop_btn);
            mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
            mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
            mMuteBtn = (TextView) view.findViewById(R.id.video_mute_btn);
            mSeniorBtn = (TextView) view.findViewById(R.id.video_senior_btn);

            mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
            mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
            mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
            mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
            mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);

            // The fragment handles all seventeen buttons, and onClick tells them apart by view id.
            mPowerBtn.setOnClickListener(this);
            mBackBtn.setOnClickListener(this);
            mMenuBtn.setOnClickListener(this);
            mHomeBtn.setOnClickListener(this);
            mInOutBtn.setOnClickListener(this);
            mPlayBtn.setOnClickListener(this);
            mPauseBtn.setOnClickListener(this);
            mStopBtn.setOnClickListener(this);
            mVolUpBtn.setOnClickListener(this);
            mVolDownBtn.setOnClickListener(this);
            mMuteBtn.setOnClickListener(this);
            mSeniorBtn.setOnClickListener(this);
            mUpBtn.setOnClickListener(this);
            mDownBtn.setOnClickListener(this);
            mLeftBtn.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mOkBtn.setOnClickListener(this);

            AbilityDB adb = new AbilityDB();
            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");

            // The same device key and "custom%" pattern are queried under two categories. "ctl"
            // gives the list passed to the dialog, and "const" gives the keyword-to-sigtype
            // lookup.
            mCustomAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
            List<Ability> customConstAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");

            mCustomConstAbilities = new HashMap<String, String>();
            // The loop expects a non-null list. Example: two const abilities with keywords custom1
            // and custom2 become two map entries keyed by those keywords, each holding its
            // sigtype.
            for (int i = 0; i < customConstAbilities.size(); i++) {
                mCustomConstAbilities.put(customConstAbilities.get(i).getKeyword(), customConstAbilities.get(i).getSigtype());
            }
            // The database helper is released once all four lookups are done, and nothing later in
            // the fragment uses it.
            adb.dispose();
        }

        return view;
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void onClick(View v) {
        // Each direct case sends a fixed keyword for mDevice. mDevice is non-null here because
        // listeners are attached only after a device was read.
        switch (v.getId()) {
            case R.id.video_back_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
                break;
            case R.id.video_menu_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
                break;
            case R.id.video_home_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
                break;
            case R.id.video_in_out_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "inout");
                break;
            case R.id.video_play_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
                break;
            case R.id.video_pause_btn:
                // The pause button's keyword is "suspeed", not "pause".
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
                break;
            case R.id.video_stop_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "stop");
                break;
            case R.id.video_vol_up_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
                break;
            case R.id.video_vol_down_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
                break;
            case R.id.video_mute_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
                break;
            case R.id.video_senior_btn:
                // The dialog keeps the lists it was given when it was first built. Later presses
                // reuse it and call show only when it is not already showing.
                if (mDialog == null) {
                    mDialog = new VideoDVDSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities);
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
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
            case R.id.video_power_btn:
                // Without both power abilities, the plain keyword "power" is sent and neither
                // mPowerState nor the icon changes. With both, the state toggles optimistically
                // and "poweron" or "poweroff" is sent. Example: with both abilities and the state
                // at "poweron", a press turns the state and icon to off and sends "poweroff".
                String power = "power";
                if (mOnAbility != null && mOffAbility != null) {
                    if (mPowerState == "poweroff") {
                        mPowerState = "poweron";
                        power = "poweron";
                    } else {
                        mPowerState = "poweroff";
                        power = "poweroff";
                    }
                    setPower();
                }
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), power);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //第一次进来自动 查询设备状态，然后每隔5s查询一次。
        if (mOnAbility != null && mOffAbility != null) {
            // Sets the inherited mIsVisible flag. It removes any pending run before posting, so
            // only one polling chain exists, and the 1 ms delay starts the first query on a later
            // pass of the message loop.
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
        // When the fragment is shown again, it queries at once rather than waiting a full
        // interval. Hiding does not cancel the poll here; refreshSelStatusRun stops rescheduling
        // instead.
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            //再次定位时马上查询状态。
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so none is left showing. Nulling it
        // makes the next senior press build a new one for the current activity and data.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroyView();
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     * selStatusRun is the only message posted to it.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * One status query (task GET_ZONE_DEVICE_STATUS) for this device's id. Both callbacks reschedule through
     * refreshSelStatusRun, so a new query is scheduled only after the previous one has answered.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // The task argument is an Object[] holding one int[] of device ids, here only this
            // device.
            int[] id = {mDevice.getDeviceId()};
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(ICSBaseModel object) {
                            // Rescheduling before parsing keeps the polling chain going whatever
                            // the answer contains.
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
                                    // than "poweron" counts as off. With no such entry, the old
                                    // state stays but the icon is still redrawn.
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
                    }, new Object[]{id});
        }
    };

    private void setPower() {
        // Answers and clicks may land after the activity has finished. The early return then skips
        // resource and view access.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPowerState == "poweron") {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables needs explicit bounds, so the drawable gets its minimum size
            // before it is placed in the top slot.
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
        // Clearing first leaves at most one pending run, even if a new run was posted while the
        // last query was in flight.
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
