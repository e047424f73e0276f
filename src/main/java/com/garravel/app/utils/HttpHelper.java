/*
 * Reads the success flag of a server JSON reply and shows a toast on failure, so callers only need
 * to branch on the returned boolean.
 */
package com.garravel.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.widget.Toast;

public class HttpHelper {

	/**
	 * 判断请求是否成功：服务器返回 IsSucess == 1 时为 true；
	 * 否则弹出服务器的错误提示（"Message"）并返回 false。
	 */
	public static boolean toastFalse(JSONObject json, Context ctx) throws JSONException {
		if (json != null && json.has("IsSucess") && json.getInt("IsSucess") == 1) {
			return true;
		}
		String message = "";
		if (json != null) {
			message = json.optString("Message", "");
		}
		// A null reply, a missing Message and an empty one all fall back to the generic failure
		// text.
		if (message.equals("")) {
			message = "操作失败";
		}
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		return false;
	}
}
