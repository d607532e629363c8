/*
 * Shows and controls one air-conditioning device in an area. onCreateView loads the area's air
 * devices from DeviceDB and passes the first one to changeDevice. changeDevice resets mAirFloor,
 * reloads the device's abilities and stored state through init, builds the mode and speed
 * controls, and starts polling. selStatusRun runs on mSelStatusHan, fetches the zone device
 * status, copies it into mAirFloor, redraws through setStauts and reschedules itself through
 * refreshSelStatusRun. Taps on mode tiles, speed buttons, the temperature dial and the power
 * button send commands through ICSControl, update mAirFloor and save it with changeDB.
 */
package com.valravia.intelligent.debug.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AirFloorDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.dialog.ChangeBgmDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.AirFloor;
import com.valravia.intelligent.debug.model.CtrlInfo;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.AirTempCtrlView;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for view clicks, dial temperature changes, mode-strip scrolling
 * and device choices from the chooser dialog.
 */
public class RoomAirFragment extends BaseFragment implements View.OnClickListener, AirTempCtrlView.OnTempChangeListener, ProHoriScrollView.OnScrollListener, ChangeBgmDialog.OnBgmDeviceChangeListener {
    /**
     * The device currently shown, set only by changeDevice. selStatusRun compares its captured
     * copy against this field to detect a device switch.
     */
    private Device mDevice;
    /**
     * Both lists are loaded from AbilityDB in init. Control keywords decide which speed buttons
     * and mode tiles appear, and constant keywords supply the temperature range.
     */
    private List<Ability> ctlAbilityList, constAbilityList;
    /**
     * Indices 0 to 5 stand for auto, cool, hot, dehumid, adhumid and fan. This is the same order
     * initModeView uses to add tiles, and changeMode, openView and closeView read the tiles back
     * with getChildAt at these indices.
     */
    private boolean[] mModeFlag = new boolean[6];
    /**
     * The number of true entries in mModeFlag, counted in init. It decides how many padding tiles
     * are added and how many page dots are shown.
     */
    private int mModeCount;
    private ProHoriScrollView mAirModeScrollView;
    private LinearLayout mAirModeViewpagerDotLayout;
    /**
     * Holds one dot per page of three mode tiles, indexed by page number. The array is empty when
     * no mode is supported, so every access checks its length first.
     */
    private ImageView[] mDots;
    private LinearLayout mAirModeLayout;
    private AirTempCtrlView mAirTempControl;
    private TextView mAirSpeed, mAirSpeedAuto, mAirSpeedWeak, mAirSpeedMiddle, mAirSpeedStrong;
    private TextView mPowerBtn;
    private View mAirSpeedAutoLayout, mAirSpeedWeakLayout, mAirSpeedMiddleLayout, mAirSpeedStrongLayout;
    /**
     * Holds localized speed labels rather than keywords. initSpeedView matches them against the
     * same string resources to decide which speed layouts to show.
     */
    private List<String> mSpeedData = new ArrayList<String>();
    /**
     * The in-memory state of the shown device. The poll and the user actions update it, and
     * changeDB saves it. init replaces it with the record returned by AirFloorDB.getAirFloor.
     */
    private AirFloor mAirFloor;
    /**
     * These defaults apply when the constant abilities have no "mintemp" or "maxtemp" entry.
     */
    private int mMinTemp = 16;
    private int mMaxTemp = 30;
    /**
     * The page the mode strip was last snapped to. It starts at 0 and is updated only in
     * onLastScroll.
     */
    private int mCurrentPage;
    /**
     * A device with sub type 2, or with both of these abilities present, takes the explicit on/off
     * path. Only such devices are polled.
     */
    private Ability mOnAbility, mOffAbility;
    private View mChooseDeviceLayout;
    private TextView mChooseDeviceText;
    /**
     * Air devices for this area on the last connected mainframe. The list is loaded once in
     * onCreateView and handed to the chooser dialog.
     */
    private List<Device> mAirList;
    /**
     * The dialog is created on the first chooser tap and reused after that. It keeps the device
     * list it was built with.
     */
    private ChangeBgmDialog mChangeDevDialog;

    /**
     * Before each post of selStatusRun, pending callbacks are removed, so at most one poll waits
     * in the queue.
     */
    private Handler mSelStatusHan = new Handler();

    /**
     * 空调监听状态请求
     */
    Runnable selStatusRun = new Runnable() {
        // A one-element array that carries the device id. It is wrapped in an Object[] as the task
        // argument and refilled on every run.
        int[] id = new int[1];

        @Override
        public void run() {
            id[0] = mDevice.getDeviceId();
            // Captures the device the request is for, so the callbacks can ignore a response that
            // arrives after a device switch.
            final Device dev = mDevice;

            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(ICSBaseModel object) {
                    // A stale response is dropped without rescheduling. This ends the old chain,
                    // and changeDevice has already started polling for the new device.
                    if (dev != mDevice) {
                        return;
                    }
                    // Rescheduling happens before the payload is checked, so polling continues
                    // even when the response carries no status.
                    refreshSelStatusRun();
                    ICSDevicesStatus status = (ICSDevicesStatus) object;

                    List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                    if (ListUtils.isEmpty(devstatus)) {
                        return;
                    }

                    // Reads only the first entry, since the request carried a single device id.
                    ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
                    List<ICSStatus> list = airStatus.getStatus();
                    if (ListUtils.isEmpty(list)) {
                        return;
                    }
                    // Maps status keywords onto mAirFloor and ignores any other keyword. For
                    // example, a "tempset" entry with value "24" sets the temperature to 24. A
                    // non-numeric temproom or tempset value makes Integer.parseInt throw
                    // NumberFormatException.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAbility().equals("power")) {
                            mAirFloor.setPower(list.get(i).getValue());
                        } else if (list.get(i).getAbility().equals("mode")) {
                            mAirFloor.setMode(list.get(i).getValue());
                        } else if (list.get(i).getAbility().equals("speed")) {
                            mAirFloor.setSpeed(list.get(i).getValue());
                        } else if (list.get(i).getAbility().equals("temproom")) {
                            mAirFloor.setTempRoom(Integer.parseInt(list.get(i).getValue()));
                        } else if (list.get(i).getAbility().equals("tempset")) {
                            mAirFloor.setTemp(Integer.parseInt(list.get(i).getValue()));
                        }
                    }
                    // Redraws from the refreshed state. setStauts itself skips drawing when the
                    // fragment is hidden or its activity is finishing.
                    setStauts();
                }

                @Override
                public void onFailListener(ICSBaseModel object) {
                    if (dev != mDevice) {
                        return;
                    }
                    // A failed request still schedules the next poll, so polling retries after the
                    // normal interval.
                    refreshSelStatusRun();
                }
            }, new Object[]{id});

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // at this point.
        View view = inflater.inflate(R.layout.fram_room_air, null);
        mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
        mAirModeScrollView = (ProHoriScrollView) view.findViewById(R.id.room_air_mode_scroll_view);
        mAirModeViewpagerDotLayout = (LinearLayout) view.findViewById(R.id.room_air_mode_viewpager_dot_layout);
        mAirModeLayout = (LinearLayout) view.findViewById(R.id.room_air_mode_layout);
        mAirTempControl = (AirTempCtrlView) view.findViewById(R.id.room_air_temp_control);
        mAirSpeed = (TextView) view.findViewById(R.id.room_air_speed);
        mAirSpeedAuto = (TextView) view.findViewById(R.id.room_air_speed_auto);
        mAirSpeedWeak = (TextView) view.findViewById(R.id.room_air_speed_weak);
        mAirSpeedMiddle = (TextView) view.findViewById(R.id.room_air_speed_middle);
        mAirSpeedStrong = (TextView) view.findViewById(R.id.room_air_speed_strong);
        mAirSpeedAutoLayout = view.findViewById(R.id.room_air_speed_auto_layout);
        mAirSpeedWeakLayout = view.findViewById(R.id.room_air_speed_weak_layout);
        mAirSpeedMiddleLayout = view.findViewById(R.id.room_air_speed_middle_layout);
        mAirSpeedStrongLayout = view.findViewById(R.id.room_air_speed_strong_layout);
        mAirTempControl.setOnTempChangeListener(this);
        // A one-shot pre-draw hook that removes itself on first use. If the dial is shorter than
        // 250dp converted to pixels, it becomes a square of its own height. For example, a 600px
        // height below the threshold gives 600x600 params. Returning false cancels this frame so
        // the next one is drawn with the new size.
        mAirTempControl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mAirTempControl.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = mAirTempControl.getHeight();
                if (height < ScreenUtil.dip2px(250)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
                    mAirTempControl.setLayoutParams(params);
                }

                return false;
            }
        });
        mChooseDeviceLayout = view.findViewById(R.id.choose_device_layout);
        mChooseDeviceLayout.setOnClickListener(this);
        mChooseDeviceText = (TextView) view.findViewById(R.id.choose_device_text);

        mPowerBtn.setOnClickListener(this);
        mAirModeScrollView.setOnScrollListener(this);

        // This branch runs only when a device is already set before this point, that is, when the
        // view is rebuilt for a fragment that already chose one. The 1 ms delay posts the poll
        // almost at once.
        if (mIsVisible && mIsCreated && mDevice != null) {
            if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
                mSelStatusHan.removeCallbacks(selStatusRun);
                mSelStatusHan.postDelayed(selStatusRun, 1l);
            }
        }

        // The fragment needs an arguments Bundle. The "id" key defaults to area 0.
        int areaId = getArguments().getInt("id", 0);

        DeviceDB devDb = new DeviceDB();
        mAirList = devDb.getAir(ConnMfManager.getLast().getMainframeCode(), areaId);
        devDb.dispose();

        // When the area has no air devices, nothing is selected and mDevice stays as it was.
        if (mAirList != null && mAirList.size() > 0) {
            Log.i("---", "-----------mAirList---size----" + mAirList.size());
            // The first device is shown by default. The chooser is hidden when there is nothing
            // else to pick.
            changeDevice(mAirList.get(0));
            if (mAirList.size() < 2) {
                mChooseDeviceLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Loads the stored state for the shown device, keyed by the last connected mainframe's code
     * and the device id.
     */
    private void getDBValue() {
        AirFloorDB afdb = new AirFloorDB();
        mAirFloor = afdb.getAirFloor(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId());
        afdb.dispose();
    }

    /**
     * The order matters. State and abilities must be loaded first. initModeView must run before
     * openView or closeView, because those read mDots and the mode tiles. initSpeedView comes
     * last, so its clickability rule wins over what openView or closeView set.
     */
    private void init() {
        getDBValue();

        AbilityDB adb = new AbilityDB();
        ctlAbilityList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId());
        constAbilityList = adb.getConstAbilities(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId());
        mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
        mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
        adb.dispose();

        // Cleared before scanning, so switching devices does not mix in the previous device's
        // speeds and modes.
        mSpeedData.clear();
        mModeCount = 0;
        mModeFlag = new boolean[6];
        // For example, control keywords weak, strong, cool and hot give two speed labels, flags 1
        // and 2 set, and mModeCount 2. A repeated mode keyword increments mModeCount again while
        // its flag simply stays true.
        for (int i = 0; i < ctlAbilityList.size(); i++) {
            if (ctlAbilityList.get(i).getKeyword().equals("weak")) {
                mSpeedData.add(getString(R.string.room_air_speed_weak));
            } else if (ctlAbilityList.get(i).getKeyword().equals("middle")) {
                mSpeedData.add(getString(R.string.room_air_speed_middle));
            } else if (ctlAbilityList.get(i).getKeyword().equals("strong")) {
                mSpeedData.add(getString(R.string.room_air_speed_strong));
            } else if (ctlAbilityList.get(i).getKeyword().equals("autosp")) {
                mSpeedData.add(getString(R.string.room_air_speed_auto));
            } else if (ctlAbilityList.get(i).getKeyword().equals("auto")) {
                mModeFlag[0] = true;
                mModeCount++;
            } else if (ctlAbilityList.get(i).getKeyword().equals("cool")) {
                mModeFlag[1] = true;
                mModeCount++;
            } else if (ctlAbilityList.get(i).getKeyword().equals("hot")) {
                mModeFlag[2] = true;
                mModeCount++;
            } else if (ctlAbilityList.get(i).getKeyword().equals("dehumid")) {
                mModeFlag[3] = true;
                mModeCount++;
            } else if (ctlAbilityList.get(i).getKeyword().equals("adhumid")) {
                mModeFlag[4] = true;
                mModeCount++;
            } else if (ctlAbilityList.get(i).getKeyword().equals("fan")) {
                mModeFlag[5] = true;
                mModeCount++;
            }
        }
        // The range values are read from the sigtype field and parsed as integers. A non-numeric
        // value throws NumberFormatException.
        for (int i = 0; i < constAbilityList.size(); i++) {
            if (constAbilityList.get(i).getKeyword().equals("mintemp")) {
                mMinTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
            } else if (constAbilityList.get(i).getKeyword().equals("maxtemp")) {
                mMaxTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
            }
        }
        // The range is set before openView passes the stored temperature to the dial.
        mAirTempControl.setMinMaxValue(mMinTemp, mMaxTemp);

        initModeView();

        // Power-capable devices are drawn on or off from the stored power value, and the power
        // icon is updated. Other devices are always drawn open, because their power button only
        // sends a toggle and the local state keeps no power value for them.
        if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
            if (mAirFloor.getPower().equals("poweron")) {
                openView();
            } else {
                closeView();
            }
            setPower();
        } else {
            openView();
        }
        initSpeedView();

    }

    /**
     * Shows only the speed buttons the device supports and registers this fragment as their click
     * listener.
     */
    private void initSpeedView() {
        mAirSpeedAuto.setOnClickListener(this);
        mAirSpeedWeak.setOnClickListener(this);
        mAirSpeedMiddle.setOnClickListener(this);
        mAirSpeedStrong.setOnClickListener(this);

        // All four layouts are hidden first, so a button the device lacks stays hidden after a
        // device switch.
        mAirSpeedAutoLayout.setVisibility(View.GONE);
        mAirSpeedWeakLayout.setVisibility(View.GONE);
        mAirSpeedMiddleLayout.setVisibility(View.GONE);
        mAirSpeedStrongLayout.setVisibility(View.GONE);
        for (int i = 0; i < mSpeedData.size(); i++) {
            if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_weak))) {
                mAirSpeedWeakLayout.setVisibility(View.VISIBLE);
            } else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_auto))) {
                mAirSpeedAutoLayout.setVisibility(View.VISIBLE);
            } else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_middle))) {
                mAirSpeedMiddleLayout.setVisibility(View.VISIBLE);
            } else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_strong))) {
                mAirSpeedStrongLayout.setVisibility(View.VISIBLE);
            }
        }
        // On power-capable devices the speed buttons accept taps only while powered on. Other
        // devices keep the clickable state openView set.
        if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
            boolean isChecked = mAirFloor.getPower().equals("poweron");
            mAirSpeedAuto.setClickable(isChecked);
            mAirSpeedWeak.setClickable(isChecked);
            mAirSpeedMiddle.setClickable(isChecked);
            mAirSpeedStrong.setClickable(isChecked);
        }
    }

    /**
     * Builds one tile for each of the six modes, each one third of the screen wide, so a page of
     * three tiles spans one screen width.
     */
    private void initModeView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mAirModeLayout.removeAllViews();
        for (int i = 0; i < mModeFlag.length; i++) {
            View view = inflater.inflate(R.layout.view_room_air_mode, null);
            view.setLayoutParams(lp);
            ImageView icon = (ImageView) view.findViewById(R.id.room_air_mode_icon);
            TextView name = (TextView) view.findViewById(R.id.room_air_mode_name);
            if (i == 0) {
                view.setTag("auto");
                icon.setImageResource(R.drawable.room_air_mode_auto);
                name.setText(R.string.room_air_mode_auto);
            } else if (i == 1) {
                view.setTag("cool");
                icon.setImageResource(R.drawable.room_air_mode_cool);
                name.setText(R.string.room_air_mode_cool);
            } else if (i == 2) {
                view.setTag("hot");
                icon.setImageResource(R.drawable.room_air_mode_hot);
                name.setText(R.string.room_air_mode_hot);
            } else if (i == 3) {
                view.setTag("dehumid");
                icon.setImageResource(R.drawable.room_air_mode_dehumid);
                name.setText(R.string.room_air_mode_dehumid);
            } else if (i == 4) {
                view.setTag("adhumid");
                icon.setImageResource(R.drawable.room_air_mode_adhumid);
                name.setText(R.string.room_air_mode_adhumid);
            } else if (i == 5) {
                view.setTag("fan");
                icon.setImageResource(R.drawable.room_air_mode_fan);
                name.setText(R.string.room_air_mode_fan);
            }
            // An unsupported mode is GONE, so it takes no space. Its child index is unchanged, so
            // getChildAt(i) still returns mode i.
            if (!mModeFlag[i]) {
                view.setVisibility(View.GONE);
            }
            view.setOnClickListener(this);
            mAirModeLayout.addView(view);
        }

        // Pads the last page with invisible tiles so it fills a whole screen width. For example,
        // mModeCount 4 gives 4 % 3 = 1, so two padding tiles are added. They are appended after
        // index 5 and get no click listener.
        if (mModeCount % 3 != 0) {
            int supplementCount = 3 - mModeCount % 3;
            for (int i = 0; i < supplementCount; i++) {
                View view = inflater.inflate(R.layout.view_room_air_mode, null);
                view.setLayoutParams(lp);
                view.setVisibility(View.INVISIBLE);
                mAirModeLayout.addView(view);
            }
        }

        //显示viewpager的小圆点
        int img_dot_count = (int) Math.ceil((double) mModeCount / 3);
        Log.i("--", "--------img_dot_count--------" + img_dot_count + "-----------mModeCount---" + mModeCount);
        mAirModeViewpagerDotLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, not dp.
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        mDots = new ImageView[img_dot_count];
        for (int i = 0; i < img_dot_count; i++) {
            RelativeLayout img_dot = (RelativeLayout) inflater.inflate(R.layout.fram_room_air_img_dot, null);
            mAirModeViewpagerDotLayout.addView(img_dot, layoutParams);
            // The dot image is taken from the first child of each inflated dot layout.
            mDots[i] = (ImageView) img_dot.getChildAt(0);
        }
    }

    @Override
    public void onScroll(int l, int t) {

    }

    @Override
    public void onFirstScroll(int l, int t) {

    }

    /**
     * Snaps the mode strip to the nearest page when scrolling ends, and moves the dot highlight to
     * that page.
     */
    @Override
    public void onLastScroll(final int sx, final int sy) {
        Log.i("---", "---------onLastScroll----------------" + sx);
        // Posted to the scroll view's queue, so the snap starts after the current scroll event has
        // been handled.
        mAirModeScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest page. For example, with a screen width of 1080 and sx of
                // 1700, 1700 / 1080 is 1. The remainder 620 is more than 540, so page becomes 2
                // and the target is 2160.
                int page = sx / ScreenUtil.getScreenWidth();
                if (sx % ScreenUtil.getScreenWidth() > (ScreenUtil.getScreenWidth() / 2)) {
                    page++;
                }
                Log.i("---", "---------mCurrentPage----page------------" + page);
                int scrollToX = page * ScreenUtil.getScreenWidth();
                SlidingAnimation sa = new SlidingAnimation(mAirModeScrollView, sx, scrollToX);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The flag is raised for the length of the snap animation and cleared when
                        // it ends.
                        mAirModeScrollView.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAirModeScrollView.setIsOtherSliding(false);
                        // Clearing the animation at the end stops the fill-after state from
                        // holding the view.
                        mAirModeScrollView.clearAnimation();
                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                mAirModeScrollView.startAnimation(sa);
                // The old dot is unselected first. Any page index past the last dot is clamped to
                // the last dot.
                if (mDots.length > 0 && mCurrentPage > mDots.length - 1) {
                    mDots[mDots.length - 1].setImageResource(R.drawable.room_air_mode_dot_bg);
                } else if (mDots.length > 0) {
                    mDots[mCurrentPage].setImageResource(R.drawable.room_air_mode_dot_bg);
                }

                if (mDots.length > 0 && page > mDots.length - 1) {
                    mDots[mDots.length - 1].setImageResource(R.drawable.room_air_mode_dot_bg_select);
                } else if (mDots.length > 0) {
                    mDots[page].setImageResource(R.drawable.room_air_mode_dot_bg_select);
                }
                // Saved so the next snap, openView and openOtherView highlight the right dot.
                mCurrentPage = page;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mode tiles share one view id and are told apart by their tag, which holds the mode
            // keyword. The screen and stored state are updated first, then the command is sent.
            case R.id.room_air_mode:
                changeMode((String) v.getTag());
                chooseMode((String) v.getTag());
                break;
            case R.id.room_air_speed_auto:
                changeSpeed("autosp");
                chooseSpeed("autosp");
                break;
            case R.id.room_air_speed_weak:
                changeSpeed("weak");
                chooseSpeed("weak");
                break;
            case R.id.room_air_speed_middle:
                changeSpeed("middle");
                chooseSpeed("middle");
                break;
            case R.id.room_air_speed_strong:
                changeSpeed("strong");
                chooseSpeed("strong");
                break;
            case R.id.video_power_btn:
                // Power-capable devices toggle according to the stored power value and are redrawn
                // at once. Other devices get a plain power command, and their local state is left
                // unchanged.
                if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
                    if (mAirFloor.getPower().equals("poweron")) {
                        close();
                    } else {
                        open();
                    }
                    setStauts();
                } else {
                    ctrlPower();
                }
                break;

            case R.id.choose_device_layout:
                int[] location = new int[2];
                mChooseDeviceText.getLocationOnScreen(location);
                int x = location[0];
                // Turns the chooser text's screen position into window coordinates by subtracting
                // the status bar height, so the dialog appears next to it.
                int y = location[1] - AndroidUtil.getStatusBarHeight();
                if (mChangeDevDialog == null) {
                    mChangeDevDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mAirList);
                    mChangeDevDialog.setListener(this);
                }
                mChangeDevDialog.setLoaction(x, y);
                mChangeDevDialog.show();
                break;

        }
    }

    /**
     * Highlights the button that matches the keyword and sets the others to normal. An unknown
     * keyword leaves none highlighted but is still stored and saved. It also restores the speed
     * label colour that closeView greyed out.
     */
    private void changeSpeed(String speed) {
        mAirSpeed.setTextColor(getResources().getColor(R.color.color_2e3135));
        if (speed.equals("autosp")) {
            mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_avtivation);
            mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_ff2852));
        } else {
            mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_normal);
            mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_2e3135));
        }
        if (speed.equals("weak")) {
            mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_avtivation);
            mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_ff2852));
        } else {
            mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_normal);
            mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_2e3135));
        }
        if (speed.equals("middle")) {
            mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_avtivation);
            mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_ff2852));
        } else {
            mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_normal);
            mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_2e3135));
        }
        if (speed.equals("strong")) {
            mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_avtivation);
            mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_ff2852));
        } else {
            mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_normal);
            mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_2e3135));
        }
        mAirFloor.setSpeed(speed);
        changeDB();
    }

    /**
     * Highlights the icon of the tile that matches the mode keyword, by child index 0 to 5, and
     * resets every tile name to the normal colour. The mode is then stored and saved.
     */
    private void changeMode(String mode) {
        LinearLayout modeAutoView = (LinearLayout) mAirModeLayout.getChildAt(0);
        if (modeAutoView != null) {
            ImageView autoIcon = (ImageView) modeAutoView.findViewById(R.id.room_air_mode_icon);
            TextView modeAutoName = (TextView) modeAutoView.findViewById(R.id.room_air_mode_name);
            modeAutoName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("auto")) {
                autoIcon.setImageResource(R.drawable.room_air_mode_auto_acti);
            } else {
                autoIcon.setImageResource(R.drawable.room_air_mode_auto);
            }
        }

        LinearLayout modeCoolView = (LinearLayout) mAirModeLayout.getChildAt(1);
        if (modeCoolView != null) {
            ImageView coolIcon = (ImageView) modeCoolView.findViewById(R.id.room_air_mode_icon);
            TextView modeCoolName = (TextView) modeCoolView.findViewById(R.id.room_air_mode_name);
            modeCoolName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("cool")) {
                coolIcon.setImageResource(R.drawable.room_air_mode_cool_acti);
            } else {
                coolIcon.setImageResource(R.drawable.room_air_mode_cool);
            }
        }

        LinearLayout modeHotView = (LinearLayout) mAirModeLayout.getChildAt(2);
        if (modeHotView != null) {
            ImageView hotIcon = (ImageView) modeHotView.findViewById(R.id.room_air_mode_icon);
            TextView modeHotName = (TextView) modeHotView.findViewById(R.id.room_air_mode_name);
            modeHotName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("hot")) {
                hotIcon.setImageResource(R.drawable.room_air_mode_hot_acti);
            } else {
                hotIcon.setImageResource(R.drawable.room_air_mode_hot);
            }
        }

        LinearLayout modeDehumidView = (LinearLayout) mAirModeLayout.getChildAt(3);
        if (modeDehumidView != null) {
            ImageView dehumidIcon = (ImageView) modeDehumidView.findViewById(R.id.room_air_mode_icon);
            TextView modeDehumidName = (TextView) modeDehumidView.findViewById(R.id.room_air_mode_name);
            modeDehumidName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("dehumid")) {
                dehumidIcon.setImageResource(R.drawable.room_air_mode_dehumid_acti);
            } else {
                dehumidIcon.setImageResource(R.drawable.room_air_mode_dehumid);
            }
        }

        LinearLayout modeAdhumidView = (LinearLayout) mAirModeLayout.getChildAt(4);
        if (modeAdhumidView != null) {
            ImageView adhumidIcon = (ImageView) modeAdhumidView.findViewById(R.id.room_air_mode_icon);
            TextView modeAdhumidName = (TextView) modeAdhumidView.findViewById(R.id.room_air_mode_name);
            modeAdhumidName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("adhumid")) {
                adhumidIcon.setImageResource(R.drawable.room_air_mode_adhumid_acti);
            } else {
                adhumidIcon.setImageResource(R.drawable.room_air_mode_adhumid);
            }
        }

        LinearLayout modeFanView = (LinearLayout) mAirModeLayout.getChildAt(5);
        if (modeFanView != null) {
            ImageView fanIcon = (ImageView) modeFanView.findViewById(R.id.room_air_mode_icon);
            TextView modeFanName = (TextView) modeFanView.findViewById(R.id.room_air_mode_name);
            modeFanName.setTextColor(getResources().getColor(R.color.color_2e3135));
            if (mode.equals("fan")) {
                fanIcon.setImageResource(R.drawable.room_air_mode_fan_acti);
            } else {
                fanIcon.setImageResource(R.drawable.room_air_mode_fan);
            }
        }
        mAirFloor.setMode(mode);
        changeDB();
    }

    /**
     * Draws the powered-on state. The dial opens at the stored temperature, speed and mode are
     * redrawn, the current page dot is highlighted, and every tile and speed button becomes
     * clickable. Redrawing speed and mode also writes mAirFloor back to the database.
     */
    private void openView() {
        mAirTempControl.open(mAirFloor.getTemp());
        changeSpeed(mAirFloor.getSpeed());
        changeMode(mAirFloor.getMode());
        // mCurrentPage is clamped to the last dot when it is past the dot count.
        if (mDots.length > 0 && mCurrentPage > mDots.length - 1) {
            mDots[mDots.length - 1].setImageResource(R.drawable.room_air_mode_dot_bg_select);
        } else if (mDots.length > 0) {
            mDots[mCurrentPage].setImageResource(R.drawable.room_air_mode_dot_bg_select);
        }
        LinearLayout modeAutoView = (LinearLayout) mAirModeLayout.getChildAt(0);
        if (modeAutoView != null) {
            modeAutoView.setClickable(true);
        }
        LinearLayout modeCoolView = (LinearLayout) mAirModeLayout.getChildAt(1);
        if (modeCoolView != null) {
            modeCoolView.setClickable(true);
        }
        LinearLayout modeHotView = (LinearLayout) mAirModeLayout.getChildAt(2);
        if (modeHotView != null) {
            modeHotView.setClickable(true);
        }
        LinearLayout modeDehumidView = (LinearLayout) mAirModeLayout.getChildAt(3);
        if (modeDehumidView != null) {
            modeDehumidView.setClickable(true);
        }
        LinearLayout modeAdhumidView = (LinearLayout) mAirModeLayout.getChildAt(4);
        if (modeAdhumidView != null) {
            modeAdhumidView.setClickable(true);
        }
        LinearLayout modeFanView = (LinearLayout) mAirModeLayout.getChildAt(5);
        if (modeFanView != null) {
            modeFanView.setClickable(true);
        }
        mAirSpeedAuto.setClickable(true);
        mAirSpeedWeak.setClickable(true);
        mAirSpeedMiddle.setClickable(true);
        mAirSpeedStrong.setClickable(true);
    }

    /**
     * The same as openView, except that it leaves the dial and the speed buttons' clickability
     * alone. setStauts uses it when the dial is already open and only the temperature needs
     * setting.
     */
    private void openOtherView() {
        changeSpeed(mAirFloor.getSpeed());
        changeMode(mAirFloor.getMode());
        if (mDots.length > 0 && mCurrentPage > mDots.length - 1) {
            mDots[mDots.length - 1].setImageResource(R.drawable.room_air_mode_dot_bg_select);
        } else if (mDots.length > 0) {
            mDots[mCurrentPage].setImageResource(R.drawable.room_air_mode_dot_bg_select);
        }
        LinearLayout modeAutoView = (LinearLayout) mAirModeLayout.getChildAt(0);
        if (modeAutoView != null) {
            modeAutoView.setClickable(true);
        }
        LinearLayout modeCoolView = (LinearLayout) mAirModeLayout.getChildAt(1);
        if (modeCoolView != null) {
            modeCoolView.setClickable(true);
        }
        LinearLayout modeHotView = (LinearLayout) mAirModeLayout.getChildAt(2);
        if (modeHotView != null) {
            modeHotView.setClickable(true);
        }
        LinearLayout modeDehumidView = (LinearLayout) mAirModeLayout.getChildAt(3);
        if (modeDehumidView != null) {
            modeDehumidView.setClickable(true);
        }
        LinearLayout modeAdhumidView = (LinearLayout) mAirModeLayout.getChildAt(4);
        if (modeAdhumidView != null) {
            modeAdhumidView.setClickable(true);
        }
        LinearLayout modeFanView = (LinearLayout) mAirModeLayout.getChildAt(5);
        if (modeFanView != null) {
            modeFanView.setClickable(true);
        }
    }

    /**
     * Draws the powered-off state. The dial closes, speed and mode controls turn grey, icons are
     * reset to inactive and taps are disabled. mAirFloor and the database are not changed.
     */
    private void closeView() {
        mAirTempControl.close();
        mAirSpeed.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
        mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
        mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
        mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
        mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_cbcbcb));

        // No dot is highlighted while the device is off.
        for (int i = 0; i < mDots.length; i++) {
            mDots[i].setImageResource(R.drawable.room_air_mode_dot_bg);
        }
        LinearLayout modeAutoView = (LinearLayout) mAirModeLayout.getChildAt(0);
        if (modeAutoView != null) {
            modeAutoView.setClickable(false);
            ImageView autoIcon = (ImageView) modeAutoView.findViewById(R.id.room_air_mode_icon);
            autoIcon.setImageResource(R.drawable.room_air_mode_auto);
            TextView modeAutoName = (TextView) modeAutoView.findViewById(R.id.room_air_mode_name);
            modeAutoName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        LinearLayout modeCoolView = (LinearLayout) mAirModeLayout.getChildAt(1);
        if (modeCoolView != null) {
            modeCoolView.setClickable(false);
            ImageView coolIcon = (ImageView) modeCoolView.findViewById(R.id.room_air_mode_icon);
            coolIcon.setImageResource(R.drawable.room_air_mode_cool);
            TextView modeCoolName = (TextView) modeCoolView.findViewById(R.id.room_air_mode_name);
            modeCoolName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        LinearLayout modeHotView = (LinearLayout) mAirModeLayout.getChildAt(2);
        if (modeHotView != null) {
            modeHotView.setClickable(false);
            ImageView hotIcon = (ImageView) modeHotView.findViewById(R.id.room_air_mode_icon);
            hotIcon.setImageResource(R.drawable.room_air_mode_hot);
            TextView modeHotName = (TextView) modeHotView.findViewById(R.id.room_air_mode_name);
            modeHotName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        LinearLayout modeDehumidView = (LinearLayout) mAirModeLayout.getChildAt(3);
        if (modeDehumidView != null) {
            modeDehumidView.setClickable(false);
            ImageView dehumidIcon = (ImageView) modeDehumidView.findViewById(R.id.room_air_mode_icon);
            dehumidIcon.setImageResource(R.drawable.room_air_mode_dehumid);
            TextView modeDehumidName = (TextView) modeDehumidView.findViewById(R.id.room_air_mode_name);
            modeDehumidName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        LinearLayout modeAdhumidView = (LinearLayout) mAirModeLayout.getChildAt(4);
        if (modeAdhumidView != null) {
            modeAdhumidView.setClickable(false);
            ImageView adhumidIcon = (ImageView) modeAdhumidView.findViewById(R.id.room_air_mode_icon);
            adhumidIcon.setImageResource(R.drawable.room_air_mode_adhumid);
            TextView modeAdhumidName = (TextView) modeAdhumidView.findViewById(R.id.room_air_mode_name);
            modeAdhumidName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        LinearLayout modeFanView = (LinearLayout) mAirModeLayout.getChildAt(5);
        if (modeFanView != null) {
            modeFanView.setClickable(false);
            ImageView fanIcon = (ImageView) modeFanView.findViewById(R.id.room_air_mode_icon);
            fanIcon.setImageResource(R.drawable.room_air_mode_fan);
            TextView modeFanName = (TextView) modeFanView.findViewById(R.id.room_air_mode_name);
            modeFanName.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        }
        mAirSpeedAuto.setClickable(false);
        mAirSpeedWeak.setClickable(false);
        mAirSpeedMiddle.setClickable(false);
        mAirSpeedStrong.setClickable(false);
    }

    /**
     * Sends the speed command, then restarts the poll timer, so the next poll comes a full
     * interval after the command.
     */
    private void chooseSpeed(String speed) {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), speed);
        refreshSelStatusRun();
    }

    private void chooseMode(String mode) {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), mode);
        refreshSelStatusRun();
    }

    /**
     * Called by the dial. It sends the new temperature, restarts the poll timer, then stores and
     * saves the value.
     */
    @Override
    public void onTempChange(AirTempCtrlView button, int temp) {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "temp", temp);
        refreshSelStatusRun();

        mAirFloor.setTemp(temp);
        changeDB();
    }

    /**
     * Sends one batched command that powers the device on and carries the stored temperature, mode
     * and speed. For example, temperature 24, mode cool and speed weak give poweron=1, temp=24,
     * cool=1 and weak=1.
     */
    public void open() {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(mDevice.getDeviceId());

        CtrlInfo power = new CtrlInfo();
        power.setKeyword("poweron");
        power.setValue(1);
        CtrlInfo temp = new CtrlInfo();
        temp.setKeyword("temp");
        temp.setValue(mAirFloor.getTemp());
        CtrlInfo mode = new CtrlInfo();
        mode.setKeyword(mAirFloor.getMode());
        mode.setValue(1);
        CtrlInfo speed = new CtrlInfo();
        speed.setKeyword(mAirFloor.getSpeed());
        speed.setValue(1);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(power);
        infoList.add(temp);
        infoList.add(mode);
        infoList.add(speed);

        devctrl.setCtrlinfo(infoList);

        List<Devctrl> list = new ArrayList<>();
        list.add(devctrl);

        ICSControl.ctrlDevice(getActivity(), list);
        refreshSelStatusRun();

        // Power is marked on locally before the device confirms it. The next poll overwrites this
        // with the reported value.
        mAirFloor.setPower("poweron");
        changeDB();
    }

    /**
     * The power command for devices without separate on/off abilities. It sends a single "power"
     * keyword with value 1 and does not change or save mAirFloor.
     */
    public void ctrlPower() {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(mDevice.getDeviceId());

        CtrlInfo power = new CtrlInfo();
        power.setKeyword("power");
        power.setValue(1);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(power);

        devctrl.setCtrlinfo(infoList);

        List<Devctrl> list = new ArrayList<>();
        list.add(devctrl);

        ICSControl.ctrlDevice(getActivity(), list);
        refreshSelStatusRun();
    }

    /**
     * Sends "poweroff", restarts the poll timer, then stores and saves the off state.
     */
    public void close() {
        ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "poweroff");
        refreshSelStatusRun();

        mAirFloor.setPower("poweroff");
        changeDB();
    }

    /**
     * Each call opens a new AirFloorDB, writes the whole mAirFloor record and disposes the
     * connection.
     */
    private void changeDB() {
        AirFloorDB afdb = new AirFloorDB();
        afdb.addOrUpdate(mAirFloor);
        afdb.dispose();
    }

    /**
     * Becoming visible starts an immediate poll for a pollable device. Hiding does not cancel
     * here. refreshSelStatusRun stops rescheduling once mIsVisible is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mIsCreated && mDevice != null) {
            if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
                mSelStatusHan.removeCallbacks(selStatusRun);
                mSelStatusHan.postDelayed(selStatusRun, 1l);
            }
        }
    }

    /**
     * Sets the power button's top icon from the stored power value. Bounds are set because
     * setCompoundDrawables draws only within the bounds the drawable already has.
     */
    private void setPower() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAirFloor.getPower().equals("poweron")) {
            Drawable drawableTop = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawableTop, null, null);
        } else {
            Drawable drawableTop = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawableTop, null, null);
        }
    }

    /**
     * Redraws from mAirFloor after a poll or a power toggle. When the device is on and the dial is
     * already open, only the temperature is set and openOtherView redraws the rest, so the dial is
     * not reopened.
     */
    private void setStauts() {
        if (!mIsVisible || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        setPower();
        if (mAirFloor.getPower().equals("poweron")) {
            if (mAirTempControl.isOpen()) {
                mAirTempControl.setTemp(mAirFloor.getTemp());
                openOtherView();
            } else {
                openView();
            }
        } else {
            closeView();
        }
    }

    /**
     * Called by the chooser dialog with the device the user picked.
     */
    @Override
    public void onBgmChanged(Device bgm) {
        changeDevice(bgm);
    }

    /**
     * Restarts the poll countdown after any command or poll result. Once the fragment is hidden or
     * its activity is gone, it only removes the pending poll, which stops polling. For devices
     * that are not pollable it does nothing.
     */
    public void refreshSelStatusRun() {
        if (mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            if (!mIsVisible || getActivity() == null || getActivity().isFinishing()) {
                return;
            } else {
                mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
            }
        }


    }

    /**
     * Switches the screen to another device. mAirFloor is reset, mDevice is set before init reads
     * its ids, and the old poll is always cancelled. A new poll is posted at once only when the
     * device is pollable and the fragment is visible and attached.
     */
    private void changeDevice(Device dev) {
        mAirFloor = new AirFloor();
        mAirFloor.setPower("poweroff");
        mAirFloor.setSpeed("autosp");

        mDevice = dev;
        mChooseDeviceText.setText(mDevice.getDeviceDes());
        init();
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (!(mDevice.getSubType() == 2 || mOnAbility != null && mOffAbility != null)
                || !mIsVisible || getActivity() == null || getActivity().isFinishing()) {
            return;
        } else {
            mSelStatusHan.postDelayed(selStatusRun, 1l);
        }
    }

    /**
     * An animation that changes no transform. Each frame, it scrolls the given
     * HorizontalScrollView from startX toward the end position.
     */
    private static class SlidingAnimation extends Animation {
        private int startX, delta;
        private HorizontalScrollView hsv;

        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
            this.startX = startX;
            this.delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val;
            if (interpolatedTime < 1.0f) {
                val = startX + (int) (delta * interpolatedTime);
            } else {
                val = startX + delta;
            }
            hsv.scrollTo(val, 0);
        }
    }
}
