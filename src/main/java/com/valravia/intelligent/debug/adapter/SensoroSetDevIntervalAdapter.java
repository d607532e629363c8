/*
 * Shows each advertising interval's hint in a row, with a mark beside every interval whose own
 * selected flag is set. The selection lives in the SensoroAdvInterval items, not in the adapter,
 * so changing it means updating the items and refreshing the list.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.SensoroAdvInterval;

import java.util.List;

/**
 * Lists the advertising intervals, with a mark on the selected one.
 */
public class SensoroSetDevIntervalAdapter extends BaseAdapter {

    private List<SensoroAdvInterval> intervals;
    private LayoutInflater layoutInflater;

    public SensoroSetDevIntervalAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<SensoroAdvInterval> list) {
        intervals = list;
    }

    @Override
    public int getCount() {
        // Empty until setList supplies a list.
        return intervals == null ? 0 : intervals.size();
    }

    @Override
    public Object getItem(int position) {
        return intervals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_sensoro_set_dev_interval, parent, false);
        }
        SensoroAdvInterval interval = intervals.get(position);
        ((TextView) convertView.findViewById(R.id.dev_interval_hint)).setText(interval.getHint());
        // INVISIBLE rather than GONE keeps the mark's space in the layout on unselected rows.
        convertView.findViewById(R.id.selected).setVisibility(interval.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
