/*
 * Stand-in for com.example.jpushdemo.MyReceiver, the JPush broadcast receiver the app was built
 * with (not served by any package registry). Push is not rebuilt: it ignores what it receives.
 */
package com.example.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
