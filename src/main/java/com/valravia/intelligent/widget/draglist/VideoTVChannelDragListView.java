/*
 * Handles two gestures on the channel list: a press on a row's drag image starts a reorder, and a
 * mostly horizontal move elsewhere on a SwipeMenuLayout row slides that row's menu. A drag is
 * chosen in onInterceptTouchEvent, and while mDragPosition is set onTouchEvent hands every event
 * to onDragTouch. Otherwise onTouchEvent follows one gesture through mTouchState and snaps the
 * swiped row open or shut on release. The adapter swaps items and leaves the dragged row's slot
 * empty.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.widget.draglist.adapter.VideoTVChannelDragListAdapter;

/**
 * The TV channel list: a row is dragged to a new place by its drag image, and swiped left to
 * reveal its edit and delete menu. Its adapter must be a VideoTVChannelDragListAdapter.
 */
public class VideoTVChannelDragListView extends ListView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    /**
     * Set by a mostly vertical move; the gesture then can no longer become a swipe and the list
     * scrolls as usual.
     */
    private static final int TOUCH_SCROLL = 2;

    private Interpolator mOpenInterpolator = new DecelerateInterpolator();
    private Interpolator mCloseInterpolator = new AccelerateInterpolator();
    private OnSortListener mOnSortListener;
    private int mTouchSlop;

    /** The row being dragged and the row it started from; -1 when no drag is going on. */
    private int mDragPosition = -1;
    private int mDragStartPosition = -1;

    private int mTouchState;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's scroll at ACTION_DOWN; a swipe adds to it, so dragging an open 240-pixel
     * menu 50 pixels right gives swipe(190).
     */
    private int mDownScroll;
    private SwipeMenuLayout mTouchLayout;
    /**
     * At most one row stays open; initSwipe closes it when another row is touched or a drag
     * starts.
     */
    private SwipeMenuLayout mOpenLayout;

    public VideoTVChannelDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public void setOnSortListener(OnSortListener listener) {
        mOnSortListener = listener;
    }

    /**
     * Closes the row whose menu is open, if any.
     */
    public void initSwipe() {
        if (mOpenLayout != null) {
            mOpenLayout.smoothClose();
            // Cleared at once, not when the animation ends, so a second call does nothing.
            mOpenLayout = null;
        }
    }

    private VideoTVChannelDragListAdapter getDragAdapter() {
        return (VideoTVChannelDragListAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                // Adapter position to child index: position 12 with position 10 first visible is
                // child 2.
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row.findViewById(R.id.drag_list_item_image);
                // isShown also needs every ancestor visible, so a row whose drag image is hidden
                // cannot be dragged.
                if (handle != null && handle.isShown() && isOnView(handle, ev)) {
                    initSwipe();
                    mDragPosition = position;
                    mDragStartPosition = position;
                    getDragAdapter().setInvisiblePosition(position);
                    getDragAdapter().notifyDataSetChanged();
                    // Returning true takes the gesture from the row's children; its events then
                    // reach onTouchEvent, which passes them to onDragTouch while mDragPosition is
                    // set.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Whether the event, in this list's coordinates, falls on the given descendant view.
     */
    private boolean isOnView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // Turns the image's own drawing rect into this list's coordinates, in which the event's x
        // and y are measured.
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition != -1) {
            onDragTouch(ev);
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View row = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                mTouchLayout = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
                // Touching another row or empty space closes the open menu; touching the open row
                // keeps it, so it can be swiped shut.
                if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
                    initSwipe();
                }
                mDownScroll = mTouchLayout == null ? 0 : mTouchLayout.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive for a leftward move, the one that opens the menu; dy is positive
                // downward.
                float dx = mDownX - ev.getX();
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    // With a slop of 16, dx 20 and dy 5 start a swipe, while dx 20 and dy 30 start
                    // a scroll.
                    if (mTouchLayout != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mTouchState = TOUCH_SWIPE;
                        // the list stops its own press and scroll handling for this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_SCROLL;
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchLayout.swipe(mDownScroll + (int) dx);
                    // Not calling super keeps the list still while the row slides.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchState = TOUCH_NONE;
                    // Snaps to the nearer end: with a 240-pixel menu, release at 130 opens and at
                    // 120 closes.
                    if (mTouchLayout.getScrollX() > mTouchLayout.getMenuWidth() / 2) {
                        mTouchLayout.smoothOpen();
                        mOpenLayout = mTouchLayout;
                    } else {
                        mTouchLayout.smoothClose();
                        mOpenLayout = null;
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the dragged row to the row under the finger, and on release reports a changed order.
     */
    private void onDragTouch(MotionEvent ev) {
        VideoTVChannelDragListAdapter adapter = getDragAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Swapping with whatever row is under the finger moves the dragged item and its
                // empty slot along with it.
                if (target != INVALID_POSITION && target != mDragPosition) {
                    adapter.exchange(mDragPosition, target);
                    mDragPosition = target;
                    adapter.setInvisiblePosition(target);
                    adapter.notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag that ends on the row it began on reports no sort.
                boolean moved = mDragPosition != mDragStartPosition;
                mDragPosition = -1;
                mDragStartPosition = -1;
                adapter.setInvisiblePosition(-1);
                adapter.notifyDataSetChanged();
                if (moved && mOnSortListener != null) {
                    mOnSortListener.onSortComplete();
                }
                break;
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSortListener {
        void onSortComplete();
    }
}
