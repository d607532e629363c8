/*
 * Binds a list of DeviceExtend entries into rows, and each row shows one of three panels. Type 1
 * shows a light panel, type 4 a curtain panel, and type 13 a panel with auto, hand and close
 * buttons. getView inflates or reuses a row through ViewHolder, then bind hides every panel and
 * wires new listeners that capture that row's device. The listeners change the model, send
 * commands through ICSControl, then call notifyDataSetChanged and the fragment's
 * refreshSelStatusRun so bind redraws. preDimTime and lastDim are shared by every row's dim
 * listener, and slider panels expand or collapse with ChangeHeightAnimation.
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
import com.valravia.intelligent.debug.fragment.RoomLightCurtainFragment;
import com.valravia.intelligent.debug.model.DeviceExtend;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;
import com.valravia.intelligent.widget.PopWindowCDMControl;

import java.util.List;

public class RoomLightCurtainAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceExtend> mDatas;
	/**
	 * One popup for the whole adapter; the hand button points it at the clicked device with
	 * setDevice before each show.
	 */
	private PopWindowCDMControl popWindowCDM;
	LayoutInflater layoutInflater;
	private RoomLightCurtainFragment mFragment;
	private DeviceExtend device;
	/**
	 * Throttle state shared by the light and CDM dim listeners across all rows, not kept per row.
	 * A lastDim of 0 means no step has been recorded in the current drag, and onStopTrackingTouch
	 * resets it to 0.
	 */
	private long preDimTime = 0;
	private int lastDim = 0;
	public RoomLightCurtainAdapter(Context context, List<DeviceExtend> datas, RoomLightCurtainFragment fragment){
		this.mContext=context;
		layoutInflater=LayoutInflater.from(context);
		this.mDatas=datas;
		this.mFragment = fragment;
		popWindowCDM = new PopWindowCDMControl(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; otherwise the position must be inside the list.
		return mDatas==null?null:mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot, not the device, when the data
		// changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			// Inflated with a null parent, which is why the lint warning above is suppressed.
			convertView=layoutInflater.inflate(R.layout.list_item_room_light_curtain, null);
			viewHolder=new ViewHolder();
			viewHolder.lightLayout = (LinearLayout) convertView.findViewById(R.id.light_layout);
			viewHolder.lightName = (TextView) convertView.findViewById(R.id.light_name);
			viewHolder.lightCb = (CheckBox) convertView.findViewById(R.id.light_cb);
			viewHolder.lightCpbLayout = convertView.findViewById(R.id.light_cpb_layout);
			viewHolder.lightCpb = (CustomSeekBar) convertView.findViewById(R.id.light_cpb);

			viewHolder.cdmLayout = (LinearLayout) convertView.findViewById(R.id.cdm_layout);
			viewHolder.cdmName = (TextView) convertView.findViewById(R.id.cdm_name);
			viewHolder.cdmAutoBtn = (Button) convertView.findViewById(R.id.cdm_auto_btn);
			viewHolder.cdmHandBtn = (Button) convertView.findViewById(R.id.cdm_hand_btn);
			viewHolder.cdmCloseBtn = (Button) convertView.findViewById(R.id.cdm_close_btn);
			viewHolder.cdmCpbLayout =  convertView.findViewById(R.id.cdm_cpb_layout);
			viewHolder.cdmCpb = (CustomSeekBar) convertView.findViewById(R.id.cdm_cpb);

			viewHolder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_layout);
			viewHolder.curtainName = (TextView) convertView.findViewById(R.id.curtain_name);
			viewHolder.curtainOpenBtn = (Button) convertView.findViewById(R.id.curtain_open_btn);
			viewHolder.curtainCloseBtn = (Button) convertView.findViewById(R.id.curtain_close_btn);
			viewHolder.curtainStopBtn = (Button) convertView.findViewById(R.id.curtain_stop_btn);
			viewHolder.curtainCpbLayout = convertView.findViewById(R.id.curtain_cpb_layout);
			viewHolder.curtainCpb = (CustomSeekBar) convertView.findViewById(R.id.curtain_cpb);
			// Stores the holder on the row, so a recycled row skips the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Runs on every call because a recycled row may last have shown a device of another type.
		bind(viewHolder, position, convertView);
		return convertView;
	}
	
	/**
	 * Handles a tap on the light checkbox. The checkbox has already toggled when onClick runs, so
	 * isChecked gives the new state. For subType 2 the on/off state is sent as a dim of 100 or 0;
	 * other subtypes get poweron/poweroff.
	 */
	private class OnCheckBoxClickListener implements View.OnClickListener {
		private DeviceExtend device;
		private ViewHolder viewHolder;
		public OnCheckBoxClickListener(DeviceExtend device, ViewHolder viewHolder){
			this.device = device;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			boolean isChecked = viewHolder.lightCb.isChecked();
			if (isChecked){
				device.setPower("poweron");
				if(device.getSubType() == 2){
					device.setDim(100);
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", device.getDim());
				}else{
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweron");
				}
			}else{
				device.setPower("poweroff");
				if(device.getSubType() == 2){
					device.setDim(0);
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", device.getDim());
				}else{
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweroff");
				}
			}
			// The redraw lets bind open or close the dim panel to match the new power state.
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}
	
	/**
	 * Sends light dim levels while the slider is dragged and the exact level on release.
	 */
	private class OnLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
		private DeviceExtend device;
		public OnLightProgressChangeListener(DeviceExtend device){
			this.device = device;
		}
		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				device.setDim(progress);
				// Send dim in steps of 4, at most once per 150 ms while dragging
				int dim = (progress / 4) * 4;
				if ((lastDim == 0) || (lastDim != dim)) {
					long now = System.currentTimeMillis();
					// preDimTime is updated even when the send is skipped. A stream of events
					// closer than 150 ms apart therefore keeps suppressing sends until a gap
					// appears; the release handler covers the final value.
					if ((now - preDimTime) > 150) {
						ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim", dim);
					}
					preDimTime = now;
					lastDim = dim;
				}
			}
		}
		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			// Paired with refreshSelStatusRun on release, so the fragment's refresh stays stopped
			// for the length of the touch.
			mFragment.removeCallbacks();
		}
		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
				// Sends the unrounded progress, so the device ends at the released value even when
				// the last drag send was rounded down or throttled.
				int progress = seekBar.getProgress();
				device.setDim(progress);
				ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim", progress);
				mFragment.refreshSelStatusRun();
				// Clears the shared step so the next drag on any row sends its first change.
				lastDim = 0;
		}
		
	}
	
	/**
	 * Same throttling as the light listener, but it sends through ctrlCdmDeviceDim and shares the
	 * same preDimTime and lastDim.
	 */
	private class OnCDMLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
		private DeviceExtend device;
		public OnCDMLightProgressChangeListener(DeviceExtend device){
			this.device = device;
		}
		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				device.setDim(progress);
				// Send dim in steps of 4, at most once per 150 ms while dragging
				int dim = (progress / 4) * 4;
				if ((lastDim == 0) || (lastDim != dim)) {
					long now = System.currentTimeMillis();
					if ((now - preDimTime) > 150) {
						ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", dim);
					}
					preDimTime = now;
					lastDim = dim;
				}
			}
		}
		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			mFragment.removeCallbacks();
		}
		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
				int progress = seekBar.getProgress();
				device.setDim(progress);
				ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", progress);
				mFragment.refreshSelStatusRun();
				lastDim = 0;
		}
	}
	
	/**
	 * Curtain position slider: nothing is sent while dragging, and the released value is sent once
	 * as "level". The position is stored in the device's dim field, which bind reads back into the
	 * slider.
	 */
	private class OnCurtainProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
		private DeviceExtend device;
		public OnCurtainProgressChangeListener(DeviceExtend device){
			this.device = device;
		}
		@Override
		public void onProgressChanged(CustomSeekBar seekBar,int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			mFragment.removeCallbacks();
		}
		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
				int progress = seekBar.getProgress();
				device.setDim(progress);
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "level", progress);
				mFragment.refreshSelStatusRun();
		}
	}
	
	/**
	 * Handles both the curtain buttons and the type 13 buttons, telling them apart by view id.
	 */
	private class OnBtnClickListener implements View.OnClickListener{
		private DeviceExtend device;
		private ViewHolder viewHolder;
		public OnBtnClickListener(ViewHolder viewHolder, DeviceExtend device){
			this.device = device;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.curtain_open_btn:
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "open");
					// Only subType 1 keeps the last command in power, which bind uses to highlight
					// the matching curtain button.
					if (device.getSubType() == 1) {
						device.setPower("open");
					}
					break;
				case R.id.curtain_close_btn:
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "close");
					if (device.getSubType() == 1) {
						device.setPower("close");
					}
					break;
				case R.id.curtain_stop_btn:
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "stop");
					if (device.getSubType() == 1) {
						device.setPower("stop");
					}
					break;
				case R.id.cdm_auto_btn:
					// A device at dim 0 is first sent dim 100, so entering auto mode does not
					// leave the light off.
					if (device.getDim() == 0) {
						device.setDim(100);
						ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
					}
					device.setMod(2);
					ICSControl.ctrlCdmDevice(mContext, device.getDeviceId(), "mode", 2);
					break;
				case R.id.cdm_hand_btn:
					if (device.getDim() == 0) {
						device.setDim(100);
						ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
					}
					// The shared popup is pointed at this device before it is shown, then mode 1
					// is recorded and sent.
					popWindowCDM.setDevice(device, false);
					popWindowCDM.show();
					device.setMod(1);
					ICSControl.ctrlCdmDevice(mContext, device.getDeviceId(), "mode", 1);
					break;
				case R.id.cdm_close_btn:
					// Close sends mode 0 and leaves the stored dim unchanged.
					ICSControl.ctrlCdmDevice(mContext, device.getDeviceId(), "mode", 0);
					device.setMod(0);
					break;
			}
			// The redraw moves the highlight to the new mode or curtain state.
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void bind(final ViewHolder viewHolder, int position, View convertView) {
		// All panels are hidden first because a recycled row may still show the panel of its
		// previous device.
		viewHolder.lightLayout.setVisibility(View.GONE);
		viewHolder.curtainLayout.setVisibility(View.GONE);
		viewHolder.cdmLayout.setVisibility(View.GONE);
		// A position beyond the list leaves the row blank instead of throwing.
		if (position >= mDatas.size())	return;
		DeviceExtend device = mDatas.get(position);
		
		// New listeners are made on every bind so they capture this device; setting them replaces
		// those left from a recycled row.
		OnCheckBoxClickListener onCheckListener = new OnCheckBoxClickListener(device, viewHolder);
		OnLightProgressChangeListener onLightProgressChangeListener = new OnLightProgressChangeListener(device);
		OnCurtainProgressChangeListener onCurtainProgressChangeListener = new OnCurtainProgressChangeListener(device);
		OnCDMLightProgressChangeListener onCDMLightProgressChangeListener = new OnCDMLightProgressChangeListener(device);
		OnBtnClickListener onBtnClickListener = new OnBtnClickListener(viewHolder, device);
		
		
		if (device.getType() == 1) {
			viewHolder.lightName.setText(device.getDeviceDes());
			viewHolder.lightLayout.setVisibility(View.VISIBLE);
			viewHolder.lightCb.setOnClickListener(onCheckListener);
			// For type 1 rows power must be non-null, since equals is called on it directly.
			if (device.getPower().equals("poweron")) {
				viewHolder.lightCb.setChecked(true);
			} else {
				viewHolder.lightCb.setChecked(false);
			}
			// The progress is not overwritten while the slider has focus, so a refresh does not
			// pull it away from the user.
			if (!viewHolder.lightCpb.isFocused()) {
				viewHolder.lightCpb.setProgress(device.getDim());
				viewHolder.lightCpb.postInvalidate();
			}
			// The dim panel opens only for a powered-on device of subType 2 or 3. A powered-off
			// one, or any other subtype, collapses it.
			if (device.getPower().equals("poweron") && (device.getSubType() == 2 || device.getSubType() == 3)) {
				openDimCpb(device, viewHolder.lightCpbLayout);
			} else {
				closeDimCpb(device, viewHolder.lightCpbLayout);
			}
			viewHolder.lightCpb.setOnSeekBarChangeListener(onLightProgressChangeListener);

			if (device.getSubType() == 3) {

			}
			
		} else if(device.getType() == 4){
			viewHolder.curtainName.setText(device.getDeviceDes());
			viewHolder.curtainLayout.setVisibility(View.VISIBLE);
			viewHolder.curtainOpenBtn.setOnClickListener(onBtnClickListener);
			viewHolder.curtainCloseBtn.setOnClickListener(onBtnClickListener);
			viewHolder.curtainStopBtn.setOnClickListener(onBtnClickListener);
			// Every button is reset to the selector look first, so a recycled row drops an old
			// highlight before one button is marked below.
			viewHolder.curtainOpenBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainStopBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainOpenBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			viewHolder.curtainCloseBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			viewHolder.curtainStopBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			// subType 1 hides the position slider and subType 2 shows it.
			if (device.getSubType() == 1) {
				viewHolder.curtainCpbLayout.setVisibility(View.GONE);
			} else if (device.getSubType() == 2) {
				viewHolder.curtainCpbLayout.setVisibility(View.VISIBLE);
			}
			// The null-safe equals form allows a null power, which leaves no button highlighted.
			if ("open".equals(device.getPower())) {
				viewHolder.curtainOpenBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainOpenBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if ("close".equals(device.getPower())) {
				viewHolder.curtainCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainCloseBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if ("stop".equals(device.getPower())) {
				viewHolder.curtainStopBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainStopBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			// The curtain slider checks isPressed rather than focus before taking the stored
			// position.
			if (!viewHolder.curtainCpb.isPressed()) {
				viewHolder.curtainCpb.setProgress(device.getDim());
				viewHolder.curtainCpb.postInvalidate();
			}
			viewHolder.curtainCpb.setOnSeekBarChangeListener(onCurtainProgressChangeListener);
		}else if (device.getType() == 13) {
			// subType 2 hides the slider layout outright; the open and close calls below apply to
			// subType 1 only.
			if (device.getSubType() == 2) {
				viewHolder.cdmCpbLayout.setVisibility(View.GONE);
			}
			viewHolder.cdmLayout.setVisibility(View.VISIBLE);
			viewHolder.cdmName.setText(device.getDeviceDes());
			viewHolder.cdmAutoBtn.setOnClickListener(onBtnClickListener);
			viewHolder.cdmHandBtn.setOnClickListener(onBtnClickListener);
			viewHolder.cdmCloseBtn.setOnClickListener(onBtnClickListener);
			viewHolder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmAutoBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			viewHolder.cdmHandBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			viewHolder.cdmCloseBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
			if (!viewHolder.cdmCpb.isFocused()) {
				viewHolder.cdmCpb.setProgress(device.getDim());
				viewHolder.cdmCpb.postInvalidate();
			}
			viewHolder.cdmCpb.setOnSeekBarChangeListener(onCDMLightProgressChangeListener);
			// Mode 2 highlights auto and mode 1 highlights hand; mode 0 leaves all three buttons
			// in the selector look.
			if (2 == device.getMod()) {
				viewHolder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.cdmAutoBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (1 == device.getMod()) {
				viewHolder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.cdmHandBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			// For subType 1 the slider is shown only in auto mode, and hand or close mode
			// collapses it.
			if (device.getMod() == 2 && device.getSubType() == 1) {
				openDimCpb(device, viewHolder.cdmCpbLayout);
			}
			if ((device.getMod() == 1 && device.getSubType() == 1) ||
					(device.getMod() == 0 && device.getSubType() == 1)) {
				closeDimCpb(device, viewHolder.cdmCpbLayout);
			}
		}
	}
	
	/**
	 * Does nothing when the panel is already visible at 50dp, so repeated binds do not restart the
	 * animation. Otherwise it makes the panel visible, sets its height to 0 and grows it to 50dp
	 * over 300 ms. The panel's layout params must be LinearLayout.LayoutParams, because of the
	 * cast.
	 */
	private void openDimCpb(DeviceExtend device, final View view){
		if (view.getVisibility() != View.VISIBLE || view.getHeight() != ScreenUtil.dip2px(50.0F)) {
			view.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			params.height = 0;
			view.setLayoutParams(params);
			ChangeHeightAnimation cha = new ChangeHeightAnimation(view, 0, ScreenUtil.dip2px(50.0F));
			cha.setDuration(300L);
			cha.setFillAfter(true);
			view.startAnimation(cha);
		}
	}
	
	/**
	 * Collapses only a visible panel with a nonzero height, animating from 50dp to 0 and leaving
	 * it visible at height 0. A later openDimCpb sees a height other than 50dp and expands it
	 * again.
	 */
	private void closeDimCpb(DeviceExtend device, final View view){
		if (view.getVisibility() != View.GONE && view.getHeight() != 0) {
			ChangeHeightAnimation cha = new ChangeHeightAnimation(view, ScreenUtil.dip2px(50.0F), 0);
			cha.setDuration(300L);
			cha.setFillAfter(true);
			view.startAnimation(cha);
		}
	}
	
	/**
	 * Animates a view's height by changing its layout params on each frame. For example, start 0
	 * and end 150 give delta 150, so a time of 0.5 sets 75. At time 1 it sets the end value
	 * exactly, avoiding a cast that rounds down.
	 */
	private class ChangeHeightAnimation extends Animation{
		private int delta, start;
		private View v;
		private ChangeHeightAnimation(View v, int start, int end){
			this.start = start;
			this.delta = end - start;
			this.v = v;
		}
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int height;
			if (interpolatedTime < 1f) {
				height = start + (int)(delta * interpolatedTime);
			}else{
				height = start + delta;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
			params.height = height;
			// Setting the params again on each frame is what makes the new height take effect.
			v.setLayoutParams(params);
		}
	}
	
	/**
	 * Holds the views of all three panels, since any row may be recycled for any device type.
	 */
	static class ViewHolder {
		LinearLayout lightLayout,curtainLayout,cdmLayout;
		TextView lightName, curtainName,cdmName;
		Button curtainOpenBtn, curtainCloseBtn, curtainStopBtn, cdmAutoBtn, cdmHandBtn,cdmCloseBtn;
		CustomSeekBar lightCpb, curtainCpb, cdmCpb;
		CheckBox lightCb;
		View lightCpbLayout, curtainCpbLayout, cdmCpbLayout;
	}
}
