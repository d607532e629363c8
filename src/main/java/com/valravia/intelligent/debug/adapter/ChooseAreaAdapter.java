/*
 * Shows areas as single-choice rows and checks the row whose position equals the stored selection.
 * setList and setSelectedPosition only store their values, and neither calls notifyDataSetChanged,
 * so the rows show a change only once the list is refreshed.
 */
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
 * Lists areas for single choice; the selected position is -1 until one is chosen.
 */
public class ChooseAreaAdapter extends BaseAdapter {

    private List<Area> areas;
    /**
     * With -1 no row matches, so nothing is checked; the value is a position in the current list,
     * not an area id.
     */
    private int selectedPosition = -1;
    private LayoutInflater layoutInflater;

    public ChooseAreaAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<Area> list) {
        areas = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list, as before setList is called, gives an empty list.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView tv = (CheckedTextView) convertView;
        tv.setText(areas.get(position).getAreaName());
        // Set on every bind, so a recycled row drops a check it showed for another position.
        tv.setChecked(position == selectedPosition);
        return convertView;
    }
}
