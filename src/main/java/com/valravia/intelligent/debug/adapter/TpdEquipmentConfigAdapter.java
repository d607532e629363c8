/*
 * Shows ICSTpdAccess.ICSTpdAccessList entries as rows with a device-and-room line and an area
 * line. Inflated rows are reused through a ViewHolder stored as the view's tag. getView inflates
 * or recycles the row, then bing reads the entry's attributes and writes both texts.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess;

import java.util.List;

public class TpdEquipmentConfigAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference and may be null; getCount then reports zero rows.
	 */
	private List<ICSTpdAccess.ICSTpdAccessList> mList;

	public TpdEquipmentConfigAdapter(Context mContext, List<ICSTpdAccess.ICSTpdAccessList> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Views are looked up only when a row is first inflated. Recycled rows get their holder
		// back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tpd_config_list, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.congfigName = (TextView) convertView.findViewById(R.id.tpd_config_name);
			viewHolder.congfigRoom = (TextView) convertView.findViewById(R.id.tpd_config_room);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bing(viewHolder, position);

		return convertView;
	}


	private void bing(ViewHolder viewHolder, int position) {
		// Positions outside the list are skipped, leaving the row's texts unchanged.
		if(position < mList.size()){
			String roomName = mList.get(position).getAttr().getRoomName();
			String devname = mList.get(position).getAttr().getDevName();
			// Device "Lamp" in room "Hall" reads "Lamp - Hall". A null name prints as "null"
			// through string concatenation.
			viewHolder.congfigName.setText(devname+" - "+roomName);

			String areaName = mList.get(position).getAttr().getAreaName();

			// The area line shows the area name, or the "no room" text when the area name is empty.
			if(!TextUtils.isEmpty(areaName)){
				viewHolder.congfigRoom.setText(areaName);
			} else {
				viewHolder.congfigRoom.setText(R.string.item_select_gallrey);
			}
		}
	}

	static class ViewHolder {
		TextView congfigName;
		TextView congfigRoom;
	}
}
