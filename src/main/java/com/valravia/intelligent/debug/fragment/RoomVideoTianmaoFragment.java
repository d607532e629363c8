/*
 * Provides a remote-control screen for the device given under "info" in the arguments, mapping
 * each tapped button to a command string that ICSControl.ctrlDevice sends for that device. Only
 * the power-on and power-off abilities are read from AbilityDB. When both exist, power taps send
 * an explicit on or off command from the tracked mPowerState, and a Handler loop polls the device
 * status to correct that state and the power icon. The loop is started by onResume or by becoming
 * shown, re-arms itself after each reply or failure, and stops in onPause or when this fragment is
 * not the visible one.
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

public class RoomVideoTianmaoFragment extends BaseFragment implements View.OnClickListener {

	private Device mDevice;				//设备
	private TextView mPowerBtn;
	private TextView mVoiceBtn;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;

	private ImageView mMBtn;

	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mBackBtn;

	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;

	private ImageView mOkBtn;


	/**
	 * Set only to "poweron" or "poweroff"; it starts as off, changes on power taps and status
	 * replies, and decides which icon setPower draws.
	 */
	private String mPowerState = "poweroff"; //电源状态

	private Ability mOnAbility; //开启功能
	private Ability mOffAbility; //关闭功能

	/**
	 * Gives no view, returning null, when the arguments hold no "info" device. Otherwise it
	 * inflates the layout, attaches onClick to the buttons and reads the power abilities once for
	 * the life of this view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = null;

		if (getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}

		if (mDevice != null) {
			// Inflated with no parent, so layout_* attributes on the layout's root are ignored;
			// the lint check for that is suppressed above.
			view = inflater.inflate(R.layout.fram_room_video_tianmao, null);

			mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
			mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
			mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
			mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
			mVoiceBtn = (TextView) view.findViewById(R.id.video_voice_btn);

			mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
			mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);

			mMBtn = (ImageView) view.findViewById(R.id.video_tianmao_m_btn);

			mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
			mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
			mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
			mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);

			mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);

			mPowerBtn.setOnClickListener(this);
			mBackBtn.setOnClickListener(this);
			mMenuBtn.setOnClickListener(this);
			mHomeBtn.setOnClickListener(this);
			mVoiceBtn.setOnClickListener(this);

			mVolUpBtn.setOnClickListener(this);
			mVolDownBtn.setOnClickListener(this);
			mMBtn.setOnClickListener(this);

			mUpBtn.setOnClickListener(this);
			mDownBtn.setOnClickListener(this);
			mLeftBtn.setOnClickListener(this);
			mRightBtn.setOnClickListener(this);

			mOkBtn.setOnClickListener(this);

			// The database helper is used for two lookups by mainframe code and device id, then
			// disposed.
			AbilityDB adb = new AbilityDB();

			// A null result means the device has no such ability; both must be present for
			// explicit power toggling and for the status loop.
			mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
			mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");

			adb.dispose();
		}

		return view;
	}

	public Device getDevice() {
		return mDevice;
	}

	/**
	 * Sends one fixed command per button for this device. mDevice is non-null here because buttons
	 * exist only when onCreateView found a device.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_power_btn:
				String device = "power";
				// With both abilities, the command comes from the recorded state: "poweron" leads
				// to sending "poweroff", and the icon changes before the device answers. Without
				// them, the plain "power" command is sent and the state is untouched.
				if (mOnAbility != null && mOffAbility != null) {
					//有开启和关闭功能时按记录的电源状态切换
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
			case R.id.video_tianmao_m_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "m");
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
			case R.id.video_voice_btn:
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voice");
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

	/**
	 * Starts polling only when both power abilities were found, and marks the inherited mIsVisible
	 * flag. The removeCallbacks call prevents a second pending run, and the 1 ms delay queues the
	 * first query almost at once on the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			//刷新电源状态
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
		// Schedules a poll on becoming shown, with the ability check made in onResume.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			//刷新电源状态
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Draws the on-to-off selector above the text while the state is "poweron", and the off-to-on
	 * selector otherwise. Nothing changes once the activity is null or finishing, since replies
	 * may land after the screen has closed.
	 */
	private void setPower() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mPowerState == "poweron") {
				Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
				// setCompoundDrawables relies on bounds already set on the drawable, so they are
				// given its minimum width and height here.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, d, null, null);
			} else {
				Drawable d = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, d, null, null);
			}

		}
	}


	//查询状态相关
	private Handler mSelStatusHan = new Handler(); // Handler
	// Runnable
	Runnable selStatusRun = new Runnable() {
		// Each run requests this device's status as a GET_ZONE_DEVICE_STATUS task, passing the
		// one-element id array as the only argument. Success and failure both lead to
		// refreshSelStatusRun, which keeps the loop going after either outcome.
		@Override
		public void run() {
			int[] id = new int[]{mDevice.getDeviceId()}; //当前设备id
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					// The next poll is queued before the reply is read, so it does not depend on
					// what the parsing finds.
					refreshSelStatusRun(); //刷新查询状态
					//得到设备状态
					ICSDevicesStatus mInfo = (ICSDevicesStatus) object;
					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = mInfo.getDevstatus();
					if (!ListUtils.isEmpty(devstatus)) {
						// A single id was sent, so the first status entry belongs to this device.
						ICSDevicesStatus.ICSDeviceStatus icsDeviceStatus = devstatus.get(0); //得到该ID相关状态
						List<ICSStatus> status = icsDeviceStatus.getStatus(); //得到具体状态
						if (!ListUtils.isEmpty(status)) {
							// The first "power" entry decides the state: "poweron" means on, and
							// anything else means off. If no entry has that ability, the state is
							// kept and the icon is redrawn from it.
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
							setPower();//设置电源按钮图片
						}
					}
				}

				@Override
				public void onFailListener(ICSBaseModel object) {
					refreshSelStatusRun(); //刷新查询状态
				}
			}, new Object[]{id});
		}
	};

	/**
	 * Cancels any queued run and queues the next after Constant.DEVICE_STUTAS_REFRESH_INTERVAL,
	 * but only while the activity is alive and RoomVideoFragment.INSTANCE names this fragment as
	 * the visible one. If not, polling stops until onResume or onHiddenChanged restarts it.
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
