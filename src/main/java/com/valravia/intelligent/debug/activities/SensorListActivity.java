/*
 * Shows the beacons reported by SensoroService and the area the user is currently in. In onCreate
 * the activity registers itself as the service's beacon listener and stores itself in a static
 * instance. onResume and onStop broadcast "open" and "close" actions to the service, so these
 * broadcasts bracket the time the screen is visible. Beacon updates replace the adapter list
 * directly. Location updates go through uiHandler to set the label, which falls back to an
 * "unknown location" string when the area is null. Tapping a beacon opens SensoroSettingActivity
 * with that beacon.
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.BeaconAdapter;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.service.SensoroService;
import com.sensoro.beacon.kit.Beacon;

import java.util.ArrayList;

/**
 * 传感器列表
 *
 */
public class SensorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SensoroService.OnBeaconsChangedListener {
	private String tag = SensorListActivity.class.getName();
	private ListView mListView;
	private BeaconAdapter mAdapter;
	private TextView mCurrentLoaction;
	private ArrayList<Beacon> showBeacons;
	private Handler uiHandler;
	private static SensorListActivity instance;


	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_list);
		instance = this;
		setTitleText(R.string.setting_location_setting);
		onBack();
		SensoroService.setOnBeaconsChangedListener(this);
		init();
	}

	public static SensorListActivity getInstance() {
		return instance;
	}

	@Override public void onResume() {
		super.onResume();
		Intent it = new Intent("com.valravia.intelligent.debug.SensoroService.open");
		sendBroadcast(it);
	}

	@Override public void onStop() {
		super.onStop();
		Intent it = new Intent("com.valravia.intelligent.debug.SensoroService.close");
		sendBroadcast(it);
	}

	@Override public void onDestroy() {
		// The listener and instance are cleared only if this object is still the registered one. A
		// newer instance that registered before this one is destroyed keeps its registration.
		if(instance == this) {
			SensoroService.setOnBeaconsChangedListener(null);
			instance = null;
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak") private void init() {
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new BeaconAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mCurrentLoaction = (TextView) findViewById(R.id.current_loaction);
		// The no-argument Handler binds to the looper of the thread running init(), which is the
		// thread onCreate runs on.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				String areaName = mContext.getResources().getString(R.string.sensor_current_unknown_loaction);
				if(msg.obj != null) {
					areaName = ((Area)msg.obj).getAreaName();
				}
				mCurrentLoaction.setText(areaName);
				super.handleMessage(msg);
			}
		};
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions index into the list from the last onBeaconsChanged call; positions beyond
		// it are ignored.
		if(position < showBeacons.size()) {
			Beacon b = showBeacons.get(position);
			Intent it = new Intent();
			it.setClass(mContext, SensoroSettingActivity.class);
			it.putExtra("info", b);
			showActivity(it);
		}
	}

	@Override
	public void onBeaconsChanged(ArrayList<Beacon> showBeacons) {
		// The list is kept so that item clicks resolve to the same beacons the adapter is showing.
		this.showBeacons = showBeacons;
		mAdapter.setList(showBeacons);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLocationChanged(Area area) {
		// The area is posted to uiHandler instead of setting the TextView here, so the label
		// update runs on the handler's looper thread.
		Message msg = new Message();
		msg.obj = area;
		uiHandler.sendMessage(msg);
	}
}
