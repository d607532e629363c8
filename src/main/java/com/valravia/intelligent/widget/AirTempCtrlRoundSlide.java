/*
 * Draws a gapped circular track, a progress arc and a round thumb, and maps the progress angle
 * linearly onto an integer value between a minimum and a maximum. Dragging the thumb turns the
 * finger position into an angle around the view centre and notifies the listener as it moves and
 * on release. Code can also set the value at once or animate to it through SlidingAnimation, which
 * writes mCurrentAngle on each frame. The thumb bounds that draw computes are the same fields
 * onTouchEvent hit-tests, so a press only starts a drag once a draw has placed the thumb. When
 * closed, only the track is drawn.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valravia.intelligent.debug.R;

public class AirTempCtrlRoundSlide extends View {

    private Paint mPaint;
    private Paint mPaintSliding;
    private Paint mPaintText;

    private RectF mRectF;
    private RectF mRectFSliding;

    private int mWidth;
    private int mHeight;
    /**
     * Margin kept between the view edge and the arc stroke, set in init to the thumb radius times
     * mPressMultiple (45 × 1.3 → 58 px by default) so a thumb centred on the arc stays inside the
     * view.
     */
    private int mPanding = 0;

    private int mSlidingLeft;
    private int mSlidingTop;
    private int mSlidingRight;
    private int mSlidingBottom;

    /**
     * Progress in degrees along the track, from 0 at its start to mMaxAngle at its end; touch
     * handling, setCurrentValue and the animation write it, and draw converts it to the integer
     * value.
     */
    private float mCurrentAngle = 0;
    private int mMaxAngle = 250;
    /**
     * Canvas angle where the track begins, measured clockwise from three o'clock, which centres
     * the gap at the bottom; with the default 250° sweep, init gives (360 − 250) / 2 + 90 = 145,
     * so the track runs from 145° to 395° (35°).
     */
    private int mStartAngle;

    private int mCurrentValue = 18;

    private boolean mIsMove;
    private boolean mIsClose;

    private float mShowTextSize = 48;

    private int mSlidingRadius = 45;

    private int mStrokeWidth = 15;

    private int mRadius = 0;

    private int mMinValue = 16;
    private int mMaxValue = 30;

    private int mLineColor = 0xfff3f3f3;
    private int mProgressColor = 0xff4fd2c2;
    private int mSlidingColor = 0xff4fd2c2;

    private float mPressMultiple = 1.3f;

    private OnValueChangeListener onValueChangeListener;

    public OnValueChangeListener getOnValueChangeListener() {
        return onValueChangeListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int mMinValue) {
        this.mMinValue = mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    /**
     * onValueChange fires on each accepted drag step, on touch release, and at the end of an
     * animation with isautoadjust true; onValueChanged fires only on touch release, with
     * isautoadjust false.
     */
    public interface OnValueChangeListener {
        void onValueChange(AirTempCtrlRoundSlide v, int value, boolean isautoadjust);

        void onValueChanged(AirTempCtrlRoundSlide v, int value, boolean isautoadjust);
    }

    public AirTempCtrlRoundSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
        init();
    }

    //获取相关属性值
    private void readAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by index into the styleable array, so these indices must match the
        // order of the attributes declared for AirTempCtrlRoundSlide; each one falls back to the
        // field's current default when it is absent.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AirTempCtrlRoundSlide);
        mMaxAngle = mTypedArray.getInt(1, mMaxAngle);
        mShowTextSize = mTypedArray.getDimension(7, mShowTextSize);
        mSlidingRadius = (int) mTypedArray.getDimension(6, mSlidingRadius);
        mLineColor = mTypedArray.getColor(0, mLineColor);
        mProgressColor = mTypedArray.getColor(4, mProgressColor);
        mSlidingColor = mTypedArray.getColor(5, mSlidingColor);
        mTypedArray.recycle();
    }

    //先初始化一些变量的默认值
    private void init() {
        mPanding = (int) (mSlidingRadius * mPressMultiple);
        mPaint = new Paint();//创建画笔
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStrokeWidth(mStrokeWidth);//设置画笔的宽度
        mPaint.setStyle(Paint.Style.STROKE);//设置中空的样式,空心画笔

        mPaintSliding = new Paint();
        mPaintSliding.setAntiAlias(true);
        mPaintSliding.setStyle(Paint.Style.FILL);
        mPaintSliding.setColor(mSlidingColor);
        mPaintSliding.setShadowLayer(5, 0, 0, 0x1e000000);
        // A software layer is used so the shadow layer on the thumb paint is actually rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaintSliding);

        mPaintText = new Paint();
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(mShowTextSize);

        //设置开始角度
        mStartAngle = (360 - mMaxAngle) / 2 + 90;
    }

    /**
     * Repaints the whole control on every pass: the track, then, unless closed, the progress arc
     * and the thumb. It also stores the thumb box and mRadius, which the touch code depends on.
     */
    @Override
    public void draw(Canvas canvas) {

        canvas.drawColor(Color.WHITE);//白色背景

        // The arc rectangle is inset by half the stroke, so the stroke stays inside the view, plus
        // the thumb padding.
        int left = mStrokeWidth / 2 + mPanding;
        int top = mStrokeWidth / 2 + mPanding;
        int right = mWidth - mStrokeWidth / 2 - mPanding;
        int bottom = mHeight - mStrokeWidth / 2 - mPanding;

        mRectF = new RectF(left, top, right, bottom);

        // 画底部弧线
        mPaint.setColor(mLineColor);
        //参数分别是 圆形矩形，开始角度，移动角度，布尔值，画笔对象
        canvas.drawArc(mRectF, mStartAngle, mMaxAngle, false, mPaint);

        if (!mIsClose) {
            //画滑动角度
            mPaint.setColor(mProgressColor);
            canvas.drawArc(mRectF, mStartAngle, mCurrentAngle, false, mPaint);
            // Stored in a field because checkLegal measures finger distance against it.
            mRadius = (right - left) / 2;
            // 滑块
            int y = (int) (mRadius * Math.sin(Math.PI / 180 * (mCurrentAngle + mStartAngle)));
            // Thumb centre offset from the arc centre at start angle plus progress: in a 400×400
            // view, left = 7 + 58 = 65 and mRadius = 135, so at progress 0 (145°) x ≈ −110 and y ≈
            // 77.
            int x = (int) (mRadius * Math.cos(Math.PI / 180 * (mCurrentAngle + mStartAngle)));


            // Adding mRadius + padding + half stroke moves the offsets into view coordinates (200
            // + x, 200 + y in the example), and the box then extends mSlidingRadius each way.
            mSlidingLeft = mRadius + x - mSlidingRadius + mPanding + mStrokeWidth / 2;
            mSlidingTop = mRadius + y - mSlidingRadius + mPanding + mStrokeWidth / 2;
            mSlidingRight = mRadius + x + mSlidingRadius + mPanding + mStrokeWidth / 2;
            mSlidingBottom = mRadius + y + mSlidingRadius + mPanding + mStrokeWidth / 2;

            mRectFSliding = new RectF(mSlidingLeft, mSlidingTop, mSlidingRight, mSlidingBottom);

            // A full 360° arc with useCenter true fills the thumb circle.
            canvas.drawArc(mRectFSliding, 0, 360, true, mPaintSliding);

            //转换角度显示
            mCurrentValue = getValue(mCurrentAngle);

            //度数文字参数
            mPaintText.setTextSize(mShowTextSize);
            if (mIsMove) {
                mPaintText.setTextSize((int) (mShowTextSize * mPressMultiple));
            }
            String text = mCurrentValue + "°";
            Rect textRect = new Rect(mSlidingLeft, mSlidingTop, mSlidingRight, mSlidingBottom);
            Paint.FontMetricsInt fontMetrics = mPaintText.getFontMetricsInt();
            int baseline = textRect.top + (textRect.bottom - textRect.top - fontMetrics.bottom + fontMetrics.top) / 2
                    - fontMetrics.top;
            mPaintText.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * Closing hides the progress arc and thumb on the next draw but keeps mCurrentAngle.
     */
    public void setIsClose(boolean mIsClose) {
        this.mIsClose = mIsClose;
        invalidate();
    }

    /**
     * Linear map from angle to value, truncated toward zero: with 16..30 and 250°, 125° gives 0.5
     * × 14 = 7, so 23.
     */
    private int getValue(float mCurrentAngle) {
        float mMultiple = mCurrentAngle / mMaxAngle;
        int value = (int) ((mMaxValue - mMinValue) * mMultiple) + mMinValue;
        return value;
    }

    /**
     * Inverse of getValue: 23 in 16..30 gives 7 / 14 × 250 = 125°.
     */
    private float getAngle(float currentValue) {
        float mMultiple = (currentValue - mMinValue) / (mMaxValue - mMinValue);
        return mMaxAngle * mMultiple;
    }

    /**
     * Clamps to the range and jumps straight to the matching angle, with no animation and no
     * listener call.
     */
    public void setCurrentValue(int value) {
        value = Math.max(mMinValue, value);
        value = Math.min(mMaxValue, value);
        mCurrentValue = value;
        mCurrentAngle = getAngle(mCurrentValue);
        invalidate();
    }

    /**
     * Animates from the angle of the previously stored value, not from mCurrentAngle, at 4 ms per
     * degree: moving from 18 to 23 goes from about 35.7° to 125°, which takes about 357 ms.
     */
    public void setValueMove(int value) {
        value = Math.max(mMinValue, value);
        value = Math.min(mMaxValue, value);
        float mCurrent = getAngle(mCurrentValue);
        mCurrentValue = value;
        float mAngle = getAngle(mCurrentValue);
        SlidingAnimation mAnimationex = new SlidingAnimation(mCurrent, mAngle);
        float time = Math.abs(mCurrent - mAngle);
        int durrent = (int) (time * 4);
        mAnimationex.setDuration(durrent);
        startAnimation(mAnimationex);
    }

    /**
     * Reopens at the last stored value.
     */
    public void open() {
        open(mCurrentValue);
    }

    /**
     * Animates up from angle 0 to the clamped value's angle at 4 ms per degree, so opening at the
     * maximum takes 250 × 4 = 1000 ms by default.
     */
    public void open(int currentValue) {
        currentValue = Math.max(mMinValue, currentValue);
        currentValue = Math.min(mMaxValue, currentValue);
        mCurrentValue = currentValue;
        float mMultiple = (mCurrentValue - mMinValue) / (float) (mMaxValue - mMinValue);
        float angle = mMaxAngle * mMultiple;
        SlidingAnimation mAnimationex = new SlidingAnimation(0, angle);
        //滑动速度
        int durrent = (int) (angle * 4);
        mAnimationex.setDuration(durrent);
        startAnimation(mAnimationex);
    }

    /**
     * Only an EXACTLY spec (a fixed size or match_parent) supplies a size; otherwise the view
     * keeps whatever getMeasuredWidth or getMeasuredHeight already returns, since it declares no
     * content size of its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量代码
        int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpaceMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpaceSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (widthSpaceMode) {
            case MeasureSpec.EXACTLY://精确数值，或者match_parent
                mWidth = widthSpaceSize;
                break;
            case MeasureSpec.AT_MOST://根据内容自适应
            case MeasureSpec.UNSPECIFIED://不限定大小
            default:
                mWidth = getMeasuredWidth();
                break;
        }
        switch (heightSpaceMode) {
            case MeasureSpec.EXACTLY:
                mHeight = heightSpaceSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                mHeight = getMeasuredHeight();
                break;
        }
        this.setMeasuredDimension(mWidth, mHeight);//必须调用
    }

    /**
     * A drag starts only when the press lands in the thumb box grown by half the thumb radius on
     * every side (22.5 px with the default 45); returning true then claims the rest of the
     * gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的点在有效区域内，开始拖动
                if (x >= mSlidingLeft - mSlidingRadius * 0.5 && x <= mSlidingRight + mSlidingRadius * 0.5
                        && y >= mSlidingTop - mSlidingRadius * 0.5 && y <= mSlidingBottom + mSlidingRadius * 0.5) {
                    mIsMove = true;
                    refresh((int) x, (int) y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, each move inside the ring updates the angle and notifies
                // onValueChange; a move outside the ring ends the drag and returns false.
                if (mIsMove) {
                    // 在规定的范围内：在圆环方向上按下，而且不在圆环与圆心的空白区域
                    if (checkLegal(x, y)) {
                        refresh((int) x, (int) y);
                        if (onValueChangeListener != null) {
                            onValueChangeListener.onValueChange(this, getValue(mCurrentAngle), false);
                        }
                    } else {
                        mIsMove = false;
                        return false;
                    }
                    return true;
                }
                break;
            // On release or cancel, an active drag takes the final position, and then both
            // callbacks fire whether or not a drag was active.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsMove) {
                    refresh((int) x, (int) y);
                    mIsMove = false;
                }

                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(this, getValue(mCurrentAngle), false);
                    onValueChangeListener.onValueChanged(this, getValue(mCurrentAngle), false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // view重新绘制
    private void refresh(int ax, int ay) {
        // A coordinate of exactly 0 on either axis skips the angle update and only redraws.
        if (ax != 0 && ay != 0) {
            // A finger in the gap just past the start (progress under 10° and a computed angle
            // beyond mMaxAngle) snaps to 0 instead of jumping to the far end; elsewhere the clamp
            // below caps gap angles, so 300° reached from 240° becomes 250°.
            if (mCurrentAngle < 10 && getMoveAngle(ax, ay) > mMaxAngle) {
                mCurrentAngle = 0;
            } else {
                mCurrentAngle = getMoveAngle(ax, ay);

            }
            mCurrentAngle = mCurrentAngle > mMaxAngle ? mMaxAngle : mCurrentAngle;//防止落在缺口处时
        }
        invalidate();
    }

    // 获取触摸点相对于圆心的角度 (弧度制转角度制)
    private int getMoveAngle(float ax, float ay) {
        // atan2 on the offset from the view centre, with y flipped upward, gives −180..180°
        // counterclockwise; the branches turn that into clockwise canvas degrees, and subtracting
        // mStartAngle gives progress. Straight above the centre: 90° → 270°, then (270 + 360 −
        // 145) % 360 = 125; straight below: −90° → 90° → 305, which is inside the gap.
        float roundDotX = mWidth / 2;//屏幕中心点x
        float roundDotY = mHeight / 2;
        float moveAx = ax - roundDotX;
        float moveAy = roundDotY - ay;
        float tempAtan = (float) Math.atan2(moveAy, moveAx);
        int moveAngle = (int) (tempAtan * 180 / Math.PI);
        if (moveAngle <= 0) {
            moveAngle = Math.abs(moveAngle);
        } else {
            moveAngle = Math.abs(moveAngle - 360);
        }
        //加入起始角度计算，
        return (moveAngle + 360 - mStartAngle) % 360;
    }

    // 检查合法性
    private boolean checkLegal(float ax, float ay) {
        // Accepts points whose distance from the arc centre is within 70% of mRadius of the ring:
        // with mRadius 135 the limit is 94, so 41 to 229 px, which excludes the hole around the
        // centre.
        boolean result = false;
        // 按下位置到圆心的距离
        float roundDotX = (mRectF.right + mRectF.left) / 2;//圆心坐标系为矩形的中心点
        float roundDotY = (mRectF.bottom + mRectF.top) / 2;
        int distance = (int) Math.sqrt(Math.pow(ax - roundDotX, 2) + Math.pow(ay - roundDotY, 2));
        // 按下的点与圆心的距离在圆环内部的范围内
        if (Math.abs(mRadius - distance) <= (int) (mRadius * 0.7))
            result = true;
        return result;
    }

    /**
     * Moves mCurrentAngle from start by delta and ignores frames while a drag is active.
     * Intermediate frames truncate the offset to whole degrees; the final frame sets the exact end
     * angle and reports it with isautoadjust true, through onValueChange only.
     */
    private class SlidingAnimation extends Animation {
        private float start;
        private float delta;

        private SlidingAnimation(float start, float end) {
            this.start = start;
            delta = end - start;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // 如果不是手动滑动屏幕才有动画效果
            if (!mIsMove) {
                if (interpolatedTime < 1.0f) {
                    mCurrentAngle = start + (int) (delta * interpolatedTime);
                    invalidate();
                } else {
                    mCurrentAngle = start + delta;
                    if (onValueChangeListener != null) {
                        onValueChangeListener.onValueChange(AirTempCtrlRoundSlide.this, getValue(mCurrentAngle), true);
                    }
                    invalidate();
                }
            }
        }
    }
}
