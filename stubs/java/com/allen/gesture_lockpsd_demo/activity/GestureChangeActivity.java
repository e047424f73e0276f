/*
 * Stand-in for com.allen.gesture_lockpsd_demo.activity.GestureChangeActivity of the gesture-lock
 * library the app was built with (not served by any package registry). The user draws the saved
 * gesture (preferences "gesture", key "password"), then a new one twice; the new one is saved.
 */
package com.allen.gesture_lockpsd_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class GestureChangeActivity extends Activity {

	private TextView tip;
	private boolean oldChecked;
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tip = new TextView(this);
		GestureGridView grid = GestureGridView.show(this, tip);

		final String saved = getSharedPreferences("gesture", MODE_PRIVATE).getString("password", "");
		// With no saved gesture there is nothing to check first.
		oldChecked = saved.equals("");
		tip.setText(oldChecked ? "请绘制新手势密码" : "请绘制原手势密码");

		grid.setOnGestureDoneListener(new GestureGridView.OnGestureDoneListener() {
			@Override
			public void onGestureDone(String code) {
				if (!oldChecked) {
					if (saved.equals(code)) {
						oldChecked = true;
						tip.setText("请绘制新手势密码");
					} else {
						tip.setText("手势错误，请绘制原手势密码");
					}
				} else if (first == null) {
					first = code;
					tip.setText("请再次绘制新手势密码");
				} else if (first.equals(code)) {
					getSharedPreferences("gesture", MODE_PRIVATE).edit().putString("password", code).commit();
					Toast.makeText(GestureChangeActivity.this, "手势密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					first = null;
					tip.setText("两次手势不一致，请重新绘制新手势密码");
				}
			}
		});
	}
}
