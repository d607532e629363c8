/*
 * Builds a vertical picker: the string list becomes a column of centered TextViews, with blank
 * rows above and below so the first and last entries can reach the selection slot. When the
 * scroll-listener callback `onLastScroll` (from ProScrollView) fires, the reported offset is
 * rounded to the nearest row. That row is recolored, the view animates to snap onto it, and the
 * change listener is told the index. `setData` and `setDefault` must be called before a layout
 * change, because `onLayout` calls `init`, which sizes the rows and has `initData` rebuild them on
 * the next pre-draw pass.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.ArrayList;
import java.util.List;

public class AutoAdjustScrollView extends ProScrollView {

    private LinearLayout mChildLayout;

    /**
     * Replaced by reference in `setData`, and only read when `initData` rebuilds the rows.
     */
    private List<String> mData = new ArrayList<String>();
    /**
     * Number of rows that fit in the view's height, one of which is the selection slot.
     */
    private int mShowSize;
    private float mTextSize;
    private int mTextColor;
    private int mSelectedTextColor;
    private int duration = 300;
    /**
     * Count of blank rows placed before the data and again after it. With `mShowSize` 5 this is 2,
     * so item 0 can sit in the middle row.
     */
    private int mTopNullSize;
    private int mNullSize;
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Index into `mData` of the highlighted entry; the matching child view is at `mCurrent +
     * mTopNullSize`.
     */
    private int mCurrent;
    private int mMeasuredHeight;
    private int mMeasuredWidth;
    private OnScrollChangeListener mListener;

    private int mTextViewHeight;
    /**
     * Last offset reported when a scroll ended; the snap animation starts from here.
     */
    int mScrollY;
    Handler mUpdateViewHandler;
    Runnable mUpdateRunnable;

    public AutoAdjustScrollView(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public AutoAdjustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read first because the constructor derives the padding counts from
        // `mShowSize`.
        readAttrs(context, attrs);

        // Created on the constructing thread, so `mUpdateRunnable` runs on that thread's looper.
        mUpdateViewHandler = new Handler();
        initRunnble();

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mChildLayout = new LinearLayout(context);
        mChildLayout.setOrientation(LinearLayout.VERTICAL);
        mChildLayout.setLayoutParams(params);
        addView(mChildLayout);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position (0 to 3) within the styleable rather than by generated
        // names.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoAdjustHorizontalScroll);
        mShowSize = a.getInt(1, 3);
        // With the default `mShowSize` 3, this gives 2 blank rows in total and 1 on top; an even
        // `mShowSize` such as 4 gives 3 and 1.
        mNullSize = mShowSize - 1;
        mTopNullSize = mNullSize / 2;

        // With no attribute set, the default is 30 raw pixels; it is later applied with
        // `COMPLEX_UNIT_PX`.
        mTextSize = a.getDimension(3, 30);
        mTextColor = a.getColor(2, 0xffcbcbcb);
        mSelectedTextColor = a.getColor(0, 0xff1d1d25);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cached sizes are reused in `init` to give each row a width and a height of one
        // `mShowSize`-th of the view.
        mMeasuredHeight = measureHeight(heightMeasureSpec);
        mMeasuredWidth = measureWidth(widthMeasureSpec);

        setMeasuredDimension(mMeasuredHeight, mMeasuredWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The 160dp fallback only survives when the spec mode is UNSPECIFIED; both AT_MOST and
        // EXACTLY take the parent's size.
        int result = dip2px(getContext(), 160);
        if (specMode == MeasureSpec.AT_MOST) {// 当wrap_content
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The screen width is likewise only the UNSPECIFIED fallback.
        int result = getContext().getResources().getDisplayMetrics().widthPixels;

        if (specMode == MeasureSpec.AT_MOST) {// 当wrap_content
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            Log.i("AutoAdjustHorizontalScrollView", "onLayout");
            int childCount = getChildCount();
            // Splits this view's height evenly among the direct children, which are normally just
            // `mChildLayout`.
            int height = (b - t) / childCount;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(l, i * height, r, (i + 1) * height);
            }
            // Runs again on every layout change, so the listener, row params and rows are rebuilt
            // each time the size changes.
            init();
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void init() {

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY) {
            }

            @Override
            public void onLastScroll(int scrollX, int scrollY) {
                // The runnable reads this value; it is stored before posting so the next run sees
                // the latest offset.
                mScrollY = scrollY;
                mUpdateViewHandler.post(mUpdateRunnable);
            }

            @Override
            public void onFirstScroll(int scrollX, int scrollY) {
            }
        });

        mLayoutParams = new LinearLayout.LayoutParams(mMeasuredWidth, mMeasuredHeight / mShowSize);

        // The same value as the row params' height; the rounding and snap math depend on it.
        mTextViewHeight = mMeasuredHeight / mShowSize;

        initData();

    }

    private void initRunnble() {
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest row. With rows 100px tall, an offset of 250 gives 2
                // remainder 50, which is at least half, so 3. An offset of 249 gives remainder 49,
                // so 2.
                int value = mScrollY / mTextViewHeight;
                int remainder = mScrollY % mTextViewHeight;
                if (remainder >= mTextViewHeight / 2) {
                    value += 1;
                }
                chooseValue(value);
                // The listener receives the index into the data, not the child index.
                if (mListener != null)
                    mListener.onChange(AutoAdjustScrollView.this, value);
            }
        };
    }

    public void setDefault(int position) {
        // Only stores the index; the highlight and scroll happen when `initData` later calls
        // `chooseValue`.
        mCurrent = position;
    }

    public void chooseValue(final int position) {

        // Child indices are shifted by the blank top rows. `getChildAt` returns null for an
        // out-of-range index, so the null checks also cover calls made before the rows exist.
        TextView tv = (TextView) mChildLayout.getChildAt(mCurrent + mTopNullSize);
        if (tv != null) {
            tv.setTextColor(mTextColor);
        }

        TextView tvnew = (TextView) mChildLayout.getChildAt(mTopNullSize + position);
        if (tvnew != null) {
            tvnew.setTextColor(mSelectedTextColor);
        }
        mCurrent = position;

        // The scroll is posted so it runs after the current layout and recolor have been handled.
        post(new Runnable() {
            @Override
            public void run() {
                // Snaps so the chosen row sits in the selection slot: position 3 with 100px rows
                // scrolls to 300.
                final int scrollToY = position * mTextViewHeight;
                SlidingAnimation sa = new SlidingAnimation(AutoAdjustScrollView.this, mScrollY, scrollToY);
                sa.setDuration(duration);
                sa.setFillAfter(true);

                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setIsOtherSliding(false);
                        // Because of `setFillAfter(true)`, the finished animation is cleared
                        // explicitly.
                        clearAnimation();
                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                startAnimation(sa);
            }
        });

    }

    private static class SlidingAnimation extends Animation {
        private int startY;
        private int delta;
        private ScrollView sv;

        /**
         * Stores the distance, so any end offset works, including one above `startY` (a negative
         * delta).
         */
        private SlidingAnimation(ScrollView sv, int startY, int endY) {
            this.startY = startY;
            this.delta = endY - startY;
            this.sv = sv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val;
            // Truncation could leave a pixel short, so the last frame jumps to the exact target.
            // For start 250, delta 50 and time 0.5, the offset is 275.
            if (interpolatedTime < 1.0f) {
                val = startY + (int) (delta * interpolatedTime);
            } else {
                val = startY + delta;
            }
            sv.scrollTo(0, val);
        }
    }

    private void initData() {
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the rows are built once per `initData` call
                // rather than on every frame.
                AutoAdjustScrollView.this.getViewTreeObserver().removeOnPreDrawListener(this);

                mChildLayout.removeAllViews();
                // For 3 items and 1 top blank, i runs from -1 to 3, which makes 5 rows: a blank
                // row, the 3 items and another blank row.
                for (int i = -mTopNullSize; i < mData.size() + mTopNullSize; ++i) {
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(mLayoutParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                    textView.setTextColor(mTextColor);
                    textView.setGravity(Gravity.CENTER);
                    String text = "";
                    if (i >= mData.size() || i < 0) {
                        text = "";
                    } else {
                        text = mData.get(i);
                    }
                    textView.setText(text);
                    mChildLayout.addView(textView);
                }
                // Recolors and scrolls to the stored default once the rows exist.
                chooseValue(mCurrent);
                // Returning false cancels this draw pass; the newly added rows are drawn in the
                // following pass.
                return false;
            }

        });
    }

    public interface OnScrollChangeListener {
        void onChange(AutoAdjustScrollView scrollView, int value);
    }

    public void setOnDataChangeListener(OnScrollChangeListener listener) {
        this.mListener = listener;
    }

    public void setData(List<String> data) {
        this.mData = data;
    }

    public int getPosition() {
        return mCurrent;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 160dp at density 1.5 gives
        // 240.5, which becomes 240.
        return (int) (dipValue * scale + 0.5f);
    }
}
