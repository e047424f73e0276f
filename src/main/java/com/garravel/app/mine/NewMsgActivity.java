/*
 * Shows a title-less screen built from one fixed layout, registers itself with the shared activity
 * manager, and offers only a back button. onCreate finds the views, then passes them to ScreenFit,
 * then wires the click. Both later steps use the fields that init fills, so init must run first.
 */
package com.garravel.app.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

public class NewMsgActivity extends BaseActivity {

	/** 控件 */
	private ImageView imgReturn;
	private TextView tvContent, tvOpen, tvNew;
	private RelativeLayout rlTitle, rlNew;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_newmsg);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setOnclick();
	}

	/** 做事件 */
	private void setOnclick() {
		// Back only finishes this activity and sets no result, so the caller receives the default
		// cancelled result.
		imgReturn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();// 结束Activity&从栈中移除该Activity
			}
		});
	}

	/** 做适配 */
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlNew, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvOpen, "RelativeLayout", false, false, 0, 0, 20, 0);
		sf.setFit(tvNew, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvContent, "RelativeLayout", false, true, 0, 20, 0, 0);
	}

	/** 实例化控件 */
	private void init() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		rlNew = (RelativeLayout) findViewById(R.id.rlNew);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvNew = (TextView) findViewById(R.id.tvNew);
	}

}
