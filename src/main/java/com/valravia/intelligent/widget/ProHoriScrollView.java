/*
 * Extends HorizontalScrollView to report the start of a scroll, each position during it, and its
 * end to an OnScrollListener. onOverScrolled reports the first and every position and records the
 * newest one. When no poll is running, it also starts a ScrollThread that checks every 100 ms and
 * calls onLastScroll once the position is the same on two polls in a row with no finger down. The
 * volatile fields are shared between the UI thread and that thread.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ProHoriScrollView extends HorizontalScrollView {
	/**
	 * -1 in both old fields means no scroll is in progress; the thread sets them back to -1 after
	 * it reports the end.
	 */
	private volatile int mOldScrollX = -1;
	private volatile int mOldScrollY = -1;
	private volatile int mNewScrollX;
	private volatile int mNewScrollY;
	private volatile boolean mIsSliding;
	private volatile boolean mIsOnTouch;
	private boolean mIsOtherSliding;
	private volatile OnScrollListener onScrollListener;

	public ProHoriScrollView(Context context) {
		this(context, null);
	}

	public ProHoriScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProHoriScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (mOldScrollX == -1 && mOldScrollY == -1) {
			if (onScrollListener != null) {
				onScrollListener.onFirstScroll(scrollX, scrollY);
			}
			mOldScrollX = scrollX;
			mOldScrollY = scrollY;
		}
		if (onScrollListener != null) {
			onScrollListener.onScroll(scrollX, scrollY);
		}
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		// Only one thread polls at a time, because mIsSliding stays true until that thread ends.
		// While mIsOtherSliding is true, no thread starts.
		if (!mIsSliding && !mIsOtherSliding) {
			mIsSliding = true;
			new ScrollThread().start();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While a finger is down, the thread will not end the scroll, even if the position
			// stops changing.
			mIsOnTouch = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsOnTouch = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setIsOtherSliding(boolean isOtherSliding) {
		this.mIsOtherSliding = isOtherSliding;
	}

	// Polls the scroll position until it stops changing, then reports the last scroll
	class ScrollThread extends Thread {
		@Override
		public void run() {
			try {
				while (mIsSliding) {
					Thread.sleep(100);
					// Example: positions 40, 90, 120, then still. One poll sees old 40 and new 120
					// and copies 120. The next poll sees 120 twice and, with no touch, calls
					// onLastScroll(120, 0) on this background thread.
					if (!mIsOnTouch && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY) {
						mIsSliding = false;
						if (onScrollListener != null) {
							onScrollListener.onLastScroll(mNewScrollX, mNewScrollY);
						}
						mOldScrollX = -1;
						mOldScrollY = -1;
						break;
					}
					mOldScrollX = mNewScrollX;
					mOldScrollY = mNewScrollY;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnScrollListener {
		void onFirstScroll(int scrollX, int scrollY);

		void onScroll(int scrollX, int scrollY);

		void onLastScroll(int scrollX, int scrollY);
	}
}
