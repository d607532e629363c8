/*
 * Lists the cameras set up for the current mainframe and reloads them through a chained refresh. A
 * pull-to-refresh, fired at start-up and by a broadcast, calls getEzList. getEzList indexes the
 * server records by device serial and passes them to getEzAccount, which sets the SDK access token
 * and then calls getCameraList. getCameraList fetches devices from EZOpenSDK on a worker thread,
 * merges them with those records, and replaces mList on the UI thread. Each failure the refresh
 * chain handles ends the refresh with FAIL so the pull indicator stops. Row taps open either a
 * single-camera config screen or a group screen, and slide-menu delete asks the server to remove
 * the device and then reloads.
 */
package com.valravia.intelligent.debug.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.MonitorConfigAdapter;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzAccount;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.EzDevice.EzDeviceModel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Common;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.callback.RequestCallBack;
import com.valravia.intelligent.widget.PullToRefreshLayout;
import com.valravia.intelligent.widget.PullableSlideMenuListView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 萤石摄像头配置页面
 */
public class EzMonitorConfigActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MonitorConfigAdapter.OnMissionSlideMenuClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private PullableSlideMenuListView mListView;
	private MonitorConfigAdapter mAdapter;

	/**
	 * Backing list of the adapter; it is only changed in place (clear/addAll/remove) on the UI
	 * thread, so the adapter keeps reading the same reference.
	 */
	private List<EzDeviceModel> mList = new ArrayList<EzDeviceModel>();

	private LinearLayout layout_input_pwd;

	private LinearLayout notContent;
	private PullToRefreshLayout ptrl;
	private TextView deviceWifi;

	/**
	 * Server records keyed by device serial, rebuilt on each successful getEzList and handed to
	 * getEzAccount and getCameraList; if two records share a serial, the later one wins.
	 */
	private Map<String, EzDeviceModel> ezDeviceModelMap = new HashMap<String, EzDeviceModel>();
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_monitor_config);
		onBack();
		setTitleText(R.string.mainframe_setting_monitor_device);
		showTitleRightDrableButton(this, R.drawable.common_title_add_btn);

		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);

		notContent = (LinearLayout) findViewById(R.id.not_content_layout);

		mListView = (PullableSlideMenuListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);

		deviceWifi = (TextView) findViewById(R.id.device_wifi);
		deviceWifi.setOnClickListener(this);

		mAdapter = new MonitorConfigAdapter(mContext, mList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);

		// Any broadcast with this action triggers a full reload, for example after a device is
		// added elsewhere.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valravia.inteligent.broadcast.action_1");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// Starts the first load; the refresh listener set above runs onRefresh, which calls
		// getEzList.
		ptrl.autoRefresh();
	}

	@Override
	public void onDestroy() {
		// Must pair with the registerReceiver in onCreate, or the receiver outlives the activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.valravia.inteligent.broadcast.action_1".equals(action)) {
				Log.i("----", "---刷新萤石设备列表---");
				ptrl.autoRefresh();
			}
		}
	};

	@Override
	public void onResume() {
		Log.i("--", "---onResume----");
		super.onResume();
	}
	
	/***
	 * ezDeviceModelMap  与  摄像头列表的对象  重新封装
	 */
	private void getCameraList(final Map<String, EzDeviceModel> ezDeviceModelMap) {
		// The SDK device list is a blocking network call, so it runs off the UI thread and posts
		// its results back with runOnUiThread. The parameter shadows the field of the same name.
		Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Requests page 0 with a page size of 50, so only the first 50 devices on the
					// account are shown.
					List<EZDeviceInfo> result = EZOpenSDK.getInstance()
							.getDeviceList(0, 50);

					final List<EzDeviceModel> newList = new ArrayList<EzDeviceModel>();
					if (!ListUtils.isEmpty(result)) {
						for (int i = 0; i < result.size(); i++) {
							EZDeviceInfo deviceInfo = result.get(i);
							Log.i("--", "-ddd----"
									+ deviceInfo.getDeviceSerial() + "-"
									+ deviceInfo.getDeviceName());
							// Whether the server has a record for this serial decides which branch
							// builds the row.
							EzDeviceModel ezDeviceModel = ezDeviceModelMap
									.get(deviceInfo.getDeviceSerial());

							EzDeviceModel bean;
							List<EzDeviceModel> cameraList = new ArrayList<EzDeviceModel>();
							int areaId;
							String areaName;
							String deviceSerial;
							String deviceName;
							int channel;
							String deviceType;
							int cameraNum;
							int isEncrypt;
							
							// 若ezDeviceModelMap 有该条数据,直接封装数据即可
							if(ezDeviceModel!=null){
								areaId = ezDeviceModel.getAreaId();
								areaName = ezDeviceModel.getAreaName();
								deviceSerial = ezDeviceModel
										.getDeviceSerial();
								if(deviceInfo.getCameraNum() == 1){ // 摄像头数量为1,使用已保存的设备名称
									deviceName = ezDeviceModel.getDeviceName();
								}else{
									deviceName = deviceInfo.getDeviceName();
								}
								channel = ezDeviceModel
										.getChannel();
								deviceType = ezDeviceModel
										.getDeviceType();
								cameraNum = deviceInfo
										.getCameraNum();
								isEncrypt = deviceInfo
										.getIsEncrypt();

								for (EZCameraInfo cameraInfo : deviceInfo
										.getCameraInfoList()) {
									EzDeviceModel cameraBean = new EzDeviceModel();
									// In this branch the child serial is taken from the server
									// record rather than from cameraInfo.
									cameraBean
											.setDeviceSerial(ezDeviceModel
													.getDeviceSerial());
									cameraBean.setCameraNum(cameraInfo
											.getCameraNo());
									Log.i("--",
											"---cameraInfo.getCameraNo()--1--"
													+ cameraInfo.getCameraNo()
													+ "--"
													+cameraInfo.getDeviceSerial());
									// Each child's channel is its camera number, which the group
									// screen later uses in its "serial-channel" lookup key.
									cameraBean.setChannel(cameraInfo.getCameraNo());
									cameraBean.setDeviceName(cameraInfo
											.getCameraName());
									cameraBean.setIsEncrypt(isEncrypt);
									cameraBean.setDeviceType(deviceType);
									cameraList.add(cameraBean);
								}
							}else{ //ezDeviceModelMap 未找到对应的值 或者 ezDeviceModelMap 的key 和摄像头列表的对象 不匹配
								areaId = 0;
								areaName = "";
								deviceSerial = deviceInfo
										.getDeviceSerial();
								deviceName = deviceInfo.getDeviceName();
								channel = deviceInfo
										.getCameraNum();
								if(deviceInfo.getCameraNum() == 1){
									deviceType = "1";
								}else{
									deviceType = "2";
								}
								cameraNum = deviceInfo
										.getCameraNum();
								isEncrypt = deviceInfo
										.getIsEncrypt();
								for (EZCameraInfo cameraInfo : deviceInfo
										.getCameraInfoList()) {
									EzDeviceModel cameraBean = new EzDeviceModel();
									// Here the child serial comes from the SDK camera info, since
									// there is no server record.
									cameraBean.setDeviceSerial(cameraInfo.getDeviceSerial());
									cameraBean.setCameraNum(cameraInfo
											.getCameraNo());
									Log.i("--",
											"---cameraInfo.getCameraNo()--2--"
													+ cameraInfo.getCameraNo());
									cameraBean.setChannel(cameraInfo.getCameraNo());
									cameraBean.setDeviceName(cameraInfo
											.getCameraName());
									cameraBean.setIsEncrypt(isEncrypt);
									cameraBean.setDeviceType(deviceType);
									cameraList.add(cameraBean);
								}
							}

							// The parent row carries its children in cameraList, which
							// EzMonitorConfigGroupActivity reads from the "info" extra.
							bean = new EzDeviceModel();
							bean.setAreaId(areaId);
							bean.setAreaName(areaName);
							bean.setDeviceSerial(deviceSerial);
							bean.setDeviceName(deviceName);
							bean.setChannel(channel);
							bean.setDeviceType(deviceType);
							bean.setCameraNum(cameraNum);
							bean.setIsEncrypt(isEncrypt);
							bean.setCameraList(cameraList);

							newList.add(bean);
						}
					}
					// Orders the rows by EzDeviceModel's own compareTo.
					Collections.sort(newList);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The list is swapped on the UI thread because the adapter reads mList
							// there. An empty result shows the not-content layout and hides the
							// list.
							mList.clear();
							mList.addAll(newList);
							mAdapter.notifyDataSetChanged();
							if (!ListUtils.isEmpty(mList)) {
								ptrl.setVisibility(View.VISIBLE);
								notContent.setVisibility(View.GONE);
							} else {
								notContent.setVisibility(View.VISIBLE);
								ptrl.setVisibility(View.GONE);
							}

							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AndroidUtil.showToast(mContext,
									R.string.server_connection_failure);
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);

						}
					});
				}
			}
		});
		thr.start();
	}

	@Override
	public void onClick(View v) {
		// Both the title add button and the device Wi-Fi text are routed here.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.title_right_btn:
			it.setClass(mContext, EzAddCameraActivity.class);
			startActivity(it);

			break;
		case R.id.device_wifi:
			it.setClass(mContext, EzRestartDeviceActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Guards against a position that no longer exists after the list was replaced.
		if (position < mList.size()) {
			final Intent it = new Intent();
			final EzDeviceModel device = mList.get(position);
			
			// A single camera needs a fresh token set on the SDK before the config screen opens.
			// If fetching the token fails, the callback is empty, so nothing opens.
			if(mList.get(position)!=null && mList.get(position).getCameraNum() == 1){ // 摄像头数量为1,跳转到摄像头配置
				Common.getTokenWithCallback(mContext,
						new RequestCallBack() {

							@Override
							public void onSuccess(Object object) {
								EZOpenSDK.getInstance().setAccessToken(
										(String) object);
								it.putExtra("info", (Serializable) device);
								it.setClass(mContext, EzCameraConfigActivity.class);
								startActivity(it);
							}

							@Override
							public void onFailer(Object model) {

							}
						});
			}else{ // 摄像头数量大于1,跳转到摄像头列表
				// Multi-camera rows go to the group screen together with their cameraList.
				it.putExtra("info", mList.get(position));
				it.setClass(mContext, EzMonitorConfigGroupActivity.class);
				startActivity(it);
			}

		}
	}

	@Override
	public void OnDelBtnClick(final int position) {
		// Sends request DEL_EZ_DEVICE with the mainframe code and serial. On success the row is removed
		// locally and a full reload follows.
		if (position < mList.size()) {
			final EzDeviceModel device = mList.get(position);
			String deviceId = device.getDeviceSerial();
			String mainframeCode = ConnMfManager.getLastMainframeCode();

			ServerAsyncTaskManager.getInstance().executeTask(
					ServerAsyncTaskManager.Task.DEL_EZ_DEVICE, mContext,
					new ServerAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(BaseModel object) {
							Log.i("--", "---DEL_EZ_DEVICE----");
							// Removes the captured model rather than the item at the position,
							// because mList may have been replaced while the request ran.
							// autoRefresh then reloads from the server.
							mList.remove(device);
							mAdapter.notifyDataSetChanged();
							ptrl.autoRefresh();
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
					}, mainframeCode, deviceId);
		}
	}
	/***
	 * 获取萤石账号并设置 AccessToken,成功后加载摄像头列表
	 */
	public void getEzAccount(final Map<String, EzDeviceModel> ezDeviceModelMap){
		String mainframeCode = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.GET_ACCOUNT, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel model) {
						EzAccount ezAccount = (EzAccount) model;
						// The token must be set before getCameraList, because the SDK calls depend
						// on it. An empty or missing token ends the refresh with FAIL instead of
						// loading.
						if(ezAccount!=null && !TextUtils.isEmpty(ezAccount.getAccessToken())){
							Log.i("--", "---ezAccount.getAccessToken()-----");
							EZOpenSDK.getInstance().setAccessToken(ezAccount.getAccessToken());
							getCameraList(ezDeviceModelMap);
						}else{
							AndroidUtil.showToast(mContext,
									R.string.commom_tip_4);
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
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
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					}

				}, false, mainframeCode);
	}
	/***
	 * 获取 ezlist 列表
	 */
	private void getEzList() {
		String mainframeCode = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.GET_EZ_DEVICE, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel object) {
						EzDevice bean = (EzDevice) object;
						if(bean!=null){
							Log.i("--", "---getEzList----"+bean.getEzList().size());
							// Cleared before refilling so that devices removed on the server do
							// not linger from an earlier refresh.
							ezDeviceModelMap.clear();
							for(EzDeviceModel item :bean.getEzList()){
								ezDeviceModelMap.put(item.getDeviceSerial(), item);
							}
							
							// Next step of the chain; the token is fetched only after the server
							// records have arrived.
							getEzAccount(ezDeviceModelMap);
						}else{
							AndroidUtil.showToast(mContext,
									R.string.commom_tip_4);
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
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
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					}

				}, false, mainframeCode, "");
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getEzList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// There is no paging, so a load-more ends at once to keep the indicator from hanging.
		ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

}
