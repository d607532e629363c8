/*
 * Controls one floor heating device of an area. It loads the device's stored AirFloor state and
 * abilities, and drives the power button, temperature dial and synhot/floorhot mode toggles. User
 * actions send commands through ICSControl, update mAirFloor at once and persist it to AirFloorDB.
 * For subtype 2 devices, or devices with both poweron and poweroff abilities, selStatusRun polls
 * the device status, reschedules itself after each reply and copies the reported values into
 * mAirFloor before setStauts redraws the views. Most handlers read mDevice and mAirFloor, which
 * changeDevice sets up.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valravia.intelligent.widget.AirTempCtrlView;

import java.util.ArrayList;
import java.util.List;

public class RoomFloorHeatingFragment extends BaseFragment implements AirTempCtrlView.OnTempChangeListener,
		View.OnClickListener, ChangeBgmDialog.OnBgmDeviceChangeListener {
	private TextView mPowerBtn;
	private AirTempCtrlView mAirTempControl;
	private View mChooseDeviceLayout;
	private TextView mChooseDeviceText;

	private TextView rb_syn_hot;
	private TextView rb_floor_hot;
	/**
	 * Looked up in init. When either is null, a device that is not subtype 2 uses the single
	 * "power" command and is never polled.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	/**
	 * The area's floor heating devices; the same list is offered by the device dialog.
	 */
	private List<Device> mAirList;

	private ChangeBgmDialog mChangeDevDialog;
	/**
	 * Cached state of the current device: a placeholder from changeDevice, replaced by the DB copy
	 * in getDBValue, then updated by commands and polls.
	 */
	private AirFloor mAirFloor;
	private Device mDevice;
	/**
	 * Schedules selStatusRun. Every post is preceded by removeCallbacks, so at most one poll is
	 * pending.
	 */
	private Handler mSelStatusHan = new Handler();
	/**
	 * Defaults, kept when the device has no mintemp or maxtemp constant ability.
	 */
	private int mMinTemp = 16;
	private int mMaxTemp = 30;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_floor_heating, null);
		rb_syn_hot = (TextView) view.findViewById(R.id.rb_syn_hot);
		rb_floor_hot = (TextView) view.findViewById(R.id.rb_floor_hot);
		rb_syn_hot.setOnClickListener(this);
		rb_floor_hot.setOnClickListener(this);
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mAirTempControl = (AirTempCtrlView) view.findViewById(R.id.room_air_temp_control);
		mChooseDeviceLayout = view.findViewById(R.id.choose_device_layout);
		mChooseDeviceLayout.setOnClickListener(this);
		mChooseDeviceText = (TextView) view.findViewById(R.id.choose_device_text);
		mPowerBtn.setOnClickListener(this);
		mAirTempControl.isFloorHeatingView();
		mAirTempControl.setOnTempChangeListener(this);

		Bundle bundle = getArguments();
		// areaId defaults to 0 when absent. A device passed under "info" takes priority over the
		// first one in the list.
		int areaId = bundle.getInt("id", 0);
		Device device = (Device) bundle.getSerializable("info");

		DeviceDB devDb = new DeviceDB();
		mAirList = devDb.getFloorHeating(ConnMfManager.getLast().getMainframeCode(), areaId);
		devDb.dispose();

		// With no devices, changeDevice is never called, so mDevice stays null and the poll guards
		// in setUserVisibleHint and onViewCreated skip.
		if (mAirList != null && mAirList.size() > 0) {
			Log.i("---", "-----------mAirList---size----" + mAirList.size());
			if (device != null) {
				changeDevice(device);
			} else {
				changeDevice(mAirList.get(0));
			}
			// A single device leaves nothing to choose, so the selector is hidden.
			if (mAirList.size() < 2) {
				mChooseDeviceLayout.setVisibility(View.GONE);
			}
		}
		return view;
	}

	// 通过数据库获取到当前状态的值
	private void getDBValue() {
		AirFloorDB afdb = new AirFloorDB();
		// The result replaces the placeholder from changeDevice; the log line and setPower call
		// getPower on it right after.
		mAirFloor = afdb.getAirFloor(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId());
		Log.i("---", "----------irFloor.getPower-------" + mAirFloor.getPower());
		afdb.dispose();

	}

	/**
	 * Order matters here: getDBValue must fill mAirFloor before setPower and the subtype branches
	 * read its power and temp.
	 */
	private void init() {
		getDBValue();
		setPower();
		AbilityDB adb = new AbilityDB();

		List<Ability> constAbilityList = adb.getConstAbilities(ConnMfManager.getLast().getMainframeCode(),
				mDevice.getDeviceId());
		mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl",
				"poweron");
		mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl",
				"poweroff");
		List<Ability> ctlAbilities = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(),
				mDevice.getDeviceId());

		adb.dispose();
		// Sigtype carries the numeric bound, e.g. a mintemp sigtype of "5" gives mMinTemp 5. A
		// non-numeric value throws NumberFormatException.
		for (int i = 0; i < constAbilityList.size(); i++) {
			if (constAbilityList.get(i).getKeyword().equals("mintemp")) {

				mMinTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
			} else if (constAbilityList.get(i).getKeyword().equals("maxtemp")) {

				mMaxTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
			}

		}
		mAirTempControl.setMinMaxValue(mMinTemp, mMaxTemp);

		mPowerBtn.setOnClickListener(this);

		boolean isSynFlag = false;
		boolean isFloorFlag = false;
		for (int i = 0; i < ctlAbilities.size(); i++) {

			if (ctlAbilities.get(i).getKeyword().equals("synhot")) {

				isSynFlag = true;
			} else if (ctlAbilities.get(i).getKeyword().equals("floorhot")) {
				isFloorFlag = true;
			}
		}
		// The mode toggles appear only when the device offers both synhot and floorhot ctl
		// abilities. Otherwise they are INVISIBLE, so they keep their layout space.
		if (isSynFlag && isFloorFlag) {
			rb_syn_hot.setVisibility(View.VISIBLE);
			rb_syn_hot.setSelected(false);
			rb_floor_hot.setVisibility(View.VISIBLE);
			rb_floor_hot.setSelected(false);
		} else {
			rb_syn_hot.setVisibility(View.INVISIBLE);
			rb_floor_hot.setVisibility(View.INVISIBLE);
		}
		Log.i("---", "---------mDevice.getSubType()------" + mDevice.getSubType());
		// Subtype 2 follows the power state: when off, the dial closes and both toggles are
		// cleared and disabled. Every other subtype opens the dial at the stored temperature.
		if (mDevice.getSubType() == 2) {
			setPower();
			if (mAirFloor.getPower().equals("poweron")) {
				mAirTempControl.open(mAirFloor.getTemp());
				rb_floor_hot.setEnabled(true);
				rb_syn_hot.setEnabled(true);

			} else {
				mAirTempControl.close();
				rb_floor_hot.setSelected(false);
				rb_syn_hot.setSelected(false);

				rb_floor_hot.setEnabled(false);
				rb_syn_hot.setEnabled(false);

			}
		} else {
			mAirTempControl.open(mAirFloor.getTemp());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_device_layout: {
			int[] location = new int[2];
			mChooseDeviceText.getLocationOnScreen(location);
			int x = location[0];
			// Screen y minus the status bar height, e.g. 300 - 60 = 240, becomes the dialog
			// position.
			int y = location[1] - AndroidUtil.getStatusBarHeight();
			// The dialog is built once with mAirList and then reused.
			if (mChangeDevDialog == null) {
				mChangeDevDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mAirList);
				mChangeDevDialog.setListener(this);
			}
			mChangeDevDialog.setLoaction(x, y);
			mChangeDevDialog.show();
		}
			break;
		case R.id.rb_floor_hot:
			// A mode is sent only while powered on; otherwise the toggle is just deselected.
			if (mAirFloor.getPower().equals("poweron")) {
				reqFloorHot();
				rb_floor_hot.setSelected(true);
				rb_syn_hot.setSelected(false);
			} else {
				rb_floor_hot.setSelected(false);
			}
			break;
		case R.id.rb_syn_hot:
			if (mAirFloor.getPower().equals("poweron")) {
				commonHot();
				rb_syn_hot.setSelected(true);
				rb_floor_hot.setSelected(false);
			} else {
				rb_syn_hot.setSelected(false);
			}
			break;
		case R.id.video_power_btn:
			// A device without both poweron and poweroff abilities gets the single "power"
			// command, and the break skips setStauts.
			if (mDevice.getSubType() != 2) {
				if (mOnAbility == null || mOffAbility == null) {
					ctrlPower();
					break;
				}

				if (mAirFloor.getPower().equals("poweron")) {
					close();
				} else {
					open();
				}

			} else {
				if (mAirFloor.getPower().equals("poweron")) {
					close();
				} else {
					open();
				}
			}

			// Redraws from the power state that open or close has just written into mAirFloor.
			setStauts();

			break;
		}
	}

	/**
	 * Sends synhot=1 for the current device and restarts the poll timer, so a later status reply
	 * confirms the mode.
	 */
	private void commonHot() {
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo powerInfo = new CtrlInfo();
		powerInfo.setKeyword("synhot");
		powerInfo.setValue(1);
		List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
		infoList.add(powerInfo);
		devctrl.setCtrlinfo(infoList);

		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);

		refreshSelStatusRun();

	}

	/**
	 * Same as commonHot but sends floorhot=1.
	 */
	private void reqFloorHot() {
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo powerInfo = new CtrlInfo();
		powerInfo.setKeyword("floorhot");
		powerInfo.setValue(1);
		List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
		infoList.add(powerInfo);
		devctrl.setCtrlinfo(infoList);

		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);

		refreshSelStatusRun();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mIsCreated keeps the hint from starting a poll before the views exist. The 1 ms delay
		// starts polling almost at once.
		if (isVisibleToUser && mIsCreated && mDevice != null && mDevice.getSubType() == 2) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Covers the case where the fragment is already visible when its view is created.
		if (mIsVisible&&mIsVisible && mDevice != null && mDevice.getSubType() == 2) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@SuppressWarnings("deprecation")
	private void setPower() {
		Log.i("----", "--------setPower---mAirFloor.getPower()----" + mAirFloor.getPower());
		// Drawing is skipped when the activity is gone or finishing, because getResources needs an
		// attached fragment.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mAirFloor.getPower().equals("poweron")) {
				Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
				// setCompoundDrawables draws with the drawable's current bounds, unlike the
				// WithIntrinsicBounds variant, so the bounds are set explicitly.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, drawable, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, drawable, null, null);
			}
		}
	}

	private void setStauts() {
		// Views change only while visible; a later poll or init redraws them.
		if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
			setPower();
			if (mDevice.getSubType() == 2) {

				if (mAirFloor.getPower().equals("poweron")) {
					mAirTempControl.open();
					mAirTempControl.setTemp(mAirFloor.getTemp());
					rb_floor_hot.setEnabled(true);
					rb_syn_hot.setEnabled(true);

				} else {
					mAirTempControl.close();
					rb_floor_hot.setSelected(false);
					rb_syn_hot.setSelected(false);

					rb_floor_hot.setEnabled(false);
					rb_syn_hot.setEnabled(false);
				}

			} else {
				mAirTempControl.open(mAirFloor.getTemp());
			}
		}
	}

	@Override
	public void onTempChange(AirTempCtrlView button, int temp) {
		// Sends the new "temp" first and restarts polling. It then caches and persists the value,
		// so a later init reads the new temperature.
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "temp", temp);
		refreshSelStatusRun();

		mAirFloor.setTemp(temp);
		changeDB();

	}

	// 这种不确定上下电的接口
	public void ctrlPower() {
		// Sends power=1 and leaves mAirFloor unchanged. refreshSelStatusRun reschedules only when
		// its own conditions hold.
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo powerInfo = new CtrlInfo();
		powerInfo.setKeyword("power");
		powerInfo.setValue(1);
		List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
		infoList.add(powerInfo);
		devctrl.setCtrlinfo(infoList);

		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);

		refreshSelStatusRun();

	}

	// 上电
	public void open() {
		// Sends poweron=1 and then records poweron locally and in the DB before any status reply
		// confirms it.
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo info = new CtrlInfo();
		info.setKeyword("poweron");
		info.setValue(1);
		List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
		infoList.add(info);
		devctrl.setCtrlinfo(infoList);

		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);

		refreshSelStatusRun();
		mAirFloor.setPower("poweron");
		changeDB();

	}

	// 下电
	public void close() {

		// Uses the keyword-only ctrlDevice overload. Like open, it records poweroff locally and in
		// the DB before confirmation.
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "poweroff");
		refreshSelStatusRun();
		mAirFloor.setPower("poweroff");
		changeDB();
	}

	/**
	 * Writes the whole cached record after each local change, so getDBValue reloads the latest
	 * state.
	 */
	private void changeDB() {
		AirFloorDB afdb = new AirFloorDB();
		afdb.addOrUpdate(mAirFloor);
		afdb.dispose();
	}

	public void refreshSelStatusRun() {
		// A device that is neither subtype 2 nor has both power abilities is never rescheduled.
		// When the fragment is hidden or finishing, the pending poll is removed and none is
		// posted, which stops the loop until visibility returns.
		if (mDevice.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
				mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
			}
		}
	}

	/**
	 * One poll: it requests the zone status for mDevice and, on success or failure, reschedules
	 * itself through refreshSelStatusRun.
	 */
	Runnable selStatusRun = new Runnable() {
		// Reused array that carries the device id as the task argument.
		int[] id = new int[1];

		@Override
		public void run() {
			id[0] = mDevice.getDeviceId();
			// dev captures the device at request time, so replies that arrive after changeDevice
			// switched devices are dropped.
			final Device dev = mDevice;
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(ICSBaseModel object) {
							if (dev != mDevice) {
								return;
							}
							refreshSelStatusRun();
							ICSDevicesStatus status = (ICSDevicesStatus) object;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
							ICSDevicesStatus.ICSDeviceStatus airStatus;
							// Only the first status entry is read. An empty list ends the handling
							// after the reschedule above.
							if (!ListUtils.isEmpty(devstatus)) {
								airStatus = devstatus.get(0);
							} else {
								return;
							}
							List<ICSStatus> list = airStatus.getStatus();
							if (!ListUtils.isEmpty(list)) {
								boolean isSynFlag = false;
								boolean isFloorFlag = false;
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getAbility().equals("power")) {
										mAirFloor.setPower(list.get(i).getValue());
									}

									else if (list.get(i).getAbility().equals("temproom")) {
										// temproom and tempset values are parsed as int; a
										// non-numeric value throws.
										mAirFloor.setTempRoom(Integer.parseInt(list.get(i).getValue()));
									} else if (list.get(i).getAbility().equals("tempset")) {
										mAirFloor.setTemp(Integer.parseInt(list.get(i).getValue()));
									}

									else if (list.get(i).getAbility().equals("synhot")) {
										if ("1".equals(list.get(i).getValue())) {
											isSynFlag = true;

										}
									}

									else if (list.get(i).getAbility().equals("floorhot")) {
										if ("1".equals(list.get(i).getValue())) {
											isFloorFlag = true;
										}
									}

								}
								// Neither flag clears both toggles, and synhot wins when both
								// report 1, e.g. synhot=1 with floorhot=1 selects only synhot.
								if (!isSynFlag && !isFloorFlag) {
									rb_syn_hot.setSelected(false);
									rb_floor_hot.setSelected(false);
								} else if (isSynFlag) {
									rb_syn_hot.setSelected(true);
									rb_floor_hot.setSelected(false);
								} else if (isFloorFlag) {
									rb_syn_hot.setSelected(false);
									rb_floor_hot.setSelected(true);
								}

								// Redraws the power button and dial from the values just copied.
								setStauts();
							}
						}

						@Override
						public void onFailListener(ICSBaseModel object) {
							if (dev != mDevice) {
								return;
							}
							refreshSelStatusRun();
						}
					}, id);
		}
	};

	@Override
	public void onBgmChanged(Device bgm) {
		changeDevice(bgm);
	}

	/**
	 * Switches devices: it resets the state, reloads it through init, cancels the previous
	 * device's poll, and starts a new poll after 1 ms when the device is pollable and the fragment
	 * visible.
	 */
	private void changeDevice(Device dev) {
		// Placeholder state until getDBValue in init() replaces it.
		mAirFloor = new AirFloor();
		mAirFloor.setPower("poweroff");
		mAirFloor.setSpeed("autosp");

		mDevice = dev;
		// The selector shows the chosen device's description.
		mChooseDeviceText.setText(mDevice.getDeviceDes());
		init();
		mSelStatusHan.removeCallbacks(selStatusRun);
		if ((mDevice.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))
				&& mIsVisible&&getActivity() != null && !getActivity().isFinishing()) {
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}

	}
}
