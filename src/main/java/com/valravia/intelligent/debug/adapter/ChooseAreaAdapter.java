package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.valravia.intelligent.debug.model.Area;

import java.util.List;

/**
 * Lists areas by name with a single selection mark; the selected position is -1 until one is
 * chosen.
 */
public class ChooseAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<Area> mList;
	private int mSelectedPosition = -1;

	public ChooseAreaAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<Area> list) {
		mList = list;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		mSelectedPosition = selectedPosition;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView name = (CheckedTextView) convertView;
		name.setText(mList.get(position).getAreaName());
		name.setChecked(position == mSelectedPosition);
		return convertView;
	}
}
