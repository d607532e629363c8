/*
 * Controls the background music players assigned to one area. findBgm gathers the area's players,
 * storing each one's output keyword in mOutMap and its input abilities in mIntMap. chooseBgm makes
 * one player current, fills the input scroller and decides which control rows appear. Button,
 * scroller and seek bar actions send keyword commands through ICSControl.ctrlDevice and restart
 * polling. selStatusRun polls the device status on mSelStatusHan and copies power, volume, FM,
 * input and play values into fields, which setStauts then pushes to the views.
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
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.dialog.ChangeBgmDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomBGMFragment extends BaseFragment implements View.OnClickListener,AutoAdjustHorizontalScrollView.OnScrollChangeListener,CustomSeekBar.OnCustomSeekBarChangeListener,ChangeBgmDialog.OnBgmDeviceChangeListener {
    /**
     * Carries the pending selStatusRun. Every scheduler removes it before posting, so at most one
     * poll is queued.
     */
    private Handler mSelStatusHan = new Handler();
    private View mCtrlLayout;
    private View mPowerOffLayout;
    private TextView mPowerBtn;
    private View mChooseBgmLayout;
    private TextView mChooseBgmText;
    private AutoAdjustHorizontalScrollView mInputScroolView;
    private CustomSeekBar mBgmVolCpb;
    private View mBgmFmLayout;
    private View mBgmPreviousRadioBtn;
    private View mBgmNextRadioBtn;
    private View mBgmVolDownBtn;
    private View mBgmVolUpBtn;
    private TextView mBgmFmName;
    private View mBgmPlayerLayout;
    private ImageView mBgmPlayerPreviousBtn;
    private ImageView mBgmPlayerPlayPauseBtn;
    private ImageView mBgmPlayerNextBtn;
    private View mBgmVolLayout;
    private View mBgmVolUpDownLayout;

    /**
     * mPowerState and mPlayState only ever hold the literals "poweron"/"poweroff" and
     * "play"/"suspend". They are set by clicks or by the polled status.
     */
    private String mPowerState = "poweroff";//开机状态
    private String mPlayState = "play";
    /**
     * Keyed by device id: the output keyword each player uses for this area, always "out1" for a
     * subtype 2 device found in the area.
     */
    private Map<Integer, String> mOutMap = new HashMap<Integer, String>();
    /**
     * Keyed by device id: the input-source abilities of each player, in the order they appear in
     * the scroller.
     */
    private Map<Integer, List<Ability>> mIntMap = new HashMap<Integer, List<Ability>>();
    private List<Ability> mIntList = new ArrayList<Ability>();
    private List<Device> mBgmList;
    private Area mArea;
    /**
     * FM frequency from the last poll, already divided by ten.
     */
    private float mFmname = 0f;
    /**
     * One-based input number from the last poll; 0 means none has been reported yet.
     */
    private int mInputSource;
    private Device mDevice;
    private String mOut;
    private ChangeBgmDialog mChangeBgmDialog;
    /**
     * Volume in seek bar units. Polled values pass through ICSControl.getShowValue, while a value
     * dragged by the user is stored as set.
     */
    private int mVol = 0;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fram_room_bgm, null);

        // The area whose players are shown, passed in the fragment arguments under "info".
        mArea = (Area) getArguments().getSerializable("info");

        mCtrlLayout = view.findViewById(R.id.bgm_ctrl_layout);
        mPowerOffLayout = view.findViewById(R.id.bgm_power_off_layout);
        mPowerBtn = (TextView) view.findViewById(R.id.bgm_power_btn);
        mChooseBgmLayout = view.findViewById(R.id.choose_bgm_layout);
        mChooseBgmText = (TextView) view.findViewById(R.id.choose_bgm_text);
        mInputScroolView = (AutoAdjustHorizontalScrollView) view.findViewById(R.id.bgm_input_scroll_view);
        mBgmVolCpb = (CustomSeekBar) view.findViewById(R.id.bgm_vol_cpb);
        mBgmFmLayout = view.findViewById(R.id.bgm_fm_layout);
        mBgmPreviousRadioBtn = view.findViewById(R.id.bgm_previous_fm_btn);
        mBgmNextRadioBtn = view.findViewById(R.id.bgm_next_fm_btn);
        mBgmVolLayout = view.findViewById(R.id.room_bgm_vol_layout);
        mBgmVolUpDownLayout = view.findViewById(R.id.room_bgm_vol_up_down_layout);
        mBgmVolDownBtn = view.findViewById(R.id.bgm_volume_down);
        mBgmVolUpBtn = view.findViewById(R.id.bgm_volume_up);
        mBgmFmName = (TextView) view.findViewById(R.id.bgm_fm_name);
        mBgmPlayerLayout = view.findViewById(R.id.bgm_player_layout);
        mBgmPlayerPreviousBtn = (ImageView) view.findViewById(R.id.bgm_player_previous_btn);
        mBgmPlayerPlayPauseBtn = (ImageView) view.findViewById(R.id.bgm_player_play_pause_btn);
        mBgmPlayerNextBtn = (ImageView) view.findViewById(R.id.bgm_player_next_btn);

        mPowerBtn.setOnClickListener(this);
        mInputScroolView.setOnDataChangeListener(this);
        mBgmVolCpb.setOnSeekBarChangeListener(this);
        mBgmPreviousRadioBtn.setOnClickListener(this);
        mBgmNextRadioBtn.setOnClickListener(this);
        mBgmVolDownBtn.setOnClickListener(this);
        mBgmVolUpBtn.setOnClickListener(this);
        mBgmPlayerPreviousBtn.setOnClickListener(this);
        mBgmPlayerPlayPauseBtn.setOnClickListener(this);
        mBgmPlayerNextBtn.setOnClickListener(this);
        mChooseBgmText.setOnClickListener(this);

        // With no players found, the fragment returns a null view and skips chooseBgm and init.
        // mDevice then stays null, so selStatusRun never polls.
        findBgm();
        if (ListUtils.isEmpty(mBgmList)) {
            view = null;
        } else {
            chooseBgm(mBgmList.get(0));
            init();
        }

        return view;
    }

    private void init() {
        // The device chooser is only shown when there is more than one player to pick from.
        if (mBgmList.size() > 1) {
            mChooseBgmLayout.setVisibility(View.VISIBLE);
        } else {
            mChooseBgmLayout.setVisibility(View.GONE);
        }
    }

    private void chooseBgm(Device bgm) {
        // 设置选中播放器
        mDevice = bgm;
        // findBgm fills both maps together for every device it adds to mBgmList, so any device
        // offered here has an entry in each.
        mIntList = mIntMap.get(bgm.getDeviceId());
        mOut = mOutMap.get(bgm.getDeviceId());

        // 输入源名称列表
        List<String> input = new ArrayList<String>();
        for (int i = 0; i < mIntList.size(); i++) {
            String inputType = mIntList.get(i).getSigtype();
            // Input labels come from string resources named room_bgm_input_ plus the signal type.
            // An unknown type keeps its slot with an empty label, so scroller positions still
            // match mIntList indices.
            int inputId = AndroidUtil.getStringId(mContext, "room_bgm_input_" + inputType);
            if (inputId != 0) {
                input.add(getString(inputId));
            } else {
                input.add("");
            }
        }

        AbilityDB adb = new AbilityDB();
        Ability volAbility = adb.getAbilitiesByKey(bgm.getMainframeCode(), bgm.getDeviceId(), "ctl", "vol");
        Ability volUpAbility = adb.getAbilitiesByKey(bgm.getMainframeCode(), bgm.getDeviceId(), "ctl", "volup");
        Ability volDownAbility = adb.getAbilitiesByKey(bgm.getMainframeCode(), bgm.getDeviceId(), "ctl", "voldown");
        adb.dispose();
        // For subtype 1 devices the volume bar stays visible even without a vol ability, since
        // their volume is sent as vol_ plus the output number rather than vol.
        if (volAbility == null && mDevice.getSubType() != 1) {
            mBgmVolLayout.setVisibility(View.GONE);
        } else {
            mBgmVolLayout.setVisibility(View.VISIBLE);
        }

        // The volume step buttons appear only when both the volup and voldown abilities exist.
        if (volUpAbility == null || volDownAbility == null) {
            mBgmVolUpDownLayout.setVisibility(View.GONE);
        } else {
            mBgmVolUpDownLayout.setVisibility(View.VISIBLE);
        }

        // The first input decides the initial FM or player layout until a poll reports the active
        // input.
        if (!ListUtils.isEmpty(mIntList)) {
            int inputType = Integer.parseInt(mIntList.get(0).getSigtype());
            changeControl(inputType);
        }

        mChooseBgmText.setText(mDevice.getDeviceDes());
        mInputScroolView.setData(input);
        mInputScroolView.initData();
        // Position 0 matches the layout chosen above from the first input.
        mInputScroolView.chooseValue(0);

        // Replaces any queued poll and polls almost at once for the newly chosen device.
        mSelStatusHan.removeCallbacks(selStatusRun);
        mSelStatusHan.postDelayed(selStatusRun, 1L);
    }

    private void findBgm() {
        mBgmList = new ArrayList<Device>();
        DeviceDB ddb = new DeviceDB();
        AbilityDB adb = new AbilityDB();
        List<Device> deviceList = ddb.getBgm(ConnMfManager.getLastMainframeCode());
        for (int i = 0; i < deviceList.size(); i++) {
            Device d = deviceList.get(i);
            // A subtype 2 device in this area is taken directly with the fixed output out1. Any
            // other device, including a subtype 2 device in another area, is kept only if
            // checkBgmByDev returns an output ability for this area, and that ability's keyword
            // becomes its output.
            if (d.getSubType() == 2 && d.getAreaId() == mArea.getAreaId()) {
                // 如果是BGM 1代表声卡 2代表一体式播放器
                mBgmList.add(d);
                mOutMap.put(d.getDeviceId(), "out1");
                mIntMap.put(d.getDeviceId(), adb.getBgmInputByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId()));
            } else {
                Ability out = adb.checkBgmByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId(), mArea.getAreaId());
                if (out != null) {
                    mBgmList.add(d);
                    mOutMap.put(d.getDeviceId(), out.getKeyword());
                    mIntMap.put(d.getDeviceId(), adb.getBgmInputByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId()));
                }
            }
        }

        adb.dispose();
        ddb.dispose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgm_power_btn:
                // The state is toggled and redrawn locally before the command is sent, so the
                // button reacts at once. The next poll overwrites mPowerState with the value the
                // device reports.
                if (mPowerState == "poweron") {
                    mPowerState = "poweroff";
                } else {
                    mPowerState = "poweron";
                }
                setPower();

                String power = mPowerState;
                // For a subtype 1 device the number that JavaUtil.getNumberByString takes from
                // mOut is appended. If it yields 2, for example, the keyword sent is poweron2.
                if (mDevice.getSubType() == 1) {
                    power = mPowerState + JavaUtil.getNumberByString(mOut);
                }

                ctrl(power);
                break;
            case R.id.bgm_next_fm_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "nextfm");
                refreshSelStatusRun();
                break;
            case R.id.bgm_player_previous_btn:
                String pre = "pre";
                if (mDevice.getSubType() == 1) {
                    pre = "pre" + JavaUtil.getNumberByString(mOut);
                }
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), pre);
                refreshSelStatusRun();
                break;
            case R.id.bgm_player_play_pause_btn:
                String key;
                // The key sent is the new state, so tapping while playing sends suspend, with the
                // output number appended for subtype 1.
                if (mPlayState == "play") {
                    mPlayState = "suspend";
                    key = "suspend";
                } else {
                    mPlayState = "play";
                    key = "play";
                }
                if (mDevice.getSubType() == 1) {
                    key += JavaUtil.getNumberByString(mOut);
                }
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), key);
                refreshSelStatusRun();
                setPlay();
                break;
            case R.id.bgm_player_next_btn:
                String next = "next";
                if (mDevice.getSubType() == 1) {
                    next = "next" + JavaUtil.getNumberByString(mOut);
                }
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), next);
                refreshSelStatusRun();
                break;
            case R.id.bgm_volume_down:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "voldown");
                refreshSelStatusRun();
                break;
            case R.id.bgm_volume_up:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "volup");
                refreshSelStatusRun();
                break;
            case R.id.bgm_previous_fm_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "prefm");
                refreshSelStatusRun();
                break;

            case R.id.choose_bgm_text:
                int[] location = new int[2];
                mChooseBgmText.getLocationOnScreen(location);
                // The dialog is placed in window coordinates, so the status bar height is
                // subtracted from the screen y.
                location[1] -= AndroidUtil.getStatusBarHeight();
                // The dialog is created once with the list from findBgm and reused on later taps.
                if (mChangeBgmDialog == null) {
                    mChangeBgmDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mBgmList);
                    mChangeBgmDialog.setListener(this);
                }
                mChangeBgmDialog.setLoaction(location[0], location[1]);
                mChangeBgmDialog.show();
                break;
        }
    }

    private void setPower() {
        // A delayed poll can return after the fragment is detached or while its activity is
        // closing; view updates are skipped in that case.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mPowerState == "poweron") {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            mCtrlLayout.setVisibility(View.VISIBLE);
            mPowerOffLayout.setVisibility(View.GONE);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            mCtrlLayout.setVisibility(View.GONE);
            mPowerOffLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setInput() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A missing report (0) is treated as input 1. For example, source 3 selects scroller index
        // 2 and switches the layout to that input's signal type.
        if (mInputSource == 0) {
            mInputSource = 1;
        }
        int chooseValue = mInputSource - 1;
        // Sources beyond the input list are ignored, so the index never runs past mIntList.
        if (!ListUtils.isEmpty(mIntList) && mIntList.size() > chooseValue) {
            mInputScroolView.chooseValue(chooseValue);
            Ability ability = mIntList.get(chooseValue);
            int inputType = Integer.parseInt(ability.getSigtype());
            changeControl(inputType);
        }
    }

    private void setFmname() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Shows the float form, so a polled 1015 appears as 101.5.
        mBgmFmName.setText("" + mFmname);
    }

    private void setVol() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mBgmVolCpb.setProgress(mVol);
    }

    private void setPlay() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // While playing, the button offers pause; while suspended, it offers play.
        if (mPlayState == "play") {
            mBgmPlayerPlayPauseBtn.setImageResource(R.drawable.room_bgm_player_pause_selector);
        } else {
            mBgmPlayerPlayPauseBtn.setImageResource(R.drawable.room_bgm_player_play_selector);
        }
    }

    /**
     * Used by the power button. Like every command, it restarts the poll timer, so the next status
     * read waits a full interval after the command.
     */
    private void ctrl(String keyword) {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), keyword);
        refreshSelStatusRun();
    }

    @Override
    public void onChange(AutoAdjustHorizontalScrollView view, int position) {
        // Moving the scroller both switches the visible layout and sends the input change to the
        // device.
        if (position < mIntList.size()) {
            Ability ability = mIntList.get(position);
            int inputType = Integer.parseInt(ability.getSigtype());
            changeControl(inputType);

            changeInput(ability.getKeyword());
        }
    }

    private void changeControl(int inputType) {
        // Signal type 1 shows the FM tuner controls; every other type shows the player transport
        // controls.
        if (inputType == 1) {
            mBgmFmLayout.setVisibility(View.VISIBLE);
            mBgmPlayerLayout.setVisibility(View.GONE);
        } else {
            mBgmFmLayout.setVisibility(View.GONE);
            mBgmPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void changeInput(String input) {
        // For example, an input whose keyword yields 3, with mOut set to out1, sends in3_out1.
        int number = JavaUtil.getNumberByString(input);

        ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "in" + number + "_" + mOut);
        refreshSelStatusRun();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsCreated and mIsVisible come from BaseFragment. Becoming visible after creation starts
        // a poll at once.
        if (isVisibleToUser && mIsCreated) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is created, since the visibility
        // hint may have arrived earlier.
        if (mIsVisible && mIsCreated) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    /**
     * Asks task GET_ZONE_DEVICE_STATUS for the status of the current device. Success and failure both reschedule
     * through refreshSelStatusRun, so polling continues every 5 s until the panel is hidden or the
     * activity finishes.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // Nothing is polled when no player was found or the panel is hidden. The chain then
            // stays stopped until one of the schedulers posts it again.
            if (mDevice != null && mIsVisible) {
                int[] id = new int[]{mDevice.getDeviceId()};

                ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                        getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                            @Override
                            public void onSuccessListener(ICSBaseModel object) {
                                // The next poll is rescheduled before the response is read.
                                refreshSelStatusRun(); // 下次接着刷新
                                ICSDevicesStatus status = (ICSDevicesStatus) object;

                                List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                                if (!ListUtils.isEmpty(devstatus)) {
                                    for (int j = 0; j < devstatus.size(); j++) {
                                        ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(j);
                                        // Scanning stops at the first entry for another device, so
                                        // only entries up to that point are read.
                                        if (mDevice.getDeviceId() == airStatus.getDevid()) {
                                            List<ICSStatus> list = airStatus.getStatus();
                                            // Subtype 1 devices read only the power and vol
                                            // abilities suffixed with this output's number. The
                                            // integrated player reads the plain power and vol.
                                            for (int k = 0; k < list.size(); k++) {
                                                // 先判断是声卡还是一体式播放器
                                                if (mDevice.getSubType() == 1) {
                                                    // 设置声卡状态
                                                    if (list.get(k).getAbility().equals("power" + JavaUtil.getNumberByString(mOut))) {
                                                        if (list.get(k).getValue().equals("poweron")) {
                                                            mPowerState = "poweron";
                                                        } else {
                                                            mPowerState = "poweroff";
                                                        }
                                                    } else if (list.get(k).getAbility().equals("vol" + "_" + JavaUtil.getNumberByString(mOut))) {
                                                        mVol = ICSControl.getShowValue(Integer.parseInt(list.get(k).getValue()));
                                                    }
                                                } else {
                                                    // 一体式播放器
                                                    if (list.get(k).getAbility().equals("power")) {
                                                        if (list.get(k).getValue().equals("poweron")) {
                                                            mPowerState = "poweron";
                                                        } else {
                                                            mPowerState = "poweroff";
                                                        }
                                                    } else if (list.get(k).getAbility().equals("vol")) {
                                                        mVol = ICSControl.getShowValue(Integer.parseInt(list.get(k).getValue()));
                                                    }
                                                }

                                                if (list.get(k).getAbility().equals("fmname")) {
                                                    // The value is in tenths, so 1015 becomes 101.5.
                                                    mFmname = (float) (Integer.parseInt(list.get(k).getValue()) * 1.0 / 10);
                                                }
                                                // The input ability reporting 1 is the active one,
                                                // and the number getNumberByString takes from its
                                                // name becomes mInputSource.
                                                if (list.get(k).getAbility().startsWith("in")&& Integer.parseInt(list.get(k).getValue())==1) {
                                                    mInputSource = JavaUtil.getNumberByString(list.get(k).getAbility());
                                                }
                                                if (list.get(k).getAbility().equals("play")) {
                                                    // A play value of 1 means playing; any other number
                                                    // means suspended.
                                                    if (Integer.parseInt(list.get(k).getValue()) == 1) {
                                                        mPlayState = "play";
                                                    } else {
                                                        mPlayState = "suspend";
                                                    }
                                                }
                                            }
                                            // Runs once per matched device entry, after all of its
                                            // abilities are read.
                                            setStauts();
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailListener(ICSBaseModel object) {
                                // A failed request keeps the poll running on the same interval.
                                refreshSelStatusRun(); // 失败后仍然接着刷新
                            }
                        }, id);
            }
        }
    };

    private void setStauts() {
        if (!mIsVisible || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Power and FM name are applied for both subtypes.
        setPower();
        setFmname();

        // Only the integrated player applies the polled input and play state; the volume is
        // applied for both kinds.
        if (mDevice.getSubType() == 2) {
            setInput();
            setPlay();
        }
        setVol();
    }

    @Override
    public void onBgmChanged(Device bgm) {
        chooseBgm(bgm);
    }

    public void refreshSelStatusRun() {
        // Removing the pending poll first keeps at most one queued. When the panel is hidden or
        // the activity is going away, nothing is re-posted, which is how polling stops.
        mSelStatusHan.removeCallbacks(selStatusRun);

        if (!mIsVisible || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // postDelayed takes Constant.DEVICE_STUTAS_REFRESH_INTERVAL in milliseconds.
        mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(CustomSeekBar seekBar) {
        // Polling pauses while the user drags, so a status reply cannot move the bar under the
        // user's finger.
        mSelStatusHan.removeCallbacks(selStatusRun);
    }

    @Override
    public void onStopTrackingTouch(CustomSeekBar seekBar) {
        // The bar's progress is sent unchanged, with the key vol, or vol_ plus the output number
        // for subtype 1. It is kept in mVol until the next poll replaces it with its converted
        // value.
        int progress = seekBar.getProgress();
        String vol = "vol";
        if (mDevice.getSubType() == 1) {
            vol = "vol" + "_" + JavaUtil.getNumberByString(mOut);
        }
        mVol = progress;
        ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), vol, progress);
        refreshSelStatusRun();
    }
}
