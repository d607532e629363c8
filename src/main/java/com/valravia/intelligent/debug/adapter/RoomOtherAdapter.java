/*
 * Backs a list of room devices, rendering each row according to the device's getSubType() value.
 * Subtypes 1 and 3 get a checkbox toggle. Subtype 6 gets the same toggle plus a panel of up to
 * five level buttons that slides open or closed with a height animation. Subtype 2 gets
 * open/close/stop buttons. Each click listener sends a keyword through ICSControl.ctrlDevice and
 * then calls the fragment's refreshSelStatusRun. The toggle and level listeners first change the
 * shared DeviceExtend in place and call notifyDataSetChanged, so the rebinding pass redraws the
 * row from the updated model.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.fragment.RoomOtherFragment;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.DeviceExtend;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.MyAppUtil;
import com.valravia.intelligent.debug.utils.ScreenUtil;

import java.util.List;

public class RoomOtherAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * The same list the caller passed in. Listeners change power and panel level on its elements
	 * in place rather than copying them.
	 */
	private List<DeviceExtend> mDatas;

	LayoutInflater layoutInflater;

	/**
	 * After every control command the listeners call refreshSelStatusRun on this fragment.
	 */
	private RoomOtherFragment mFragment;

	public RoomOtherAdapter(Context context, List<DeviceExtend> datas ,RoomOtherFragment fragment) {
		mContext = context;

		layoutInflater = LayoutInflater.from(context);

		mDatas = datas;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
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
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_room_other, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			viewHolder.switchCb = (CheckBox) convertView
					.findViewById(R.id.switch_cb);
			viewHolder.btnLoyout = convertView.findViewById(R.id.btn_loyout);
			viewHolder.openBtn = (Button) convertView.findViewById(R.id.open_btn);
			viewHolder.closeBtn = (Button) convertView.findViewById(R.id.close_btn);
			viewHolder.stopBtn = (Button) convertView.findViewById(R.id.stop_btn);
			viewHolder.panelLayout = convertView.findViewById(R.id.panel_level_layout);
			viewHolder.level1 = (Button) convertView.findViewById(R.id.panel_level1);
			viewHolder.level2 = (Button) convertView.findViewById(R.id.panel_level2);
			viewHolder.level3 = (Button) convertView.findViewById(R.id.panel_level3);
			viewHolder.level4 = (Button) convertView.findViewById(R.id.panel_level4);
			viewHolder.level5 = (Button) convertView.findViewById(R.id.panel_level5);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bind(viewHolder, position, convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor") 
	private void bind(final ViewHolder viewHolder, final int position, final View convertView) {
		// Rows are recycled across subtypes, so both optional control areas are hidden first. Only
		// the matching branch below shows one again.
		viewHolder.switchCb.setVisibility(View.GONE);
		viewHolder.btnLoyout.setVisibility(View.GONE);
		// A position past the end of the list leaves the row with only its controls hidden and its
		// old name text.
		if (position >= mDatas.size())
			return;
		final DeviceExtend device = mDatas.get(position);
		// Only non-6 rows force the level panel hidden. For subtype 6, openDimCpb or closeDimCpb
		// below decide its visibility and height.
		if (device.getSubType() != 6)
			viewHolder.panelLayout.setVisibility(View.GONE);
		viewHolder.deviceName.setText(device.getDeviceDes());
		// on/off (or lock/unlock) toggle only
		if (device.getSubType() == 3 || device.getSubType()==1) {
			viewHolder.switchCb.setVisibility(View.VISIBLE);
			OnCheckBoxClickListener onCheckListener = new OnCheckBoxClickListener(
					device, viewHolder);
			viewHolder.switchCb.setOnClickListener(onCheckListener);
			// The checkbox mirrors the model: checked only when getPower() is exactly "poweron".
			// Any other value shows it unchecked.
			if (device.getPower().equals("poweron")) {
				viewHolder.switchCb.setChecked(true);
			} else {
				viewHolder.switchCb.setChecked(false);
			}
			// power toggle plus up to five panel level buttons
		} else if (device.getSubType() == 6) {
			// The buttons are sized so five fill the screen width. For example, with a width of
			// 1080 and dip2px(10) returning 30, each button is 1080/5 − 30 = 186. Adding the two
			// 15-pixel margins gives 216 per button, and 5 × 216 = 1080.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth()/5 -  ScreenUtil.dip2px(10),LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin =  ScreenUtil.dip2px(5);
			params.rightMargin =  ScreenUtil.dip2px(5);
			viewHolder.level1.setLayoutParams(params);
			viewHolder.level2.setLayoutParams(params);
			viewHolder.level3.setLayoutParams(params);
			viewHolder.level4.setLayoutParams(params);
			viewHolder.level5.setLayoutParams(params);
			
			// All five level buttons are hidden and restyled first, because a recycled row may
			// still show buttons or a highlight from another device.
			viewHolder.level1.setVisibility(View.GONE);
			viewHolder.level2.setVisibility(View.GONE);
			viewHolder.level3.setVisibility(View.GONE);
			viewHolder.level4.setVisibility(View.GONE);
			viewHolder.level5.setVisibility(View.GONE);
			
			viewHolder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			
			viewHolder.level1.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level2.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level3.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level4.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level5.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			
			viewHolder.switchCb.setVisibility(View.VISIBLE);
			OnCheckBoxClickListener onCheckListener = new OnCheckBoxClickListener(device, viewHolder);
			viewHolder.switchCb.setOnClickListener(onCheckListener);
			// Power state drives the panel. Powered on animates it open to dip2px(50). Otherwise
			// the panel animates down to zero height.
			if (device.getPower().equals("poweron")) {
				viewHolder.switchCb.setChecked(true);
				openDimCpb(device, viewHolder.panelLayout);
			} else {
				viewHolder.switchCb.setChecked(false);
				closeDimCpb(device, viewHolder.panelLayout);
			}
			
			// The panel is made visible only when the device is powered on and has at least one
			// level ability. When powered off, the panel stays at whatever closeDimCpb left.
			if(!ListUtils.isEmpty(device.getPanelLevelAbilities())){
				if(device.getPower().equals("poweron")){
					viewHolder.panelLayout.setVisibility(View.VISIBLE);
				}
				// One listener serves all level buttons. It reads the keyword from the clicked
				// button's tag.
				OnLeveBtnClickListener onLeveBtnClickListener = new OnLeveBtnClickListener(device);
				// Abilities map to buttons by index. Entries after the fifth (i ≥ 5) match no
				// branch and get no button.
				for(int i=0;i<device.getPanelLevelAbilities().size();i++){
					Ability ability = device.getPanelLevelAbilities().get(i);
					if(i==0){
						viewHolder.level1.setVisibility(View.VISIBLE);
						viewHolder.level1.setTag(ability.getKeyword());
						viewHolder.level1.setText(MyAppUtil.getPanelText(mContext,ability.getKeyword()));
						viewHolder.level1.setOnClickListener(onLeveBtnClickListener);
						// The button whose keyword equals the device's current panel level gets
						// the selected background and white text.
						if(ability.getKeyword().equals(device.getPanelLevel())){
							viewHolder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level1.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==1){
						viewHolder.level2.setVisibility(View.VISIBLE);
						viewHolder.level2.setTag(ability.getKeyword());
						viewHolder.level2.setText(MyAppUtil.getPanelText(mContext,ability.getKeyword()));
						viewHolder.level2.setOnClickListener(onLeveBtnClickListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							viewHolder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level2.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==2){
						viewHolder.level3.setVisibility(View.VISIBLE);
						viewHolder.level3.setTag(ability.getKeyword());
						viewHolder.level3.setText(MyAppUtil.getPanelText(mContext,ability.getKeyword()));
						viewHolder.level3.setOnClickListener(onLeveBtnClickListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							viewHolder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level3.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==3){
						viewHolder.level4.setVisibility(View.VISIBLE);
						viewHolder.level4.setTag(ability.getKeyword());
						viewHolder.level4.setText(MyAppUtil.getPanelText(mContext,ability.getKeyword()));
						viewHolder.level4.setOnClickListener(onLeveBtnClickListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							viewHolder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level4.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==4){
						viewHolder.level5.setVisibility(View.VISIBLE);
						viewHolder.level5.setTag(ability.getKeyword());
						viewHolder.level5.setText(MyAppUtil.getPanelText(mContext,ability.getKeyword()));
						viewHolder.level5.setOnClickListener(onLeveBtnClickListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							viewHolder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level5.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}
				}
			}
		} else if (device.getSubType() == 2) {
			// Each open/close/stop click sends its command without changing the model, so this row
			// is not redrawn.
			viewHolder.btnLoyout.setVisibility(View.VISIBLE);
			OnBtnClickListener onBtnClickListener = new OnBtnClickListener(device);
			viewHolder.openBtn.setOnClickListener(onBtnClickListener);
			viewHolder.closeBtn.setOnClickListener(onBtnClickListener);
			viewHolder.stopBtn.setOnClickListener(onBtnClickListener);
		}
	}

	/**
	 * Handles the power toggle for subtypes 1, 3 and 6. It sends a keyword derived from the
	 * checkbox state.
	 */
	private class OnCheckBoxClickListener implements View.OnClickListener {

		private DeviceExtend device;
		private ViewHolder viewHolder;

		public OnCheckBoxClickListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View view) {
			String keyword;
			// The CheckBox has already toggled when onClick runs, so isChecked() is the state the
			// user just chose. Subtype 3 sends lock/unlock; every other subtype sends
			// poweron/poweroff.
			if (viewHolder.switchCb.isChecked()) {
				if(device.getSubType() == 3){
					keyword ="lock";
				}else if(device.getSubType() == 6){
					keyword = "poweron";
				}else{
					keyword = "poweron";
				}
				// The model is updated before notifyDataSetChanged, so the rebind sees the new
				// power value and opens or closes the level panel.
				device.setPower("poweron");
			} else {
				if(device.getSubType() == 3){
					keyword ="unlock";
				}else if(device.getSubType() == 6){
					keyword = "poweroff";
				}else{
					keyword = "poweroff";
				}
				device.setPower("poweroff");
			}
			ICSControl.ctrlDevice(mContext, device.getDeviceId(),keyword);
			notifyDataSetChanged();
			// The fragment is told to refresh after the command has been sent.
			mFragment.refreshSelStatusRun();
		}

	}
	
	private class OnLeveBtnClickListener implements View.OnClickListener {

		private DeviceExtend device;

		public OnLeveBtnClickListener(DeviceExtend device) {
			this.device = device;
		}
		@Override
		public void onClick(View view) {
			// The tag was set in bind to the ability keyword. That keyword is stored as the panel
			// level, so the rebind highlights this button, and the same keyword is sent as the
			// command.
			device.setPanelLevel((String)view.getTag());
			ICSControl.ctrlDevice(mContext, device.getDeviceId(),(String)view.getTag());
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}
	
	private class OnBtnClickListener implements View.OnClickListener {

		private DeviceExtend device;

		public OnBtnClickListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the clicked view's id. Each of the three buttons sends its own fixed
			// keyword, and any other id does nothing.
			switch (view.getId()) {
			case R.id.open_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(),"open");
				mFragment.refreshSelStatusRun();
				break;
			case R.id.close_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(),"close");
				mFragment.refreshSelStatusRun();
				break;
			case R.id.stop_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(),"stop");
				mFragment.refreshSelStatusRun();
				break;
			}
		}
	}
	
	private void openDimCpb(DeviceExtend dimDevice, View cpbLayout) {
		// The panel animates only if it is not already fully open at dip2px(50). This stops
		// rebinding a powered-on row from replaying the slide every time.
		if (cpbLayout.getVisibility() != View.VISIBLE
				|| cpbLayout.getHeight() != ScreenUtil.dip2px(50)) {
			cpbLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cpbLayout
					.getLayoutParams();
			// Height is set to 0 before the animation starts so the panel grows from nothing
			// rather than jumping to its layout height first.
			params.height = 0;
			cpbLayout.setLayoutParams(params);
			ChangeHeightAnimation cha = new ChangeHeightAnimation(cpbLayout, 0,
					ScreenUtil.dip2px(50));
			cha.setDuration(300);
			cha.setFillAfter(true);
			cpbLayout.startAnimation(cha);
		}
	}

	private void closeDimCpb(DeviceExtend dimDevice, View cpbLayout) {
		// The panel animates only if it is showing and taller than zero. It is left at zero height
		// rather than set to GONE.
		if (cpbLayout.getVisibility() != View.GONE && cpbLayout.getHeight() != 0) {
			ChangeHeightAnimation cha = new ChangeHeightAnimation(cpbLayout,
					cpbLayout.getHeight(), 0);
			cha.setDuration(300);
			cha.setFillAfter(true);
			cpbLayout.startAnimation(cha);
		}
	}

	/**
	 * Animates a view's height by rewriting its LinearLayout params on each frame. The view must
	 * sit inside a LinearLayout for the cast to hold.
	 */
	private class ChangeHeightAnimation extends Animation {

		private int start;

		private int delta;

		private View v;

		private ChangeHeightAnimation(View v, int start, int end) {
			this.start = start;
			// Only the difference is kept. For example, start 0 and end 150 gives delta 150, and
			// at interpolatedTime 0.5 the height is 75.
			this.delta = end - start;
			this.v = v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int height;
			if (interpolatedTime < 1f) {
				height = start + (int) (delta * interpolatedTime);
			} else {
				// The last frame uses start + delta exactly, so truncating delta *
				// interpolatedTime cannot leave the height short of the target.
				height = start + delta;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Caches one row's subviews. The five level buttons are filled in index order by bind.
	 */
	static class ViewHolder {
		TextView deviceName;
		CheckBox switchCb;
		View btnLoyout;
		Button openBtn;
		Button closeBtn;
		Button stopBtn;
		View panelLayout;
		Button level1;
		Button level2;
		Button level3;
		Button level4;
		Button level5;
	}
}
