/*
 * Watches a ScrollView for the end of a scroll, including the fling after a finger lifts, and
 * reports the final offset. Each scroll step records the new offset and starts one polling thread
 * if none is running and no other slide is flagged. Every 100ms the thread compares the offset
 * with the previous sample. When the offset is unchanged and no touch is down, it clears the
 * sliding flag and calls `onDateScrollFinished`. That listener runs on the polling thread, not the
 * UI thread.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DateScrollView extends ScrollView {

    private int mOldScrollX;
    private int mOldScrollY;
    /**
     * Written on the UI thread and read on the polling thread, which is why these fields are
     * volatile.
     */
    private volatile int mNewScrollX;
    private volatile int mNewScrollY;
    private volatile boolean mIsSliding;
    private volatile boolean mIsOnTouch;
    /**
     * While true, scroll steps do not start the watcher thread, so motion driven from elsewhere is
     * not reported.
     */
    private volatile boolean mIsOtherSliding;

    public DateScrollView(Context context) {
        super(context, null);
    }

    public DateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        mNewScrollX = scrollX;
        mNewScrollY = scrollY;
        // Checking and setting `mIsSliding` here keeps one watcher thread per scroll rather than
        // one per step.
        if (!mIsSliding && !mIsOtherSliding) {
            mIsSliding = true;
            new ScrollThread().start();
        }
    }

    public interface OnDateScrollListener {
        void onDateScrollFinished(int endPointX, int endPointY);
    }

    private OnDateScrollListener dateScrollListener;

    public void setDateScrollListener(OnDateScrollListener dateScrollListener) {
        this.dateScrollListener = dateScrollListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept for every event in the gesture, so the parent does not
        // take over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsOnTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsOnTouch = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setmIsOtherSliding(boolean mIsOtherSliding) {
        this.mIsOtherSliding = mIsOtherSliding;
    }

    class ScrollThread extends Thread {
        @Override
        public void run() {
            try {
                while (mIsSliding) {
                    Thread.sleep(100);
                    // The position must stay the same across a whole 100ms tick with the finger
                    // up; a finger resting on the view keeps the watcher going.
                    if (!mIsOnTouch && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY) {
                        mIsSliding = false;
                        if (dateScrollListener != null) {
                            dateScrollListener.onDateScrollFinished(mNewScrollX, mNewScrollY);
                        }
                    }
                    // Snapshots the current offset for the next tick's comparison.
                    mOldScrollX = mNewScrollX;
                    mOldScrollY = mNewScrollY;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
