/*
 * Shows floors and rooms in one list and switches each row between a floor header and a room row.
 * One inflated layout holds both parts, so a recycled view can serve either kind.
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
import com.valravia.intelligent.debug.model.Area;

import java.util.List;

/**
 * The My Room list: an Area with area id 0 is a floor header (its name is the floor, e.g. "1F"),
 * any other is a room row under it.
 */
public class MainRoomAdapter extends BaseAdapter {

	private List<Area> mDatas;
	private LayoutInflater layoutInflater;

	public MainRoomAdapter(Context context, List<Area> datas) {
		layoutInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout attributes on the row's root are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.list_item_main_area, null);
		}
		Area area = mDatas.get(position);
		// For example, an Area with id 0 named 1F shows the floor part reading 1F, while one with
		// id 5 shows the room part with its name.
		boolean isFloor = area.getAreaId() == 0;
		// Both visibilities are set on each bind, so a recycled view never shows the part left
		// from its previous kind.
		convertView.findViewById(R.id.floor_layout).setVisibility(isFloor ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.area_layout).setVisibility(isFloor ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(isFloor ? R.id.floor_name : R.id.area_tv)).setText(area.getAreaName());
		return convertView;
	}
}
