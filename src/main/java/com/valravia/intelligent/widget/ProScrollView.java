/*
 * Extends ScrollView to report the start of a scroll, each position during it, and its end to an
 * OnScrollListener. onOverScrolled records the newest position and, when no poll is running and
 * mIsOtherSliding is false, starts a ScrollThread that checks every 100 ms. When the position is
 * the same on two polls in a row with no finger down, the thread calls onLastScroll on that
 * background thread, not the UI thread. The volatile fields carry the position and flags between
 * the two threads.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ProScrollView extends ScrollView {
	private volatile int mOldScrollX = -1;
	private volatile int mOldScrollY = -1;
	private volatile int mNewScrollX;
	private volatile int mNewScrollY;
	/**
	 * Stays true while a ScrollThread is polling, so a second thread is not started.
	 */
	private volatile boolean mIsSliding;
	private volatile boolean mIsOnTouch;
	private boolean mIsOtherSliding;
	private OnScrollListener onScrollListener;

	public ProScrollView(Context context) {
		this(context, null);
	}

	public ProScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setIsOtherSliding(boolean mIsOtherSliding) {
		this.mIsOtherSliding = mIsOtherSliding;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Fires only while both old positions are -1, initially and after ScrollThread resets them.
		if (mOldScrollX == -1 && mOldScrollY == -1 && onScrollListener != null) {
			onScrollListener.onFirstScroll(scrollX, scrollY);
			mOldScrollX = scrollX;
			mOldScrollY = scrollY;
		}
		if (onScrollListener != null) {
			onScrollListener.onScroll(scrollX, scrollY);
		}
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		if (!mIsSliding && !mIsOtherSliding) {
			mIsSliding = true;
			new ScrollThread().start();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On every touch event, asks the parent not to intercept, so an enclosing scrollable view
		// does not take over the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsOnTouch = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsOnTouch = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	// Polls the scroll position until it stops changing, then reports the last scroll
	class ScrollThread extends Thread {
		@Override
		public void run() {
			try {
				while (mIsSliding) {
					Thread.sleep(100);
					// Example: positions 0, 60, 150, then still. One poll copies 150 into the old
					// fields. The next poll sees 150 twice and, with no touch, reports
					// onLastScroll(0, 150).
					if (!mIsOnTouch && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY) {
						mIsSliding = false;
						// The old positions return to -1 only when a listener is set. Without one,
						// the loop still ends because mIsSliding is now false.
						if (onScrollListener != null) {
							onScrollListener.onLastScroll(mNewScrollX, mNewScrollY);
							mOldScrollX = -1;
							mOldScrollY = -1;
							break;
						}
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
