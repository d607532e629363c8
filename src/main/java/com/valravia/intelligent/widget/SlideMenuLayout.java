package com.valravia.intelligent.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * One list row that slides left to show a menu: the content fills the row's width and the menu
 * sits to its right, brought into view by scrolling. SlideMenuListView drives the slide.
 */
public class SlideMenuLayout extends ViewGroup {

	private View mContentView;
	private View mMenuView;
	private Scroller mScroller;
	private int mPosition;

	public SlideMenuLayout(View contentView, View menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mScroller = new Scroller(getContext());
		addView(contentView);
		addView(menuView);
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/** Width of the menu, the farthest the row can slide. */
	public int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	public boolean isOpen() {
		return getScrollX() > 0;
	}

	/** Follows a finger: moves the row by dx pixels, kept between closed and fully open. */
	public void slideBy(int dx) {
		int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
		scrollTo(x, 0);
	}

	/** Slides the menu fully into view. */
	public void openMenu() {
		smoothScrollTo(getMenuWidth());
	}

	/** Slides the menu out of view. */
	public void smoothCloseMenu() {
		smoothScrollTo(0);
	}

	/** Hides the menu at once, as a reused row needs. */
	public void closeMenu() {
		removeCallbacks(mStep);
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	private void smoothScrollTo(int x) {
		removeCallbacks(mStep);
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		postOnAnimation(mStep);
	}

	/** One frame of a smooth slide. */
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams clp = mContentView.getLayoutParams();
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, clp == null ? LayoutParams.WRAP_CONTENT : clp.height));
		int height = mContentView.getMeasuredHeight();
		LayoutParams mlp = mMenuView.getLayoutParams();
		mMenuView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
						mlp == null ? LayoutParams.WRAP_CONTENT : mlp.width),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}
}
