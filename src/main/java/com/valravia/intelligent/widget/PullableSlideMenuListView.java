package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SlideMenuListView that PullToRefreshLayout can pull: down when its first row shows in full (or
 * it has none), up when its last row does.
 */
public class PullableSlideMenuListView extends SlideMenuListView implements Pullable {

	public PullableSlideMenuListView(Context context) {
		super(context);
	}

	public PullableSlideMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableSlideMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
	}
}
