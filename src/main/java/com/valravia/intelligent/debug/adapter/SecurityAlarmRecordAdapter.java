/*
 * Fills a list with alarm records, each row wrapped in a SlideMenuLayout whose swiped-out menu
 * keeps only a delete button. getView builds or recycles the row, closes its menu and sets its
 * position. bind then copies the record's area, type, time and date into the cached ViewHolder and
 * attaches a click listener that remembers the row's position. Clicking delete refreshes the list
 * and opens a ConfirmDialog whose two buttons each dismiss it.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.model.Alarm;
import com.valravia.intelligent.debug.utils.DateFormatUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.MyAppUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class SecurityAlarmRecordAdapter extends BaseAdapter {


	private Context mContext;
	/**
	 * Held by reference, not copied. It may be null, which getCount and getItem treat as an empty
	 * list.
	 */
	private List<Alarm.AlarmRecord> mDatas;

	public SecurityAlarmRecordAdapter(Context context, List<Alarm.AlarmRecord> datas){
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, and a position out of range throws from List.get.
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		SlideMenuLayout slideMenu;
		// A fresh row inflates both halves and caches their views in a ViewHolder. The holder is
		// tagged onto the SlideMenuLayout, since that layout is what getView returns and what
		// later comes back as convertView.
		if (convertView == null) {

			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_alarm_record, parent, false);

			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_slide_menu_edit_del, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.monitoringIcon = (View) contentView.findViewById(R.id.monitoring_icon);
			viewHolder.alarmArea = (TextView)contentView.findViewById(R.id.alarm_area);
			viewHolder.alarmType = (TextView)contentView.findViewById(R.id.alarm_type);
			viewHolder.alarmTime = (TextView)contentView.findViewById(R.id.alarm_time);
			viewHolder.alarmDate = (TextView)contentView.findViewById(R.id.alarm_date);

			// The shared menu layout has an edit button too; hiding it leaves delete as the only
			// action.
			menuView.findViewById(R.id.slide_menu_edit).setVisibility(View.GONE);
			viewHolder.delBtn      = menuView.findViewById(R.id.slide_menu_del);

			slideMenu = new SlideMenuLayout(contentView, menuView);
			slideMenu.setPosition(position);
			slideMenu.setTag(viewHolder);

		} else {

			// Every view this adapter returns is a SlideMenuLayout, so the cast holds for its
			// recycled rows. Closing the menu keeps a row that was swiped open at its old position
			// from showing open at the new one.
			slideMenu = (SlideMenuLayout) convertView;
			viewHolder = (ViewHolder) slideMenu.getTag();

			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}

		bind(viewHolder, position);

		return slideMenu;
	}

	private void bind(ViewHolder viewHolder, int position) {

		// Positions outside the list are skipped, so nothing is bound for them.
		if (position < mDatas.size()) {


			viewHolder.delBtn.setVisibility(View.VISIBLE);
			// A new listener is made on each bind so a recycled delete button targets the current
			// position, not the one it was first built for.
			viewHolder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));

			Alarm.AlarmRecord ar = mDatas.get(position);

			// The monitoring icon shows only when ListUtils reports the record's IPC list as
			// non-empty. Otherwise it is removed from the layout.
			if(!ListUtils.isEmpty(ar.getIpcList())){
				viewHolder.monitoringIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.monitoringIcon.setVisibility(View.GONE);
			}
			viewHolder.alarmArea.setText(ar.getArea().getAreaName());
			// The same alarm time is formatted twice. HH:mm gives a 24-hour clock, e.g. 14:05, and
			// the next line's pattern gives year, month and day.
			viewHolder.alarmTime.setText(DateFormatUtil.long2DateString(ar.getAlarmTime(), "HH:mm"));
			viewHolder.alarmDate.setText(DateFormatUtil.long2DateString(ar.getAlarmTime(), "yyyy年MM月dd日"));
			viewHolder.alarmType.setText(MyAppUtil.getAlarmType(ar.getAlarmType()));
		}
	}

	class OnDelBtnClickListener implements View.OnClickListener {

		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The list refreshes before the dialog opens.
			notifyDataSetChanged();

			ConfirmDialog d = new ConfirmDialog(mContext);
			@SuppressWarnings("unused")
			Alarm.AlarmRecord ar = mDatas.get(position);
			d.setTitleText(mContext.getResources().getString(R.string.security_del_alarm_confirm));
			d.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
				public void onOKBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
				public void onCancelBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
			d.show();
		}
	}

	/**
	 * Caches row views so findViewById runs once per inflated row. delBtn sits in the menu half,
	 * the rest in the content half.
	 */
	static class ViewHolder {

		View    monitoringIcon;
		TextView alarmArea;
		TextView alarmType;
		TextView alarmTime;
		TextView alarmDate;
		View delBtn;
	}
}
