/*
 * Presents a remote control for the Device received under the "info" argument. Button clicks
 * become command tags sent with ICSControl.ctrlDevice, a channel strip is filled from TVChannelDB,
 * and a senior dialog opens on demand. When the device has both "poweron" and "poweroff" control
 * abilities, the power button sends explicit on/off commands and a Handler polls the device status
 * so the power icon follows the real state. Otherwise the button sends a bare "power" tag and no
 * polling runs. Polling starts in onResume or when the fragment is shown again and stops in
 * onPause. Each reply reschedules it only while the parent RoomVideoFragment reports this as its
 * visible child.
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
import com.valravia.intelligent.debug.adapter.RoomVideoTVChannelAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.TVChannelDB;
import com.valravia.intelligent.debug.dialog.VideoHuashuSeniroDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class RoomVideoHuashuFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onCreateView only after a Device was found, and exposed through getInstance.
	 */
	private static RoomVideoHuashuFragment instance;
	private HorizontalListView mListView;
	private RoomVideoTVChannelAdapter mAdapter;
	/**
	 * Backs the adapter directly; getChannelData refills this same list in place.
	 */
	private List<TVChannel> mList = new ArrayList<TVChannel>();
	private Device mDevice;
	private VideoHuashuSeniroDialog mDetailDialog;
	private TextView mPowerBtn, mBackBtn, mMenuBtn, mHomeBtn, mSeniorBtn;
	private ImageView mUpBtn, mDownBtn,mLeftBtn,mRightBtn,mOkBtn;
	// 开关能力
	private Ability mOnAbility, mOffAbility;
	/**
	 * Holds only the literals "poweron" or "poweroff" in this class; it starts as off, so the icon
	 * offers power-on until a poll or click says otherwise.
	 */
	private String mPowerState = "poweroff";
	// 定时检查设备的开关状态
	private Handler mSelStatusHan = new Handler();
	/**
	 * Queries the device status (task GET_ZONE_DEVICE_STATUS). Every reply, success or failure, goes through
	 * refreshSelStatusRun, so polling repeats every 5 s while this is the visible child.
	 */
	Runnable selStatusRun = new Runnable() {

		@Override
		public void run() {
			// Requests the status of this one device; the id array is wrapped in the task's
			// Object[] parameters.
			int[] id = new int[] { mDevice.getDeviceId() };
			// GET_ZONE_DEVICE_STATUS: 查询设备状态
			ICSAsyncTaskManager.getInstance().executeTask(
					ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
					getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(ICSBaseModel object) {
							// Rescheduled before the reply is read, so the next poll is queued
							// even when the reply holds no status.
							refreshSelStatusRun();
							ICSDevicesStatus status = (ICSDevicesStatus) object;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status
									.getDevstatus();
							if (!ListUtils.isEmpty(devstatus)) {
								// Only the first entry is read, since a single device id was
								// requested.
								ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
								List<ICSStatus> list = airStatus.getStatus();
								if (!ListUtils.isEmpty(list)) {

									// The first status whose ability is "power" decides the state,
									// and any value other than "poweron" counts as off. Without a
									// power entry mPowerState stays as it was, but setPower still
									// redraws.
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getAbility()
												.equals("power")) {
											if (list.get(i).getValue()
													.equals("poweron")) {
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
							// A failed query still reschedules, so polling carries on after
							// errors.
							refreshSelStatusRun();
						}
					}, new Object[] { id });
		}
	};

	@Override
	@SuppressLint({ "InflateParams" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// Without a Device no view is created, and instance, the adapter, the buttons and the
		// abilities stay unset.
		if (mDevice == null) {
			return null;
		}
		instance = this;
		View view = inflater.inflate(R.layout.fram_room_video_huashu, null);
		mListView = (HorizontalListView) view.findViewById(R.id.list_view);
		// The adapter is given mList itself, so later changes only need notifyDataSetChanged.
		mAdapter = new RoomVideoTVChannelAdapter(getActivity(), mList, mDevice);
		mListView.setAdapter(mAdapter);
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
		mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
		
		mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
		mSeniorBtn = (TextView) view.findViewById(R.id.video_senior_btn);
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		// Must follow adapter creation, since getChannelData notifies mAdapter.
		getChannelData();

		// Both abilities are looked up under the "ctl" kind for this mainframe and device. If
		// either is missing, the power button falls back to the plain "power" tag and onResume
		// starts no polling.
		AbilityDB adb = new AbilityDB();
		mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweroff");
		adb.dispose();
		return view;

	}

	public static RoomVideoHuashuFragment getInstance() {
		return instance;
	}

	public Device getDevice() {
		return mDevice;
	}

	/**
	 * Replaces the list contents with this device's stored channels under the mainframe from
	 * ConnMfManager.getLast(), which must not be null. It then appends one TVChannel carrying only
	 * the device id, so with no stored channels the list holds just that entry.
	 */
	public void getChannelData() {
		mList.clear();
		TVChannelDB tcdb = new TVChannelDB();
		mList.addAll(tcdb.getChannelByDevId(ConnMfManager.getLast()
				.getMainframeCode(), mDevice.getDeviceId()));
		tcdb.dispose();
		TVChannel station = new TVChannel();
		station.setDevId(mDevice.getDeviceId());
		mList.add(station);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// An empty tag means no command is sent, as for the senior button and any unmatched id.
		String tag = "";
		switch (v.getId()) {
		case R.id.video_power_btn:
			if (mOnAbility == null || mOffAbility == null) {
				tag = "power";
			} else {
				// Toggles optimistically: state and icon flip before the command is sent, and the
				// next successful poll overwrites mPowerState with the reported value. Example:
				// state "poweroff" sends "poweron" and shows the on icon.
				if (mPowerState == "poweroff") {
					tag = "poweron";
					mPowerState = "poweron";
				} else {
					tag = "poweroff";
					mPowerState = "poweroff";
				}
				setPower();
			}
			break;
		case R.id.video_ch_up_btn:
			tag = "chup";
			break;
		case R.id.video_ch_down_btn:
			tag = "chdown";
			break;
		case R.id.video_vol_up_btn:
			tag = "volup";
			break;
		case R.id.video_vol_down_btn:
			tag = "voldown";
			break;
		case R.id.video_mute_btn:
			tag = "mute";
			break;
		case R.id.video_back_btn:
			tag = "back";
			break;
		case R.id.video_menu_btn:
			tag = "menu";
			break;
		case R.id.video_home_btn:
			tag = "home";
			break;
		case R.id.video_up_btn:
			tag = "up";
			break;
		case R.id.video_down_btn:
			tag = "down";
			break;
		case R.id.video_left_btn:
			tag = "left";
			break;
		case R.id.video_right_btn:
			tag = "right";
			break;	
		case R.id.video_ok_btn:
			tag = "ok";
			break;	
		case R.id.video_senior_btn:
			// Created lazily and reused for the life of the view; onDestroyView clears it, so a
			// new view builds a fresh dialog with the current activity.
			if (mDetailDialog == null) {
				mDetailDialog = new VideoHuashuSeniroDialog(getActivity(),
						R.style.ConfirmDialog, mDevice);
			}
			if (!mDetailDialog.isShowing()) {
				mDetailDialog.show();
			}
			break;
		default:
			break;
		}
		if (tag.length() > 0) {
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), tag);
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed here so the dialog does not outlive the view it was opened from.
		if (mDetailDialog != null && mDetailDialog.isShowing()) {
			mDetailDialog.dismiss();
		}
		mDetailDialog = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without both abilities there is no power state to show, so no polling is started.
		if (mOnAbility == null || mOffAbility == null) {
			return;
		} else {
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			// Removing first keeps at most one pending run, and the 1 ms delay makes the first
			// query run almost at once.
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
		// Showing the fragment again restarts polling. Hiding it needs no call here, because
		// refreshSelStatusRun stops rescheduling once this is not the visible child.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * 设置开关
	 */
	private void setPower() {
		// Called from async replies, which may arrive after the fragment has left its activity, so
		// it returns early then.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mPowerState == "poweron") {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
			// first; the icon is placed above the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * Always cancels the pending run, then reschedules after
	 * Constant.DEVICE_STUTAS_REFRESH_INTERVAL only if the parent's visible child is this instance.
	 * Example: once the parent swaps in another child, getVisibleFragment returns that child or
	 * null, and polling ends after the current reply.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (RoomVideoFragment.INSTANCE != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
		}
	}
}
