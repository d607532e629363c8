/*
 * Shows one fresh-air unit at a time with a power button, up to four speed buttons and a device
 * chooser, and sends each tap as a command through ICSControl.ctrlDevice. The device list comes
 * from DeviceDB, using the "id" argument and the last mainframe code. Per-device abilities from
 * AbilityDB decide which speed buttons appear, and each button's tag holds its ability key. A
 * device that has subType 2, or has both poweron and poweroff abilities, runs in a stateful mode:
 * power is toggled with explicit commands and a Handler-driven loop polls status into mAirFloor
 * and redraws. Any other device gets a single "power" toggle command and no polling.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.dialog.ChangeBgmDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.AirFloor;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风界面
 */

public class RoomFreshAirFragment extends BaseFragment implements View.OnClickListener, ChangeBgmDialog.OnBgmDeviceChangeListener {

    /**
     * Power toggle; setPower swaps its top compound drawable to match the power value stored in
     * mAirFloor.
     */
    private TextView mPowerBtn;


    /**
     * Speed icons of the four slots; init tags each with its ability key, and changeVolumeImage
     * finds icons by that tag.
     */
    private ImageView mFreshAirVolumeIv1, mFreshAirVolumeIv2, mFreshAirVolumeIv3, mFreshAirVolumeIv4;
    /**
     * Speed labels of the four slots; their text comes from the slot's ability key and their
     * colour from the selected or disabled state.
     */
    private TextView mFreshAirVolume1, mFreshAirVolume2, mFreshAirVolume3, mFreshAirVolume4;
    /**
     * Heading of the speed row; disable greys it and changeVolume restores the dark colour.
     */
    private TextView mFreshAirVolumeTv;

    /**
     * Clickable speed slots; each tag holds the ability key that ctrlSpeed sends and that setSpeed
     * compares with the polled speed.
     */
    private View mFreshAirVolumeLayout1, mFreshAirVolumeLayout2, mFreshAirVolumeLayout3, mFreshAirVolumeLayout4;
    /**
     * Device chooser row, hidden in onCreateView when fewer than two devices exist.
     */
    private View mChooseDeviceLayout;

    private TextView mChooseDeviceText;
    /**
     * Both non-null (or subType 2) switches on the stateful mode: explicit poweron/poweroff
     * commands plus status polling.
     */
    private Ability mOnAbility, mOffAbility;
    /**
     * Currently shown device; the poll callbacks compare it by reference with the device captured
     * at request time and drop replies that belong to an earlier device.
     */
    private Device mFreshAir;
    private List<Device> mFreshAirList;

    /**
     * Local copy of the device's power and speed; changeDevice resets it, open/close/ctrlSpeed
     * update it at once, and each successful poll overwrites it.
     */
    private AirFloor mAirFloor;

    /**
     * Created lazily on the first chooser tap and reused afterwards with the same list.
     */
    private ChangeBgmDialog mChangeDevDialog;
    /**
     * Ability keys found for the device, always in the order strong, middle, weak, autosp; the
     * index in this list is the slot index.
     */
    private List<String> mSpeedAbilities;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container; the lint warning is suppressed for this.
        View mView = inflater.inflate(R.layout.fram_room_fresh_air, null);

        mPowerBtn = (TextView) mView.findViewById(R.id.power_btn);

        mFreshAirVolumeTv = (TextView) mView.findViewById(R.id.room_fresh_air_volume_tv);

        mFreshAirVolume1 = (TextView) mView.findViewById(R.id.room_fresh_air_volume_1);
        mFreshAirVolume2 = (TextView) mView.findViewById(R.id.room_fresh_air_volume_2);
        mFreshAirVolume3 = (TextView) mView.findViewById(R.id.room_fresh_air_volume_3);
        mFreshAirVolume4 = (TextView) mView.findViewById(R.id.room_fresh_air_volume_4);

        mFreshAirVolumeIv1 = (ImageView) mView.findViewById(R.id.room_fresh_air_volume_iv_1);
        mFreshAirVolumeIv2 = (ImageView) mView.findViewById(R.id.room_fresh_air_volume_iv_2);
        mFreshAirVolumeIv3 = (ImageView) mView.findViewById(R.id.room_fresh_air_volume_iv_3);
        mFreshAirVolumeIv4 = (ImageView) mView.findViewById(R.id.room_fresh_air_volume_iv_4);

        mFreshAirVolumeLayout1 = mView.findViewById(R.id.room_fresh_air_volume_layout_1);
        mFreshAirVolumeLayout2 = mView.findViewById(R.id.room_fresh_air_volume_layout_2);
        mFreshAirVolumeLayout3 = mView.findViewById(R.id.room_fresh_air_volume_layout_3);
        mFreshAirVolumeLayout4 = mView.findViewById(R.id.room_fresh_air_volume_layout_4);

        mChooseDeviceLayout = mView.findViewById(R.id.choose_device_layout);
        mChooseDeviceText = (TextView) mView.findViewById(R.id.choose_device_text);

        mPowerBtn.setOnClickListener(this);
        mChooseDeviceLayout.setOnClickListener(this);


        // Requires arguments to be set; a missing "id" key falls back to 0.
        int id = getArguments().getInt("id", 0);
        DeviceDB ddb = new DeviceDB();
        mFreshAirList = ddb.getFreshAir(ConnMfManager.getLast().getMainframeCode(), id);
        // The DB helper is disposed right after the single query.
        ddb.dispose();
        // With an empty list no device is selected, mFreshAir stays null and the speed slots keep
        // their inflated state; the power click checks for this null.
        if (!ListUtils.isEmpty(mFreshAirList)) {
            // The first device is shown by default.
            changeDevice(mFreshAirList.get(0));
            // With a single device there is nothing to choose, so the chooser row is hidden.
            if (mFreshAirList.size() < 2) {
                mChooseDeviceLayout.setVisibility(View.GONE);
            }
        }

        return mView;
    }

    private void changeDevice(Device dev) {
        // A new AirFloor keeps the previous device's state from showing; "poweroff"/"autosp" stand
        // until the first poll reply arrives.
        mAirFloor = new AirFloor();
        mAirFloor.setPower("poweroff");
        mAirFloor.setSpeed("autosp");
        mFreshAir = dev;
        mChooseDeviceText.setText(mFreshAir.getDeviceDes());
        // init must run before the mode check below because it loads mOnAbility and mOffAbility
        // for the new device.
        init();
        // Cancels any pending poll for the old device; replies already in flight are dropped by
        // the dev != mFreshAir check in selStatusRun.
        mSelStatusHan.removeCallbacks(selStatusRun);
        // Polls almost immediately (1 ms), but only in the stateful mode and only while the page
        // is visible and the activity is alive.
        if ((mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))
                && mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    private void init() {
        // Looks up six "ctl" abilities for this device; a null result means the device lacks that
        // ability.
        AbilityDB adb = new AbilityDB();
        mOnAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweron");
        mOffAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweroff");
        Ability strongAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "strong");
        Ability middleAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "middle");
        Ability weakAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "weak");
        Ability autoAbility = adb.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "autosp");
        adb.dispose();
        // Example: only strong and autosp exist, so the list is [strong, autosp]; slot 1 becomes
        // strong, slot 2 autosp, and slots 3 and 4 stay hidden.
        mSpeedAbilities = new ArrayList<String>();
        if (strongAbility != null) {
            mSpeedAbilities.add("strong");
        }
        if (middleAbility != null) {
            mSpeedAbilities.add("middle");
        }
        if (weakAbility != null) {
            mSpeedAbilities.add("weak");
        }
        if (autoAbility != null) {
            mSpeedAbilities.add("autosp");
        }

        // All slots are hidden first so that slots shown for a previous device with more abilities
        // do not remain visible.
        mFreshAirVolumeLayout1.setVisibility(View.GONE);
        mFreshAirVolumeLayout2.setVisibility(View.GONE);
        mFreshAirVolumeLayout3.setVisibility(View.GONE);
        mFreshAirVolumeLayout4.setVisibility(View.GONE);
        // At most four keys can be added above, so the four branches cover every index.
        for (int i = 0; i < mSpeedAbilities.size(); i++) {
            if (i == 0) {
                mFreshAirVolumeLayout1.setVisibility(View.VISIBLE);
                mFreshAirVolumeLayout1.setTag(mSpeedAbilities.get(i));
                mFreshAirVolume1.setTag(mSpeedAbilities.get(i));
                mFreshAirVolumeIv1.setTag(mSpeedAbilities.get(i));
                // The layout, label and icon of a slot all receive the same key: layouts are read
                // by setSpeed and ctrlSpeed, icons by changeVolumeImage.
                initVolumeTextAndImage(mFreshAirVolume1, mFreshAirVolumeIv1, mSpeedAbilities.get(i));
            } else if (i == 1) {
                mFreshAirVolumeLayout2.setVisibility(View.VISIBLE);
                mFreshAirVolumeLayout2.setTag(mSpeedAbilities.get(i));
                mFreshAirVolume2.setTag(mSpeedAbilities.get(i));
                mFreshAirVolumeIv2.setTag(mSpeedAbilities.get(i));
                initVolumeTextAndImage(mFreshAirVolume2, mFreshAirVolumeIv2, mSpeedAbilities.get(i));
            } else if (i == 2) {
                mFreshAirVolumeLayout3.setVisibility(View.VISIBLE);
                mFreshAirVolumeLayout3.setTag(mSpeedAbilities.get(i));
                mFreshAirVolume3.setTag(mSpeedAbilities.get(i));
                mFreshAirVolumeIv3.setTag(mSpeedAbilities.get(i));
                initVolumeTextAndImage(mFreshAirVolume3, mFreshAirVolumeIv3, mSpeedAbilities.get(i));
            } else if (i == 3) {
                mFreshAirVolumeLayout4.setVisibility(View.VISIBLE);
                mFreshAirVolumeLayout4.setTag(mSpeedAbilities.get(i));
                mFreshAirVolume4.setTag(mSpeedAbilities.get(i));
                mFreshAirVolumeIv4.setTag(mSpeedAbilities.get(i));
                initVolumeTextAndImage(mFreshAirVolume4, mFreshAirVolumeIv4, mSpeedAbilities.get(i));
            }
        }
        // Listeners are set on all four slots; hidden (GONE) slots receive no taps.
        mFreshAirVolumeLayout1.setOnClickListener(this);
        mFreshAirVolumeLayout2.setOnClickListener(this);
        mFreshAirVolumeLayout3.setOnClickListener(this);
        mFreshAirVolumeLayout4.setOnClickListener(this);
    }

    /**
     * Maps an ability key to its label and normal icon; an unknown key leaves both views
     * unchanged.
     */
    private void initVolumeTextAndImage(TextView tv, ImageView iv, String tag) {
        if ("strong".equals(tag)) {
            tv.setText(R.string.room_fresh_air_volume_strong);
            iv.setImageResource(R.drawable.room_fresh_air_mode_strong);
        } else if ("middle".equals(tag)) {
            tv.setText(R.string.room_fresh_air_volume_middle);
            iv.setImageResource(R.drawable.room_fresh_air_mode_middle);
        } else if ("weak".equals(tag)) {
            tv.setText(R.string.room_fresh_air_volume_weak);
            iv.setImageResource(R.drawable.room_fresh_air_mode_weak);
        } else if ("autosp".equals(tag)) {
            tv.setText(R.string.room_fresh_air_volume_autosp);
            iv.setImageResource(R.drawable.room_fresh_air_mode_auto);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four slots share one handler; ctrlSpeed reads the speed key from the tapped
            // view's tag.
            case R.id.room_fresh_air_volume_layout_1:
            case R.id.room_fresh_air_volume_layout_2:
            case R.id.room_fresh_air_volume_layout_3:
            case R.id.room_fresh_air_volume_layout_4:
                ctrlSpeed(v);
                break;
            case R.id.power_btn:
                // No device exists when the list was empty.
                if (mFreshAir == null) {
                    break;
                }
                // In stateful mode the next command is chosen from the local power value (poweron
                // leads to close, anything else to open), and the UI is redrawn at once rather
                // than after the next poll.
                if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                    if (mAirFloor.getPower().equals("poweron")) {
                        close();
                    } else {
                        open();
                    }
                    // Runs after open/close because those set the new power value that setPower
                    // and setSpeed draw.
                    setStauts();
                } else {
                    // Without stateful mode a generic toggle is sent and the local state and UI
                    // are left unchanged.
                    ctrlPower();
                }
                break;
            case R.id.choose_device_layout:
                // Anchors the dialog at the chooser text; the screen y minus the status bar height
                // gives the position below the status bar, e.g. y 300 with a 72 px bar gives 228.
                int[] location = new int[2];
                mChooseDeviceText.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1] - AndroidUtil.getStatusBarHeight();
                if (mChangeDevDialog == null) {
                    mChangeDevDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mFreshAirList);
                    mChangeDevDialog.setListener(this);
                }
                mChangeDevDialog.setLoaction(x, y);
                mChangeDevDialog.show();
                break;
        }
    }

    /**
     * Resets all four slots to the normal background and dark text, then highlights only the slot
     * whose id matches; an id of 0 matches none and leaves every slot unselected.
     */
    private void changeVolume(int viewId) {
        mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn);
        mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn);
        mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn);
        mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn);
        mFreshAirVolumeTv.setTextColor(getResources().getColor(R.color.color_2e3135));
        mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_2e3135));
        mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_2e3135));
        mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_2e3135));
        mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_2e3135));
        switch (viewId) {
            case R.id.room_fresh_air_volume_layout_1:
                mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
                mFreshAirVolume1.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_layout_2:
                mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
                mFreshAirVolume2.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_layout_3:
                mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
                mFreshAirVolume3.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_layout_4:
                mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
                mFreshAirVolume4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // Icons are updated last with isDisable false, so the matching slot gets its _sel icon and
        // the others their normal icon.
        changeVolumeImage(viewId, false);
    }

    /**
     * Each of the four keys is handled in its own block, an if/else chain that scans slots 1 to 4
     * and touches only the first slot tagged with that key. With isDisable true, every tagged icon
     * switches to its _dis variant and viewId is ignored. With isDisable false, the slot whose
     * layout id equals viewId gets the _sel icon and the rest get the normal one. Untagged icons
     * match no block and keep their image.
     */
    private void changeVolumeImage(int viewId, boolean isDisable) {
        if (isDisable) {
            if ("strong".equals(mFreshAirVolumeIv1.getTag())) {
                mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
            } else if ("strong".equals(mFreshAirVolumeIv2.getTag())) {
                mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
            } else if ("strong".equals(mFreshAirVolumeIv3.getTag())) {
                mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
            } else if ("strong".equals(mFreshAirVolumeIv4.getTag())) {
                mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
            }

            if ("middle".equals(mFreshAirVolumeIv1.getTag())) {
                mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
            } else if ("middle".equals(mFreshAirVolumeIv2.getTag())) {
                mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
            } else if ("middle".equals(mFreshAirVolumeIv3.getTag())) {
                mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
            } else if ("middle".equals(mFreshAirVolumeIv4.getTag())) {
                mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
            }

            if ("weak".equals(mFreshAirVolumeIv1.getTag())) {
                mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
            } else if ("weak".equals(mFreshAirVolumeIv2.getTag())) {
                mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
            } else if ("weak".equals(mFreshAirVolumeIv3.getTag())) {
                mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
            } else if ("weak".equals(mFreshAirVolumeIv4.getTag())) {
                mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
            }

            if ("autosp".equals(mFreshAirVolumeIv1.getTag())) {
                mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
            } else if ("autosp".equals(mFreshAirVolumeIv2.getTag())) {
                mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
            } else if ("autosp".equals(mFreshAirVolumeIv3.getTag())) {
                mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
            } else if ("autosp".equals(mFreshAirVolumeIv4.getTag())) {
                mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
            }
        } else {
            if ("strong".equals(mFreshAirVolumeIv1.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_1) {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
                } else {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong);
                }
            } else if ("strong".equals(mFreshAirVolumeIv2.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_2) {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
                } else {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong);
                }
            } else if ("strong".equals(mFreshAirVolumeIv3.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_3) {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
                } else {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong);
                }
            } else if ("strong".equals(mFreshAirVolumeIv4.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_4) {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
                } else {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong);
                }
            }

            if ("middle".equals(mFreshAirVolumeIv1.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_1) {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
                } else {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle);
                }
            } else if ("middle".equals(mFreshAirVolumeIv2.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_2) {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
                } else {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle);
                }
            } else if ("middle".equals(mFreshAirVolumeIv3.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_3) {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
                } else {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle);
                }
            } else if ("middle".equals(mFreshAirVolumeIv4.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_4) {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
                } else {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle);
                }
            }

            if ("weak".equals(mFreshAirVolumeIv1.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_1) {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
                } else {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak);
                }
            } else if ("weak".equals(mFreshAirVolumeIv2.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_2) {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
                } else {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak);
                }
            } else if ("weak".equals(mFreshAirVolumeIv3.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_3) {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
                } else {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak);
                }
            } else if ("weak".equals(mFreshAirVolumeIv4.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_4) {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
                } else {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak);
                }
            }

            if ("autosp".equals(mFreshAirVolumeIv1.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_1) {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
                } else {
                    mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto);
                }
            } else if ("autosp".equals(mFreshAirVolumeIv2.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_2) {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
                } else {
                    mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto);
                }
            } else if ("autosp".equals(mFreshAirVolumeIv3.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_3) {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
                } else {
                    mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto);
                }
            } else if ("autosp".equals(mFreshAirVolumeIv4.getTag())) {
                if (viewId == R.id.room_fresh_air_volume_layout_4) {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
                } else {
                    mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto);
                }
            }
        }
    }

    /**
     * Greyed look used while the device is off: disabled backgrounds, light text, and _dis icons;
     * the 0 passed below is unused in the disabled branch.
     */
    private void disable() {
        mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
        mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
        mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
        mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
        mFreshAirVolumeTv.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        changeVolumeImage(0, true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * selStatusRun runs there and touches views.
     */
    private Handler mSelStatusHan = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Restarts polling immediately when the page becomes visible, because
            // refreshSelStatusRun stops rescheduling while it is hidden; mIsCreated keeps this
            // from running before onCreateView.
            if (mIsCreated && (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))) {
                // Removing first keeps only one poll pending at a time.
                mSelStatusHan.removeCallbacks(selStatusRun);
                mSelStatusHan.postDelayed(selStatusRun, 1);
            }
        }
    }

    private void setPower() {
        // Called from async poll callbacks, so the activity may already be gone; drawing is
        // skipped in that case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mAirFloor.getPower().equals("poweron")) {
                Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
                // setCompoundDrawables draws a drawable using its own bounds, so they are set to
                // its minimum size first.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, d, null, null);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, d, null, null);
            }
        }
    }

    /**
     * While on, the polled or chosen speed is matched against the slot tags. Example: speed "weak"
     * with slots [strong, weak] highlights slot 2. An empty speed clears every highlight, and a
     * value that matches no tag leaves the slots as they are. While off, every slot is greyed.
     */
    private void setSpeed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mAirFloor.getPower().equals("poweron")) {
                if (TextUtils.isEmpty(mAirFloor.getSpeed())) {
                    changeVolume(0);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout1.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_layout_1);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout2.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_layout_2);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout3.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_layout_3);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout4.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_layout_4);
                }
            } else {
                disable();
            }
        }
    }


    /**
     * Redraws only while visible; power first, then the speed row, which also depends on the power
     * value.
     */
    private void setStauts() {
        if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
            setPower();
            setSpeed();
        }
    }

    /**
     * Sends the generic toggle; because this path is used only outside stateful mode,
     * refreshSelStatusRun below schedules nothing.
     */
    public void ctrlPower() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "power");
        refreshSelStatusRun();
    }

    /**
     * Speed taps are accepted while the local state is not "poweroff", or always outside stateful
     * mode, where the local power value stays at its initial "poweroff" and would otherwise block
     * every tap.
     */
    private void ctrlSpeed(View v) {
        if (!mAirFloor.getPower().equals("poweroff") || (mFreshAir.getSubType() != 2 && (mOnAbility == null || mOffAbility == null))) {
            // Highlights the slot before the command is sent, so the UI responds without waiting
            // for a poll.
            changeVolume(v.getId());
            String speed = (String) v.getTag();
            // A slot without a tag sends nothing and leaves mAirFloor unchanged, although the
            // highlight above has already moved.
            if (!TextUtils.isEmpty(speed)) {
                mAirFloor.setSpeed(speed);
                ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), speed);
                // Restarts the poll timer, so the next status read comes one full interval after
                // the command.
                refreshSelStatusRun();
            }
        }
    }

    public void open() {
        // Sends the explicit command, restarts the poll timer, then records poweron locally for
        // the redraw that onClick performs next.
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweron");
        refreshSelStatusRun();
        mAirFloor.setPower("poweron");
    }

    public void close() {
        // Mirror of open: the explicit poweroff command, a timer restart, and the local state set
        // to poweroff.
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweroff");
        refreshSelStatusRun();
        mAirFloor.setPower("poweroff");
    }

    /**
     * Keeps at most one poll pending by removing it before posting. Once the page is hidden or the
     * activity is finishing, nothing is posted and the poll loop stops until setUserVisibleHint or
     * changeDevice posts again. Outside stateful mode this does nothing.
     */
    public void refreshSelStatusRun() {
        if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
                mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
            }
        }
    }

    /**
     * Each run issues one status request, and both the success and failure callbacks schedule the
     * next run, so the poll continues until refreshSelStatusRun declines to post.
     */
    Runnable selStatusRun = new Runnable() {
        // One-element array reused on every run to pass the current device id as the task
        // argument.
        int[] id = new int[1];

        @Override
        public void run() {
            // Captures the device id and object at request time so a reply can be matched to the
            // device it was asked for.
            id[0] = mFreshAir.getDeviceId();
            final Device dev = mFreshAir;
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

                @Override
                public void onSuccessListener(ICSBaseModel object) {
                    // The user switched devices while the request was pending; the reply is
                    // ignored, and no new poll is scheduled from it, since changeDevice already
                    // started polling for the new device.
                    if (dev != mFreshAir) {
                        return;
                    }
                    // The next poll is scheduled before the reply is parsed.
                    refreshSelStatusRun();

                    ICSDevicesStatus status = (ICSDevicesStatus) object;
                    List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                    if (!ListUtils.isEmpty(devstatus)) {
                        // Only the first device entry is read; within it only "power" and "speed"
                        // entries are copied into mAirFloor and other abilities are ignored.
                        ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
                        List<ICSStatus> list = airStatus.getStatus();
                        if (!ListUtils.isEmpty(list)) {
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).getAbility().equals("power")) {
                                    mAirFloor.setPower(list.get(j).getValue());
                                }
                                if (list.get(j).getAbility().equals("speed")) {
                                    mAirFloor.setSpeed(list.get(j).getValue());
                                }
                            }
                            // Example: entries power=poweron and speed=middle set mAirFloor to
                            // on/middle, and setStauts then highlights the slot tagged "middle".
                            // No redraw happens when the status list is empty.
                            setStauts();
                        }
                    }
                }

                @Override
                public void onFailListener(ICSBaseModel object) {
                    if (dev != mFreshAir) {
                        return;
                    }
                    // A failed request keeps the loop alive by scheduling the next poll at the
                    // normal interval.
                    refreshSelStatusRun();
                }
            }, new Object[]{id});
        }
    };

    @Override
    public void onBgmChanged(Device dev) {
        changeDevice(dev);
    }
}
