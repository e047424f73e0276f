/*
 * Stand-in for com.widget.time.WheelMain of the wheel date picker the app was built with (not
 * served by any package registry). Written from the app's callers: it drives the year, month and
 * day WheelViews (ids year, month, day) of the inflated timepicker view. Year item 0 is 1990,
 * month item 0 is January, day item 0 is the 1st.
 */
package com.widget.time;

import android.view.View;

public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** Screen height in pixels, set by the caller; it sizes the wheels' text. */
	public int screenheight;

	private boolean hasSelectTime;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private int hour;
	private int minute;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wvYear = findWheel(view, "year");
		wvMonth = findWheel(view, "month");
		wvDay = findWheel(view, "day");
	}

	private static WheelView findWheel(View view, String idName) {
		int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
		return (WheelView) view.findViewById(id);
	}

	/** month is 0-based (0 = January), day 1-based. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is 0-based (0 = January), day 1-based. The hour and minute are kept for getTime. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		hour = h;
		minute = m;
		if (screenheight > 0) {
			float textSize = screenheight / 40f;
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
			wvDay.setTextSize(textSize);
		}
		wvYear.setRange(START_YEAR, END_YEAR);
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setRange(1, 12);
		wvMonth.setCurrentItem(month);
		wvDay.setRange(1, daysInMonth(year, month));
		wvDay.setCurrentItem(day - 1);

		// A new year or month gives the day wheel that month's number of days.
		OnWheelScrollListener dayRange = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wvDay.setRange(1, daysInMonth(wvYear.getCurrentItem() + START_YEAR,
						wvMonth.getCurrentItem()));
			}
		};
		wvYear.addScrollingListener(dayRange);
		wvMonth.addScrollingListener(dayRange);
	}

	private static int daysInMonth(int year, int month) {
		switch (month) {
		case 1:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 3:
		case 5:
		case 8:
		case 10:
			return 30;
		default:
			return 31;
		}
	}

	/** The chosen date as "yyyy.M.d" (e.g. "2015.3.7"), plus " H:mm" when built with time. */
	public String getTime() {
		String time = (wvYear.getCurrentItem() + START_YEAR) + "." + (wvMonth.getCurrentItem() + 1)
				+ "." + (wvDay.getCurrentItem() + 1);
		if (hasSelectTime) {
			time += " " + hour + ":" + (minute < 10 ? "0" + minute : "" + minute);
		}
		return time;
	}
}
