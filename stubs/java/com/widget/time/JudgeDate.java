/*
 * Stand-in for com.widget.time.JudgeDate of the wheel date picker the app was built with (not
 * served by any package registry). Written from the app's callers.
 */
package com.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** True when date can be read with the SimpleDateFormat pattern. */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
