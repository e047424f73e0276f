/*
 * Reacts to two push broadcasts delivered through JPush. A registration broadcast stores the
 * assigned id under "regid" in the private preferences file "abc". An opened-notification
 * broadcast starts HouseMainActivity in a new task, passing along the notification's extra JSON
 * field "Category" when it can be parsed.
 */
package com.example.jpushdemo;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.garravel.app.HouseMainActivity;

/**
 * 推送广播接收器，由 HouseMainActivity 注册。
 * 注册成功：保存推送服务分配的 regid，主界面启动时发送到 /api/APNSReg；
 * 点击通知：打开主界面，并传入通知附加字段中的 Category。
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// commit() writes synchronously, so the stored id is already on disk when onReceive
			// returns.
			context.getSharedPreferences("abc", Context.MODE_PRIVATE).edit()
					.putString("regid", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)).commit();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, HouseMainActivity.class);
			// A receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				// optString with a null fallback leaves the "Category" extra null when the key is
				// absent; if parsing fails, the activity still starts, just without the extra.
				i.putExtra("Category", extras.optString("Category", null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			context.startActivity(i);
		}
	}
}
