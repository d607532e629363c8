/*
 * Shows a bottom-anchored dialog of extra DVD remote controls for one device, laid out as two
 * full-width pages in a horizontal scroll view: a fixed button page and a page of up to six custom
 * buttons built from the ability list. Each button click sends a command keyword with the device
 * id through ICSControl.ctrlDevice. When a scroll gesture ends, the dialog snaps the scroll view
 * to the nearest page with a decelerating animation and moves the selected page-indicator dot,
 * tracking the page in mCurrentPage.
 */
package com.valravia.intelligent.debug.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * Handles its own button clicks and the scroll callbacks of its ProHoriScrollView.
 */
public class VideoDVDSeniroDialog extends Dialog implements
		ProHoriScrollView.OnScrollListener, View.OnClickListener {

	private LinearLayout mLayout;
	private ProHoriScrollView mScrollView;

	private LinearLayout mDotLayout;
	private View[] mDots;

	private Context mContext;
	private Device mDevice;

	/**
	 * Index of the page whose dot is selected; starts at 0 to match the first dot being
	 * highlighted.
	 */
	private int mCurrentPage;// 当前的page

	private List<Ability> mCustomAbilities;
	/**
	 * Maps an ability keyword to its button label; it is read only when the ability list is not
	 * empty.
	 */
	private HashMap<String, String> mCustomConstAbilities;

	private TextView mOption, mTrack, mTitle, mFastbackBtn, mFastgoBtn,
			mBounceBtn, mJumpBtn, mPageUpBtn, mPageDownBtn;

	private TextView custom1, custom2, custom3, custom4, custom5, custom6;
	private View mCustomEmptyImage;
	private View mCustomLayout;

	/**
	 * Only stores the arguments; views are looked up and filled in onCreate.
	 */
	public VideoDVDSeniroDialog(Context context, int theme, Device device,
			List<Ability> abilities, HashMap<String, String> abilitiesConst) {
		super(context, theme);
		mContext = context;
		this.mDevice = device;
		mCustomAbilities = abilities;
		mCustomConstAbilities = abilitiesConst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_video_view_pager_scroll_view);
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Stretches the dialog to the full screen width so each page can be exactly one screen
		// wide.
		wl.width = ScreenUtil.getScreenWidth();
		window.setAttributes(wl);
		// A fully transparent background, so only the inflated layout is visible over the dimmed
		// screen.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);

		this.initViewAndListenerAndData();
	}

	@SuppressLint("InflateParams")
	private void initViewAndListenerAndData() {
		mScrollView = (ProHoriScrollView) this
				.findViewById(R.id.dialog_video_senior_scrollview_layout);
		mLayout = (LinearLayout) this.findViewById(R.id.dialog_video_senior_layout);
		View menuView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_video_dvd_senior, null);
		// Both pages share these params, one screen wide and 290dp high; the snapping in
		// onLastScroll relies on each page being exactly one screen width.
		LinearLayout.LayoutParams panrams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(),
				ScreenUtil.dip2px(290));
		menuView.setLayoutParams(panrams);
		View customView = LayoutInflater.from(mContext).inflate(
				R.layout.view_pager_item_video_custom_menu, null);
		customView.setLayoutParams(panrams);
		mLayout.addView(menuView);
		mLayout.addView(customView);

		mDotLayout = (LinearLayout) this
				.findViewById(R.id.dialog_video_senior_dot_layout);
		LinearLayout.LayoutParams dotPanrams = new LinearLayout.LayoutParams(
				ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
		dotPanrams.leftMargin = ScreenUtil.dip2px(1);
		dotPanrams.rightMargin = ScreenUtil.dip2px(1);
		// One dot per page added above, so two dots; page indexes from onLastScroll index into
		// this array.
		mDots = new View[mLayout.getChildCount()];
		for (int i = 0; i < mDots.length; i++) {
			View dot = new View(mContext);
			dot.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
			dot.setLayoutParams(dotPanrams);
			mDotLayout.addView(dot);
			mDots[i] = dot;
		}
		// Highlights the first dot to match the initial mCurrentPage of 0.
		mDots[0].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
		mScrollView.setOnScrollListener(this);

		mOption = (TextView) menuView.findViewById(R.id.video_dvd_senior_option);
		mTrack = (TextView) menuView.findViewById(R.id.video_dvd_senior_track);
		mTitle = (TextView) menuView.findViewById(R.id.video_dvd_senior_title);
		mFastbackBtn = (TextView) menuView.findViewById(R.id.video_fastback_btn);
		mFastgoBtn = (TextView) menuView.findViewById(R.id.video_fastgo_btn);
		mBounceBtn = (TextView) menuView.findViewById(R.id.video_bounce_btn);
		mJumpBtn = (TextView) menuView.findViewById(R.id.video_jump_btn);
		mPageUpBtn = (TextView) menuView.findViewById(R.id.video_page_up_btn);
		mPageDownBtn = (TextView) menuView
				.findViewById(R.id.video_page_down_btn);
		mOption.setOnClickListener(this);
		mTrack.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mFastbackBtn.setOnClickListener(this);
		mFastgoBtn.setOnClickListener(this);
		mBounceBtn.setOnClickListener(this);
		mJumpBtn.setOnClickListener(this);
		mPageUpBtn.setOnClickListener(this);
		mPageDownBtn.setOnClickListener(this);

		mCustomEmptyImage = customView.findViewById(R.id.custom_empty_image);
		mCustomLayout = customView.findViewById(R.id.custom_layout);

		custom1 = (TextView)customView.findViewById(R.id.custom1);
		custom2 = (TextView)customView.findViewById(R.id.custom2);
		custom3 = (TextView)customView.findViewById(R.id.custom3);
		custom4 = (TextView)customView.findViewById(R.id.custom4);
		custom5 = (TextView)customView.findViewById(R.id.custom5);
		custom6 = (TextView)customView.findViewById(R.id.custom6);

		// Defaults to the empty-state image; the custom buttons are shown only when abilities
		// exist.
		mCustomLayout.setVisibility(View.GONE);
		mCustomEmptyImage.setVisibility(View.VISIBLE);

		if (!ListUtils.isEmpty(mCustomAbilities)) {
			mCustomLayout.setVisibility(View.VISIBLE);
			mCustomEmptyImage.setVisibility(View.GONE);

			// All six buttons start hidden, so only as many as there are abilities are revealed,
			// and abilities past the sixth get no button.
			custom1.setVisibility(View.GONE);
			custom2.setVisibility(View.GONE);
			custom3.setVisibility(View.GONE);
			custom4.setVisibility(View.GONE);
			custom5.setVisibility(View.GONE);
			custom6.setVisibility(View.GONE);

			for (int i = 0; i < mCustomAbilities.size(); i++) {
				String text = "";
				if (mCustomConstAbilities.containsKey(mCustomAbilities.get(i)
						.getKeyword())) {
					text = mCustomConstAbilities.get(mCustomAbilities.get(i)
							.getKeyword());
				}

				// Falls back to the default label plus the zero-based index, so the third ability
				// without a mapped label gets the suffix 2.
				if (TextUtils.isEmpty(text)) {
					text = mContext.getString(R.string.room_video_custom_btn_text) + i;
				}

				if (i == 0) {
					custom1.setVisibility(View.VISIBLE);
					// The keyword is kept as the view tag so onClick can send it as the command.
					custom1.setTag(mCustomAbilities.get(i).getKeyword());
					custom1.setText(text);
				} else if (i == 1) {
					custom2.setVisibility(View.VISIBLE);
					custom2.setTag(mCustomAbilities.get(i).getKeyword());
					custom2.setText(text);
				} else if (i == 2) {
					custom3.setVisibility(View.VISIBLE);
					custom3.setTag(mCustomAbilities.get(i).getKeyword());
					custom3.setText(text);
				} else if (i == 3) {
					custom4.setVisibility(View.VISIBLE);
					custom4.setTag(mCustomAbilities.get(i).getKeyword());
					custom4.setText(text);
				} else if (i == 4) {
					custom5.setVisibility(View.VISIBLE);
					custom5.setTag(mCustomAbilities.get(i).getKeyword());
					custom5.setText(text);
				} else if (i == 5) {
					custom6.setVisibility(View.VISIBLE);
					custom6.setTag(mCustomAbilities.get(i).getKeyword());
					custom6.setText(text);
				}
			}
		}

		// Listeners are attached to all six buttons, visible or not.
		custom1.setOnClickListener(this);
		custom2.setOnClickListener(this);
		custom3.setOnClickListener(this);
		custom4.setOnClickListener(this);
		custom5.setOnClickListener(this);
		custom6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The fixed buttons send hard-coded keywords; the custom buttons send the keyword stored
		// in their tag during setup.
		switch (v.getId()) {
			case R.id.video_dvd_senior_option:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "option");
				break;
			case R.id.video_dvd_senior_track:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "track");
				break;
			case R.id.video_dvd_senior_title:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "title");
				break;
			case R.id.video_fastback_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						"fastback");
				break;
			case R.id.video_fastgo_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastgo");
				break;
			case R.id.video_bounce_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bounce");
				break;
			case R.id.video_jump_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "jump");
				break;
			case R.id.video_page_down_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						"pagedown");
				break;
			case R.id.video_page_up_btn:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "pageup");
				break;
			case R.id.custom1:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom1.getTag());
				break;
			case R.id.custom2:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom2.getTag());
				break;
			case R.id.custom3:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom3.getTag());
				break;
			case R.id.custom4:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom4.getTag());
				break;
			case R.id.custom5:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom5.getTag());
				break;
			case R.id.custom6:
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),
						(String) custom6.getTag());
				break;
		}
	}

	/**
	 * Intermediate scroll positions are ignored; only the final position triggers snapping.
	 */
	@Override
	public void onScroll(int scrollX, int scrollY) {

	}

	@Override
	public void onFirstScroll(int scrollX, int scrollY) {

	}

	@Override
	public void onLastScroll(final int scrollX, int scrollY) {
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				// Rounds the final position to the nearest page: with a 1080px screen, scrollX 700
				// gives page 0 and remainder 700, which is over 540, so page 1 and target 1080;
				// scrollX 500 stays on page 0 and target 0, and a remainder of exactly half also
				// stays.
				int page = scrollX / ScreenUtil.getScreenWidth();// 滚动至第几页
				if (scrollX % ScreenUtil.getScreenWidth() > ScreenUtil
						.getScreenWidth() / 2) {
					page += 1;
				}
				int scrollToX = page * ScreenUtil.getScreenWidth();
				SlidingAnimation sa = new SlidingAnimation(mScrollView,
						scrollX, scrollToX);

				sa.setDuration(300);
				// Keeps the end state applied after the animation finishes until clearAnimation
				// runs.
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Marks the scroll view as being moved by the animation for the
						// animation's whole duration.
						mScrollView.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mScrollView.setIsOtherSliding(false);
						// Removes the finished animation from the view; its final scroll position
						// was already applied by the last transformation step.
						mScrollView.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mScrollView.startAnimation(sa);

				// Clears the old dot before selecting the new one; if the page did not change,
				// both calls hit the same dot and it ends up selected.
				mDots[mCurrentPage]
						.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
				mDots[page]
						.setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
				mCurrentPage = page;
			}
		});
	}

	/**
	 * Animates the scroll offset of a HorizontalScrollView rather than transforming its drawing,
	 * moving from startX by delta over the animation.
	 */
	private static class SlidingAnimation extends Animation {

		private int startX, delta;
		private HorizontalScrollView hsv;

		private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
			this.startX = startX;
			// Stores the distance to travel; it is negative when snapping back to a page on the
			// left.
			this.delta = endX - startX;
			this.hsv = hsv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
										   Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end the position is interpolated, so startX 700 with delta 380 at time
			// 0.5 gives 890; at time 1 the exact end value is used so integer truncation cannot
			// leave it a pixel short.
			int val = 0;
			if (interpolatedTime < 1.0f)
				val = (startX + (int) (delta * interpolatedTime));
			else
				val = (startX + delta);
			hsv.scrollTo(val, 0);
		}
	}
}
