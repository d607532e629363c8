/*
 * Shows each scene of a room as a row with its name, in list order; getItem returns the
 * SceneRoomMode at a position.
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
import com.valravia.intelligent.debug.model.SceneRoomMode;

import java.util.List;

/**
 * One row per scene of a room, showing its name; RoomSceneFragment runs the clicked one.
 */
public class RoomSceneAdapter extends BaseAdapter {

	private List<SceneRoomMode> mDatas;
	private LayoutInflater layoutInflater;

	public RoomSceneAdapter(Context context, List<SceneRoomMode> datas) {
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
			convertView = layoutInflater.inflate(R.layout.list_item_room_scene, null);
		}
		((TextView) convertView.findViewById(R.id.room_scene_name)).setText(mDatas.get(position).getName());
		return convertView;
	}
}
