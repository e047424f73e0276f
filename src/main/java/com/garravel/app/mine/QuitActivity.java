/*
 * Acts as a confirm dialog for logging out. Cancel finishes with result code 10. Confirm clears
 * the stored login values, sets result code 11, starts a worker thread that sends a DELETE
 * request, and shows a progress dialog. The reply arrives on quitHandler on the main thread, which
 * dismisses the dialog and finishes whatever the status code was.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;

public class QuitActivity extends BaseActivity {

	/** 声明控件 */
	private RelativeLayout rlAll;
	private Button btnCancle, btnSure;
	private View view1, view2;

	/** 图片缓存 */
	private LruCacheImg lci;
	/** 联网提示 */
	CustomProgressDialog loadProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quitdialog);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
	}

	/* 实例化控件 */
	private void init() {
		lci = LruCacheImg.getInstance();
		rlAll = (RelativeLayout) findViewById(R.id.rlAll);
		btnCancle = (Button) findViewById(R.id.btnCancle);
		btnSure = (Button) findViewById(R.id.btnSure);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);

		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlAll, "RelativeLayout", true, true);
		sf.setFit(btnCancle, "RelativeLayout", true, true);
		sf.setFit(btnSure, "RelativeLayout", true, true);
		sf.setFit(view1, "RelativeLayout", true, false);
		sf.setFit(view2, "RelativeLayout", false, true);

		btnCancle.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Result 10 lets the caller tell a cancel apart from a confirmed logout, which
				// uses 11.
				setResult(10);
				finish();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				quit();
			}
		});
	}

	/**
	 * 退出登录
	 */
	public void quit() {
		// The values are blanked locally before the server call, so they stay empty even if the
		// DELETE fails.
		SharedPreferences sharedPreferences = getSharedPreferences("abc",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Guid", "");
		editor.putString("Id", "");
		editor.putString("state", "");
		editor.putString("statefirst", "");
		editor.commit();
		setResult(11);
		new Thread(new quitThread()).start();
		// The dialog field is assigned after the thread starts, and this is still in time.
		// quitHandler runs on the main thread, so it cannot handle the reply until quit() returns.
		loadProgressDialog = new CustomProgressDialog(this, "正在退出...");
		loadProgressDialog.show();
	}

	/** 退出登录线程 */
	public class quitThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread a message loop before the client is built; Looper.loop then
			// keeps the thread processing messages.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(QuitActivity.this, quitHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			queryById.handleHttpDelete("https://house-api.example:8008"
					+ "/api/Login/0");
			Looper.loop();
		}
	}

	/** 退出登录 */
	private Handler quitHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			// Dismiss and finish run for every status, so a failed request still closes the screen
			// with result 11 already set.
			loadProgressDialog.dismiss();
			finish();
			super.handleMessage(msg);
		}
	};

}
