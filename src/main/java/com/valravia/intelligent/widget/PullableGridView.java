package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that a PullToRefreshLayout can pull: down when its first row of cells shows whole
 * (or it is empty), up when its last row does.
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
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
