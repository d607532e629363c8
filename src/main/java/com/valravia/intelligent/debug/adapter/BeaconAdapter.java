/*
 * Shows scanned beacons in a list view, one row per Beacon with its serial number, signal
 * strength, distance estimate, temperature and battery level. The caller supplies the list through
 * setList, and getView binds rows from it, reusing inflated rows through a ViewHolder kept in the
 * view tag.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.sensoro.beacon.kit.Beacon;

import java.util.ArrayList;

public class BeaconAdapter extends BaseAdapter {

	ArrayList<Beacon> beacons;
	LayoutInflater layoutInflater;

	public BeaconAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the list reference and triggers no refresh here, so the rows change when the list
	 * view next redraws.
	 */
	public void setList(ArrayList<Beacon> list) {
		beacons = list;
	}

	@Override
	public int getCount() {
		return beacons == null ? 0 : beacons.size();
	}

	@Override
	public Object getItem(int position) {
		return beacons == null ? null : beacons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the root layout parameters from the XML, which is
			// the lint warning the annotation silences.
			convertView = layoutInflater.inflate(R.layout.list_item_sensoro, null);
			viewHolder = new ViewHolder();
			viewHolder.sn = (TextView) convertView.findViewById(R.id.sensor_sn);
			viewHolder.rssi = (TextView) convertView.findViewById(R.id.sensor_rssi);
			viewHolder.loaction = (TextView) convertView.findViewById(R.id.sensor_loaction);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.sensor_distance);
			viewHolder.temperature = (TextView) convertView.findViewById(R.id.sensor_temperature);
			viewHolder.electricQuantity = (TextView) convertView.findViewById(R.id.sensor_electric_quantity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the position is past the end of the list, the row is returned still holding
		// whatever text it showed before.
		if (position < beacons.size()) {
			Beacon beacon = beacons.get(position);
			viewHolder.sn.setText(beacon.getSerialNumber());
			// Appending an empty string turns each reading into its text form, so an RSSI of -70
			// is shown as -70.
			viewHolder.rssi.setText(beacon.getRssi() + "");
			viewHolder.distance.setText(beacon.getAccuracy() + "");
			viewHolder.temperature.setText(beacon.getTemperature() + "");
			viewHolder.electricQuantity.setText(beacon.getBatteryLevel() + "");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView sn;
		TextView rssi;
		TextView loaction;
		TextView distance;
		TextView temperature;
		TextView electricQuantity;
	}

}
