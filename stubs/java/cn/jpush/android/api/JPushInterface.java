/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush push SDK (not served by any
 * package registry). Push is not rebuilt: init does nothing. The constants are the SDK's
 * documented broadcast action and extra names, which the app's MyReceiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}
}
