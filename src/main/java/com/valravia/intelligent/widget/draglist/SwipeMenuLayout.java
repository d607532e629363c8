/*
 * Shows a list row's content and its menu side by side, and opens the menu by scrolling this whole
 * group left rather than moving either child. onMeasure sizes the group to the content and the
 * menu to the content's height; onLayout puts the menu just past the right edge, so a scrollX from
 * 0 to the menu width reveals that much of it. swipe sets the scroll directly during a drag, while
 * smoothOpen and smoothClose animate it with a Scroller that computeScroll steps on each redraw.
 */
package com.valravia.intelligent.widget.draglist;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A list row: the row's own view with its SwipeMenuView laid out just right of it. Swiping
 * scrolls the row left by up to the menu's width, which reveals the menu.
 */
public class SwipeMenuLayout extends ViewGroup {
    private View mContentView;
    private SwipeMenuView mMenuView;
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;
    /**
     * Whichever scroller runs now; null before the first smooth open or close, which computeScroll
     * checks.
     */
    private Scroller mScroller;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView,
            Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mOpenScroller = new Scroller(getContext(), openInterpolator);
        mCloseScroller = new Scroller(getContext(), closeInterpolator);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPosition(int position) {
        mMenuView.setPosition(position);
    }

    public int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Shows the row scrolled left by offset pixels, kept between closed and fully open.
     */
    public void swipe(int offset) {
        // For a 240-pixel menu, offset -30 scrolls to 0, 100 to 100 and 500 to 240.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void smoothOpen() {
        startScroll(mOpenScroller, getMenuWidth());
    }

    public void smoothClose() {
        startScroll(mCloseScroller, 0);
    }

    private void startScroll(Scroller scroller, int toX) {
        mScroller = scroller;
        // Starting from the current scroll lets a close take over from a half-finished open; the
        // move lasts 300 ms.
        mScroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
