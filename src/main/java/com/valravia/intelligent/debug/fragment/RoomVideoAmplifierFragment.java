/*
 * Drives the remote-control screen for the one video amplifier device passed in the arguments
 * under "info". It builds up to twelve input-source buttons from the device's stored control
 * abilities, and sends power, mute, volume and source commands through ICSControl.ctrlDevice. The
 * click handler and a status poll share mPowerState and mInputSource. onClick changes them at
 * once, while selStatusRun overwrites them from the device's reported status; after either,
 * setPower and setInput redraw the power icon and the highlighted source. Polling runs only when
 * both the poweron and poweroff abilities exist. onResume and onHiddenChanged start it, onPause
 * stops it, and refreshSelStatusRun re-arms it after each reply only while this fragment is the
 * one RoomVideoFragment reports as visible.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.dialog.VideoAmplifierSeniroDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is itself the click listener for its buttons, so onClick dispatches on the clicked
 * view's id.
 */
public class RoomVideoAmplifierFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Twelve fixed slots for input sources. onCreateView fills them in list order and stores each
	 * source keyword as the view tag, which onClick sends as the command and setInput compares
	 * against mInputSource.
	 */
	private TextView mSourceBtn1, mSourceBtn2, mSourceBtn3, mSourceBtn4, mSourceBtn5, mSourceBtn6, mSourceBtn7, mSourceBtn8, mSourceBtn9, mSourceBtn10, mSourceBtn11, mSourceBtn12;
	private TextView mPowerBtn;
	private ImageView mSeniorBtn;
	private ImageView mMuteBtn;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	/**
	 * Looked up once per view. Both must be non-null for the power button to send explicit on/off
	 * commands and for status polling to run at all.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	/**
	 * Written by the power toggle and by each status reply, and read by setPower to pick the icon.
	 * It starts as off, so a toggle before any poll reply sends "poweron".
	 */
	private String mPowerState = "poweroff";
	/**
	 * Created on the first tap of the senior button and reused until onDestroyView dismisses and
	 * clears it.
	 */
	private VideoAmplifierSeniroDialog mDialog;
	private Device mDevice;
	/**
	 * The custom control abilities and the keyword-to-sigtype map of custom constants are only
	 * handed to the dialog; nothing else here reads them.
	 */
	private List<Ability> mCustomAbilities;
	private HashMap<String, String> mCustomConstAbilities;
	/**
	 * Keyword of the current input source, set by a source tap or by an "inputsource" status
	 * value. While it is null, setInput highlights no button.
	 */
	private String mInputSource;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// Without a device no view is built. mOnAbility then stays null, which keeps onResume and
		// onHiddenChanged from polling.
		if (mDevice == null) {
			return null;
		}
		
		// Inflated without a parent, which the InflateParams suppression covers, so the root
		// layout parameters from the XML are not applied against container.
		View view = inflater.inflate(R.layout.fram_room_video_amplifier, null);
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mSourceBtn1 = (TextView) view.findViewById(R.id.video_amplifer_source_1);
		mSourceBtn2 = (TextView) view.findViewById(R.id.video_amplifer_source_2);
		mSourceBtn3 = (TextView) view.findViewById(R.id.video_amplifer_source_3);
		mSourceBtn4 = (TextView) view.findViewById(R.id.video_amplifer_source_4);
		mSourceBtn5 = (TextView) view.findViewById(R.id.video_amplifer_source_5);
		mSourceBtn6 = (TextView) view.findViewById(R.id.video_amplifer_source_6);
		mSourceBtn7 = (TextView) view.findViewById(R.id.video_amplifer_source_7);
		mSourceBtn8 = (TextView) view.findViewById(R.id.video_amplifer_source_8);
		mSourceBtn9 = (TextView) view.findViewById(R.id.video_amplifer_source_9);
		mSourceBtn10 = (TextView) view.findViewById(R.id.video_amplifer_source_10);
		mSourceBtn11 = (TextView) view.findViewById(R.id.video_amplifer_source_11);
		mSourceBtn12 = (TextView) view.findViewById(R.id.video_amplifer_source_12);
		// Every slot starts hidden; only those filled by the source loop below are shown, so a
		// device with three sources shows three buttons.
		mSourceBtn1.setVisibility(View.INVISIBLE);
		mSourceBtn2.setVisibility(View.INVISIBLE);
		mSourceBtn3.setVisibility(View.INVISIBLE);
		mSourceBtn4.setVisibility(View.INVISIBLE);
		mSourceBtn5.setVisibility(View.INVISIBLE);
		mSourceBtn6.setVisibility(View.INVISIBLE);
		mSourceBtn7.setVisibility(View.INVISIBLE);
		mSourceBtn8.setVisibility(View.INVISIBLE);
		mSourceBtn9.setVisibility(View.INVISIBLE);
		mSourceBtn10.setVisibility(View.INVISIBLE);
		mSourceBtn11.setVisibility(View.INVISIBLE);
		mSourceBtn12.setVisibility(View.INVISIBLE);
		mMuteBtn = (ImageView) view.findViewById(R.id.video_mute_btn);
		mSeniorBtn = (ImageView) view.findViewById(R.id.video_senior_btn);
		mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
		// Only power and the source buttons are registered here; mute, senior and volume are
		// registered after the sources are laid out.
		mPowerBtn.setOnClickListener(this);
		mSourceBtn1.setOnClickListener(this);
		mSourceBtn2.setOnClickListener(this);
		mSourceBtn3.setOnClickListener(this);
		mSourceBtn4.setOnClickListener(this);
		mSourceBtn5.setOnClickListener(this);
		mSourceBtn6.setOnClickListener(this);
		mSourceBtn7.setOnClickListener(this);
		mSourceBtn8.setOnClickListener(this);
		mSourceBtn9.setOnClickListener(this);
		mSourceBtn10.setOnClickListener(this);
		mSourceBtn11.setOnClickListener(this);
		mSourceBtn12.setOnClickListener(this);
		AbilityDB adb = new AbilityDB();
		// Exact-key lookups in the "ctl" category. The null checks in onClick, onResume and
		// onHiddenChanged treat a null result as the ability being absent.
		mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility =adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		
		// Full control ability list, which the loop below filters down to known input-source
		// keywords.
		List<Ability> abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId());
		
		// "custom%" is a LIKE pattern, so every keyword that starts with custom matches.
		mCustomAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
		
		// The constant-category custom abilities are reduced to a keyword-to-sigtype map. If two
		// share a keyword, the later one in the list wins.
		List<Ability> customConstAbilities = adb.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
		mCustomConstAbilities = new HashMap<String, String>();
		for (int i = 0; i < customConstAbilities.size(); i++) {
			mCustomConstAbilities.put(customConstAbilities.get(i).getKeyword(), customConstAbilities.get(i).getSigtype());
		}
		// Released after the last query; only the lists already fetched are used from here on.
		adb.dispose();
		
		List<Ability> sourceList = new ArrayList<Ability>();
		
		// Keeps the device's list order and accepts only these twelve keywords, so power, mute,
		// volume or custom abilities never become source buttons. A keyword listed twice is added
		// twice.
		for (int i = 0; i < abilitList.size(); i++) {
			if (abilitList.get(i).getKeyword().equals("bd")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("set")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("dvr")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("game")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("pc")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("aux")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("tv")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("phone")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("tuner")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("net")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("usb")) {
				sourceList.add(abilitList.get(i));
			} else if (abilitList.get(i).getKeyword().equals("radio")) {
				sourceList.add(abilitList.get(i));
			}
		}
		
		// Assigns sources to slots by position and drops any entry past the twelfth. For example,
		// five matches make slots 1 to 5 visible, with labels such as "BD" and tags such as "bd",
		// and leave slots 6 to 12 hidden with null tags.
		for (int i = 0; i < sourceList.size(); i++) {
			if (i == 0) {
				mSourceBtn1.setVisibility(View.VISIBLE);
				mSourceBtn1.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn1.setTag(sourceList.get(i).getKeyword());
			} else if (i == 1) {
				mSourceBtn2.setVisibility(View.VISIBLE);
				mSourceBtn2.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn2.setTag(sourceList.get(i).getKeyword());
			} else if (i == 2) {
				mSourceBtn3.setVisibility(View.VISIBLE);
				mSourceBtn3.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn3.setTag(sourceList.get(i).getKeyword());
			} else if (i == 3) {
				mSourceBtn4.setVisibility(View.VISIBLE);
				mSourceBtn4.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn4.setTag(sourceList.get(i).getKeyword());
			} else if (i == 4) {
				mSourceBtn5.setVisibility(View.VISIBLE);
				mSourceBtn5.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn5.setTag(sourceList.get(i).getKeyword());
			} else if (i == 5) {
				mSourceBtn6.setVisibility(View.VISIBLE);
				mSourceBtn6.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn6.setTag(sourceList.get(i).getKeyword());
			} else if (i == 6) {
				mSourceBtn7.setVisibility(View.VISIBLE);
				mSourceBtn7.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn7.setTag(sourceList.get(i).getKeyword());
			} else if (i == 7) {
				mSourceBtn8.setVisibility(View.VISIBLE);
				mSourceBtn8.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn8.setTag(sourceList.get(i).getKeyword());
			} else if (i == 8) {
				mSourceBtn9.setVisibility(View.VISIBLE);
				mSourceBtn9.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn9.setTag(sourceList.get(i).getKeyword());
			} else if (i == 9) {
				mSourceBtn10.setVisibility(View.VISIBLE);
				mSourceBtn10.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn10.setTag(sourceList.get(i).getKeyword());
			} else if (i == 10) {
				mSourceBtn11.setVisibility(View.VISIBLE);
				mSourceBtn11.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn11.setTag(sourceList.get(i).getKeyword());
			} else if (i == 11) {
				mSourceBtn12.setVisibility(View.VISIBLE);
				mSourceBtn12.setText(sourceList.get(i).getKeyword().toUpperCase());
				mSourceBtn12.setTag(sourceList.get(i).getKeyword());
			}
		}
		
		mMuteBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		return view;
	}

	/**
	 * Returns the device read from the arguments, or null if none was passed.
	 */
	public Device getDevice() {
		return mDevice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_power_btn:
			// 没有开/关能力时发送 power 切换指令，否则按当前状态发送开或关
			String powerValue = "power";
			// With both abilities present, the local state is toggled and the icon redrawn before
			// sending, so the button reacts immediately; the next status reply may overwrite
			// mPowerState with the device's reported value. Example: with state "poweroff", the
			// tap sends "poweron" and shows the on-to-off selector.
			if (mOnAbility != null && mOffAbility != null) {
				if (mPowerState == "poweroff") {
					powerValue = "poweron";
					mPowerState = powerValue;
				} else {
					powerValue = "poweroff";
					mPowerState = powerValue;
				}
				setPower();
			}
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), powerValue);
			break;
		case R.id.video_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "down");
			break;
		case R.id.video_amplifer_source_1:
		case R.id.video_amplifer_source_2:
		case R.id.video_amplifer_source_3:
		case R.id.video_amplifer_source_4:
		case R.id.video_amplifer_source_5:
		case R.id.video_amplifer_source_6:
		case R.id.video_amplifer_source_7:
		case R.id.video_amplifer_source_8:
		case R.id.video_amplifer_source_9:
		case R.id.video_amplifer_source_10:
		case R.id.video_amplifer_source_11:
		case R.id.video_amplifer_source_12:
			// The tag set in onCreateView is the source keyword. It is sent as-is as the command
			// and stored as the current source, so setInput highlights this button at once.
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), (String)v.getTag());
			mInputSource = (String)v.getTag();
			setInput();
			break;
		case R.id.video_mute_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
			break;
		case R.id.video_senior_btn:
			// The dialog receives the abilities loaded in onCreateView. The isShowing check below
			// avoids calling show again on repeated taps.
			if (mDialog == null) {
				mDialog = new VideoAmplifierSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities);
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			break;
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
			break;
		case R.id.video_vol_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
			break;
		case R.id.video_vol_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Clearing the field makes the next senior tap on a new view build a fresh dialog with
		// that view's abilities.
		mDialog = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mIsVisible is inherited from BaseFragment and set before polling starts. Removing
		// pending callbacks first keeps a single polling chain, and the 1 ms delay runs the first
		// poll almost at once on the handler's thread.
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops while paused; onResume starts it again.
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only re-showing restarts polling. Hiding does not cancel it here, but
		// refreshSelStatusRun declines to reschedule once RoomVideoFragment reports another
		// visible fragment, so the chain ends after the reply in flight.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			// 每次重新显示获取状态
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	private void setPower() {
		// Also called from async status replies, so it does nothing when the activity is gone or
		// finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mPowerState == "poweron") {
				Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
				// setCompoundDrawables uses the drawable's current bounds, so they are set to its
				// minimum size first; with empty bounds the top icon would not be drawn.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, drawable, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mPowerBtn.setCompoundDrawables(null, drawable, null, null);
			}
		}
	}
	
	private void setInput() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Resets every slot, hidden ones included, to the default text colour and background,
			// so an earlier highlight never lingers.
			mSourceBtn1.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn2.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn3.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn4.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn5.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn6.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn7.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn7.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn8.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn8.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn9.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn9.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn10.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn10.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn11.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn11.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			mSourceBtn12.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
			mSourceBtn12.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
			// Highlights only the first slot whose tag equals mInputSource. Hidden slots carry
			// null tags and are skipped, and a null or unknown source leaves every slot plain.
			// Example: with tags bd, tv and usb and source "tv", only slot 2 is highlighted.
			if (mSourceBtn1.getTag() != null && mSourceBtn1.getTag().equals(mInputSource)) {
				mSourceBtn1.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn2.getTag() != null && mSourceBtn2.getTag().equals(mInputSource)) {
				mSourceBtn2.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn3.getTag() != null && mSourceBtn3.getTag().equals(mInputSource)) {
				mSourceBtn3.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn4.getTag() != null && mSourceBtn4.getTag().equals(mInputSource)) {
				mSourceBtn4.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn5.getTag() != null && mSourceBtn5.getTag().equals(mInputSource)) {
				mSourceBtn5.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn6.getTag() != null && mSourceBtn6.getTag().equals(mInputSource)) {
				mSourceBtn6.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn7.getTag() != null && mSourceBtn7.getTag().equals(mInputSource)) {
				mSourceBtn7.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn7.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn8.getTag() != null && mSourceBtn8.getTag().equals(mInputSource)) {
				mSourceBtn8.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn8.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn9.getTag() != null && mSourceBtn9.getTag().equals(mInputSource)) {
				mSourceBtn9.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn9.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn10.getTag() != null && mSourceBtn10.getTag().equals(mInputSource)) {
				mSourceBtn10.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn10.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn11.getTag() != null && mSourceBtn11.getTag().equals(mInputSource)) {
				mSourceBtn11.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn11.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			} else if (mSourceBtn12.getTag() != null && mSourceBtn12.getTag().equals(mInputSource)) {
				mSourceBtn12.setTextColor(getResources().getColor(R.color.white));
				mSourceBtn12.setBackgroundResource(R.drawable.video_ctrl_amplifier_btn_bg_sel);
			}
		}
	}

	// 定时轮询设备状态
	private Handler mSelStatusHan = new Handler();
	/**
	 * One polling step. It requests the device status and, on success or failure, calls
	 * refreshSelStatusRun to schedule the next step, forming a chain that ends once that method
	 * declines to reschedule.
	 */
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			// onResume and onHiddenChanged start polling only after both power abilities are
			// loaded, which onCreateView does only once it has a device. The id is sent as an int
			// array wrapped in the task's Object[] arguments.
			int[] id = {mDevice.getDeviceId()};
			ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					// 回去后执行下次连接的准备工作
					refreshSelStatusRun();
					// 请求状态成功
					ICSDevicesStatus s = (ICSDevicesStatus) object;
					// The next poll is already scheduled before this parsing begins, so a failure
					// below does not stop the chain.
					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = s.getDevstatus();
					if (!ListUtils.isEmpty(devstatus)) {
						// Only the first device entry is read; the request carries a single id.
						ICSDevicesStatus.ICSDeviceStatus ds = devstatus.get(0);
						List<ICSStatus> status = ds.getStatus();
						if (!ListUtils.isEmpty(status)) {
							for (int i = 0; i < status.size(); i++) {
								// Only "power" and "inputsource" are recognised. Any power value
								// other than "poweron" counts as off, and when an ability appears
								// more than once the last entry wins.
								if (status.get(i).getAbility().equals("power")) {
									if (status.get(i).getValue().equals("poweron")) {
										mPowerState = "poweron";
									} else {
										mPowerState = "poweroff";
									}
								} else if (status.get(i).getAbility().equals("inputsource")) {
									mInputSource = status.get(i).getValue();
								}
							}
							// The buttons are redrawn only when a non-empty status list arrived;
							// an empty reply leaves both fields and the buttons as they were.
							setPower();
							setInput();
						}
					}
				}

				@Override
				public void onFailListener(ICSBaseModel object) {
					// 回去后执行下次连接的准备工作
					refreshSelStatusRun();
				}
			}, new Object[]{id});
		}
	};

	/**
	 * Always cancels the pending step first, so repeated calls never stack two chains.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Reschedules only while the activity is alive and RoomVideoFragment.INSTANCE reports this
		// fragment as the visible one, waiting Constant.DEVICE_STUTAS_REFRESH_INTERVAL. Otherwise
		// the chain stops until onResume or onHiddenChanged restarts it.
		if (getActivity() != null && !getActivity().isFinishing() && RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null) {
			if (RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
				mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
			}
		}
	}
}
