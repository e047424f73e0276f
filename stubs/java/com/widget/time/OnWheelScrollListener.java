/*
 * Stand-in for com.widget.time.OnWheelScrollListener of the wheel date picker the app was built
 * with (not served by any package registry). Written from the app's callers.
 */
package com.widget.time;

/** Told when a finger starts turning a WheelView and when it lets go. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
