/*
 * Lists monitoring devices in rows with a swipe-to-reveal delete button, choosing a single-camera
 * or a group icon for each entry. The adapter deletes nothing itself. A delete tap is forwarded by
 * position to the listener registered through setListener, which handles the removal and the
 * refresh.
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

import java.util.List;

public class MonitorConfigAdapter extends BaseAdapter {

	private Context mContext;
	private List<EzDevice.EzDeviceModel> mDatas;

	public MonitorConfigAdapter(Context context, List<EzDevice.EzDeviceModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideMenuLayout layout;
		if (convertView == null) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_monitor_config, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_del, parent, false);
			holder = new ViewHolder();
			holder.deviceIcon = (ImageView) contentView.findViewById(R.id.device_icon);
			holder.deviceName = (TextView) contentView.findViewById(R.id.device_name);
			holder.deviceRoom = (TextView) contentView.findViewById(R.id.device_room);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			layout = new SlideMenuLayout(contentView, menuView);
			layout.setPosition(position);
			layout.setTag(holder);
		} else {
			layout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) layout.getTag();
			// Reused rows have their menu closed so that a menu left open on an earlier item does
			// not carry over.
			layout.closeMenu();
			layout.setPosition(position);
		}
		bind(holder, position);
		return layout;
	}

	private void bind(ViewHolder holder, int position) {
		// The bounds check leaves the row untouched if the list has shrunk below this position.
		if (position < mDatas.size()) {
			// Only an entry with exactly one camera counts as a single device and gets a room
			// line; a null entry or any other count, such as 0 or 4, gets the group icon and an
			// empty room line.
			if (mDatas.get(position) != null && mDatas.get(position).getCameraNum() == 1) {
				holder.deviceIcon.setImageResource(R.drawable.monitor_device_icon);
				if (!TextUtils.isEmpty(mDatas.get(position).getAreaName())) {
					holder.deviceRoom.setText(mDatas.get(position).getAreaName());
				} else {
					// A null or empty area name falls back to a string resource rather than
					// leaving the room line blank.
					holder.deviceRoom.setText(mContext.getResources().getString(R.string.item_select_gallrey));
				}
			} else {
				holder.deviceIcon.setImageResource(R.drawable.monitor_device_icon_group);
				holder.deviceRoom.setText("");
			}

			holder.deviceName.setText(mDatas.get(position) != null ? mDatas.get(position).getDeviceName() : "");
			holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
		}
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, the tap is ignored.
			if (listener != null) {
				listener.OnDelBtnClick(position);
			}
		}

	}

	static class ViewHolder {
		View delBtn;
		ImageView deviceIcon;
		TextView deviceName;
		TextView deviceRoom;
	}

	/**
	 * A new listener replaces the previous one, and passing null turns delete taps off.
	 */
	public void setListener(OnMissionSlideMenuClickListener listener) {
		this.listener = listener;
	}

	private OnMissionSlideMenuClickListener listener;

	public interface OnMissionSlideMenuClickListener {
		void OnDelBtnClick(int position);
	}
}
