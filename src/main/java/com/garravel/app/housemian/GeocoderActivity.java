/*
 * Shows a project's location as plain text from four String extras: the name, the address, and the
 * X and Y coordinates on one line. onCreate sets the layout, registers with MyActivityManager,
 * finds the views, scales the title bar and back button, fills the texts, then wires the back
 * button to finish().
 */
package com.garravel.app.housemian;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

/**
 * 楼盘位置：不画地图，只以文字显示传入的名称、地址和坐标。
 * extras: "AreaName", "LocationDisplay", "LocationX", "LocationY"（均为String）
 */
public class GeocoderActivity extends BaseActivity {
	private RelativeLayout rlTitle;
	private TextView imgReturn;
	private TextView tv, tvBottom, textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geocoder_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setValue();
		setOnclick();
	}

	private void init() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		imgReturn = (TextView) findViewById(R.id.imgReturn);
		tv = (TextView) findViewById(R.id.tv);
		tvBottom = (TextView) findViewById(R.id.tvBottom);
		textView1 = (TextView) findViewById(R.id.textView1);
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		// Scales the back button's width and height and gives it a left margin of 15 design
		// pixels, e.g. 22 px on a 720-pixel-wide screen (15 * 1.5, truncated).
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
	}

	private void setValue() {
		tv.setText(getIntent().getStringExtra("AreaName"));
		tvBottom.setText(getIntent().getStringExtra("LocationDisplay"));
		// Coordinates are shown exactly as passed, with no number parsing or formatting.
		textView1.setText("X: " + getIntent().getStringExtra("LocationX")
				+ "    Y: " + getIntent().getStringExtra("LocationY"));
	}

	private void setOnclick() {
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
