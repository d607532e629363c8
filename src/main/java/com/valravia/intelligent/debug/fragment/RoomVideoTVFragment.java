/*
 * Builds a remote-control screen for one device passed in the fragment arguments under "info",
 * turning each button tap into a named command that ICSControl.ctrlDevice sends for that device.
 * At view creation it reads the device's power-on, power-off and custom abilities from AbilityDB,
 * and the custom ones feed a VideoTVSeniroDialog that is built on first use. When both power
 * abilities exist, power taps send an explicit on or off command based on the locally tracked
 * mPowerState. A Handler-driven loop then polls the device status to keep that state and the power
 * icon in step. The loop starts from onResume or on becoming shown, reschedules itself after each
 * reply, and stops in onPause or once this fragment is no longer the visible one.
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
import com.valravia.intelligent.debug.dialog.VideoTVSeniroDialog;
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

public class RoomVideoTVFragment extends BaseFragment implements View.OnClickListener {
	private Device mDevice; // 设备
	private TextView mPowerBtn;

	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private ImageView mChUpBtn;
	private ImageView mChDownBtn;

	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mBackBtn;

	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mSeniorBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;

	private ImageView mOkBtn;
	private ImageView mMuteBtn;

	private VideoTVSeniroDialog mDetailDialog;

	/**
	 * Holds only the literals "poweron" or "poweroff". It starts as off, is flipped by power taps,
	 * is overwritten by each status reply, and selects the icon in setPower.
	 */
	private String mPowerState = "poweroff";//电源状态

	private Ability mOnAbility;// 开启功能
	private Ability mOffAbility;// 关闭功能
	/**
	 * Control abilities whose keyword matches the pattern custom%, handed as they are to the
	 * advanced dialog.
	 */
	private List<Ability> mCustomAbilities;// 自定义功能
	/**
	 * Maps each const-type custom ability's keyword to its sigtype; when two entries share a
	 * keyword, the later one in the query result wins.
	 */
	private HashMap<String, String> mCustomConstAbilities;// 自定义按键名称

	/**
	 * Returns null, so no view is shown, when the arguments carry no "info" device. Otherwise it
	 * inflates the layout, wires every button to onClick and loads the abilities once, so they
	 * reflect the database only as of view creation.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = null;

		if (getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}

		if (mDevice != null) {
			// Inflated without a parent, so the root's layout_* attributes are not applied; the
			// lint warning for this is suppressed above.
			view = inflater.inflate(R.layout.fram_room_video_tv, null);

			mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
			mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
			mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
			mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);

			mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
			mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
			mChUpBtn = (ImageView) view.findViewById(R.id.video_ch_up_btn);
			mChDownBtn = (ImageView) view.findViewById(R.id.video_ch_down_btn);

			mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
			mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
			mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
			mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);

			mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
			mMuteBtn = (ImageView) view.findViewById(R.id.video_mute_btn);
			mSeniorBtn = (ImageView) view.findViewById(R.id.video_senior_btn);

			mPowerBtn.setOnClickListener(this);
			mBackBtn.setOnClickListener(this);
			mMenuBtn.setOnClickListener(this);
			mHomeBtn.setOnClickListener(this);

			mVolUpBtn.setOnClickListener(this);
			mVolDownBtn.setOnClickListener(this);
			mChUpBtn.setOnClickListener(this);
			mChDownBtn.setOnClickListener(this);

			mUpBtn.setOnClickListener(this);
			mDownBtn.setOnClickListener(this);
			mLeftBtn.setOnClickListener(this);
			mRightBtn.setOnClickListener(this);

			mOkBtn.setOnClickListener(this);
			mMuteBtn.setOnClickListener(this);
			mSeniorBtn.setOnClickListener(this);

			// One AbilityDB serves all four queries and is disposed right after them; every lookup
			// is keyed by the device's mainframe code and device id.
			AbilityDB adb = new AbilityDB();

			// Either result may be null when the device lacks that ability; power toggling and
			// status polling both require both of them to be non-null.
			mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
			mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
			mCustomAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
			List<Ability> customConstAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
			mCustomConstAbilities = new HashMap<String, String>();

			for (int i = 0; i < customConstAbilities.size(); i++) {
				mCustomConstAbilities.put(customConstAbilities.get(i).getKeyword(), customConstAbilities.get(i).getSigtype());
			}

			adb.dispose();
		}

		return view;
	}

	public Device getDevice() {
		return mDevice;
	}

	/**
	 * Each button maps to a fixed command string for this device. Clicks can only arrive after a
	 * view was built, which requires mDevice, so mDevice is non-null here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_power_btn:
				String device = "power";
				// Without both power abilities, the generic "power" command is sent and
				// mPowerState is left alone. With both, state "poweroff" sends "poweron", records
				// it and switches the icon at once, before any status reply confirms it.
				if (mOnAbility != null && mOffAbility != null) {
					// 有开启和关闭功能时按记录的电源状态切换
					if (mPowerState == "poweroff") {
						device = "poweron";
						mPowerState = "poweron"; //记录电源状态
					} else {
						device = "poweroff";
						mPowerState = "poweroff"; //记录电源状态
					}
					setPower();
				}
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), device);
				break;
			case R.id.video_vol_up_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
				break;
			case R.id.video_vol_down_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
				break;
			case R.id.video_ch_up_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chup");
				break;
			case R.id.video_ch_down_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chdown");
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
			case R.id.video_menu_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
				break;
			case R.id.video_home_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
				break;
			case R.id.video_back_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
				break;
			case R.id.video_mute_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
				break;
			case R.id.video_senior_btn:
				// Built once per view with the abilities loaded in onCreateView and reused on
				// later taps; the isShowing check keeps a second tap from re-showing an open
				// dialog.
				if (mDetailDialog == null) {
					mDetailDialog = new VideoTVSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities,
							mCustomConstAbilities);
				}
				if (!mDetailDialog.isShowing()) {
					mDetailDialog.show();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Dismisses an open dialog before the view goes away and drops the reference, so the next tap
	 * after a new view builds a fresh dialog with the current activity.
	 */
	@Override
	public void onDestroyView() {
		if (mDetailDialog != null && mDetailDialog.isShowing()) {
			mDetailDialog.dismiss();
		}
		mDetailDialog = null;
		super.onDestroyView();
	}

	/**
	 * Polling starts only for devices with both power abilities, and this also sets the inherited
	 * mIsVisible flag. Removing callbacks first leaves a single pending run, and the 1 ms delay
	 * makes the first query almost immediate while still running through the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			// 刷新电源状态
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
		// As in onResume, a poll is scheduled only when both power abilities exist.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			// 刷新电源状态
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Uses the on-to-off selector when the state is "poweron" and the off-to-on selector
	 * otherwise, placed above the button text. The update is skipped when the activity is gone or
	 * finishing, because status replies can arrive after the screen closes.
	 */
	private void setPower() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mPowerState == "poweron") {
				Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// to its minimum size first; otherwise the icon would have empty bounds.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, d, null, null);
			} else {
				Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, d, null, null);
			}

		}
	}

	// 查询状态相关
	private Handler mSelStatusHan = new Handler(); // Handler
	// Runnable
	Runnable selStatusRun = new Runnable() {
		// Asks for the status of this one device through a GET_ZONE_DEVICE_STATUS task, with the
		// id array wrapped as the single task argument. Both the success and failure callbacks
		// call refreshSelStatusRun, so the loop carries on after errors as well as after replies.
		@Override
		public void run() {
			int[] id = new int[] { mDevice.getDeviceId() }; // 当前设备id
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(ICSBaseModel object) {
							// Rescheduled first, so the next poll is already queued whatever the
							// parsing below finds.
							refreshSelStatusRun(); // 刷新查询状态
							// 得到设备状态
							ICSDevicesStatus mInfo = (ICSDevicesStatus) object;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = mInfo.getDevstatus();
							if (!ListUtils.isEmpty(devstatus)) {
								// Only one id was requested, so the first entry is taken as this
								// device's status.
								ICSDevicesStatus.ICSDeviceStatus icsDeviceStatus = devstatus.get(0); // 得到该ID相关状态
								List<ICSStatus> status = icsDeviceStatus.getStatus(); // 得到具体状态
								if (!ListUtils.isEmpty(status)) {
									// Stops at the first entry whose ability is "power": a value
									// of "poweron" sets on, and any other value sets off. With no
									// such entry the state stays as it was, but the icon is still
									// redrawn below.
									for (int i = 0; i < status.size(); i++) {
										if (status.get(i).getAbility().equals("power")) {
											if (status.get(i).getValue().equals("poweron")) {
												mPowerState = "poweron";
											} else {
												mPowerState = "poweroff";
											}
											break;
										}
									}
									setPower();// 设置电源按钮图片
								}
							}
						}

						@Override
						public void onFailListener(ICSBaseModel object) {
							refreshSelStatusRun(); // 刷新查询状态
						}
					}, new Object[] { id });
		}
	};

	/**
	 * Clears any pending run, then queues the next one after
	 * Constant.DEVICE_STUTAS_REFRESH_INTERVAL only while the activity is alive and
	 * RoomVideoFragment.INSTANCE reports this fragment as its visible one. Otherwise the loop ends
	 * until onResume or onHiddenChanged starts it again.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (getActivity() != null && !getActivity().isFinishing()
				&& RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
		}
	}
}
