/*
 * Shows a title-less dialog-style screen from a fixed layout and registers with the shared
 * activity manager. It fits three views and closes when its one button is pressed.
 */
package com.garravel.app.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

public class VersionActivity extends BaseActivity {

	/** 声明控件 */
	private RelativeLayout rlAll;
	private Button  btnSure;
	private View view2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.versiondialog);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
	}

	/* 实例化控件 */
	private void init() {
		rlAll = (RelativeLayout) findViewById(R.id.rlAll);
		btnSure = (Button) findViewById(R.id.btnSure);
		view2 = findViewById(R.id.view2);

		// Fitting comes after all three findViewById calls because each fit call receives a found
		// view.
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlAll, "RelativeLayout", true, true);
		sf.setFit(btnSure, "RelativeLayout", true, false);
		sf.setFit(view2, "RelativeLayout", false, true);
		// The button only finishes the activity without setting a result, so the caller receives
		// the default cancelled result.
		btnSure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
