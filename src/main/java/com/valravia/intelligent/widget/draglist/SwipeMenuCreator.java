/*
 * Callback that fills a given swipe menu with its items.
 */
package com.valravia.intelligent.widget.draglist;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
