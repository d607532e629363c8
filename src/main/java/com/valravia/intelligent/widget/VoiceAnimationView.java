/*
 * Draws a round voice button at the bottom centre of the view and uses taps on it to drive a
 * speech recognizer. A tap that ends inside the button starts recognition if it is idle and stops
 * it otherwise. Each draw picks one of three states. While listening, rings expand outward and a
 * volume halo grows around the highlighted icon. After a result arrives, a spinner rotates over
 * the icon until setDisposeDone clears the busy flag. Otherwise it draws the idle icon, a down
 * arrow and a prompt chosen by locale. The animated states post a redraw 15 ms ahead from each
 * draw, and recognizer callbacks update the volume and busy flag before being forwarded to the
 * OnVoiceListener.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.IflytekVoiceApi;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceAnimationView extends View {
	private int mWidth;
	private int mHeight;

	private Bitmap mVoiceNotSelBitmap;
	private Bitmap mVoiceSelBitmap;
	private Bitmap mVoiceArrowBitmap;
	private Bitmap mVoiceLoadingBitmap;

	private Paint paint;
	private Paint bitmapPaint;
	private Paint volumePaint;
	private Paint textPaint;
	private IflytekVoiceApi mIva;
	/**
	 * Half of 75 dp in pixels; it is the button's radius, and the scaled icons are squares of
	 * twice this size.
	 */
	private int iconRadius;

	/**
	 * Created on the constructing thread; it reposts invalidateRun to pace animation frames.
	 */
	private Handler mSelStatusHan;
	/**
	 * Rings shown while listening; each grows 5 px per side per frame and is dropped once its left
	 * edge falls below 20 px.
	 */
	private List<Arc> arcList;
	/**
	 * Latest recognizer volume; draw scales it by 2.5 and caps it at 50 px for the halo, and end
	 * of speech resets it to 0.
	 */
	private int mVolume;
	private OnVoiceListener onVoiceListener;
	/**
	 * True when idle; false from the first result until 2 seconds after setDisposeDone, and the
	 * spinner shows meanwhile.
	 */
	private boolean mDisposeDoneFlag = true;
	
	private Matrix mMatrix;
	/**
	 * Spinner angle in degrees; it advances by 10 each loading frame and is wrapped into 0..359
	 * before use.
	 */
	private int mLoadingAngle;

	public VoiceAnimationView(Context context) {
		this(context, null);
	}

	public VoiceAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iconRadius = ScreenUtil.dip2px(75) / 2;
		mMatrix = new Matrix();
		mSelStatusHan = new Handler();
		arcList = new ArrayList<Arc>();
		init();
	}

	public void setListener(OnVoiceListener listener) {
		onVoiceListener = listener;
	}
	
	/**
	 * The flag is set in finally, so an interrupted sleep clears it at once. No redraw is
	 * requested here; the spinner's own frame loop picks up the change on its next draw and
	 * switches to the idle state.
	 */
	public void setDisposeDone() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				} finally {
					mDisposeDoneFlag = true;
				}
			}
		}).start();
	}
	
	/**
	 * An EXACTLY spec gives the size directly; any other mode keeps whatever size was measured
	 * before.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		mWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : this
				.getMeasuredWidth();
		mHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : this
				.getMeasuredHeight();

		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Runs after iconRadius is set in the constructor. Three drawables are scaled to a square of
	 * iconRadius*2 pixels, all using the factors of the not-listening image. The arrow keeps its
	 * decoded size. mMatrix gets the same scale but is reset before every spinner rotation.
	 */
	private void init() {
		Bitmap voiceNotSelOriBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.voice_not_listening);
		Bitmap voiceSelOriBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.voice_listening);
		Bitmap voiceLoadingOriBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.voice_loading);
		mVoiceArrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.voice_down_arrow);

		Matrix m = new Matrix();
		m.postScale((float) (iconRadius * 2d / voiceNotSelOriBitmap.getWidth()),
				(float) (iconRadius * 2d / voiceNotSelOriBitmap.getHeight()));
		mMatrix.postScale((float) (iconRadius * 2d / voiceNotSelOriBitmap.getWidth()),
				(float) (iconRadius * 2d / voiceNotSelOriBitmap.getHeight()));
		mVoiceNotSelBitmap = Bitmap.createBitmap(voiceNotSelOriBitmap, 0, 0,
				voiceNotSelOriBitmap.getWidth(),
				voiceNotSelOriBitmap.getHeight(), m, true);
		mVoiceSelBitmap = Bitmap.createBitmap(voiceSelOriBitmap, 0, 0,
				voiceSelOriBitmap.getWidth(), voiceSelOriBitmap.getHeight(), m,
				true);
		mVoiceLoadingBitmap = Bitmap.createBitmap(voiceLoadingOriBitmap, 0, 0,
				voiceLoadingOriBitmap.getWidth(), voiceLoadingOriBitmap.getHeight(), m,
				true);

		// The listener field below is already assigned here, because field initialisers run before
		// the constructor body that calls init.
		mIva = IflytekVoiceApi.getInstance(listener);

		// Stroke paint for the rings; draw rewrites its alpha for each ring.
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.color_d61238));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ScreenUtil.dip2px(1));
		paint.setStyle(Paint.Style.STROKE);

		volumePaint = new Paint();
		volumePaint.setColor(getResources().getColor(R.color.color_ffb2b2));
		volumePaint.setAntiAlias(true);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenUtil.dip2px(13));
		textPaint.setColor(getResources().getColor(R.color.color_2e3135));
		textPaint.setAntiAlias(true);
	}

	private int btnLeft;
	private int btnRight;
	private int btnTop;
	private int btnBottom;

	/**
	 * The button square is centred horizontally, with its centre iconRadius above the bottom and
	 * then 6 dp lower, so its bottom edge sits 6 dp below the view. The btn* fields recorded here
	 * are the hit box that onTouchEvent uses, so they are zero until the first draw.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int centreX = mWidth / 2;
		int centreY = mHeight - iconRadius;
		centreY += ScreenUtil.dip2px(6);

		btnTop = centreY - iconRadius;
		btnLeft = centreX - iconRadius;
		btnRight = centreX + iconRadius;
		btnBottom = centreY + iconRadius;

		if (mIva != null && mIva.isListening()) {
			// Seeds the first ring at the button's own bounds.
			if (ListUtils.isEmpty(arcList)) {
				Arc arc = new Arc();
				arc.left = btnLeft;
				arc.top = btnTop;
				arc.right = btnRight;
				arc.bottom = btnBottom;
				arcList.add(arc);
			}

			// A removed ring steps the index back so the next ring is not skipped. When the last
			// ring's left edge is under 60% of btnLeft, a new ring is added at the button bounds
			// instead of growing that ring, and the new ring is visited in this same loop.
			// Example: with btnLeft 300, a new ring spawns once the last one's left drops below
			// 180, after 25 steps of 5 px.
			for (int i = 0; i < arcList.size(); i++) {
				Arc arc = arcList.get(i);
				if (arc.left < 20) {
					arcList.remove(i);
					i--;
				} else {
					if (arc.left < (int) (btnLeft * 0.6)
							&& i == arcList.size() - 1) {
						Arc arcTemp = new Arc();
						arcTemp.left = btnLeft;
						arcTemp.top = btnTop;
						arcTemp.right = btnRight;
						arcTemp.bottom = btnBottom;
						arcList.add(arcTemp);
					} else {
						arc.left = arc.left - 5;
						arc.top = arc.top - 5;
						arc.right = arc.right + 5;
						arc.bottom = arc.bottom + 5;
					}
				}

				// Alpha falls as the ring grows. Example: with btnLeft 300, a ring at the button
				// bounds gets 300*125/300-5 = 120, and one at left 150 gets 62-5 = 57. A zero
				// btnLeft gives 0 and avoids dividing by zero.
				int alpha = btnLeft != 0 ? (arc.left * 125) / btnLeft - 5 : 0;
				arc.alpha = alpha;
				paint.setAlpha(alpha);

				RectF rectF = new RectF(arc.left, arc.top, arc.right, arc.bottom);
				canvas.drawArc(rectF, 0, 360, false, paint);
			}
			// Example: volume 10 widens the halo by 25 px on each side; from volume 20 up it stays
			// at 50.
			int distance = Math.min((int) (mVolume * 2.5), 50);
			RectF rectF = new RectF(btnLeft - distance,
					btnTop - distance, btnRight + distance, btnBottom
							+ distance);
			canvas.drawArc(rectF, 0, 360, false, volumePaint);

			canvas.drawBitmap(mVoiceSelBitmap, btnLeft, btnTop, bitmapPaint);
			// Queues the next frame in about 15 ms, so the rings keep moving while listening.
			mSelStatusHan.postDelayed(invalidateRun, 15);
		} else if (!mDisposeDoneFlag) {
			canvas.drawBitmap(mVoiceSelBitmap, btnLeft, btnTop, bitmapPaint);
			
			// Each frame rotates a fresh copy of the scaled spinner. The rotated copy's bounding
			// box changes with the angle, so it is centred using the copy's own size.
			mMatrix.reset();
			mLoadingAngle = mLoadingAngle % 360;
			mMatrix.postRotate(mLoadingAngle);
			mLoadingAngle += 10;
			
			Bitmap mVoiceLoadingTempBitmap = Bitmap.createBitmap(mVoiceLoadingBitmap, 0, 0,
					mVoiceLoadingBitmap.getWidth(), mVoiceLoadingBitmap.getHeight(),
					mMatrix, true);
			
			canvas.drawBitmap(mVoiceLoadingTempBitmap, centreX - mVoiceLoadingTempBitmap.getWidth()/2,
					centreY - mVoiceLoadingTempBitmap.getHeight()/2, bitmapPaint);
			
			mSelStatusHan.postDelayed(invalidateRun, 15);
		} else {
			canvas.drawBitmap(mVoiceNotSelBitmap, btnLeft, btnTop, bitmapPaint);
			
			// The arrow sits 22 px above the button, and the prompt's baseline sits 22 px (16 + 6)
			// above the arrow.
			int arrowTop = btnTop - mVoiceArrowBitmap.getHeight() - 22;
			canvas.drawBitmap(mVoiceArrowBitmap, centreX - mVoiceArrowBitmap.getWidth()/2, arrowTop, bitmapPaint);
			
			int temp = arrowTop - 16;
			Locale locale = getContext().getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Text is drawn only when the language code ends in zh or en; other languages get just
			// the icon and arrow.
			if (language.endsWith("zh"))
				canvas.drawText("点击说出您的指令", centreX, temp - 6, textPaint);
			else if (language.endsWith("en"))
				canvas.drawText("Click here and then say your command", centreX, temp - 6, textPaint);
			
			// Dropping pending redraws ends the frame loop in the idle state.
			mSelStatusHan.removeCallbacks(invalidateRun);
		}
	}

	/**
	 * A DOWN inside the button square returns true to claim the gesture; a DOWN outside goes to
	 * the default View handling. MOVE is always claimed. An UP inside the square toggles the
	 * recognizer and posts a redraw so the new state appears; UP and all other actions then go on
	 * to super.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (x > btnRight || x < btnLeft || y < btnTop || y > btnBottom)
				break;

			return flag;
		case MotionEvent.ACTION_MOVE:
			return flag;
		case MotionEvent.ACTION_UP:
			if (!(x > btnRight || x < btnLeft || y < btnTop || y > btnBottom)) {
				if (mIva != null && !mIva.isListening()) {
					mIva.start();
				} else if (mIva != null) {
					mIva.stop();
				}

				mSelStatusHan.postDelayed(invalidateRun, 15);
			}
			break;
		default:
			break;
		}
		flag = super.onTouchEvent(event);
		return flag;
	}

	/**
	 * Mirrors the recognizer callbacks that listener forwards to the registered client.
	 */
	public interface OnVoiceListener {
		public void onEndOfSpeech();

		public void onBeginOfSpeech();

		public void onError(SpeechError error);

		public void onResult(final RecognizerResult results, boolean isLast);
	}

	/**
	 * Bounds of one ring in view pixels.
	 */
	private class Arc {
		private int left;
		private int top;
		private int right;
		private int bottom;
		private int alpha;
	}

	/**
	 * Posted through mSelStatusHan to pace frames.
	 */
	Runnable invalidateRun = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	private RecognizerListener listener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			if (onVoiceListener != null)
				onVoiceListener.onBeginOfSpeech();
		}

		@Override
		public void onError(SpeechError error) {
			if (onVoiceListener != null)
				onVoiceListener.onError(error);
		}

		@Override
		public void onEndOfSpeech() {
			// Shrinks the halo back to the button edge.
			mVolume = 0;
			if (onVoiceListener != null)
				onVoiceListener.onEndOfSpeech();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// The busy flag is set only when a client listener is registered, so with no listener
			// no spinner appears.
			if (onVoiceListener != null) {
				mDisposeDoneFlag = false;
				onVoiceListener.onResult(results, isLast);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] arg1) {
			// Stored only; the next listening frame reads it.
			mVolume = volume;
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
