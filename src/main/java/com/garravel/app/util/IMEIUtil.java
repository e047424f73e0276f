/*
 * Returns an identifier for the device: the telephony device id when the system supplies one,
 * otherwise the secure ANDROID_ID string.
 */
package com.garravel.app.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class IMEIUtil {

	/**
	 * 取设备的 IMEI；系统不给（没有权限或新系统）时用 ANDROID_ID 代替。
	 */
	public static String getIMEIStr(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			imei = null;
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
