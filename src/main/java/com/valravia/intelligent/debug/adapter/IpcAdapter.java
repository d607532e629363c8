/*
 * Lists a mixed list of NVR cameras and cloud cameras and tells them apart by type for each row.
 * The room name of an NVR camera is looked up in the area database by its mainframe code and area
 * id. A cloud camera carries its room name itself.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.Ipc;

import java.util.List;

/**
 * The security tab's cameras: an NVR's cameras (Ipc.IpcInfo) and cloud cameras
 * (EzDevice.EzDeviceModel), each with its name and its room.
 */
public class IpcAdapter extends BaseAdapter {

	private Context mContext;
	private List<Object> mDatas;

	public IpcAdapter(Context context, List<Object> datas) {
		mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ipc, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.ipc_name);
		TextView area = (TextView) convertView.findViewById(R.id.ipc_area);
		Object item = mDatas.get(position);
		// Any item that is not an Ipc.IpcInfo is cast to EzDevice.EzDeviceModel, so the list must
		// hold only these two types.
		if (item instanceof Ipc.IpcInfo) {
			Ipc.IpcInfo ipc = (Ipc.IpcInfo) item;
			name.setText(ipc.getIpcName());
			// A database handle is opened and disposed on every bind of an NVR row.
			AreaDB adb = new AreaDB();
			Area room = adb.getAreaById(ipc.getMainframeCode(), ipc.getAreaId());
			adb.dispose();
			// When no area is found the room text is set to empty, which also clears text left
			// over in a recycled row.
			area.setText(room == null ? "" : room.getAreaName());
		} else {
			EzDevice.EzDeviceModel ez = (EzDevice.EzDeviceModel) item;
			name.setText(ez.getDeviceName());
			area.setText(ez.getAreaName());
		}
		return convertView;
	}
}
