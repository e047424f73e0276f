/*
 * Stand-in for com.allen.gesture_lockpsd_demo.activity.GestureEditActivity of the gesture-lock
 * library the app was built with (not served by any package registry). The user draws a gesture
 * twice; when both match it is saved (preferences "gesture", key "password") and the screen ends
 * with result code 56, which HandSetActvity reads as "gesture set".
 */
package com.allen.gesture_lockpsd_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GestureEditActivity extends Activity {

	private TextView tip;
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tip = new TextView(this);
		GestureGridView grid = GestureGridView.show(this, tip);
		tip.setText("请绘制手势密码");

		grid.setOnGestureDoneListener(new GestureGridView.OnGestureDoneListener() {
			@Override
			public void onGestureDone(String code) {
				if (first == null) {
					first = code;
					tip.setText("请再次绘制手势密码");
				} else if (first.equals(code)) {
					getSharedPreferences("gesture", MODE_PRIVATE).edit().putString("password", code).commit();
					setResult(56);
					finish();
				} else {
					first = null;
					tip.setText("两次手势不一致，请重新绘制手势密码");
				}
			}
		});
	}
}
