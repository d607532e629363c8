/*
 * Shows one row per camera entry of the given list and reuses rows through a ViewHolder that
 * caches the three text views. Each row shows the entry's name or the not-set string, its local
 * address, and an area name looked up by mainframe code and area id. An area id of 0, or a lookup
 * that finds nothing, also shows the not-set string. The list is kept by reference.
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
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Ipc;

import java.util.List;

/**
 * Lists an NVR's cameras: the name given to each (or "not set"), its address and the name of
 * its area.
 */
public class SetIpcAdapter extends BaseAdapter {

	private Context mContext;
	private List<Ipc.IpcInfo> mDatas;

	public SetIpcAdapter(Context context, List<Ipc.IpcInfo> datas) {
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
		// New rows are inflated and tagged with their holder, while recycled rows reuse the tag,
		// so findViewById runs only once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_set_ipc, parent, false);
			holder = new ViewHolder();
			holder.ipcName = (TextView) convertView.findViewById(R.id.ipc_name);
			holder.ipcAddress = (TextView) convertView.findViewById(R.id.ipc_address);
			holder.ipcArea = (TextView) convertView.findViewById(R.id.ipc_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ipc.IpcInfo info = mDatas.get(position);
		// Loaded once per row and used both for an empty name and for a missing area.
		String notSet = mContext.getString(R.string.hik_live_not_set);
		holder.ipcName.setText(TextUtils.isEmpty(info.getIpcName()) ? notSet : info.getIpcName());
		holder.ipcAddress.setText(info.getLocalAddress());
		Area area = null;
		// Area id 0 means no area, so no database is opened. Any other id opens a fresh AreaDB for
		// this row and disposes it right after the lookup.
		if (info.getAreaId() != 0) {
			AreaDB adb = new AreaDB();
			area = adb.getAreaById(info.getMainframeCode(), info.getAreaId());
			adb.dispose();
		}
		holder.ipcArea.setText(area == null ? notSet : area.getAreaName());
		return convertView;
	}

	/**
	 * Holds a row's three text views and is stored as that row's tag.
	 */
	static class ViewHolder {
		TextView ipcName;
		TextView ipcAddress;
		TextView ipcArea;
	}
}
