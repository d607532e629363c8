/*
 * Lists the videos a media player offers by title and highlights the row at the selected position
 * with a grey background. HMDPlayList is the serializable item and carries each video's title and
 * its path on the player. setSelectedPosition only stores the position, so the highlight moves
 * once the list is redrawn.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of the media player's video list: each video's title, the chosen row marked.
 */
public class RoomHmdVideoListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HMDPlayList> mdata;
	/**
	 * -1 matches no row, so nothing is highlighted.
	 */
	private int selectedPosition = -1;

	public RoomHmdVideoListAdapter(Context context, List<HMDPlayList> mdata) {
		this.mContext = context;
		this.mdata = mdata;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hmd_videolist, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.video_textname);
		name.setText(mdata.get(position).getName());
		// Color 0 is transparent, so every other row, a recycled one that was highlighted
		// included, is cleared on each bind.
		convertView.setBackgroundColor(position == selectedPosition
				? mContext.getResources().getColor(R.color.color_cbcbcb) : 0);
		return convertView;
	}

	/**
	 * One video the player offers: its title and its path on the player.
	 */
	public static class HMDPlayList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String path;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
