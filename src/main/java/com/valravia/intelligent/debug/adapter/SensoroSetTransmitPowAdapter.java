/*
 * Feeds a list view of transmit power entries. setList swaps in the backing list, getCount reports
 * its size, and getView fills a new or recycled row with the entry's level, hint text and a
 * selection mark. The list is held by reference and setList does not notify the view, so callers
 * must supply the list before rows are asked for and refresh the adapter themselves after changes.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.SensoroTransmitPower;

import java.util.List;

/**
 * Lists the transmit power levels with their power and range, with a mark on the selected one.
 */
public class SensoroSetTransmitPowAdapter extends BaseAdapter {

    /**
     * Null until setList is called. getCount then reports zero, so no row is asked for.
     */
    private List<SensoroTransmitPower> powers;
    private LayoutInflater layoutInflater;

    public SensoroSetTransmitPowAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<SensoroTransmitPower> list) {
        powers = list;
    }

    @Override
    public int getCount() {
        return powers == null ? 0 : powers.size();
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below getCount, which is zero while no list has been set.
        return powers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_sensoro_set_transmit_pow, parent, false);
        }
        SensoroTransmitPower power = powers.get(position);
        ((TextView) convertView.findViewById(R.id.level)).setText(power.getLevel());
        ((TextView) convertView.findViewById(R.id.level_hint)).setText(power.getHint());
        // Both states are set because a recycled row may still show the mark of the entry it held
        // before. INVISIBLE keeps the mark's space in the layout.
        convertView.findViewById(R.id.selected).setVisibility(power.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
