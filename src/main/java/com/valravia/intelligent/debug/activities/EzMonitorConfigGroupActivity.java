/*
 * Shows the cameras of one multi-camera device received as the "info" extra. On each resume it
 * requests the server records for that device's serial and keys them by "serial-channel". It then
 * overlays the server's name, channel and area onto the matching entries of the device's
 * cameraList; unmatched cameras get an empty area and areaId 0. Tapping a camera fetches a token,
 * sets it on the SDK and opens the camera config screen for a result. A RESULT_OK for request 1
 * closes this screen as well.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.MonitorConfigGroupAdapter;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.EzDevice.EzDeviceModel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Common;
import com.valravia.intelligent.debug.utils.callback.RequestCallBack;
import com.videogo.openapi.EZOpenSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 萤石摄像头配置 摄像头列表集合
 */
public class EzMonitorConfigGroupActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private MonitorConfigGroupAdapter mAdapter;

	private List<EzDeviceModel> mList = new ArrayList<EzDeviceModel>();
	private EzDeviceModel ezDeviceInfo;

	/**
	 * Keys combine serial and channel, for example serial "S1" with channel 2 gives "S1-2", so
	 * that cameras of the same device stay apart.
	 */
	private Map<String, EzDeviceModel> ezDeviceModelMap = new HashMap<String, EzDeviceModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_monitor_config_group);
		onBack();
		
		ezDeviceInfo = (EzDeviceModel) getIntent().getSerializableExtra("info");
		// Without the extra, the list view and adapter are never set up, and onResume skips the
		// load.
		if(ezDeviceInfo!=null){
			setTitleText(ezDeviceInfo.getDeviceName());
			mListView = (ListView) findViewById(R.id.list_view);
			mListView.setOnItemClickListener(this);
			mAdapter = new MonitorConfigGroupAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		}
	}

	/***
	 * 获取 ezlist 列表
	 */
	private void getEzList(String deviceId) {
		String mainframeCode = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.GET_EZ_DEVICE, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel object) {
						EzDevice bean = (EzDevice) object;
						if (bean != null) {
							Log.i("--",
									"---getEzList----" + bean.getEzList().size());
							for (EzDeviceModel item : bean.getEzList()) {
								Log.i("--",
										"---getEzList----key--"
												+ item.getDeviceSerial() + "-"
												+ item.getChannel());
								ezDeviceModelMap.put(item.getDeviceSerial()
										+ "-" + item.getChannel(), item);
							}
							List<EzDeviceModel> newList = new ArrayList<EzDeviceModel>();
							// The cameraList entries are changed in place, so ezDeviceInfo and
							// mList hold the same updated objects.
							for (EzDeviceModel item : ezDeviceInfo.getCameraList()) {
								Log.i("--",
										"---getEzList----for--"
												+ item.getDeviceSerial() + "-"
												+ item.getChannel());
								EzDeviceModel mapItem = ezDeviceModelMap
										.get(item.getDeviceSerial() + "-"
												+ item.getChannel());
								if (mapItem != null) {
									item.setDeviceName(mapItem.getDeviceName());
									item.setChannel(mapItem.getChannel());
									item.setAreaName(mapItem.getAreaName());
									item.setAreaId(mapItem.getAreaId());
								} else {
									item.setAreaName("");
									item.setAreaId(0);
								}
								newList.add(item);
							}
							// The list is swapped in place so the adapter, which holds mList, sees
							// the new rows.
							mList.clear();
							mList.addAll(newList);
							mAdapter.notifyDataSetChanged();

						} else {
							AndroidUtil.showToast(mContext,
									R.string.commom_tip_4);
						}

					}

					@Override
					public void onFailListener(BaseModel model) {
						if (null != model) {
							AndroidUtil.showErrorToast(mContext,
									model.getCode());
						} else {
							AndroidUtil
									.showToast(
											mContext,
											R.string.server_connection_failure);
						}
					}

				}, true, mainframeCode, deviceId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (position < mList.size()) {
			Common.getTokenWithCallback(mContext,
					new RequestCallBack() {

						@Override
						public void onSuccess(Object object) {
							EZOpenSDK.getInstance().setAccessToken(
									(String) object);
							Intent it = new Intent(
									mContext,
									EzCameraConfigActivity.class);
							// Reads mList when the token arrives, not when the tap happened, so
							// the position is checked only before the request.
							it.putExtra("info", (Serializable) mList.get(position));
							// Request code 1 pairs with case 1 in onActivityResult.
							showActivity(it, 1);
						}

						@Override
						public void onFailer(Object model) {

						}
					});
		}

	}

	/**
	 * Reloads on every resume, so changes made in the config screen appear on return.
	 */
	protected void onResume() {
		super.onResume();

		if (ezDeviceInfo != null) {
			getEzList(ezDeviceInfo.getDeviceSerial());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from the config screen also closes this group screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}

}
