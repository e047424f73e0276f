/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush push SDK (not served by any
 * package registry). Push is not rebuilt: init does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}
}
