package com.valravia.intelligent.widget;

/**
 * Implemented by views that can be pulled down or up.
 */
public interface Pullable {
	/**
	 * Returns true when the view is scrolled to the top, otherwise false.
	 */
	boolean canPullDown();

	/**
	 * Returns true when the view is scrolled to the bottom, otherwise false.
	 */
	boolean canPullUp();

}
