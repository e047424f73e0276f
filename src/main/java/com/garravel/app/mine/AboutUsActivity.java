/*
 * Loads text content from a web service and shows it, or shows retry views when the load fails.
 * MyMethodInfo shows a progress dialog and starts a worker thread that sends an HTTP GET through
 * AsyncDataProcClient. The result comes back to MyMethodInfoHandler as a Message whose what is the
 * status code and whose obj holds the JSON body. Tapping either retry view hides both retry views
 * and runs the load again.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.entity.MyMethodInfo;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {

	private TextView tvContent;
	private ImageView ivNoMsg,imgReturn;
	private TextView tvNoMsg;
	private RelativeLayout rlTitle;
	private MyMethodInfo mmi;
	CustomProgressDialog loadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_aboutus);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		MyMethodInfo();
		setOnclick();
	}

	private void setOnclick() {
		// Both retry views behave the same: they hide themselves and start a fresh load.
		ivNoMsg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		tvNoMsg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		imgReturn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30.0);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15.0, 0, 0, 0);
		sf.setFit(tvContent, "RelativeLayout", false, true, 0, 15.0, 0, 0);
	}

	private void init() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
	}

	/**
	 * 根据返回的statusCode值判断是否命令成功
	 */
	private Handler MyMethodInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// The handler is created when the activity is constructed, so it is bound to the main
			// looper and can touch views safely.
			Gson gson = new Gson();
			int statusCode = msg.what;
			// Only 200 is treated as success. The body is parsed into a MyMethodInfo, and its
			// content is shown in tvContent.
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				mmi = gson.fromJson(jsonStr, new TypeToken<MyMethodInfo>() {
				}.getType());
				tvContent.setText(mmi.getContent());
				tvContent.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				loadProgressDialog.dismiss();

			} else {
				// Any other status dismisses the dialog, hides the content and shows the retry
				// image and text.
				System.out.println("getCode failt");
				System.out.println(statusCode + ":" + "statusCode ");
				loadProgressDialog.dismiss();
				tvContent.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * 获取关于我们的内容
	 */
	public void MyMethodInfo() {
		// The thread starts before the dialog is assigned. This is harmless because the handler
		// runs on the main thread, and this method also runs there, so dismiss cannot run before
		// the assignment. Each call replaces loadProgressDialog with a new dialog.
		new Thread(new MyMethodInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(this,"正在加载...");
		loadProgressDialog.show();
	}

	public class MyMethodInfoThread implements Runnable {

		@Override
		public void run() {

			// Gives this worker thread its own Looper for the client it creates. Looper.loop()
			// then keeps the thread processing messages after the request is sent.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(AboutUsActivity.this,
					MyMethodInfoHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", MODE_PRIVATE);
			// The stored Guid, or an empty string if none is saved, and the fixed argument "5" are
			// turned into the query path.
			String url = RequestHelper.queryMethodReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""),
							"5"});
			queryById.handleHttpGet("https://service.example:8008/api/Provision/" + url);
			Looper.loop();
		}
	}
}
