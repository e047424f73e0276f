/*
 * Stand-in for com.library.PullToRefreshBase of the pull-to-refresh library the app was built with
 * (not served by any package registry). Written from the app's callers: the Mode values they set,
 * the OnRefreshListener2 they register and the calls they make on the widget.
 */
package com.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

	/** Which pulls start a refresh. */
	enum Mode {
		/** No pull refreshes. */
		DISABLED,
		/** Pull down at the top and pull up at the bottom both refresh. */
		BOTH
	}

	/** Told when a pull past the threshold is released. */
	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T getRefreshableView();

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener2<T> listener);

	/** Ends the refreshing state and hides the header or footer text. */
	void onRefreshComplete();
}
