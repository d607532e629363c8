/*
 * Shows one fresh-air unit for a room area: it switches the unit on and off, picks its fan speed
 * and shows CO2 and PM2.5 readings on two arc gauges. onCreateView finds the unit by the "id"
 * argument and the last mainframe, and init reads its control abilities to decide which speed
 * buttons to show. Commands go out through ICSControl. When the unit is subtype 2 or has both
 * "poweron" and "poweroff" abilities, a Handler polls the unit's status, and each reply updates
 * mAirFloor, mCo2 and mPm and then redraws everything in setStauts. Otherwise the power button
 * sends a single "power" toggle, and the buttons keep whatever look they had.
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
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.AirFloor;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.widget.FreshAirArcProgressBarView;

import java.util.ArrayList;
import java.util.List;

public class RoomLavoFreshAirFragment extends BaseFragment implements View.OnClickListener {
    private FreshAirArcProgressBarView mCo2ArcProgressBar;
    private FreshAirArcProgressBarView mPm25ArcProgressBar;
    private TextView mPowerBtn;
    private TextView mFreshAirVolume1;
    private TextView mFreshAirVolume2;
    private TextView mFreshAirVolume3;
    private TextView mFreshAirVolume4;

    /**
     * Local copy of the unit's power and speed strings, for example "poweron" or "autosp". User
     * actions change it at once, and each status poll overwrites it.
     */
    private AirFloor mAirFloor;
    private Device mFreshAir;
    /**
     * Both abilities are null when the unit lacks them. Together with subtype 2 they decide
     * whether explicit on/off commands and status polling are used.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Every poll of selStatusRun is posted here.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * The CO2 range sets the gauge scale, which is divided by 10 (35 to 200), and the colour bands
     * in setAirQuality.
     */
    private int mCo2MinVal = 350;
    private int mCo2MaxVal = 2000;
    /**
     * The PM2.5 gauge scale runs 0 to 50 after dividing by 10. The colours use the fixed limits 75
     * and 150, not this range.
     */
    private int mPmMinVal = 0;
    private int mPmMaxVal = 500;

    /**
     * The last CO2 and PM values read from a poll. A reply that lacks one of them leaves the
     * earlier value in place.
     */
    private int mCo2;
    private int mPm;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, which the SuppressLint above allows.
        View root = inflater.inflate(R.layout.fram_room_lavo_fresh_air, null);

        mCo2ArcProgressBar = (FreshAirArcProgressBarView) root.findViewById(R.id.co2_arc_pro_bar);
        mPm25ArcProgressBar = (FreshAirArcProgressBarView) root.findViewById(R.id.pm25_arc_pro_bar);

        mPowerBtn = (TextView) root.findViewById(R.id.power_btn);
        mFreshAirVolume1 = (TextView) root.findViewById(R.id.room_fresh_air_volume_1);
        mFreshAirVolume2 = (TextView) root.findViewById(R.id.room_fresh_air_volume_2);
        mFreshAirVolume3 = (TextView) root.findViewById(R.id.room_fresh_air_volume_3);
        mFreshAirVolume4 = (TextView) root.findViewById(R.id.room_fresh_air_volume_4);

        mPowerBtn.setOnClickListener(this);

        // The area id comes from the arguments, and the first fresh-air device stored for that
        // area under the last mainframe is used.
        int areaId = getArguments().getInt("id", 0);
        DeviceDB ddb = new DeviceDB();
        List<Device> list = ddb.getLavoFreshAir(ConnMfManager.getLast().getMainframeCode(), areaId);
        ddb.dispose();
        if (!ListUtils.isEmpty(list)) {
            mFreshAir = list.get(0);
            init();
        } else {
            // With no device found, null is returned, so the fragment has no view, init is skipped
            // and mFreshAir stays null.
            root = null;
        }

        return root;
    }

    private void init() {
        // The state starts as "poweroff" and "autosp", so the gauges stay closed and the speed
        // buttons look disabled until a poll says otherwise.
        mAirFloor = new AirFloor();
        mAirFloor.setPower("poweroff");
        mAirFloor.setSpeed("autosp");

        // The gauge scale is in tenths of the real value, so 350 to 2000 ppm becomes 35 to 200.
        // setAirQuality passes co2 / 10 to match.
        mCo2ArcProgressBar.setMinMaxValue(mCo2MinVal / 10, mCo2MaxVal / 10);
        mCo2ArcProgressBar.setProgressColor(getResources().getColor(R.color.color_28ffc5));
        mCo2ArcProgressBar.setTitleText("CO2");
        mCo2ArcProgressBar.setUnitText("ppm");

        mPm25ArcProgressBar.setMinMaxValue(mPmMinVal / 10, mPmMaxVal / 10);
        mPm25ArcProgressBar.setProgressColor(getResources().getColor(R.color.color_ffde28));
        mPm25ArcProgressBar.setTitleText("PM2.5");
        mPm25ArcProgressBar.setUnitText("μg/m³");

        // Both gauges start closed because the state above is powered off.
        mCo2ArcProgressBar.close();
        mPm25ArcProgressBar.close();

        AbilityDB adb = new AbilityDB();

        // Each lookup asks the ability database for one "ctl" key on this device and gives null
        // when that key is absent.
        mOnAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweron");
        mOffAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweroff");

        Ability strong = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "strong");
        Ability middle = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "middle");
        Ability weak = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "weak");
        Ability autosp = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "autosp");
        adb.dispose();

        // Speeds are gathered in the fixed order strong, middle, weak, autosp, and any the device
        // lacks are skipped.
        List<String> abilities = new ArrayList<String>();
        if (strong != null) {
            abilities.add("strong");
        }
        if (middle != null) {
            abilities.add("middle");
        }
        if (weak != null) {
            abilities.add("weak");
        }
        if (autosp != null) {
            abilities.add("autosp");
        }

        // All four buttons are hidden first. Then the buttons are filled from the front, one per
        // supported speed. For example, with only middle and autosp, button 1 shows middle, button
        // 2 shows autosp, and buttons 3 and 4 stay invisible with no tag.
        mFreshAirVolume1.setVisibility(View.INVISIBLE);
        mFreshAirVolume2.setVisibility(View.INVISIBLE);
        mFreshAirVolume3.setVisibility(View.INVISIBLE);
        mFreshAirVolume4.setVisibility(View.INVISIBLE);
        for (int i = 0; i < abilities.size(); ++i) {
            if (i == 0) {
                mFreshAirVolume1.setVisibility(View.VISIBLE);
                // The tag holds the speed key. ctrlSpeed sends it as the command and setSpeed
                // matches it against the polled speed.
                mFreshAirVolume1.setTag(abilities.get(i));
                initVolumeText(mFreshAirVolume1, abilities.get(i));
            } else if (i == 1) {
                mFreshAirVolume2.setVisibility(View.VISIBLE);
                mFreshAirVolume2.setTag(abilities.get(i));
                initVolumeText(mFreshAirVolume2, abilities.get(i));
            } else if (i == 2) {
                mFreshAirVolume3.setVisibility(View.VISIBLE);
                mFreshAirVolume3.setTag(abilities.get(i));
                initVolumeText(mFreshAirVolume3, abilities.get(i));
            } else if (i == 3) {
                mFreshAirVolume4.setVisibility(View.VISIBLE);
                mFreshAirVolume4.setTag(abilities.get(i));
                initVolumeText(mFreshAirVolume4, abilities.get(i));
            }
        }

        mFreshAirVolume1.setOnClickListener(this);
        mFreshAirVolume2.setOnClickListener(this);
        mFreshAirVolume3.setOnClickListener(this);
        mFreshAirVolume4.setOnClickListener(this);
    }

    /**
     * Tags other than the four known keys leave the text unchanged.
     */
    private void initVolumeText(TextView textView, String tag) {
        if ("strong".equals(tag)) {
            textView.setText(R.string.room_fresh_air_volume_strong);
        } else if ("middle".equals(tag)) {
            textView.setText(R.string.room_fresh_air_volume_middle);
        } else if ("weak".equals(tag)) {
            textView.setText(R.string.room_fresh_air_volume_weak);
        } else if ("autosp".equals(tag)) {
            textView.setText(R.string.room_fresh_air_volume_autosp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power_btn:
                // On polled devices the local power state is flipped with an explicit command. The
                // view is then redrawn at once with -1 readings, which fall in the lowest colour
                // band, so it does not wait for the next poll.
                if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                    if (mAirFloor.getPower().equals("poweron")) {
                        close();
                    } else {
                        open();
                    }

                    setStauts(-1, -1);
                } else {
                    // Devices that are not polled get the single "power" command, and no local
                    // state changes.
                    ctrlPower();
                }
                break;
            case R.id.room_fresh_air_volume_1:
            case R.id.room_fresh_air_volume_2:
            case R.id.room_fresh_air_volume_3:
            case R.id.room_fresh_air_volume_4:
                ctrlSpeed(v);
                break;
        }
    }

    /**
     * Every button is first reset to its selector background and text colour, and then only the
     * button matching id is highlighted. An id that matches no button, such as the 0 passed by
     * setSpeed, leaves all of them unselected.
     */
    private void changeVolume(int id) {
        mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);

        mFreshAirVolume1.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume2.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume3.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume4.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));

        switch (id) {
            case R.id.room_fresh_air_volume_1:
                mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume1.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_2:
                mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume2.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_3:
                mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume3.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_4:
                mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Greys out all four speed buttons. setSpeed calls this when the local power is not "poweron".
     */
    private void disable() {
        mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);

        mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_cbcbcb));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible after creation, a polled device gets a status request
        // almost at once. Any pending request is removed first, so only one is queued.
        if (isVisibleToUser) {
            if (mIsCreated) {
                if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                    mSelStatusHan.removeCallbacks(selStatusRun);
                    mSelStatusHan.postDelayed(selStatusRun, 1);
                }
            }
        }
    }

    private void setPower() {
        // Skipped when the activity is gone or finishing, so getResources is not called on a
        // detached fragment.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mAirFloor.getPower().equals("poweron")) {
                Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
                // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is
                // used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Sends the single "power" command. refreshSelStatusRun posts a poll only for polled devices.
     */
    public void ctrlPower() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "power");
        refreshSelStatusRun();
    }

    private void ctrlSpeed(View v) {
        // Speed changes are allowed unless the local state reads "poweroff". Devices that are not
        // polled are always allowed, since their local power never changes from the first
        // "poweroff".
        if (!mAirFloor.getPower().equals("poweroff") || (mFreshAir.getSubType() != 2 && (mOnAbility == null || mOffAbility == null))) {
            // The clicked button is highlighted before its tag is checked. A button with no tag
            // gets the highlight but sends no command.
            changeVolume(v.getId());
            String speed = (String) v.getTag();
            if (!TextUtils.isEmpty(speed)) {
                mAirFloor.setSpeed(speed);
                ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), speed);
                refreshSelStatusRun();
            }
        }
    }

    /**
     * Highlights the button whose tag equals the current speed. An empty speed clears the
     * highlight, and a speed that matches no tag leaves the buttons as they were.
     */
    private void setSpeed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mAirFloor.getPower().equals("poweron")) {
                if (TextUtils.isEmpty(mAirFloor.getSpeed())) {
                    changeVolume(0);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume1.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_1);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume2.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_2);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume3.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_3);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume4.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_4);
                }
            } else {
                disable();
            }
        }
    }

    private void setAirQuality(int co2, int pm) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mAirFloor.getPower().equals("poweron")) {
                int co2Color = getResources().getColor(R.color.color_28ffc5);
                // CO2 colour comes from its position in the 350–2000 range. For example, 1200
                // gives 850/1650 ≈ 0.52, which is yellow, 1500 gives ≈ 0.70, which is red, and
                // anything below ≈ 0.34 stays green.
                float startPercent = 1.0f * (co2 - mCo2MinVal) / (mCo2MaxVal - mCo2MinVal);
                if (startPercent >= 0.67) {
                    co2Color = getResources().getColor(R.color.color_ff2852);
                } else if (startPercent >= 0.34) {
                    co2Color = getResources().getColor(R.color.color_ffde28);
                }
                // The gauge receives the real value and the tenths value; integer division turns
                // -1 into 0.
                mCo2ArcProgressBar.open(co2, co2 / 10, co2Color);

                int pmColor = getResources().getColor(R.color.color_28ffc5);
                // PM2.5 colours use fixed limits: 150 and above is red, 75–149 is yellow and lower
                // is green, so 80 shows yellow.
                if (pm >= 150) {
                    pmColor = getResources().getColor(R.color.color_ff2852);
                } else if (pm >= 75) {
                    pmColor = getResources().getColor(R.color.color_ffde28);
                }
                mPm25ArcProgressBar.open(pm, pm / 10, pmColor);
            } else {
                mCo2ArcProgressBar.close();
                mPm25ArcProgressBar.close();
            }
        }
    }

    public void open() {
        // The command is sent first, the poll timer restarts, and then the local state is set
        // without waiting for the device to confirm.
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweron");
        refreshSelStatusRun();
        mAirFloor.setPower("poweron");
    }

    public void close() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweroff");
        refreshSelStatusRun();
        mAirFloor.setPower("poweroff");
    }

    private void setStauts(int co2, int pm) {
        // Redraws power, speed and air quality in that order. setSpeed and setAirQuality both read
        // the power state, which setPower does not change.
        if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
            setPower();
            setSpeed();
            setAirQuality(co2, pm);
        }
    }

    /**
     * The device id is wrapped in a one-element array and passed as the argument of task GET_ZONE_DEVICE_STATUS. The
     * same array is reused on every run.
     */
    Runnable selStatusRun = new Runnable() {
        private int id[] = new int[1];

        @Override
        public void run() {
            // The array is refilled on each run, so it always carries the current device id.
            id[0] = mFreshAir.getDeviceId();
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(ICSBaseModel object) {
                            // The next poll is scheduled before the reply is read, so polling goes
                            // on whatever follows.
                            refreshSelStatusRun();

                            ICSDevicesStatus status = (ICSDevicesStatus) object;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                            if (!ListUtils.isEmpty(devstatus)) {
                                // Only the first device entry of the reply is read.
                                ICSDevicesStatus.ICSDeviceStatus dStatus = devstatus.get(0);
                                List<ICSStatus> statusList = dStatus.getStatus();
                                if (!ListUtils.isEmpty(statusList)) {
                                    // Statuses are matched by ability name. A later entry with the
                                    // same name overwrites an earlier one. The co2 and pm values
                                    // are parsed with Integer.parseInt, so they must be plain
                                    // decimal integer text.
                                    for (int i = 0; i < statusList.size(); ++i) {
                                        if (statusList.get(i).getAbility().equals("power")) {
                                            mAirFloor.setPower(statusList.get(i).getValue());
                                        }

                                        if (statusList.get(i).getAbility().equals("speed")) {
                                            mAirFloor.setSpeed(statusList.get(i).getValue());
                                        }

                                        if (statusList.get(i).getAbility().equals("co2")) {
                                            mCo2 = Integer.parseInt(statusList.get(i).getValue());
                                        }

                                        if (statusList.get(i).getAbility().equals("pm")) {
                                            mPm = Integer.parseInt(statusList.get(i).getValue());
                                        }
                                    }

                                    // mCo2 and mPm are passed, so a reply without one of them
                                    // shows the last known reading.
                                    setStauts(mCo2, mPm);
                                }
                            }
                        }

                        @Override
                        public void onFailListener(ICSBaseModel object) {
                            // A failed request is simply retried after the usual interval.
                            refreshSelStatusRun();
                        }
                    }, new Object[]{id});
        }
    };

    /**
     * 启动获取状态定时器
     */
    public void refreshSelStatusRun() {
        // Only polled devices are scheduled. The pending run is always removed first, so there is
        // never more than one queued, and a new one is posted only while the page is visible and
        // the activity is still running.
        if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
                mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
            }
        }
    }

}
