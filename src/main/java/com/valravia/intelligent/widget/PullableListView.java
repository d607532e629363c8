package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that a PullToRefreshLayout can pull: down when its first row shows whole (or it is
 * empty), up when its last row does.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return getCount() == 0
				|| (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
						&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}
}
