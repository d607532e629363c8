package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The scene list: its rows come from a DragListAdapter, which reports a tap on a row's swipe
 * menu through OnMenuItemClickListener.
 */
public class DragListView extends ListView {

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
