/*
 * Shows a group's member devices in the same swipe-menu rows as the monitor configuration list,
 * always with the single-device icon and the device's area as the room line. Every list element
 * must be non-null, since bind calls its getters directly. CameraInfo is a separate serializable
 * holder that pairs an EZCameraInfo with a room name.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.widget.SlideMenuLayout;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.Serializable;
import java.util.List;

public class MonitorConfigGroupAdapter extends BaseAdapter{

	private Context mContext;
	private List<EzDevice.EzDeviceModel> mDatas;
	public MonitorConfigGroupAdapter(Context context, List<EzDevice.EzDeviceModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0: mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null :mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideMenuLayout layout;
		// A new row joins the monitor-config content layout and the delete-only menu inside a
		// SlideMenuLayout, with the holder kept in its tag for reuse.
		if (convertView == null) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_monitor_config, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_slide_menu_del, parent, false);
			holder = new ViewHolder();
			holder.deviceIcon = (ImageView)contentView.findViewById(R.id.device_icon);
			holder.deviceName = (TextView)contentView.findViewById(R.id.device_name);
			holder.deviceRoom = (TextView)contentView.findViewById(R.id.device_room);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			layout = new SlideMenuLayout(contentView,menuView);
			layout.setPosition(position);
			layout.setTag(holder);
		} else {
			layout = (SlideMenuLayout)convertView;
			holder= (ViewHolder) layout.getTag();
			// Closing the menu on reuse keeps a swipe made on a previous item from showing on the
			// new one.
			layout.closeMenu();
			layout.setPosition(position);
		}
		bind(holder,position);
		return layout;
	}
	private void bind(ViewHolder holder, int position) {
		// Positions at or past the list size are skipped, leaving the row's earlier content in
		// place.
		if(position < mDatas.size()){
			holder.deviceIcon.setImageResource(R.drawable.monitor_device_icon);
			// TextUtils.isEmpty treats both null and an empty string as missing, so either case
			// shows the placeholder string resource.
			if(TextUtils.isEmpty(mDatas.get(position).getAreaName())){
				holder.deviceRoom.setText(mContext.getResources().getString(R.string.item_select_gallrey));
			}else{
				holder.deviceRoom.setText(mDatas.get(position).getAreaName());
			}
			holder.deviceName.setText(mDatas.get(position).getDeviceName());
			// The listener records the row's position at bind time.
			holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
		}
	}
	
	class OnDelBtnClickListener implements View.OnClickListener{
		private int position;
		public OnDelBtnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
		}
	}
	
	static class ViewHolder {
		View delBtn;
		ImageView deviceIcon;
		TextView  deviceName;
		TextView  deviceRoom;
	}
	
	/**
	 * Holds one camera's info together with its room name in a form that can go through Java
	 * serialization; writing it out works only if the EZCameraInfo it holds is itself
	 * serializable.
	 */
	public static class CameraInfo implements Serializable{
		/**
		 * A fixed version id keeps the serialized form readable across builds as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		private EZCameraInfo cameraInfo;
		private String roomName;
		
		public EZCameraInfo getCameraInfo() {
			return cameraInfo;
		}
		public void setCameraInfo(EZCameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}
		public String getRoomName() {
			return roomName;
		}
		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}
	}
}
