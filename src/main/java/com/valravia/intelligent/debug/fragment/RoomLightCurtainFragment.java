/*
 * Shows one room's devices of types 1, 4 and 13 in a list and keeps their state current by polling
 * while the page is visible. onCreateView loads those devices from DeviceDB into mList and binds
 * the list to the adapter. setUserVisibleHint or onViewCreated then posts selStatusRun on
 * mSelStatusHan. Each run requests GET_ZONE_DEVICE_STATUS for every id in mList and merges the
 * reported abilities into the matching entries. Both callbacks call refreshSelStatusRun, so each
 * reply schedules the next poll until the page is hidden or the activity is finishing;
 * removeCallbacks cancels a pending run.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.RoomLightCurtainAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.DeviceExtend;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment房间灯具、窗帘
 * 
 */
public class RoomLightCurtainFragment extends BaseFragment implements View.OnClickListener {
	private Area mArea;
	private List<Device> mLightList; // 灯光
	private List<Device> mCurtainList; // 窗帘
	private List<Device> mCdmList; // 地热
	/**
	 * Entries the adapter shows and the poll updates in place. It stays null when onCreateView
	 * returns early for a missing area.
	 */
	private List<DeviceExtend> mList = null;
	private RoomLightCurtainAdapter mAdapter;
	private ListView mListView;
	/**
	 * Built with the no-argument constructor, so runs go to the Looper of the thread that
	 * constructs the fragment. Every post is preceded by removeCallbacks, so at most one
	 * selStatusRun is pending.
	 */
	private Handler mSelStatusHan = new Handler();

	/**
	 * One poll cycle. Returning here for an empty list or a hidden page schedules nothing, which
	 * ends the chain until something posts it again.
	 */
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			if (ListUtils.isEmpty(mList) || !mIsVisible) {
				return;
			}
			// Ids are sent in mList order, one per entry, so a three-entry list sends an array of
			// three ids.
			int[] id = new int[mList.size()];
			for (int i = 0; i < id.length; i++) {
				id[i] = mList.get(i).getDeviceId();
			}
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
					getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(ICSBaseModel object) {
							// Scheduling comes first so the chain continues even when the reply is
							// empty and the method returns at the next check.
							refreshSelStatusRun();
							ICSDevicesStatus status = ((ICSDevicesStatus) object);
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
							if (ListUtils.isEmpty(devstatus)) {
								return;
							}
							// Counts entries whose fields changed in this reply; it alone decides
							// whether the list is redrawn.
							int changeDevCount = 0;
							for (int j = 0; j < devstatus.size(); j++) {
								ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(j);
								DeviceExtend device = null;
								boolean isChanged = false;
								int position = 0;
								// Linear search for the first entry with the reported id; statuses
								// for ids not in mList are skipped just below.
								for (int z = 0; z < mList.size(); z++) {
									if (airStatus.getDevid() == mList.get(z).getDeviceId()) {
										device = mList.get(z);
										position = z;
										break;
									}
								}
								if (null == device) {
									continue;
								}
								List<ICSStatus> list = airStatus.getStatus();

								// Each ability string selects one field and unknown abilities are
								// ignored. Values for dim, level, red, green, blue and mode go
								// through Integer.parseInt, so they must be decimal integer
								// strings.
								for (int k = 0; k < list.size(); k++) {
									if (list.get(k).getAbility().equals("power")) {
										// 调光灯或者窗帘不按power更新
										if ((device.getType() == 1 && device.getSubType() == 2)
												|| (device.getType() == 4 && device.getSubType() == 2)) {

										} else {
											// A null value leaves power as it is; only a value
											// that differs from the stored one counts as a change.
											if (null != list.get(k).getValue()
													&& !list.get(k).getValue()
															.equals(device.getPower())) {
												device.setPower(list.get(k).getValue());
												isChanged = true;
											}
										}
									} else if (list.get(k).getAbility().equals("dim")) {
										// For type 13 the raw number is kept, and for every other
										// type it is passed through ICSControl.getShowValue; the
										// result is then compared with the stored dim.
										int dim;
										if (device.getType() == 13) {// 地热只能保持原样
											dim = Integer.parseInt(list.get(k).getValue());
										} else {// 转成显示值
											dim = ICSControl.getShowValue(Integer.parseInt(list
													.get(k).getValue()));
										}

										if (dim != device.getDim()) {
											isChanged = true;
											device.setDim(dim);
										}
										// 亮度灯光开关跟着变
										if (device.getType() == 1 && device.getSubType() == 2) {
											// Type 1 subtype 2 ignores its 'power' status above,
											// so its power comes from dim alone. A dim that ends
											// up 0 sets poweroff and any other value sets poweron,
											// each counted only if it differs.
											if (dim == 0) {
												if (!"poweroff".equals(device.getPower())) {
													isChanged = true;
													device.setPower("poweroff");
												}
											} else {
												if (!"poweron".equals(device.getPower())) {
													isChanged = true;
													device.setPower("poweron");
												}
											}
										}
									} else if (list.get(k).getAbility().equals("level")) {
										// level shares the dim field and is always converted with
										// getShowValue, whatever the device type.
										int dim = ICSControl.getShowValue(Integer.parseInt(list
												.get(k).getValue()));
										if (dim != device.getDim()) {
											isChanged = true;
											device.setDim(dim);
										}
									}else if (
											list.get(k).getAbility().equals("red")){
										// Each colour channel and mode is parsed once to compare
										// and again to store; any difference marks the entry
										// changed.
										if(Integer.parseInt(list.get(k).getValue()) != device.getRed()){
											isChanged = true;
											device.setRed(Integer.parseInt(list.get(k).getValue()));
										}
									}else if(
											list.get(k).getAbility().equals("green")){
										if(Integer.parseInt(list.get(k).getValue()) != device.getGreen()){
											isChanged = true;
											device.setGreen(Integer.parseInt(list.get(k).getValue()));
										}
										
									}else if(
											list.get(k).getAbility().equals("blue")){
										if(Integer.parseInt(list.get(k).getValue()) != device.getBlue()){
											isChanged = true;
											device.setBlue(Integer.parseInt(list.get(k).getValue()));
										}
										
									}else if(
											list.get(k).getAbility().equals("mode")){
										if(Integer.parseInt(list.get(k).getValue()) != device.getMod()){
											isChanged = true;
											device.setMod(Integer.parseInt(list.get(k).getValue()));
										}
										
									}
								}
								// 同步数据到列表
								if (isChanged) {
									// position is the index found by the search, so the entry goes
									// back into its own slot.
									mList.set(position, device);
									changeDevCount++;
								}
							}
							// The adapter is redrawn only when at least one entry changed, so an
							// unchanged reply causes no redraw.
							if (changeDevCount > 0) {
								mAdapter.notifyDataSetChanged();
							}

							if (mIsVisible && getActivity() != null
									&& getActivity().isFinishing()) {
								return;
							}
						}

						@Override
						public void onFailListener(ICSBaseModel object) {
							// A failed request still schedules the next poll under the same
							// visibility check.
							refreshSelStatusRun();
						}
					}, new Object[]{id});
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_light_curtain, null);
		// The area passed under 'info' chooses which devices load; without it, no view or list is
		// built.
		mArea = (Area) getArguments().getSerializable("info");
		if (null == mArea) {
			return null;
		}

		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB ddb = new DeviceDB();
		// Types 1, 4 and 13 are queried separately for the host code from ConnMfManager.getLast()
		// and appended in that order, which is the order the list shows.
		mLightList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(),
				1);
		mCurtainList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(),
				4);
		mCdmList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 13);
		// The database helper is disposed only after all three queries are done.
		ddb.dispose();
		DeviceExtend d;
		for (int i = 0; i < mLightList.size(); i++) {
			d = new DeviceExtend();
			d.setAreaId(mLightList.get(i).getAreaId());
			d.setDeviceDes(mLightList.get(i).getDeviceDes());
			d.setDeviceId(mLightList.get(i).getDeviceId());
			d.setMainframeCode(mLightList.get(i).getMainframeCode());
			d.setSubType(mLightList.get(i).getSubType());
			d.setType(mLightList.get(i).getType());
			// Light and curtain entries start as poweroff until the first poll reports otherwise;
			// type-13 entries start with mode 0 instead.
			d.setPower("poweroff");
			mList.add(d);
		}
		for (int i = 0; i < mCurtainList.size(); i++) {
			d = new DeviceExtend();
			d.setAreaId(mCurtainList.get(i).getAreaId());
			d.setDeviceDes(mCurtainList.get(i).getDeviceDes());
			d.setDeviceId(mCurtainList.get(i).getDeviceId());
			d.setMainframeCode(mCurtainList.get(i).getMainframeCode());
			d.setSubType(mCurtainList.get(i).getSubType());
			d.setType(mCurtainList.get(i).getType());
			d.setPower("poweroff");
			mList.add(d);
		}
		for (int i = 0; i < mCdmList.size(); i++) {
			d = new DeviceExtend();
			d.setAreaId(mCdmList.get(i).getAreaId());
			d.setDeviceDes(mCdmList.get(i).getDeviceDes());
			d.setDeviceId(mCdmList.get(i).getDeviceId());
			d.setMainframeCode(mCdmList.get(i).getMainframeCode());
			d.setSubType(mCdmList.get(i).getSubType());
			d.setType(mCdmList.get(i).getType());
			d.setMod(0);
			mList.add(d);
		}

		// The adapter receives the mList object itself, which the poll later updates in place.
		mAdapter = new RoomLightCurtainAdapter(mContext, mList, this);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible after creation starts polling almost at once. Any pending run is
		// cleared, and a new one is posted after 1 ms.
		if (isVisibleToUser && mIsCreated) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts the same 1 ms poll when the view is created for a page whose visibility flag is
		// already set.
		if (mIsVisible && mIsCreated) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Cancels only a pending run. A request already sent still calls refreshSelStatusRun when it
	 * replies and reschedules if the page is visible.
	 */
	public void removeCallbacks() {
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	/**
	 * Posts the next poll DEVICE_STUTAS_REFRESH_INTERVAL (5 s) later. It stops the chain when the page is hidden or the
	 * activity is finishing.
	 */
	public void refreshSelStatusRun() {
		// 刷新延迟状态的循环
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mIsVisible && getActivity()!=null && !getActivity().isFinishing()) {
			mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
		}
	}
}
