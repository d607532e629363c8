/*
 * Combines an ArcProgressBar with title, value and unit labels from an inflated layout, and
 * switches the whole group between an off state and an on state. `close` resets the arc to the
 * cached minimum, greys all three labels and shows N/A. `open` sets the displayed number, the arc
 * value and its color, and darkens the labels. `setMinMaxValue` must be called before `close` for
 * the reset to use the intended minimum, since the cached bounds default to 0.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

public class FreshAirArcProgressBarView extends FrameLayout {

	/**
	 * Cached copies of the bounds passed to the arc, so `close` and the getters can read them
	 * back.
	 */
	private int mMinVal;
	private int mMaxVal;
	
	private TextView mTitle;
	private TextView mValue;
	private TextView mUnit;
	private ArcProgressBar mArcProgressBar;

	public FreshAirArcProgressBarView(Context context) {
		this(context, null);
	}
	
	@SuppressLint("InflateParams")
	public FreshAirArcProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.view_fresh_air_arc_progress_bar, null);
		mArcProgressBar = (ArcProgressBar) view.findViewById(R.id.arc_progress_bar);
		mTitle = (TextView) view.findViewById(R.id.fresh_air_title);
		mValue = (TextView) view.findViewById(R.id.fresh_air_value);
		mUnit = (TextView) view.findViewById(R.id.fresh_air_unit);
		addView(view);
	}
	
	
	public void isFloorHeatingView(){
	}
	
	public void setTitleText (String title) {
		mTitle.setText(title);
	}
	
	public void setValueText(String value) {
		mValue.setText(value);
	}
	
	public void setUnitText(String unit) {
		mUnit.setText(unit);
	}
	
	public void setMinMaxValue(int minVal, int maxVal) {
		mMinVal = minVal;
		mMaxVal = maxVal;
		mArcProgressBar.setMinValue(minVal);
		mArcProgressBar.setMaxValue(maxVal);
	}
	
	public int getMinVal() {
		return mMinVal;
	}
	
	public int getMaxVal() {
		return mMaxVal;
	}
	
	public void setCurrentValue(int value) {
		mArcProgressBar.setCurrentValue(value);
	}
	
	public void setBgColor(int color) {
		mArcProgressBar.setBgColor(color);
	}
	
	
	public void setProgressColor(int color){
		mArcProgressBar.setProgressColor(color);
	}
	
	public void close() {
		// Uses the cached minimum; before `setMinMaxValue` has run, this is 0.
		mArcProgressBar.setCurrentValue(mMinVal);
		mTitle.setTextColor(getResources().getColor(R.color.color_96989a));
		mValue.setTextColor(getResources().getColor(R.color.color_96989a));
		mUnit.setTextColor(getResources().getColor(R.color.color_96989a));
		mValue.setText("N/A");
	}
	
	public void open(int showVal, int progressVal, int progressColor) {
		// -1 means no reading and shows N/A; the arc and colors are still updated with the given
		// values.
		if (showVal == -1) {
			mValue.setText("N/A");
		}else {
			// Concatenating with an empty string turns the int into its decimal text.
			mValue.setText(""+showVal);
		}
		mArcProgressBar.setCurrentValue(progressVal);
		mArcProgressBar.setProgressColor(progressColor);
		mTitle.setTextColor(getResources().getColor(R.color.color_2e3135));
		mValue.setTextColor(getResources().getColor(R.color.color_2e3135));
		mUnit.setTextColor(getResources().getColor(R.color.color_2e3135));
	}
}
