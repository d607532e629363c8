/*
 * Feeds a list view with rows built from BackAudioRadio entries, each showing a track name, a
 * singer and one of two play icons. Rows are recycled through a ViewHolder stored as the view tag.
 * The list is held by reference, so changes the caller makes to it appear at the next redraw.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.List;

public class BackAudioCollectAdapter extends BaseAdapter{
	private Context mContext;
	private List<BackAudioRadioAdapter.BackAudioRadio> mdata;
	public BackAudioCollectAdapter(Context context,List<BackAudioRadioAdapter.BackAudioRadio> mdata){
		this.mContext=context;
		this.mdata=mdata;
	}
	@Override
	public int getCount() {
		return mdata==null?0:mdata.size();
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
		ViewHolder viewHolder = null;
		// A row is inflated only when the list view has none to recycle; otherwise the holder
		// cached in the tag spares repeated findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.backaudio_collect_item, parent, false);
			viewHolder.music=(TextView) convertView.findViewById(R.id.tv_music);
			viewHolder.singer=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.playClose=(ImageView) convertView.findViewById(R.id.iv_play);
			viewHolder.playOpen=(ImageView) convertView.findViewById(R.id.iv_play1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.music.setText(mdata.get(position).getName());
		viewHolder.singer.setText(mdata.get(position).getSinger());
		// Both icons get an explicit visibility on every bind because a recycled row may still
		// show the other state; a checked entry shows the second icon and hides the first.
		if(mdata.get(position).isCheked()){
			viewHolder.playClose.setVisibility(View.GONE);
			viewHolder.playOpen.setVisibility(View.VISIBLE);
		}else{
			viewHolder.playOpen.setVisibility(View.GONE);
			viewHolder.playClose.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView music,singer;
		ImageView playClose,playOpen;
		
	}

}
