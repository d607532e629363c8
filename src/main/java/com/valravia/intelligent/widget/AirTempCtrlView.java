/*
 * Wraps an inflated layout holding an opened panel, a closed panel, a temperature label, an
 * AirTempCtrlRoundSlide and two icon views, and acts as the slide's listener. Every value change
 * from the slide updates the label and picks one of three icon tiers for both icons. Only
 * touch-release results, not animation ends, are passed on to OnTempChangeListener. open and close
 * switch which panel is visible and tell the slide whether to draw its progress; the view starts
 * closed, and isOpen reads the opened panel's visibility.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * 温控界面
 */
public class AirTempCtrlView extends FrameLayout implements AirTempCtrlRoundSlide.OnValueChangeListener {

    private RelativeLayout mAirOpened;
    private RelativeLayout mAirClosed;
    private TextView mAirTempText;
    private AirTempCtrlRoundSlide mAirTempControl;
    private View mAirOpenedTempIcon;
    private View mAirClosedTempIcon;

    private OnTempChangeListener onTempChangeListener;

    public interface OnTempChangeListener {
        void onTempChange(AirTempCtrlView v, int value);
    }

    /**
     * Drawable ids for three tiers, each with a normal version for the closed icon and an active
     * version for the opened icon; isFloorHeatingView swaps in another set.
     */
    private int m1Normal = R.drawable.room_air_temp_1;
    private int m1Activ = R.drawable.room_air_temp_1_activ;
    private int m2Normal = R.drawable.room_air_temp_2;
    private int m2Activ = R.drawable.room_air_temp_2_activ;
    private int m3Normal = R.drawable.room_air_temp_3;
    private int m3Activ = R.drawable.room_air_temp_3_activ;

    public OnTempChangeListener getOnTempChangeListener() {
        return onTempChangeListener;
    }

    public void setOnTempChangeListener(OnTempChangeListener onTempChangeListener) {
        this.onTempChangeListener = onTempChangeListener;
    }

    public AirTempCtrlView(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public AirTempCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_temp_on_off_button, null);
        mAirOpened = (RelativeLayout) v.findViewById(R.id.room_air_opened);
        mAirClosed = (RelativeLayout) v.findViewById(R.id.room_air_closed);
        mAirTempText = (TextView) v.findViewById(R.id.room_air_temp_text);
        mAirTempControl = (AirTempCtrlRoundSlide) v.findViewById(R.id.room_air_temp_control);
        mAirOpenedTempIcon = v.findViewById(R.id.room_air_opened_temp_icon);
        mAirClosedTempIcon = v.findViewById(R.id.room_air_closed_temp_icon);

        // Routes both slide callbacks to this view before the inflated tree is added.
        mAirTempControl.setOnValueChangeListener(this);
        addView(v);
        init();
    }

    /**
     * 设置最大最小值
     */
    public void setMinMaxValue(int minValue, int maxValue) {
        // Only the range changes; the slide's angle is not recomputed until the next set, open or
        // drag.
        mAirTempControl.setMinValue(minValue);
        mAirTempControl.setMaxValue(maxValue);
    }

    /**
     * 切换为地暖视图图标
     */
    public void isFloorHeatingView() {
        // The new ids take effect at the next attach or value change; icons already shown keep
        // their old drawables.
        m1Normal = R.drawable.room_floorheating_1;
        m1Activ = R.drawable.room_floorheating_1_activ;
        m2Normal = R.drawable.room_floorheating_2;
        m2Activ = R.drawable.room_floorheating_2_activ;
        m3Normal = R.drawable.room_floorheating_3;
        m3Activ = R.drawable.room_floorheating_3_activ;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets both icons to the first tier, whatever the current value is.
        mAirOpenedTempIcon.setBackgroundResource(m1Activ);
        mAirClosedTempIcon.setBackgroundResource(m1Normal);
    }

    private void init() {
        mAirClosed.setVisibility(VISIBLE);
        mAirOpened.setVisibility(GONE);
        mAirTempControl.setIsClose(true);
        mAirTempControl.invalidate();
    }

    @Override
    public void onValueChange(AirTempCtrlRoundSlide v, int value, boolean isautoadjust) {
        if (v == mAirTempControl) {
            mAirTempText.setText(value + "");

            // Splits the range into three parts rounded to whole degrees: for 16..30, part =
            // round(14 / 3) = 5, so values above 26 use tier 3, values above 21 use tier 2, and
            // the rest use tier 1; 23 falls in tier 2.
            int part = Math.round((v.getMaxValue() - v.getMinValue()) * 1.0f / 3f);

            if (value > v.getMinValue() + part * 2) {
                mAirOpenedTempIcon.setBackgroundResource(m3Activ);
                mAirClosedTempIcon.setBackgroundResource(m3Normal);
            } else if (value > v.getMinValue() + part) {
                mAirOpenedTempIcon.setBackgroundResource(m2Activ);
                mAirClosedTempIcon.setBackgroundResource(m2Normal);
            } else {
                mAirOpenedTempIcon.setBackgroundResource(m1Activ);
                mAirClosedTempIcon.setBackgroundResource(m1Normal);
            }
        }
    }

    @Override
    public void onValueChanged(AirTempCtrlRoundSlide v, int value, boolean isautoadjust) {
        // The slide calls this only on touch release, with isautoadjust false, so outside
        // listeners hear user-set temperatures but not animated ones.
        if (onTempChangeListener != null && !isautoadjust) {
            onTempChangeListener.onTempChange(AirTempCtrlView.this, value);
        }
    }

    public void open() {
        mAirClosed.setVisibility(GONE);
        mAirOpened.setVisibility(VISIBLE);
        mAirTempControl.setIsClose(false);
        // The slide animates from 0 up to its stored value; the label and icons update when the
        // animation's final frame calls onValueChange.
        mAirTempControl.open();
    }

    public void open(int value) {
        mAirClosed.setVisibility(GONE);
        mAirOpened.setVisibility(VISIBLE);
        mAirTempControl.setIsClose(false);
        mAirTempControl.open(value);
    }

    public void setTemp(int value) {
        // Animates from the previously stored value without changing which panel is shown; the
        // outside listener is not called.
        mAirTempControl.setValueMove(value);
    }

    public void close() {
        mAirClosed.setVisibility(VISIBLE);
        mAirOpened.setVisibility(GONE);
        mAirTempControl.setIsClose(true);
        mAirTempControl.invalidate();
    }

    public boolean isOpen() {
        return mAirOpened.getVisibility() == VISIBLE;
    }
}
