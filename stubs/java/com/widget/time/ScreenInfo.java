/*
 * Stand-in for com.widget.time.ScreenInfo of the wheel date picker the app was built with (not
 * served by any package registry). Written from the app's callers.
 */
package com.widget.time;

import android.app.Activity;

public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
