/*
 * Binds radio stations to grid cells, setting each name and loading each picture through the
 * shared image loader with the app's audio cover options. The views are looked up once per
 * inflated cell and kept in a ViewHolder tag, so recycled cells skip the lookups.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;

import java.util.List;

/**
 * Grid cells of one radio group: the station's picture and name.
 */
public class RoomBackAudioRadioAdapter extends BaseAdapter {
	private Context mContext;
	private List<BackAudioRadioAdapter.BackAudioRadio> mdata;

	public RoomBackAudioRadioAdapter(Context context, List<BackAudioRadioAdapter.BackAudioRadio> mdata) {
		this.mContext = context;
		this.mdata = mdata;
	}

	@Override
	public int getCount() {
		return mdata == null ? 0 : mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.room_backaudio_hot_item, parent, false);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.gv_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.gv_tv);
			convertView.setTag(viewHolder);
		} else {
			// The holder comes back from the tag set when the cell was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BackAudioRadioAdapter.BackAudioRadio radio = mdata.get(position);
		viewHolder.name.setText(radio.getName());
		// The cover options show the music icon while loading, for an empty URL and on failure, so
		// the picture of a recycled cell is replaced at once.
		ApplicationContext.getInstance().getImageLoader().displayImage(radio.getPicurl(), viewHolder.pic,
				ApplicationContext.getInstance().tpdBgOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView pic;
		TextView name;
	}
}
