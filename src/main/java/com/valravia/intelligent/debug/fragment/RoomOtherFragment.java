/*
 * Lists one room's type-255 devices and refreshes their power and panel level by polling while the
 * page is visible. onCreateView builds mList from DeviceDB, attaches each device's level abilities
 * from AbilityDB, and binds the list to the adapter. setUserVisibleHint posts selStatusRun, which
 * requests GET_ZONE_DEVICE_STATUS for all ids, writes the reported values into the matching
 * entries and redraws the list. Both callbacks call refreshSelStatusRun, which posts the next run
 * only while the page is visible and its activity is not finishing.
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
import com.valravia.intelligent.debug.adapter.RoomOtherAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.DeviceExtend;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment房间其他设备
 * 
 */
public class RoomOtherFragment extends BaseFragment {
	private Area mArea;
	private List<Device> mDeviceList;
	private List<DeviceExtend> mList = null;
	private RoomOtherAdapter mAdapter;
	private ListView mListView;
	/**
	 * Every post goes through removeCallbacks first, so at most one selStatusRun is pending.
	 */
	private Handler mSelStatusHan = new Handler();

	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			// An empty list or hidden page ends the polling chain here without a request.
			if (ListUtils.isEmpty(mList) || !mIsVisible) {
				return;
			}
			int[] id = new int[mList.size()];
			for (int i = 0; i < id.length; i++) {
				id[i] = mList.get(i).getDeviceId();
			}
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
					getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(ICSBaseModel object) {
							// Rescheduled before parsing so an empty reply still keeps the polling
							// chain alive.
							refreshSelStatusRun();
							ICSDevicesStatus status = ((ICSDevicesStatus) object);
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
							if (!ListUtils.isEmpty(devstatus)) {
								for (int j = 0; j < devstatus.size(); j++) {
									ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(j);
									DeviceExtend device = null;
									// The first entry with the reported id is updated; statuses
									// for unknown ids are skipped.
									for (int z = 0; z < mList.size(); z++) {
										if (airStatus.getDevid() == mList.get(z).getDeviceId()) {
											device = mList.get(z);
											break;
										}
									}
									if (null == device) {
										continue;
									}
									List<ICSStatus> list = airStatus.getStatus();
									// There is no change tracking here. Power and level strings
									// are stored as reported, null included, and other abilities
									// are ignored.
									for (int k = 0; k < list.size(); k++) {
										if (list.get(k).getAbility().equals("power")) {
											device.setPower(list.get(k).getValue());
										}else if(list.get(k).getAbility().equals("level"))
											device.setPanelLevel(list.get(k).getValue());
									}
								}
							}

							// 仍在当前页面时刷新列表
							if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
								// The whole list is redrawn after every successful poll while the
								// page is still shown.
								mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailListener(ICSBaseModel object) {
							refreshSelStatusRun();
						}
					}, new Object[]{id});
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_other, null);
		mArea = (Area) getArguments().getSerializable("info");
		if (null == mArea) {
			return null;
		}

		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB ddb = new DeviceDB();
		mDeviceList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(),
				255);
		ddb.dispose();
		// One AbilityDB is reused for every device and disposed after the loop.
		AbilityDB adb = new AbilityDB();
		for (int i = 0; i < mDeviceList.size(); i++) {
			DeviceExtend d = new DeviceExtend();
			d.setAreaId(mDeviceList.get(i).getAreaId());
			d.setDeviceDes(mDeviceList.get(i).getDeviceDes());
			d.setDeviceId(mDeviceList.get(i).getDeviceId());
			d.setMainframeCode(mDeviceList.get(i).getMainframeCode());
			d.setSubType(mDeviceList.get(i).getSubType());
			d.setType(mDeviceList.get(i).getType());
			// Each entry starts as poweroff until the first poll reports its power.
			d.setPower("poweroff");
			// The abilities that getAbilitiesByLike returns for this host code and device id, with
			// 'ctl' and 'level%', are kept on the entry.
			d.setPanelLevelAbilities(adb.getAbilitiesByLike(d.getMainframeCode(), d.getDeviceId(),
					 "ctl", "level%"));
			mList.add(d);
		}
		adb.dispose();
		mAdapter = new RoomOtherAdapter(mContext, mList, this);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// In this class, polling starts only here. When the page becomes visible after creation,
		// the next run is posted after 1 ms.
		if (isVisibleToUser && mIsCreated) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Stops the chain when the page is hidden or the activity is finishing; otherwise the next run
	 * follows after DEVICE_STUTAS_REFRESH_INTERVAL.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mIsVisible && getActivity() != null && !getActivity().isFinishing()) {
			mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
		}
	}
}
