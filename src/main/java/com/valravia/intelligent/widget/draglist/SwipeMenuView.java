/*
 * Builds one TextView per SwipeMenuItem, in menu order, in a horizontal row, and listens to the
 * clicks of all of them. Each button's tag holds its index, so onClick maps the clicked view back
 * to that index and reports it with this view, whose position SwipeMenuLayout.setPosition keeps
 * set.
 */
package com.valravia.intelligent.widget.draglist;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The row of a SwipeMenu's buttons. A click reports the row position and the button's index in
 * the menu.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenu mMenu;
    private int mPosition;
    private OnSwipeItemClickListener mListener;

    public SwipeMenuView(SwipeMenu menu, ListView listView) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            // Width comes from the item; height fills the menu, which SwipeMenuLayout measures to
            // the row's height.
            button.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // onClick casts the tag back to Integer, so it must stay an Integer index into the
            // menu's items.
            button.setTag(i);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, clicks do nothing.
        if (mListener != null) {
            mListener.onItemClick(this, mMenu, (Integer) v.getTag());
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
