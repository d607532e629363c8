package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose SlideMenuLayout rows slide left under the finger to show their menu. A row
 * left more than half open snaps open, otherwise closed; at most one row stays open, and a touch
 * outside its menu closes it.
 */
public class SlideMenuListView extends ListView {

	private static final int IDLE = 0;
	private static final int SLIDING = 1;
	private static final int SCROLLING = 2;
	/** The gesture only closes the open row and is not passed on. */
	private static final int CLOSING = 3;

	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private int mState = IDLE;
	private SlideMenuLayout mTouchRow;
	private SlideMenuLayout mOpenRow;
	/** The gesture onDown last handled: DOWN can reach both onInterceptTouchEvent and onTouchEvent. */
	private long mDownTime = -1;

	public SlideMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SlideMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
			return mState == CLOSING || super.onInterceptTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mState == IDLE) {
			decide(ev);
			if (mState == SLIDING) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				if (mState == CLOSING) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState == IDLE) {
					decide(ev);
				}
				if (mState == SLIDING) {
					mTouchRow.slideBy((int) (mLastX - ev.getX()));
					mLastX = ev.getX();
					return true;
				}
				if (mState == CLOSING) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int state = mState;
				mState = IDLE;
				if (state == SLIDING) {
					if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
						mTouchRow.openMenu();
						mOpenRow = mTouchRow;
					} else {
						mTouchRow.smoothCloseMenu();
					}
					return true;
				}
				if (state == CLOSING) {
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Finds the row under the finger; a touch away from the open row's menu closes that row. */
	private void onDown(MotionEvent ev) {
		if (ev.getDownTime() == mDownTime) {
			return;
		}
		mDownTime = ev.getDownTime();
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mState = IDLE;
		mTouchRow = null;
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		if (child instanceof SlideMenuLayout) {
			mTouchRow = (SlideMenuLayout) child;
		}
		if (mOpenRow != null && mOpenRow.isOpen()) {
			boolean onMenu = mOpenRow == mTouchRow
					&& ev.getX() - mOpenRow.getLeft() >= mOpenRow.getWidth() - mOpenRow.getScrollX();
			if (!onMenu) {
				mOpenRow.smoothCloseMenu();
				mOpenRow = null;
				mState = CLOSING;
			}
		}
	}

	/** A move past the touch slop becomes either a sideways slide of the row or a list scroll. */
	private void decide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
			mState = SLIDING;
			mLastX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			// The list's own press and long-press on the row are dropped.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else if (dy > mTouchSlop) {
			mState = SCROLLING;
		}
	}
}
