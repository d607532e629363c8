/*
 * Builds a five-column scrolling picker for year, month, day, hour and minute, each column a
 * ProScrollView holding a vertical LinearLayout of equal-height TextView rows with blank rows
 * above and below the values. Callers set a Calendar with setTime, call init to build the rows,
 * then chooseDefault to highlight each column's row for that Calendar and scroll to it. When a
 * column's scroll ends, its listener stores the final offset and posts a runnable that rounds it
 * to the nearest row, writes the value into the shared Calendar through a choose method and
 * reports the Calendar to the change listener. A new year or month first resizes the day column to
 * that month's length, and each choose method animates its column to the chosen row with
 * SlidingAnimation.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerScrollView extends LinearLayout {

	/**
	 * Rows visible at once; it sets each row's width as a share of the screen width and the number
	 * of blank padding rows.
	 */
	private int mShowSize;
	/**
	 * Blank rows per column in total, 4 for five shown rows, split evenly above and below so the
	 * first and last values can reach the middle row.
	 */
	private int mNullSize;
	/**
	 * Blank rows above the first value, 2 here; a value's child index is its offset from the first
	 * value plus this.
	 */
	private int mTopNullSize;
	/** The text size sp */
	private int textSize = 14;
	/** The text high dp */
	private int textHigeht = 32;
	private ProScrollView mYearSV;
	private ProScrollView mMonthSV;
	private ProScrollView mDaySV;
	private ProScrollView mHourSV;
	private ProScrollView mMinuteSV;
	/**
	 * Row containers inside the scroll views; the choose methods index their children by value.
	 */
	private LinearLayout mYearLayout;
	private LinearLayout mMonthLayout;
	private LinearLayout mDayLayout;
	private LinearLayout mHourLayout;
	private LinearLayout mMinuteLayout;
	/**
	 * Shared by every row: width is screen width divided by mShowSize and height is textHigeht dp
	 * in pixels, so a 1080 px wide screen gives 216 px wide rows.
	 */
	private LinearLayout.LayoutParams mLayoutParams;

	public DateTimePickerScrollView(Context context) {
		this(context, null);
	}

	public DateTimePickerScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateTimePickerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mShowSize = 5;
		mNullSize = mShowSize - 1;
		mTopNullSize = mNullSize / 2;
		// The runnables are assigned before any listener that posts them is attached.
		initRunnble();

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DateTimePickerScrollView, defStyle, 0);
		// Reads the styleable's first attribute as a flag, false when absent.
		boolean hideYMD = a.getBoolean(0, false);
		a.recycle();

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_date_time_picker_scroll, null);
		mYearSV = (ProScrollView)view.findViewById(R.id.year_sv);
		mMonthSV = (ProScrollView)view.findViewById(R.id.month_sv);
		mDaySV = (ProScrollView)view.findViewById(R.id.day_sv);
		mHourSV = (ProScrollView)view.findViewById(R.id.hour_sv);
		mMinuteSV = (ProScrollView)view.findViewById(R.id.minute_sv);
		mYearLayout = (LinearLayout)view.findViewById(R.id.year_layout);
		mMonthLayout = (LinearLayout)view.findViewById(R.id.month_layout);
		mDayLayout = (LinearLayout)view.findViewById(R.id.day_layout);
		mHourLayout = (LinearLayout)view.findViewById(R.id.hour_layout);
		mMinuteLayout = (LinearLayout)view.findViewById(R.id.minute_layout);

		// Hidden date columns keep their space (INVISIBLE) and get no scroll listener, so only
		// hour and minute report changes.
		if (hideYMD) {
			mYearLayout.setVisibility(View.INVISIBLE);
			mMonthLayout.setVisibility(View.INVISIBLE);
			mDayLayout.setVisibility(View.INVISIBLE);
		} else {
			mYearSV.setOnScrollListener(new ProScrollView.OnScrollListener() {

				@Override
				public void onScroll(int l, int t) {

				}

				@Override
				public void onFirstScroll(int l, int t) {

				}

				@Override
				public void onLastScroll(int l, int t) {
					// The offset is kept for the runnable and as the next animation's start;
					// posting runs the rounding and selection after this callback returns.
					mYearScrollY = t;
					mUpdateViewHandler.post(mUpdateYearRunnable);
				}
			});

			mMonthSV.setOnScrollListener(new ProScrollView.OnScrollListener() {

				@Override
				public void onScroll(int l, int t) {

				}

				@Override
				public void onFirstScroll(int l, int t) {

				}

				@Override
				public void onLastScroll(int l, int t) {
					mMonthScrollY = t;
					mUpdateViewHandler.post(mUpdateMonthRunnable);
				}
			});

			mDaySV.setOnScrollListener(new ProScrollView.OnScrollListener() {

				@Override
				public void onScroll(int l, int t) {

				}

				@Override
				public void onFirstScroll(int l, int t) {

				}

				@Override
				public void onLastScroll(int l, int t) {
					mDayScrollY = t;
					mUpdateViewHandler.post(mUpdateDayRunnable);
				}
			});
		}

		mHourSV.setOnScrollListener(new ProScrollView.OnScrollListener() {

			@Override
			public void onScroll(int l, int t) {

			}

			@Override
			public void onFirstScroll(int l, int t) {

			}

			@Override
			public void onLastScroll(int l, int t) {
				mHourScrollY = t;
				mUpdateViewHandler.post(mUpdateHourRunnable);
			}
		});

		mMinuteSV.setOnScrollListener(new ProScrollView.OnScrollListener() {

			@Override
			public void onScroll(int l, int t) {

			}

			@Override
			public void onFirstScroll(int l, int t) {

			}

			@Override
			public void onLastScroll(int l, int t) {
				mMinuteScrollY = t;
				mUpdateViewHandler.post(mUpdateMinuteRunnable);
			}
		});

		setOrientation(LinearLayout.HORIZONTAL);

		addView(view);

		// Built after inflation, and every init method reads it, so init must run after
		// construction.
		mLayoutParams = new LinearLayout.LayoutParams(
				getContext().getResources().getDisplayMetrics().widthPixels
						/ mShowSize, dip2px(getContext(), textHigeht));
	}

	/**
	 * The one Calendar every choose method writes to and every listener call hands out.
	 */
	Calendar mChooseTime = Calendar.getInstance();
	/**
	 * First labelled year; year rows and scroll offsets count from it.
	 */
	private int mStartYear = 2000;
	/**
	 * Keeps the caller's own object, so later selections change that Calendar; call before init,
	 * which sizes the day column from it.
	 */
	public void setTime(Calendar time){
		mChooseTime = time;
	}

	public Calendar getTime() {
		return mChooseTime;
	}

	/**
	 * Each call appends rows, so a second call leaves a second set of rows; the day count is the
	 * Calendar's actual maximum for its current month, e.g. 29 for a leap-year February.
	 */
	public void init() {
		initYsar();
		initMonth();
		initDay(mChooseTime.getActualMaximum(Calendar.DAY_OF_MONTH));
		initHour();
		initMinute();
	}

	public interface OnDateTimeChangeListener {
		void onChange(DateTimePickerScrollView picker, Calendar time);
	}

	private OnDateTimeChangeListener mOnDateTimeChangeListener;

	/**
	 * Last final scroll offset per column, 0 until that column's first scroll ends.
	 */
	int mYearScrollY;
	int mMonthScrollY;
	int mDayScrollY;
	int mHourScrollY;
	int mMinuteScrollY;

	/**
	 * Created with the looper of the thread that constructs the view.
	 */
	Handler mUpdateViewHandler = new Handler();
	Runnable mUpdateYearRunnable;
	Runnable mUpdateMonthRunnable;
	Runnable mUpdateDayRunnable;
	Runnable mUpdateHourRunnable;
	Runnable mUpdateMinuteRunnable;

	private void initRunnble() {
		mUpdateYearRunnable = new Runnable() {
			@Override
			public void run() {
				// Height is read when the runnable runs, since rows have no height before layout.
				// With two blank rows on top, the middle row of the five shown holds the value at
				// index rows past the start, and a remainder of half a row or more rounds up:
				// height 96 and scrollY 250 give index 2, remainder 58 >= 48, so year 2003.
				int year_height = mYearLayout.getChildAt(0).getHeight();
				int index = mYearScrollY / year_height;
				int y = mYearScrollY % year_height;
				int year = mStartYear + index;
				if (y >= year_height / 2) {
					year++;
				}
				// Resizes the day column for the new year before the year is written, so a day
				// past the month's new length is clamped first.
				checkDay(year, 0);
				chooseYear(year);
				if (mOnDateTimeChangeListener != null) {
					mOnDateTimeChangeListener.onChange(
							DateTimePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateMonthRunnable = new Runnable() {
			@Override
			public void run() {
				int month_height = mMonthLayout.getChildAt(0).getHeight();
				// Plus one because January sits at offset 0; scrollY 0 gives month 1.
				int index = mMonthScrollY / month_height + 1;
				int y = mMonthScrollY % month_height;
				int month = index;
				if(y >= month_height / 2){
					month++;
				}
				// The day clamp runs before the month is written, e.g. 31 January moved to April
				// first selects day 30.
				checkDay(0, month);
				chooseMonth(month);
				if (mOnDateTimeChangeListener != null) {
					mOnDateTimeChangeListener.onChange(
							DateTimePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateDayRunnable = new Runnable() {
			@Override
			public void run() {
				int day_height = mDayLayout.getChildAt(0).getHeight();
				// Day 1 sits at offset 0, hence the plus one.
				int index = mDayScrollY / day_height + 1;
				int y = mDayScrollY % day_height;
				int day = index;
				if (y >= day_height / 2) {
					day++;
				}
				chooseDay(day);
				if (mOnDateTimeChangeListener != null) {
					mOnDateTimeChangeListener.onChange(
							DateTimePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateHourRunnable = new Runnable() {
			@Override
			public void run() {
				int hour_height = mHourLayout.getChildAt(0).getHeight();
				// Hour 0 sits at offset 0, so no plus one here or for minutes.
				int index = mHourScrollY / hour_height;
				int y = mHourScrollY % hour_height;
				int day = index;
				if (y >= hour_height / 2) {
					day++;
				}
				chooseHour(day);
				if (mOnDateTimeChangeListener != null) {
					mOnDateTimeChangeListener.onChange(
							DateTimePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateMinuteRunnable = new Runnable() {
			@Override
			public void run() {
				int minute_height = mMinuteLayout.getChildAt(0).getHeight();
				int index = mMinuteScrollY / minute_height;
				int y = mMinuteScrollY % minute_height;
				int day = index;
				if (y >= minute_height / 2) {
					day++;
				}
				chooseMinute(day);
				if (mOnDateTimeChangeListener != null) {
					mOnDateTimeChangeListener.onChange(
							DateTimePickerScrollView.this, mChooseTime);
				}
			}
		};
	}

	/**
	 * Each choose method recolours the row of mChooseTime's current value and writes the same
	 * value back, so this only highlights and scrolls; it does not call checkDay, so the day
	 * column keeps the count init gave it.
	 */
	public void chooseDefault() {
		chooseMinute(mChooseTime.get(Calendar.MINUTE));
		chooseHour(mChooseTime.get(Calendar.HOUR_OF_DAY));
		chooseDay(mChooseTime.get(Calendar.DATE));
		chooseMonth(mChooseTime.get(Calendar.MONTH) + 1);
		chooseYear(mChooseTime.get(Calendar.YEAR));
	}

	private void chooseYear(final int year) {
		// Choose old
		int oldyear = mChooseTime.get(Calendar.YEAR);
		// A previous year outside the built rows gives null from getChildAt, hence the check.
		TextView tvold = (TextView) mYearLayout.getChildAt(oldyear - mStartYear
				+ mTopNullSize);
		if (tvold != null) {
			tvold.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		// Choose new
		TextView tvnew = (TextView) mYearLayout.getChildAt(year - mStartYear
				+ mTopNullSize);
		tvnew.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));
		mChooseTime.set(Calendar.YEAR, year);
		// Posting to the scroll view defers until after layout, when the row height is non-zero.
		mYearSV.post(new Runnable() {
			@Override
			public void run() {
				// The animation starts from the last recorded scroll offset, which is 0 until this
				// column's first scroll ends.
				int oldy = mYearScrollY;
				int height = mYearLayout.getChildAt(0).getHeight();
				// Target offset puts the chosen row in the middle, e.g. year 2003 with 96 px rows
				// gives 288.
				int newy = (year - mStartYear) * height;
				SlidingAnimation sa = new SlidingAnimation(mYearSV, oldy, newy);
				sa.setDuration(300);
				// The listener raises setIsOtherSliding on the scroll view for the animation's
				// length and clears the animation at its end.
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mYearSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mYearSV.setIsOtherSliding(false);
						mYearSV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mYearSV.startAnimation(sa);
			}
		});
	}

	private void chooseMonth(final int month) {
		// Choose old
		int oldmonth = mChooseTime.get(Calendar.MONTH) + mTopNullSize;
		TextView tvold = (TextView) mMonthLayout.getChildAt(oldmonth);
		if (tvold != null) {
			tvold.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		// Choose new
		TextView tvnew = (TextView) mMonthLayout.getChildAt(month - 1
				+ mTopNullSize);
		tvnew.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));
		// Stored back as the zero-based Calendar month.
		mChooseTime.set(Calendar.MONTH, month - 1);
		mMonthSV.post(new Runnable() {
			@Override
			public void run() {
				int oldy = mMonthScrollY;
				int mHeight = mMonthLayout.getChildAt(0).getHeight();
				int newy = (month - 1) * mHeight;
				SlidingAnimation sa = new SlidingAnimation(mMonthSV, oldy, newy);
				sa.setDuration(300);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mMonthSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMonthSV.setIsOtherSliding(false);
						mMonthSV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mMonthSV.startAnimation(sa);
			}
		});
	}

	private void chooseDay(final int day) {
		// Choose old
		int oldday = mChooseTime.get(Calendar.DATE);
		TextView tvold = (TextView) mDayLayout.getChildAt(oldday - 1
				+ mTopNullSize);
		if (tvold != null) {
			tvold.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		// Choose new
		TextView tvnew = (TextView) mDayLayout
				.getChildAt(day - 1 + mTopNullSize);
		tvnew.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));
		mChooseTime.set(Calendar.DATE, day);
		mDaySV.post(new Runnable() {
			@Override
			public void run() {
				int oldy = mDayScrollY;
				int mHeight = mDayLayout.getChildAt(0).getHeight();
				int newy = (day - 1) * mHeight;
				SlidingAnimation sa = new SlidingAnimation(mDaySV, oldy, newy);
				sa.setDuration(300);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mDaySV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mDaySV.setIsOtherSliding(false);
						mDaySV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mDaySV.startAnimation(sa);
			}
		});
	}

	private void chooseHour(final int hour) {
		// Choose old
		int oldhour = mChooseTime.get(Calendar.HOUR_OF_DAY);
		TextView tvold = (TextView) mHourLayout.getChildAt(oldhour
				+ mTopNullSize);
		if (tvold != null) {
			tvold.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		// Choose new
		TextView tvnew = (TextView) mHourLayout.getChildAt(hour + mTopNullSize);
		tvnew.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));
		mChooseTime.set(Calendar.HOUR_OF_DAY, hour);
		mHourSV.post(new Runnable() {
			@Override
			public void run() {
				int oldy = mHourScrollY;
				int mHeight = mDayLayout.getChildAt(0).getHeight();
				// Hour h scrolls to h rows from the top.
				int newy = hour * mHeight;
				SlidingAnimation sa = new SlidingAnimation(mHourSV, oldy, newy);
				sa.setDuration(300);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mHourSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHourSV.setIsOtherSliding(false);
						mHourSV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mHourSV.startAnimation(sa);
			}
		});
	}

	private void chooseMinute(final int minute) {
		// Choose old
		int oldminute = mChooseTime.get(Calendar.MINUTE);
		TextView tvold = (TextView) mMinuteLayout.getChildAt(oldminute
				+ mTopNullSize);
		if (tvold != null) {
			tvold.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		// Choose new
		TextView tvnew = (TextView) mMinuteLayout.getChildAt(minute
				+ mTopNullSize);
		tvnew.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));
		mChooseTime.set(Calendar.MINUTE, minute);
		mMinuteSV.post(new Runnable() {
			@Override
			public void run() {
				int oldy = mMinuteScrollY;
				int mHeight = mMinuteLayout.getChildAt(0).getHeight();
				// Minute m scrolls to m rows from the top.
				int newy = minute * mHeight;
				SlidingAnimation sa = new SlidingAnimation(mMinuteSV, oldy,
						newy);
				sa.setDuration(300);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mMinuteSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMinuteSV.setIsOtherSliding(false);
						mMinuteSV.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				mMinuteSV.startAnimation(sa);
			}
		});
	}

	/**
	 * Zero for either argument means use mChooseTime's value; the day column holds child count
	 * minus 4 value rows.
	 */
	private void checkDay(int year, int month) {

		if (year == 0) {
			year = mChooseTime.get(Calendar.YEAR);
		}
		if (month == 0) {
			month = mChooseTime.get(Calendar.MONTH) + 1;
		}

		// Any year divisible by 4 gives February 29 rows; otherwise 28.
		boolean isLeapYear = (year % 4) == 0;
		int oldday = mDayLayout.getChildCount() - mNullSize;
		// Month is one-based; values outside 1 to 12 leave the column unchanged.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (oldday != 31) {
				changeDays(oldday, 31);
			}
			break;
		case 2:
			if (isLeapYear && oldday != 29) {
				changeDays(oldday, 29);
			}
			if (!isLeapYear && oldday != 28) {
				changeDays(oldday, 28);
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if (oldday != 30) {
				changeDays(oldday, 30);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grows or shrinks the day column from oldday to days value rows, keeping the blank rows at
	 * both ends.
	 */
	private void changeDays(int oldday, int days) {
		if (oldday > days) {
			for (int i = oldday; i > days; i--) {
				// Index i - 1 + 2 is the row for day i, so going from 31 to 30 removes child 32
				// and the bottom blanks stay.
				mDayLayout.removeViewAt(i - 1 + mTopNullSize);
			}
		} else {
			for (int i = oldday; i < days; i++) {
				TextView textView = new TextView(getContext());
				textView.setLayoutParams(mLayoutParams);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textView.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date));
				textView.setGravity(Gravity.CENTER);
				// With two top blank rows this label is i + 1, the day being added: going from 28
				// to 31 adds 29, 30 and 31.
				String day = "" + (i - 1 + mTopNullSize);
				textView.setText(day);
				// Inserted before the two trailing blank rows.
				mDayLayout.addView(textView,
						mDayLayout.getChildCount() - mTopNullSize);
			}
		}
		// If the selected date no longer exists, the last day becomes selected.
		int oldday2 = mChooseTime.get(Calendar.DATE);
		if (oldday2 > days) {
			chooseDay(days);
		}
	}

	private void initYsar() {
		@SuppressWarnings("deprecation")
		int thisyear = new Date().getYear() + 1900;
		// Rows run from two before mStartYear to two after the current year; only mStartYear
		// through the current year get labels, the rest are the blank padding.
		for (int i = mStartYear - mTopNullSize; i < thisyear + 3; i++) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String year = "";
			if (i >= mStartYear && i <= thisyear) {
				year = "" + i;
			}
			textView.setText(year);
			mYearLayout.addView(textView);
		}
	}

	private void initMonth() {
		// Sixteen rows, labels 01 to 12 with two blanks each side, so month m is child m + 1.
		for (int i = -1; i < 15; i++) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String month = "";
			if (i >= 1 && i <= 12) {
				if (i < 10) {
					month = "0" + i;
				} else {
					month = "" + i;
				}
			}
			textView.setText(month);
			mMonthLayout.addView(textView);
		}
	}

	private void initDay(int days) {
		// days + 4 rows: two blanks, labels 01 to days, two blanks.
		for (int i = -1; i < days + 3; i++) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String day = "";
			if (i >= 1 && i <= days) {
				if (i < 10) {
					day = "0" + i;
				} else {
					day = "" + i;
				}
			}
			textView.setText(day);
			mDayLayout.addView(textView);
		}
	}

	private void initHour() {
		// Twenty-eight rows, labels 00 to 23, so hour h is child h + 2.
		for (int i = -2; i < 26; i++) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String hour = "";
			if (i >= 0 && i <= 23) {
				if (i < 10) {
					hour = "0" + i;
				} else {
					hour = "" + i;
				}
			}
			textView.setText(hour);
			mHourLayout.addView(textView);
		}
	}

	private void initMinute() {
		// Sixty-four rows, labels 00 to 59, so minute m is child m + 2.
		for (int i = -2; i < 62; i++) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(mLayoutParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			textView.setGravity(Gravity.CENTER);
			String hour = "";
			if (i >= 0 && i <= 59) {
				if (i < 10) {
					hour = "0" + i;
				} else {
					hour = "" + i;
				}
			}
			textView.setText(hour);
			mMinuteLayout.addView(textView);
		}
	}

	public void setOnDateTimeChangeListener(
			OnDateTimeChangeListener onDateTimeChangeListener) {
		mOnDateTimeChangeListener = onDateTimeChangeListener;
	}

	/**
	 * Rounds to the nearest pixel: 32 dp at density 3.0 gives 96.5, cast to 96.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Animation that moves a ScrollView's scroll position on each frame instead of transforming
	 * the view.
	 */
	private static class SlidingAnimation extends Animation {

		private int delta;
		private int startY;
		private ScrollView sv;

		private SlidingAnimation(ScrollView sv, int begin, int end) {
			startY = begin;
			delta = end - begin;
			this.sv = sv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int v = 0;
			// Before the end the offset moves a truncated fraction of delta; the last frame lands
			// exactly on the target offset.
			if (interpolatedTime < 1) {
				v = startY + (int) (delta * interpolatedTime);
			} else {
				v = startY + delta;
			}
			// The Transformation is left untouched; only the scroll position changes.
			sv.scrollTo(0, v);
		}
	}

}
