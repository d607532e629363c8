package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * 自定义垂直的SeekBar
 *
 */
public class CustomVerticalSeekBar  extends SeekBar implements SeekBar.OnSeekBarChangeListener{
    
    /**
     * A SeekBar drawn and touched vertically, with the minimum at the bottom.
     */
    public CustomVerticalSeekBar(Context context) {
		this(context, null);
	}
	
	public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}
	
	public CustomVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
   
    /**
     * This overloads the platform setter with the nested listener type. It stores the listener and
     * registers this view with the platform so progress changes are forwarded.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		setOnSeekBarChangeListener(this);
	}
    
    
    protected void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height makes horizontal drawing appear vertical,
        // with progress growing upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are swapped so the bar measures as horizontal, then the result is swapped back to
        // stand upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the swapped size so the parent lays the track out along the height.
        super.onSizeChanged(h, w, oldw, oldh);
    }
    
    private OnSeekBarChangeListener listener;
    /**
	 * 是否正在拉动滚动条
	 */
	private boolean mIsDragging;
    private Drawable mThumb;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(CustomVerticalSeekBar.this);
                }
                trackTouchEvent(event);
                // Re-runs the size pass after each touch step, as on the other touch actions
                // below.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_MOVE:
            	if(listener!= null) {
            	}
                trackTouchEvent(event);
                // Claimed on every move so an enclosing scroll view cannot take over the drag.
                attemptClaimDrag();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
            	if(listener!= null) 
                    listener.onStopTrackingTouch(CustomVerticalSeekBar.this);
            	setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
                
            case MotionEvent.ACTION_CANCEL:
            	if(listener!= null) 
                    listener.onStopTrackingTouch(CustomVerticalSeekBar.this);
            	setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Every event is consumed while enabled, so nothing passes to the parent's own handling.
        return true;
    }

    /**
     * 滑动滚动条期间不让scrollview滑动
     */
    private void attemptClaimDrag() {
		ViewParent p = getParent();
		if (p != null) {
			p.requestDisallowInterceptTouchEvent(true);
		}
	}
	
    
//	实际上，我们并没有真正实现onScroll，而且通过setProgress来模拟滚动：
	private void trackTouchEvent(MotionEvent event) {
        final int Height = getHeight();
        final int available = Height - getPaddingBottom() - getPaddingTop();
        int Y = (int)event.getY();
        float scale;
        float progress = 0;
        // Maps Y with the bottom padding edge as 0 and the top padding edge as max. For example,
        // height 200 with paddings of 10 and Y 60 gives (190 - 60) / 180 = 0.72, which is 72 when
        // max is 100.
        if (Y > Height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (Y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float)(Height - getPaddingBottom() - Y)
                  / (float)available;
        }

        final int max = getMax();
        
        progress += scale * max;
        mIsDragging = true;
        setProgress((int)progress);
        mIsDragging = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(listener!= null) 
            listener.onProgressChanged(seekBar, progress, fromUser || mIsDragging);
	}

	/**
	 * Start and stop are reported straight from onTouchEvent, so these stay empty.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
    // 自定义接口
    public interface OnSeekBarChangeListener {
        
        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         * 
         * @param seekBar
         * The SeekBar whose progress has changed
         * 
         * @param progress
         * The current progress level. This will be in the range 0..max where max
         * was set by {@link ProgressBar#setMax(int)}. (The default value for
         * max is 100.)
         * 
         * @param fromUser
         * True if the progress change was initiated by the user.
         */
        public void onProgressChanged(SeekBar seekBar, int progress,
                                                    boolean fromUser);
        
        /**
         * Notification that the user has started a touch gesture. Clients may want to
         * use this to disable advancing the seekbar.
         * 
         * @param seekBar
         * The SeekBar in which the touch gesture began
         */
        public void onStartTrackingTouch(SeekBar seekBar);
        
        /**
         * Notification that the user has finished a touch gesture. Clients may want to
         * use this to re-enable advancing the seekbar.
         * 
         * @param seekBar
         * The SeekBar in which the touch gesture began
         */
        public void onStopTrackingTouch(SeekBar seekBar);
    }
}
