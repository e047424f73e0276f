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
		tip.setText(oldChecked ? "Draw a new gesture" : "Draw your current gesture");

		grid.setOnGestureDoneListener(new GestureGridView.OnGestureDoneListener() {
			@Override
			public void onGestureDone(String code) {
				if (!oldChecked) {
					if (saved.equals(code)) {
						oldChecked = true;
						tip.setText("Draw a new gesture");
					} else {
						tip.setText("Wrong gesture. Draw your current gesture");
					}
				} else if (first == null) {
					first = code;
					tip.setText("Draw the new gesture again");
				} else if (first.equals(code)) {
					getSharedPreferences("gesture", MODE_PRIVATE).edit().putString("password", code).commit();
					Toast.makeText(GestureChangeActivity.this, "Gesture changed", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					first = null;
					tip.setText("The two gestures differ. Draw a new gesture");
				}
			}
		});
	}
}
