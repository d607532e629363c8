/*
 * A horizontally scrolling picker that shows one TextView per data string in a single row, padded
 * on both sides with blank cells, each cell taking 1/mShowSize of the measured width. After each
 * changed layout, init registers a scroll listener and schedules initData to rebuild the row
 * before the next draw. When the parent view reports onLastScroll, the x offset goes through the
 * Handler to mUpdateRunnable, which rounds it to the nearest cell. chooseValue then recolours the
 * selected item and animates the scroll so it snaps into place, and the OnScrollChangeListener is
 * told the new index. setData only stores the list, and the list is shown after the next rebuild.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.ArrayList;
import java.util.List;

public class AutoAdjustHorizontalScrollView extends ProHoriScrollView {

    /**
     * Index of the selected item; chooseValue stores the value it receives here before clamping,
     * and initData clamps it to the last item.
     */
    private int mCurrent;
    //layout放一个ScrollView
    private LinearLayout mChildLayout;

    //用于绘制的显示数据
    private List<String> mData = new ArrayList<String>();

    //位移动画运行时间
    private int duration = 300;
    /**
     * Number of cells visible at once, which also sets the cell width; padding cells are derived
     * from it in readAttrs.
     */
    private int mShowSize;
    private int mMeasuredHeight;
    private int mMeasuredWidth;
    private int mTextViewWidth;
    private LinearLayout.LayoutParams mLayoutParams;

    private OnScrollChangeListener mListener;

    private int mNullSize; //空闲数据的个数
    private int mTopNullSize;//选择顶部和底部空闲的个数

    private float mTextSize;
    private int mTextColor;//默认文本的颜色
    private int mSelectedTextColor;//选择后文本的颜色

    /**
     * Last known scroll offset in pixels, set by onLastScroll and at the end of each snap; it is
     * the starting point of the next snap animation.
     */
    int mScrollX;
    Handler mUpdateViewHandler;
    Runnable mUpdateRunnable;

    @SuppressLint("InflateParams")
    public AutoAdjustHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取配置属性
        readAttrs(context, attrs);
        mUpdateViewHandler = new Handler();
        initRunnble();
        // The row is as wide as its cells and as tall as this view, so the horizontal scroll range
        // comes from the number of cells.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //初始化children的layout
        mChildLayout = new LinearLayout(context);
        mChildLayout.setOrientation(LinearLayout.HORIZONTAL);
        mChildLayout.setLayoutParams(params);
        addView(mChildLayout);
    }

    public AutoAdjustHorizontalScrollView(Context context) {
        this(context, null);
    }

    //读取配置属性
    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AutoAdjustHorizontalScroll);
        // Attributes are read by raw index into the styleable array. The default of 3 visible
        // cells gives 2 spare cells and 1 blank cell on each end, so the first and last items can
        // still reach the middle cell.
        mShowSize = typedArray.getInt(1, 3);
        mNullSize = mShowSize - 1;
        mTopNullSize = mNullSize / 2;
        // The default is 30 pixels, not scaled, because initData applies it in pixel units.
        mTextSize = typedArray.getDimension(3, 30);
        mTextColor = typedArray.getColor(2, 0xffcbcbcb);
        mSelectedTextColor = typedArray.getColor(0, 0xff1d1d25);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasuredHeight = measureHeight(heightMeasureSpec);
        mMeasuredWidth = measureWidth(widthMeasureSpec);
        // Records the sizes in fields used for cell sizing; super.onMeasure runs afterwards and
        // measures the child row.
        setMeasuredDimension(mMeasuredHeight, mMeasuredWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureHeight(int measureSpec) {
        // 480 pixels is used only when the spec is UNSPECIFIED; AT_MOST and EXACTLY both take the
        // spec size.
        int result = 480;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        // With an UNSPECIFIED spec the width defaults to the full display width.
        int result = getContext().getResources().getDisplayMetrics().widthPixels;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Work is done only when the bounds changed; the constructor always adds the row, so
        // childCount is at least 1 here.
        if (changed) {
            int childCount = getChildCount();
            int itemHeight = (b - t) / childCount;
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                v.layout(l, i * itemHeight, r, itemHeight * (i + 1));
            }
            // Recomputes cell sizes from the newly measured width and schedules a rebuild of the
            // row.
            init();
        }
        super.onLayout(changed, l, t, r, b);

    }

    public void init() {
        //滚动监听
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onLastScroll(int x, int y) {
                mScrollX = x;
                // The offset is handed to the Handler created in the constructor instead of being
                // handled inside the callback.
                mUpdateViewHandler.post(mUpdateRunnable);
            }

            @Override
            public void onFirstScroll(int x, int y) {

            }

            @Override
            public void onScroll(int x, int y) {

            }
        });
        // With width 1080 and 3 visible cells, each TextView is 360 pixels wide and as tall as the
        // view.
        mLayoutParams = new LinearLayout.LayoutParams(mMeasuredWidth / (mShowSize), mMeasuredHeight);
        mTextViewWidth = mMeasuredWidth / (mShowSize);
        initData();
    }

    private void initRunnble() {
        mUpdateRunnable = new Runnable() {

            @Override
            public void run() {
                int x = mScrollX;
                // Rounds the scroll offset to the nearest cell: with cells 360 wide, x = 550 gives
                // index 1 remainder 190, which is at least 180, so index 2.
                int newNum = x / mTextViewWidth;
                int scrollMod = x % mTextViewWidth;
                //如果滚动的距离超过子视图宽度的一半 那么选择的下一个的
                //如果没有达到一半，那么仍然选择的当前的
                if (scrollMod >= mTextViewWidth / 2) {
                    newNum++;
                }
                chooseValue(newNum);
                if (mListener != null) {
                    // The listener receives the rounded index, not the index clamped inside
                    // chooseValue.
                    mListener.onChange(AutoAdjustHorizontalScrollView.this, newNum);
                }

            }
        };
    }

    //执行滚动到指定位置，刷新子视图项的颜色
    public void chooseValue(final int v) {
        final int oldPos = mCurrent;
        mCurrent = v;
        // With no rows built yet, only mCurrent is updated; initData applies it once the row
        // exists.
        if (mChildLayout.getChildCount() == 0) {
            return;
        }
        // Only the upper end is clamped, to the last data index; with an empty list pos becomes
        // -1.
        final int pos = v > mData.size() - 1 ? mData.size() - 1 : v;
        // Children are offset by mTopNullSize leading blank cells. getChildAt returns null for an
        // index out of range, which the checks below rely on.
        TextView oldTextView = (TextView) mChildLayout.getChildAt(mTopNullSize + oldPos);
        if (oldTextView != null) {
            oldTextView.setTextColor(this.mTextColor);
        }
        TextView newTextView = (TextView) mChildLayout.getChildAt(mTopNullSize + pos);
        if (newTextView != null) {
            newTextView.setTextColor(this.mSelectedTextColor);
        }

        post(new Runnable() {

            @Override
            public void run() {
                // Scrolling to pos*cellWidth places the item in the cell mTopNullSize from the
                // left: pos 2 with 360-pixel cells scrolls to 720, so the item spanning 1080 to
                // 1440 appears at 360 to 720, the middle of three cells.
                int fx = pos * mTextViewWidth;
                final int tx = fx;
                SlidingAnimation sa = new SlidingAnimation(AutoAdjustHorizontalScrollView.this, mScrollX, tx);
                sa.setDuration(duration);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The parent is flagged through setIsOtherSliding while the snap runs, and
                        // the flag is cleared when it ends.
                        setIsOtherSliding(true);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setIsOtherSliding(false);
                        clearAnimation();
                        // Storing the target keeps mScrollX equal to the real offset, so the next
                        // snap starts from where this one stopped.
                        mScrollX = tx;
                    }
                });
                DecelerateInterpolator ci = new DecelerateInterpolator();
                sa.setInterpolator(ci);
                startAnimation(sa);
            }
        });
    }


    //子视图的显示的处理
    /**
     * 初始化显示的数据
     */
    public void initData() {
        // The rebuild waits until just before the next draw, so it uses the measured sizes and the
        // data present at that moment.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mChildLayout.removeAllViews();
                // The listener removes itself, so each initData call rebuilds the row exactly
                // once.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Builds mTopNullSize blank cells on each side of the data: 4 items with 1 blank
                // each side gives indices -1 to 4, six TextViews.
                for (int i = -mTopNullSize; i < mData.size() + mTopNullSize; i++) {
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(mLayoutParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                    textView.setTextColor(mTextColor);
                    textView.setGravity(Gravity.CENTER);
                    String text = "";
                    if (i < mData.size() && i >= 0) {
                        text = mData.get(i);
                    }
                    textView.setText(text);
                    mChildLayout.addView(textView);
                }
                // Keeps the selection within the current data; an empty list makes it -1.
                if (mCurrent > mData.size() - 1) {
                    mCurrent = mData.size() - 1;
                }
                chooseValue(mCurrent);
                // Returning false cancels the current draw pass, so the next frame is drawn with
                // the new children.
                return false;
            }
        });
    }


    /**
     * 设置滚动的变化监听
     *
     * @param mListener
     */
    public void setOnDataChangeListener(OnScrollChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 供给用于显示的数据
     *
     * @param data
     */
    public void setData(List<String> data) {
        // Only the reference is stored and nothing is rebuilt; the new items appear after the next
        // initData run.
        this.mData = data;
    }

    /**
     * 转换获取当前选择的位置
     *
     * @return
     */
    public int getPosition() {
        // Returns the index last passed to chooseValue, clamped only when initData has rebuilt the
        // row since then.
        return mCurrent;
    }

    public interface OnScrollChangeListener {
        public void onChange(AutoAdjustHorizontalScrollView scroll, int pos);
    }


    /**
     * Static class, so it drives the given scroll view directly with scrollTo on each frame
     * instead of touching outer fields.
     */
    private static class SlidingAnimation extends Animation {
        private int startX;
        private int delta;
        private HorizontalScrollView hsv;

        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
            this.startX = startX;
            this.delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val = 0;
            if (interpolatedTime < 1.0f) {
                // Partial steps are truncated to whole pixels; the final frame adds the full delta
                // so the scroll ends exactly on the target.
                val = startX + (int) (delta * interpolatedTime);
            } else {
                val = startX + delta;
            }
            hsv.scrollTo(val, 0);
        }
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5+0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

}
