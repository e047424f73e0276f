/*
 * Process-wide singleton keeping a list of the activities that registered with it. Entries are
 * dropped only when a later push finds them already finishing.
 */
package com.garravel.app.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 保存已打开的界面（单例）。
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private MyActivityManager() {
	}

	/**
	 * synchronized so two threads calling at once cannot each create a separate instance.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/** 添加一个界面；已经结束的界面顺便移除 */
	public void pushOneActivity(Activity activity) {
		// Walks backwards so that remove(i) shifts only elements already checked and none are
		// skipped.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}
}
