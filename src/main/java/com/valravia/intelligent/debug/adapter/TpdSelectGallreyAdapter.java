/*
 * Shows AreaRole entries, which are areas flagged as floor or room and as checked or not. A single
 * row layout holds both a floor part and a room part. bing shows only the part matching isFloor,
 * puts the area name into it, and shows the check mark when isCheck is true. The flags live on the
 * data objects, so a caller changes them and calls notifyDataSetChanged to redraw.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Area;

import java.util.List;

public class TpdSelectGallreyAdapter extends BaseAdapter {

	private Context mContext;
	private List<AreaRole> mData;

	public TpdSelectGallreyAdapter(Context context, List<AreaRole> arearole) {

		this.mContext = context;
		this.mData = arearole;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tpd_gallery, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.floorName = (TextView)convertView.findViewById(R.id.floor_name);
			viewHolder.roomName = (TextView)convertView.findViewById(R.id.room_name);
			viewHolder.floorLayout = convertView.findViewById(R.id.floor_layout);
			viewHolder.roomLayout = convertView.findViewById(R.id.room_layout);
			viewHolder.roomChecked = (View)convertView.findViewById(R.id.room_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bing(viewHolder, position);

		return convertView;
	}

	private void bing(ViewHolder viewHolder, int position) {
		// Unlike the other adapters there is no bounds check; the position is used directly.
		AreaRole tr  = mData.get(position);

		// Each branch sets both parts' visibility, because a recycled row may still show the other
		// kind's part.
		if (tr.isFloor()) {
			viewHolder.roomLayout.setVisibility(View.GONE);
			viewHolder.floorLayout.setVisibility(View.VISIBLE);
			viewHolder.floorName.setText(tr.getAreaName());
		}else {
			viewHolder.floorLayout.setVisibility(View.GONE);
			viewHolder.roomLayout.setVisibility(View.VISIBLE);
			viewHolder.roomName.setText(tr.getAreaName());
		}

		// The check mark applies to floor and room rows alike. It is set both ways so a recycled
		// row does not keep an old mark.
		if(mData.get(position).isCheck()){
			viewHolder.roomChecked.setVisibility(View.VISIBLE);
		}else{
			viewHolder.roomChecked.setVisibility(View.GONE);
		}

	}

	static class ViewHolder {

		TextView floorName;
		TextView roomName;
		View  floorLayout;
		View  roomLayout;
		View  roomChecked;
	}

	/**
	 * An Area with two display flags added, both false until set.
	 */
	public static class AreaRole extends Area{

		private static final long serialVersionUID = 1L;

		private boolean isCheck;
		private boolean isFloor;

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public boolean isFloor() {
			return isFloor;
		}

		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}

	}

}
