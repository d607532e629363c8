/*
 * Wraps a SeekBar with a value label whose position follows the thumb, and exposes a range from
 * min to max instead of starting at 0. The inner SeekBar runs from 0 to `max - min`; every getter,
 * setter and callback adds or subtracts `mMinVal`. For example, min 16 and max 30 give an inner
 * max of 14, and `setProgress(20)` stores 4. The label and its spacers only update while a
 * non-empty unit is set.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

public class CustomSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private ViewHolder mHolder;
	
	private int mMinVal = 0;
	private int mMaxVal = 100; 
	private Context mContext;
	private String mUnit;
	
	private OnCustomSeekBarChangeListener mListener;
	
	public CustomSeekBar(Context context) {
		this(context, null);
	}
	
	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = View.inflate(mContext, R.layout.view_custom_seek_bar, null);
		// `mHolder` is always null here, since `init` only runs from the constructor.
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.textView = (TextView) view.findViewById(R.id.text_view);
			mHolder.seekBar = (SeekBar) view.findViewById(R.id.seekBar);
			mHolder.left = view.findViewById(R.id.left);
			mHolder.right = view.findViewById(R.id.right);
			mHolder.seekBar.setOnSeekBarChangeListener(this);
			// Applies the default range of 0 to 100 until `setMinMaxVal` changes it.
			mHolder.seekBar.setMax(mMaxVal - mMinVal);
		}
		
		setOrientation(LinearLayout.VERTICAL);
		addView(view);
		
	}
	
	public String getUnit() {
		return mUnit;
	}
	
	public void setUnit(String unit) {
		// Setting a unit does not refresh the label; that happens on the next progress change or
		// when the view is attached.
		mUnit = unit;
	}
	
	public void setMinMaxVal(int min, int max) {
		// Changing the range does not adjust the inner progress, so the same inner value now maps
		// to a different external value.
		mMinVal = min;
		mMaxVal = max;
		if (mHolder != null && mHolder.seekBar != null) {
			mHolder.seekBar.setMax(mMaxVal - mMinVal);
		}
	}
	
	public void setProgress(int progress) {
		// Expects an external value; it must come after `setMinMaxVal`, because the offset uses
		// the current `mMinVal`.
		mHolder.seekBar.setProgress(progress - mMinVal);
	}
	
	public int getProgress() {
		if (mHolder != null && mHolder.seekBar != null) {
			return mHolder.seekBar.getProgress() + mMinVal;
		}
		return 0;
	}
	
	private void setTextView(int maxProgres, int progress) {
		LinearLayout.LayoutParams leftParams = (android.widget.LinearLayout.LayoutParams) mHolder.left.getLayoutParams();
		// The two spacer weights divide the row in proportion to progress, so the label lands
		// where the thumb is. With inner max 14 and progress 4, the weights are 4 and 10.
		leftParams.weight = progress;
		mHolder.left.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = (android.widget.LinearLayout.LayoutParams) mHolder.right.getLayoutParams();
		rightParams.weight = maxProgres - progress;
		mHolder.right.setLayoutParams(rightParams);
		
		// Converts the inner progress back to the external value for display: 4 plus min 16 shows
		// 20 followed by the unit.
		int text = progress + mMinVal;
		mHolder.textView.setText(text + mUnit);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!TextUtils.isEmpty(mUnit)) {
			setTextView(seekBar.getMax(), progress);
		}
		
		if (mListener != null) {
			// The listener receives the external value from `getProgress`, not the raw inner
			// `progress`.
			mListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHolder != null && !TextUtils.isEmpty(mUnit)) {
			// Places the label for any progress set before attachment, when no change callback had
			// drawn it yet.
			setTextView(mHolder.seekBar.getMax(), getProgress() - mMinVal);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
	}
	
	private static class ViewHolder {
		TextView textView;
		SeekBar seekBar;
		View left;
		View right;
	}
	
	public interface OnCustomSeekBarChangeListener {
		void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(CustomSeekBar seekBar);
		void onStopTrackingTouch(CustomSeekBar seekBar);
	}
	
	public void setOnSeekBarChangeListener(OnCustomSeekBarChangeListener l) {
		mListener = l;
	}
	
}
