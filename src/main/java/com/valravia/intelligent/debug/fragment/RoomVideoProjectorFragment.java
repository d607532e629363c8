/*
 * Shows a control panel for one projector device, read from the fragment arguments under "info",
 * with a power button and up to six source buttons built from the device's ctl abilities.
 * onCreateView keeps the abilities whose keywords name an input or picture command, fills the
 * source buttons in database order and tags each button with its keyword; onClick then sends that
 * tag as the command. mPowerState and mInputSource are shared by clicks and by a Handler polling
 * loop, and setPower and setInput redraw the power icon and the highlighted source from them.
 * Polling starts in onResume or onHiddenChanged only when both power abilities exist, and
 * refreshSelStatusRun keeps it going only while this fragment is the one
 * RoomVideoFragment.INSTANCE reports as visible.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投影仪
 */
public class RoomVideoProjectorFragment extends BaseFragment implements View.OnClickListener {

    private Device                 mDevice;
    /**
     * Last known power state. The shown code only ever sets it to the literal "poweron" or
     * "poweroff", and it starts as off until a poll or power click changes it.
     */
    private String                 mPowerState    = "poweroff";
    /**
     * Keyword of the current input, set by polling or by clicking an input button. It is null
     * until then, which leaves no source button highlighted.
     */
    private String                 mInputSource;
    /**
     * Both abilities must be found for power toggling and status polling to be used. If either is
     * null, the power button sends the generic "power" command instead.
     */
    private Ability                mOnAbility;
    private Ability                mOffAbility;

    private TextView               mPowerBtn;
    /**
     * Six fixed source buttons. A button is made visible and given a keyword tag only when enough
     * source abilities exist, and setInput treats a null tag as never matching.
     */
    private TextView               mSourceBtn1;
    private TextView               mSourceBtn2;
    private TextView               mSourceBtn3;
    private TextView               mSourceBtn4;
    private TextView               mSourceBtn5;
    private TextView               mSourceBtn6;

    /** 定时刷新状态 */
    private Handler                mSelStatusHan  = new Handler();
    /**
     * Makes one poll: it asks for the status of this single device and, on success or failure,
     * reschedules through refreshSelStatusRun, so the loop ends only when that method declines to
     * post.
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
                                    // Every entry is read, with no early exit. "power" sets the
                                    // power state, where any value other than "poweron" means off,
                                    // and "inputsource" stores its raw value, so a later entry of
                                    // either kind overrides an earlier one. For example,
                                    // [power=poweron, inputsource=hdmi1] gives mPowerState
                                    // "poweron" and mInputSource "hdmi1", and setInput then
                                    // highlights the button tagged "hdmi1".
                                    for (int i = 0; i < states.size(); i++) {
                                        if (states.get(i).getAbility().equals("power")) {
                                            if (states.get(i).getValue().equals("poweron")) {
                                                mPowerState = "poweron";
                                            } else {
                                                mPowerState = "poweroff";
                                            }
                                        } else if (states.get(i).getAbility().equals("inputsource")) {
                                            mInputSource = states.get(i).getValue();
                                        }
                                    }
                                    // Both redraws run even if neither entry was present, in which
                                    // case they use the previous values.
                                    setPower();
                                    setInput();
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

        // If no Device was passed under "info", no view is inflated, null is returned and the
        // power abilities stay null.
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("info");
        }
        if (mDevice != null) {
            // Inflated without a parent, which is why the InflateParams lint warning is suppressed
            // on this method.
            view = inflater.inflate(R.layout.fram_room_video_projector, null);

            mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
            mSourceBtn1 = (TextView) view.findViewById(R.id.video_source_btn_1);
            mSourceBtn2 = (TextView) view.findViewById(R.id.video_source_btn_2);
            mSourceBtn3 = (TextView) view.findViewById(R.id.video_source_btn_3);
            mSourceBtn4 = (TextView) view.findViewById(R.id.video_source_btn_4);
            mSourceBtn5 = (TextView) view.findViewById(R.id.video_source_btn_5);
            mSourceBtn6 = (TextView) view.findViewById(R.id.video_source_btn_6);

            mPowerBtn.setOnClickListener(this);
            mSourceBtn1.setOnClickListener(this);
            mSourceBtn2.setOnClickListener(this);
            mSourceBtn3.setOnClickListener(this);
            mSourceBtn4.setOnClickListener(this);
            mSourceBtn5.setOnClickListener(this);
            mSourceBtn6.setOnClickListener(this);

            AbilityDB adb = new AbilityDB();
            // Power abilities are looked up by the keys "poweron" and "poweroff" under the
            // device's own mainframe code.
            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
            // The source list is read under the mainframe code of ConnMfManager.getLast(), not the
            // device's own mainframe code used for the power abilities above.
            List<Ability> abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(),
                    mDevice.getDeviceId());
            // The database object is disposed only after all three reads are done.
            adb.dispose();
            List<Ability> sourcelist = new ArrayList<Ability>();
            // Keeps abilities whose keyword is exactly vga, hdmi, hdmi1, hdmi2, video, ratio or
            // 3d, in the order the database returned them. The match is case-sensitive, so a
            // keyword of "HDMI" would be dropped.
            for (int i = 0; i < abilitList.size(); i++) {
                if (abilitList.get(i).getKeyword().equals("vga")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("hdmi")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("hdmi1")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("hdmi2")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("video")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("ratio")) {
                    sourcelist.add(abilitList.get(i));
                } else if (abilitList.get(i).getKeyword().equals("3d")) {
                    sourcelist.add(abilitList.get(i));
                }
            }

            // Maps list position i to source button i+1, and entries past the sixth get no button.
            // Each filled button is made visible and labelled with its keyword in upper case (for
            // example "hdmi1" shows "HDMI1"), or with the ratio string resource for "ratio". Each
            // is also tagged with the raw keyword, which onClick and setInput read.
            for (int i = 0; i < sourcelist.size(); i++) {
                if (i == 0) {
                    mSourceBtn1.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn1.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn1.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn1.setTag(sourcelist.get(i).getKeyword());
                } else if (i == 1) {
                    mSourceBtn2.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn2.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn2.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn2.setTag(sourcelist.get(i).getKeyword());
                } else if (i == 2) {
                    mSourceBtn3.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn3.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn3.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn3.setTag(sourcelist.get(i).getKeyword());
                } else if (i == 3) {
                    mSourceBtn4.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn4.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn4.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn4.setTag(sourcelist.get(i).getKeyword());
                } else if (i == 4) {
                    mSourceBtn5.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn5.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn5.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn5.setTag(sourcelist.get(i).getKeyword());
                } else if (i == 5) {
                    mSourceBtn6.setVisibility(View.VISIBLE);
                    if (sourcelist.get(i).getKeyword().equals("ratio")) {
                        mSourceBtn6.setText(R.string.room_video_ratio);
                    } else {
                        mSourceBtn6.setText(sourcelist.get(i).getKeyword().toUpperCase());
                    }
                    mSourceBtn6.setTag(sourcelist.get(i).getKeyword());
                }
            }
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
        // from "poweron" it sends "poweroff". Without them it sends "power" and leaves the state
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
        // All six source buttons share this path, and each sends its keyword tag as the command.
        case R.id.video_source_btn_1:
        case R.id.video_source_btn_2:
        case R.id.video_source_btn_3:
        case R.id.video_source_btn_4:
        case R.id.video_source_btn_5:
        case R.id.video_source_btn_6:
            ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), (String) v.getTag());
            String input = (String) v.getTag();
            // Only keywords other than 3d and ratio replace mInputSource. Pressing 3d or ratio
            // sends the command but keeps the previous input highlighted, and an empty tag changes
            // nothing.
            if (!TextUtils.isEmpty(input) && !input.equals("3d") && !input.equals("ratio")) {
                mInputSource = input;
            }
            setInput();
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
     * Highlights the source button whose tag equals mInputSource. It returns early when the
     * activity is gone or finishing, because getResources needs an attached fragment.
     */
    private void setInput() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Every button is first reset to the default text colour and background selectors. Without
        // this reset, the button highlighted for a previous input would stay highlighted after the
        // input changes.
        mSourceBtn1.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn2.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn3.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn4.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn5.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn6.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);

        // The chain stops at the first button whose tag matches, so at most one button is shown in
        // white with the selected background. A null or unmatched mInputSource leaves all six at
        // their defaults.
        if (mSourceBtn1.getTag() != null && mSourceBtn1.getTag().equals(mInputSource)) {
            mSourceBtn1.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn2.getTag() != null && mSourceBtn2.getTag().equals(mInputSource)) {
            mSourceBtn2.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn3.getTag() != null && mSourceBtn3.getTag().equals(mInputSource)) {
            mSourceBtn3.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn4.getTag() != null && mSourceBtn4.getTag().equals(mInputSource)) {
            mSourceBtn4.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn5.getTag() != null && mSourceBtn5.getTag().equals(mInputSource)) {
            mSourceBtn5.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn6.getTag() != null && mSourceBtn6.getTag().equals(mInputSource)) {
            mSourceBtn6.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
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
