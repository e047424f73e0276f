/*
 * Shows a two-button confirm dialog for clearing the image cache. Cancel just finishes; confirm
 * clears the cache held by LruCacheImg.getInstance(), shows a success toast and finishes.
 */
package com.garravel.app.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.LruCacheImg;

public class ClearActivity extends BaseActivity {
	private LruCacheImg lci;
	private RelativeLayout rlAll;
	private Button btnCancle, btnSure;
	private View view1, view2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.alertdialog);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);// 像任务栈添加一个this
		this.init();
	}
	private void init() {
		lci = LruCacheImg.getInstance();
		rlAll = (RelativeLayout) this.findViewById(R.id.rlAll);
		btnCancle = (Button) this.findViewById(R.id.btnCancle);
		btnSure = (Button) this.findViewById(R.id.btnSure);
		view1 = this.findViewById(R.id.view1);
		view2 = this.findViewById(R.id.view2);
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlAll, "RelativeLayout", true, true); //设置宽高
		sf.setFit(btnCancle, "RelativeLayout", true, true);
		sf.setFit(btnSure, "RelativeLayout", true, true);
		sf.setFit(view1, "RelativeLayout", true, false);
		sf.setFit(view2, "RelativeLayout", false, true);
		
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast follows as soon as clearCache returns; nothing here checks whether
				// clearing succeeded.
				lci.clearCache();
				Toast.makeText(ClearActivity.this, "清除缓存成功", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

}
