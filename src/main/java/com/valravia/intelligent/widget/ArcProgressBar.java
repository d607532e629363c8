/*
 * Draws a ring-shaped gauge: a background arc spanning mMaxAngle degrees, with its gap centred at
 * the bottom, and a progress arc on top whose sweep is mCurrentAngle. Values are clamped to
 * [mMinValue, mMaxValue] and mapped linearly to a sweep by getAngle. setValueMove and open animate
 * that sweep through the inner SlidingAnimation, which writes mCurrentAngle and invalidates on
 * each frame. The constructor must read attributes before init, because the start angle is derived
 * from the configured maximum angle. Drawing and touch-angle maths use mWidth and mHeight, which
 * onMeasure records.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valravia.intelligent.debug.R;

/**
 * 圆弧形进度条
 */
public class ArcProgressBar extends View {
    /**
     * Sweep of the progress arc in degrees, kept between 0 and mMaxAngle; read by draw and written
     * by setCurrentValue, SlidingAnimation and refresh.
     */
    private float mCurrentAngle = 0;//当前的角度
    private int mMaxAngle = 250;//环形最大角度
    /**
     * Starting value of the next setValueMove animation; every method that writes it clamps it to
     * the min/max range first.
     */
    private int mCurrentValue =18;//当前的温度
    private int mStrokeWidth = 15;//环形的宽度
    private int mMinValue = 16;//最小值
    private int mMaxValue = 30;//最大值
    private int mBgColor = 0xfff3f3f3;//默认环的背景颜色
    private int mProgressColor = 0xff4fd2c2;//默认进度的颜色
    /**
     * Canvas angle where both arcs begin, measured clockwise from 3 o'clock; computed once in
     * init, so later changes to mMaxAngle do not move it.
     */
    private int mStartAngle;
    private RectF mRectF;//矩形
    private Paint mPaint;
    private Paint mPaintSliding;//画笔
    private int mHeight;
    private int mWidth;


    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取配置属性
        readAttrs(context, attrs);
        //初始化view
        init();
    }


    /**
     * 设置最小值
     *
     * @param minValue
     */
    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
        invalidate();
    }

    /**
     * 设置最大值
     *
     * @param maxValue
     */
    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        invalidate();
    }

    /**
     * 设置环形背景的颜色
     *
     * @param bgColor
     */
    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
        invalidate();
    }

    /**
     * 设置环形进度的颜色
     *
     * @param progressColor
     */
    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        invalidate();
    }


    //读取配置属性
    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ArcProgressBar);
        mMaxAngle = typedArray.getInt(R.styleable.ArcProgressBar_apb_max_angle, mMaxAngle);
        mStrokeWidth = (int) typedArray.getDimension(R.styleable.ArcProgressBar_apb_stroke_width, mStrokeWidth);
        mMinValue = typedArray.getInt(R.styleable.ArcProgressBar_apb_min_val, mMinValue);
        mMaxValue = typedArray.getInt(R.styleable.ArcProgressBar_apb_max_val, mMaxValue);
        mBgColor = typedArray.getColor(R.styleable.ArcProgressBar_apb_bg_color, mBgColor);
        mProgressColor = typedArray.getColor(R.styleable.ArcProgressBar_apb_progress_color, mProgressColor);
        typedArray.recycle();
    }

    /**
     * 初始化view
     */
    private void init() {
        mPaint = new Paint();//初始化画笔
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintSliding = new Paint();
        mPaintSliding.setAntiAlias(true);
        mPaintSliding.setStyle(Paint.Style.FILL);
        // 给画笔添加阴影效果
        mPaintSliding.setShadowLayer(5 / 1.0f, 0, 0, 0x1e000000);
        setLayerType(LAYER_TYPE_SOFTWARE, mPaintSliding);
        // Centres the gap on 90 degrees (straight down): with the default 250 the start is
        // (360-250)/2+90 = 145, so the arc ends at 145+250 = 395, that is 35 degrees.
        mStartAngle = (360 - mMaxAngle) / 2 + 90;//绘制开始的角度
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0xffffffff);
        // The oval is inset by half the stroke width on every side, so the thick stroke, which is
        // centred on the oval's edge, stays inside the view bounds.
        int m = mStrokeWidth / 2;
        mRectF = new RectF(m, m, mWidth - mStrokeWidth / 2, mHeight - mStrokeWidth / 2);
        mPaint.setColor(mBgColor);
        // The full-length background arc is drawn first so the progress arc, drawn second with the
        // same paint, covers its leading part.
        canvas.drawArc(mRectF, mStartAngle, mMaxAngle, false, mPaint);
        mPaint.setColor(mProgressColor);//设置颜色
        //绘制弧形
        canvas.drawArc(mRectF, mStartAngle, mCurrentAngle, false, mPaint);
    }

    private float getAngle(float value) {
        // The subtraction is done in float because value is a float. With defaults, value 18 gives
        // (18-16)/(30-16) = 0.143, about 35.7 degrees; min must differ from max or the division
        // yields an infinite or NaN angle.
        float datePercent = ((value - mMinValue) / (mMaxValue - mMinValue));
        return mMaxAngle * datePercent;
    }

    /**
     * 设置当前数据发生变化时候的操作
     */
    public void setCurrentValue(int current) {
        // Clamps into [mMinValue, mMaxValue] and sets the sweep directly. Because mCurrentValue is
        // already updated, the setValueMove call then animates from that same angle to itself with
        // a zero duration.
        current = Math.max(mMinValue, current);
        current = Math.min(mMaxValue, current);
        mCurrentValue = current;
        mCurrentAngle = getAngle(current);
        setValueMove(current);


    }

    //设置数据滑动变化
    public void setValueMove(int newCurrent) {
        newCurrent = Math.max(mMinValue, newCurrent);
        newCurrent = Math.min(mMaxValue, newCurrent);
        // The old angle must be taken before mCurrentValue is overwritten on the next line, since
        // it is the animation's starting point.
        float currentAngle = getAngle(this.mCurrentValue);
        this.mCurrentValue = newCurrent;
        float newCurrentAngle = getAngle(mCurrentValue);
        SlidingAnimation sa = new SlidingAnimation(currentAngle, newCurrentAngle);
        float d = ((currentAngle - newCurrentAngle));
        d = Math.abs(d);
        // Duration is 4 ms per degree of travel; moving from 18 to 30 with defaults covers
        // 250-35.7 = 214.3 degrees, so it runs about 857 ms.
        int t = (int) (d * 4);
        sa.setDuration(t);
        this.startAnimation(sa);
    }

    /**
     * 出现
     */
    public void open() {
        open(this.mCurrentValue);
    }

    /**
     * 设置当前数据发生变化时候的操作
     */
    public void open(int currentValue) {
        currentValue = Math.max(mMinValue, currentValue);
        mCurrentValue = Math.min(mMaxValue, currentValue);
        // The float cast forces real division. Value 18 with defaults gives 0.143*250 = 35.7
        // degrees, grown from zero over about 142 ms.
        float temp = (float) (mCurrentValue - mMinValue) / (mMaxValue - mMinValue);
        float max = temp * mMaxAngle;
        SlidingAnimation sa = new SlidingAnimation(0, max);
        int t = (int) (max * 4.0f);
        sa.setDuration(t);
        this.startAnimation(sa);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecModel == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            // Without an exact size, the size from the previous measurement is kept, which is 0
            // until one has been set; mWidth and mHeight feed draw and getMoveAngle.
            width = getMeasuredWidth();
        }
        if (heightSpecModel == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = getMeasuredHeight();
        }
        mWidth = width;
        mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    /**
     * Inner (non-static) class, so each frame can write the outer mCurrentAngle and trigger a
     * redraw.
     */
    private class SlidingAnimation extends Animation {
        private float start;
        private float delta;

        private SlidingAnimation(float start, float end) {
            this.start = start;
            this.delta = end - start;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                // The partial step is truncated to whole degrees: start 35.7, delta 214.3 and time
                // 0.5 give 35.7+107 = 142.7.
                mCurrentAngle = start + (int) (delta * interpolatedTime);
                invalidate();
            } else {
                // The last frame adds the untruncated delta, so the sweep ends exactly on the
                // target angle.
                mCurrentAngle = start + delta;
                invalidate();
            }
        }
    }

    /**
     * Treats w and h as a touch point and moves the sweep to that point's position along the arc;
     * a point of (0,0) only redraws.
     */
    private void refresh(int w, int h) {
        if (w != 0 && h != 0) {
            // A touch in the gap beyond the arc's end while the sweep is near zero resets it to 0
            // instead of jumping to the full arc; other gap touches are capped at mMaxAngle below.
            if (mCurrentAngle < 10 && getMoveAngle(w, h) > mMaxAngle) {
                mCurrentAngle = 0;
            } else {
                mCurrentAngle = getMoveAngle(w, h);
            }
            mCurrentAngle = mCurrentAngle > mMaxAngle ? mMaxAngle : mCurrentAngle;
        }
        invalidate();
    }

    // 获取的是坐标与圆心连线与X轴的角度值
    private int getMoveAngle(float touchX, float touchY) {
        float roundDotX = mWidth / 2;
        float roundDotY = mHeight / 2;
        float moveAx = touchX - roundDotX;
        // The y difference is flipped because screen y grows downward, so atan2 receives ordinary
        // maths-oriented coordinates.
        float moveAy = roundDotY - touchY;
        float moveAtan = (float) Math.atan2(moveAy, moveAx);// atan2(y,x)返回的是原点至点(x,y)的方位角,即与x轴的夹角
        int moveAngle = (int) (180.0f * moveAtan / Math.PI);
        // Turns atan2's counter-clockwise range of -180 to 180 into a clockwise angle from 0 to
        // 360, matching Canvas arc angles; a point straight below the centre gives -90, which
        // becomes 90.
        if (moveAngle <= 0) {
            moveAngle = Math.abs(moveAngle);
        } else {
            moveAngle = Math.abs(moveAngle - 360);
        }
        // Makes the angle relative to the arc's start: with start 145, a point left of centre
        // (180) gives 35 degrees along the arc, and a point straight below (90) gives 305, which
        // lies in the gap.
        return (moveAngle + 360 - mStartAngle) % 360;
    }


}
