/*
 * Lists TpdName entries, each pairing a Tpd with an area name, as rows wrapped in a
 * SlideMenuLayout with a delete-only menu. getView builds or recycles the row and closes its menu.
 * bind shows the tpd name joined to the area name and attaches a click listener bound to the row's
 * position. Delete clicks are not handled here; they are forwarded as a position to the listener
 * given to setListener, and with none set they do nothing.
 */
package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.io.Serializable;
import java.util.List;

public class TpdListAdapter extends BaseAdapter {


	private Context mContext;
	private List<TpdName> mDatas;
	/**
	 * Stays null until setListener is called. Clicks are checked against it at click time, so it
	 * can be set after the list is shown.
	 */
	private OnMissionSlideMenuClickListener listener;

	public TpdListAdapter(Context context, List<TpdName> datas){
		this.mContext = context;
		this.mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		SlideMenuLayout slideMenu;
		if (convertView == null) {

			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_tpd_list, parent, false);

			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_slide_menu_del, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.tpdName = (TextView)contentView.findViewById(R.id.tpd_name);

			viewHolder.delBtn = menuView.findViewById(R.id.slide_menu_del);

			slideMenu = new SlideMenuLayout(contentView, menuView);
			slideMenu.setPosition(position);
			slideMenu.setTag(viewHolder);
		} else {

			// The adapter only returns SlideMenuLayout rows, so the cast holds. Closing the menu
			// stops an open menu from carrying over to another position.
			slideMenu = (SlideMenuLayout) convertView;
			viewHolder = (ViewHolder) slideMenu.getTag();

			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}

		bind(viewHolder, position);

		return slideMenu;
	}

	private void bind(ViewHolder viewHolder, int position) {

		if (position < mDatas.size()) {
			Tpd tpd = mDatas.get(position).getTpd();
			// A tpd named "Gate" in area "Lobby" reads "Gate - Lobby". getTpd must not be null
			// here, or the call throws.
			viewHolder.tpdName.setText(tpd.getTpdName() +" - "+mDatas.get(position).getAreaName());
			// The listener is rebuilt on each bind so recycled buttons report the row's current
			// position.
			viewHolder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
		}
	}
	class OnDelBtnClickListener implements View.OnClickListener {

		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Without a listener the click does nothing.
			if(listener != null){
				listener.OnDelBtnClick(position);
			}
		}
	}

	static class ViewHolder {

		TextView tpdName;

		View delBtn;
	}

	/**
	 * Serializable holder for a list row. Serializing it also serializes its Tpd, which must
	 * itself be serializable.
	 */
	public static class TpdName implements Serializable{
		private static final long serialVersionUID = 1L;

		private String areaName;
		private Tpd tpd;
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		public Tpd getTpd() {
			return tpd;
		}
		public void setTpd(Tpd tpd) {
			this.tpd = tpd;
		}

	}

	/**
	 * 设置滑动菜单点击监听
	 */
	public void setListener(OnMissionSlideMenuClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 滑动菜单点击事件
	 *
	 */
	public interface OnMissionSlideMenuClickListener {
		public void OnDelBtnClick(int position);
	}
}
