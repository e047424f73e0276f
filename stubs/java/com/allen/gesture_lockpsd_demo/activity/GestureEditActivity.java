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
		tip.setText("Draw a gesture");

		grid.setOnGestureDoneListener(new GestureGridView.OnGestureDoneListener() {
			@Override
			public void onGestureDone(String code) {
				if (first == null) {
					first = code;
					tip.setText("Draw the gesture again");
				} else if (first.equals(code)) {
					getSharedPreferences("gesture", MODE_PRIVATE).edit().putString("password", code).commit();
					setResult(56);
					finish();
				} else {
					first = null;
					tip.setText("The two gestures differ. Draw a gesture");
				}
			}
		});
	}
}
