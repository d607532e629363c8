/*
 * Shows each entry of the given list as a one-line row holding its getTpdName text, and inflates a
 * row only when no recycled view is passed in. getCount treats a null list as empty, but getItem
 * and getView index the list directly.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.TpdAccess;

import java.util.List;

/**
 * Lists a vendor's supported device models by name.
 */
public class TpdAccessListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TpdAccess> mList;

	public TpdAccessListAdapter(Context context, List<TpdAccess> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tpd_access_list, parent, false);
		}
		// Looked up on every call, for recycled and new rows alike, since no holder is kept.
		TextView name = (TextView) convertView.findViewById(R.id.tpd_access_name);
		name.setText(mList.get(position).getTpdName());
		return convertView;
	}
}
