/*
 * Adapts a list of LanneVikModel recordings to grid cells, each showing its name, with the checked
 * one marked through the label's selected state. The adapter stores the list it is given rather
 * than a copy of it, so changes to that list show after the grid is refreshed.
 */
package com.lannevik.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.List;

/**
 * The playback grid: one cell per recording, labelled with its start, the chosen one marked.
 */
public class EzPlayBackVideoGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<LanneVikModel> mDatas;

    public EzPlayBackVideoGridAdapter(Context context, List<LanneVikModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // mDatas has to be non-null here, because size() is called on it directly.
        return mDatas.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ez_play_back_video_grid_view_item,
                    parent, false);
        }
        LanneVikModel item = mDatas.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(item.getName());
        // The selected state is set on every bind, so a recycled cell does not keep the mark of an
        // earlier recording.
        name.setSelected(item.isChecked());
        return convertView;
    }
}
