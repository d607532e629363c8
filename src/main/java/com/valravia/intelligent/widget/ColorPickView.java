/*
 * Draws two circles of radius r in a 2r square: a sweep of fully saturated hues, then a radial
 * fade from opaque white at the centre to clear white at the rim. A ring marks the selector on
 * top. Each touch moves the selector to the finger, clamped to the wheel, and reports the colour
 * under it to the listener; setSelectorPoint only moves the ring and reports nothing.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.intelligent.debug.R;

/**
 * 颜色选择圆盘: a hue wheel whose centre is white. The point's angle gives the hue (red at the top,
 * hue = 270 - angle, with the angle measured clockwise from the right) and its distance from the
 * centre the saturation, at full brightness. Coordinates are in the view, whose centre is (r, r)
 * for a big circle of radius r.
 */
public class ColorPickView extends View {

    private float mBigCircle;
    private float mSmallCircle;
    private float mSelectorX;
    private float mSelectorY;
    private Paint mWheelPaint;
    private Paint mSaturationPaint;
    private Paint mSelectorPaint;
    private OnColorChangedListener mListener;

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
        mBigCircle = typedArray.getDimension(R.styleable.color_picker_circle_radius, 100 * density);
        mSmallCircle = typedArray.getDimension(R.styleable.color_picker_center_radius, 8 * density);
        typedArray.recycle();
        // The selector starts at the centre, where the picked colour is white.
        mSelectorX = mBigCircle;
        mSelectorY = mBigCircle;

        int[] colors = new int[13];
        // Thirteen stops with null positions are spaced evenly, 360 / 12 = 30 degrees apart. Stop
        // 12 lands at 360 degrees and repeats stop 0's hue 270, which closes the seam at the
        // right.
        for (int i = 0; i < colors.length; i++) {
            // stop i sits at canvas angle 30 * i
            colors[i] = Color.HSVToColor(new float[]{(270 - 30 * i + 360) % 360, 1, 1});
        }
        mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWheelPaint.setShader(new SweepGradient(mBigCircle, mBigCircle, colors, null));
        mSaturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque white at the centre fading to transparent at radius r washes the hues out toward
        // the centre, as getColor lowers saturation to distance / r.
        mSaturationPaint.setShader(new RadialGradient(mBigCircle, mBigCircle, mBigCircle,
                Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP));
        mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectorPaint.setStyle(Paint.Style.STROKE);
        mSelectorPaint.setStrokeWidth(2 * density);
        mSelectorPaint.setColor(Color.BLACK);
    }

    public float getBigCircle() {
        return mBigCircle;
    }

    public void setSelectorPoint(int x, int y) {
        mSelectorX = x;
        mSelectorY = y;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always a 2r square and its centre stays at
        // (r, r).
        int size = (int) (2 * mBigCircle);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mBigCircle, mBigCircle, mBigCircle, mWheelPaint);
        canvas.drawCircle(mBigCircle, mBigCircle, mBigCircle, mSaturationPaint);
        canvas.drawCircle(mSelectorX, mSelectorY, mSmallCircle, mSelectorPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mBigCircle;
                float dy = event.getY() - mBigCircle;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // a touch outside the wheel picks the point on its rim
                if (distance > mBigCircle) {
                    dx = dx * mBigCircle / distance;
                    dy = dy * mBigCircle / distance;
                    distance = mBigCircle;
                }
                setSelectorPoint((int) (mBigCircle + dx), (int) (mBigCircle + dy));
                if (mListener != null) {
                    mListener.onColorChange(getColor(dx, dy, distance));
                }
                // Returning true for DOWN keeps the rest of the gesture coming to this view.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int getColor(float dx, float dy, float distance) {
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives -180 to 180, so 270 - angle lies in 90 to 450, and the modulo folds it into
        // 0 to 360. For a touch straight below the centre, angle = 90 gives hue 180.
        float hue = ((270 - angle) % 360 + 360) % 360;
        // After the clamp in onTouchEvent, distance is at most r, so saturation stays within 0 to
        // 1.
        return Color.HSVToColor(new float[]{hue, distance / mBigCircle, 1});
    }

    public interface OnColorChangedListener {
        void onColorChange(int color);
    }
}
