/*
 * Shows a list of strings as a vertical picker inside a scroll view and snaps the scroll to whole
 * rows. init builds one text row per item, plus blank rows above and below, so the first and last
 * items can reach the middle slot. When the scroll view reports its last scroll event, the stored
 * offset is posted to a runnable. The runnable rounds the offset to the nearest row, highlights
 * that row, animates the scroll onto it and tells the listener. mIndex holds the highlighted item
 * and mIpcScrollY the last reported offset, and these steps share both.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.List;

/**
 * 布防查看的区域滚动选择控件
 */
public class SecurityManualQueryAreaScrollView extends LinearLayout{



	/**
	 * 显示大小
	 */
	private int mShowSize = 5;
	/**
	 * 补空数量
	 */
	private int mNullSize = mShowSize - 1;
	/**
	 * With the default show size of 5, mNullSize is 4 and this is 2, so two blank rows go before
	 * the list and two after, and item i sits at child i + 2.
	 */
	private int mTopNullSize = mNullSize / 2;
	
	
	private ProScrollView mIpcSV;
	/**
	 * 列表
	 */
	private List<String> mIpcList;
	/**
	 * 布局
	 */
	private LinearLayout mIpcLayout;
	/**
	 * 默认大小
	 */
	private int textSize = 14;
	
	/**
	 * 默认高32
	 */
	private int textHigeht = 32;
	
	/**
	 * Length in milliseconds of the snap animation started by chooseIpc.
	 */
	private int mDuration = 300;
	private Handler mUpdateViewHandler = new Handler();
	private Runnable mUpdateAreaRunnable;
	/**
	 * params
	 */
	private LayoutParams mLayoutParams;
	/**
	 * Y坐标
	 */
	int mIpcScrollY;
	/**
	 * 选择的Index
	 */
	private int mIndex;
	
	/**
	 * 变换监听
	 */
	private OnScrollChangeListener listener;

	@SuppressLint("InflateParams")
	public SecurityManualQueryAreaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The runnable has to exist before the scroll listener below can post it.
		initRunnble();
		View view = LayoutInflater.from(context).inflate(R.layout.view_sec_man_query_scroll, null);
		mIpcSV = (ProScrollView) view.findViewById(R.id.ipc_sv);
		mIpcLayout = (LinearLayout) view.findViewById(R.id.ipc_layout);
		
		mIpcSV.setOnScrollListener(new ProScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int scrollx, int scrolly) {
				
			}

			@Override
			public void onFirstScroll(int scrollx, int scrolly) {
				
			}

			@Override
			public void onLastScroll(int scrollx, int scrolly) {
				// Only the end of a scroll triggers a selection; the offset is saved because the
				// rounding runnable and the snap animation both start from it.
				mIpcScrollY = scrolly;
				mUpdateViewHandler.post(mUpdateAreaRunnable);
			}
		});
	

		setOrientation(LinearLayout.HORIZONTAL);
		addView(view);
		// Each row is 32 dp tall; this is converted to pixels once and shared by every row built
		// in init.
		int height = dip2px(getContext(), textHigeht);
		mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
	}
	
	/**
	 * 初始化
	 */
	public void init(List<String> ipcList) {
		// A null list leaves the rows from any earlier call in place.
		if(ipcList == null) {
			return;
		}
		mIpcList = ipcList;
		mIpcLayout.removeAllViews();
		// The loop runs from -2 to size + 1, so 3 items give 7 rows; indexes outside the list get
		// empty text and act as padding.
		for(int i = 0 - mTopNullSize; i < mIpcList.size() + mTopNullSize; i++){
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			// 设置字体大小
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String str = "";
			if(i >= 0 && i < mIpcList.size()) {
				str += mIpcList.get(i);
			}
			textView.setText(str);
			mIpcLayout.addView(textView);
		}
	}
	
	/**
	 * 选择默认值
	 */
	public void chooseDefault() {
		// mIndex starts at 0, so before any scroll this highlights the first item and snaps to it.
		chooseIpc(mIndex);
	}
	
	/**
	 * 更新
	 */
	private void initRunnble() {
		mUpdateAreaRunnable = new Runnable() {
			
			@Override
			public void run() {		
				int itemHeight = mIpcLayout.getChildAt(0).getHeight();
				// Rounds to the nearest row: with rows 64 px tall and an offset of 100, 100 / 64
				// is 1 and the remainder 36 is at least 32, so item 2 is chosen.
				int ipcIndex = mIpcScrollY / itemHeight;
				int ipcMod = mIpcScrollY % itemHeight;
				if(ipcMod >= itemHeight / 2) {
					ipcIndex++;
				}
				chooseIpc(ipcIndex);
				// While the list is empty or unset the row is still highlighted, but the listener
				// is not called.
				if(listener != null && !ListUtils.isEmpty(mIpcList)) {
					listener.onChanged(SecurityManualQueryAreaScrollView.this, ipcIndex);
				}
			}
		};
	}
	

	/**
	 * 选择第N个ipc
	 * @param index
	 */
	private void chooseIpc(final int index) {
		// Children are offset by mTopNullSize, so this restores the normal color on the row of the
		// previously selected item before mIndex moves.
		TextView oldTV = (TextView) mIpcLayout.getChildAt(mIndex + mTopNullSize);
		if(oldTV != null) {
			oldTV.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
		}
		mIndex = index;
		TextView newTV = (TextView) mIpcLayout.getChildAt(index + mTopNullSize);
		newTV.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
		// The scroll is posted to the scroll view's queue so it runs after work already queued
		// there, such as a pending layout pass.
		mIpcSV.post(new Runnable() {
			
			@Override
			public void run() {
				int itemHeight = mIpcLayout.getChildAt(0).getHeight();
				// Scrolling to index times row height shows children index to index + 4, which
				// puts the chosen item's row third from the top, the middle of five rows.
				int scrollToY = index * itemHeight;
				SlidingAnimation sa = new SlidingAnimation(mIpcSV, mIpcScrollY, scrollToY);
				sa.setDuration(mDuration);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						// The flag stays set for the length of the animation and is cleared in
						// onAnimationEnd.
						mIpcSV.setIsOtherSliding(true);
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						mIpcSV.setIsOtherSliding(false);
						mIpcSV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mIpcSV.startAnimation(sa);
			}
		});
	}
	
	/**
	 * 变换监听
	 * @param listener
	 */
	public void setOnChangeListener(OnScrollChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 变化监听
	 */
	public interface OnScrollChangeListener {
		/**
		 * 选择变化
		 * @param view
		 * @param ipcIndex
		 */
		public void onChanged(SecurityManualQueryAreaScrollView view, int ipcIndex);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 32 dp at density 1.33 is 42.56
		// px, and 43.06 truncates to 43.
		return (int) (dpValue * scale + 0.5f);
	}
	

	
	
	/**
	 * 动画
	 */
	private static class SlidingAnimation extends Animation {
		
		private int startY;
		
		private int delta;
		
		private ScrollView sv;
		
		private SlidingAnimation(ScrollView sv, int startY, int endY) {
			this.startY = startY;
			this.delta = endY - startY;
			this.sv = sv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newY = 0;
			// Intermediate frames scale delta by the interpolated time, so going from 100 to 128
			// at time 0.5 gives 114; the final frame uses the full delta so truncation cannot
			// leave it short of the target.
			if(interpolatedTime < 1.0f) {
				newY = startY + (int) (delta * interpolatedTime);
			} else {
				newY = startY + delta;
			}
			sv.scrollTo(0, newY);
		}
	}


	
}
