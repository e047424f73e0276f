/*
 * Shows a single text item fetched for the Guid saved in the "abc" preferences. onCreate binds and
 * scales views, wires clicks and starts MyMethodInfo. Its worker thread sends an HTTP GET through
 * AsyncDataProcClient, and MyMethodInfoHandler then fills tvContent on the main thread, or hides
 * it and shows a tap-to-retry icon and text. Each load creates the shared progress dialog that
 * only the handler dismisses.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class MyServiceActivity extends BaseActivity {
	private ImageView ivNoMsg,imgReturn;
	private TextView tvNoMsg,tvContent;
	private RelativeLayout rlTitle;
	/**
	 * Holds the last parsed response; only its content is displayed.
	 */
	private MyMethodInfo  mmi;
	CustomProgressDialog loadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myservice);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(MyServiceActivity.this);
		// Runs before setWidthAndHeight and setOnclick, which both use the view fields it assigns.
		init();
		setWidthAndHeight();
		MyMethodInfo();
		setOnclick();
	}

	private void setOnclick() {
		// Tapping either retry view hides both and requests the content again.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyServiceActivity.this.finish();
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(MyServiceActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 30.0);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15.0, 0.0, 0.0, 0.0);
		sf.setFit(tvContent, "RelativeLayout", false, true, 0.0, 15.0, 0.0, 0.0);

	}

	private void init() {
		tvContent=(TextView)findViewById(R.id.tvContent);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		
	}

	public void MyMethodInfo() {

		new Thread(new MyMethodInfoThread()).start();
		// A new dialog replaces the field on every call; the handler dismisses whichever one is
		// current.
		loadProgressDialog = new CustomProgressDialog(this, "正在加载...");
		loadProgressDialog.show();
	}

	public class MyMethodInfoThread implements Runnable {

		@Override
		public void run() {
			// Prepares a Looper for the worker; loop() keeps the thread servicing its queue after
			// the request is sent.
			Looper.prepare();
			AsyncDataProcClient
			queryById = new AsyncDataProcClient(
					MyServiceActivity.this, MyMethodInfoHandler);
			// 取出保存的信息
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Activity.MODE_PRIVATE);
			// Builds the request path from the stored Guid, or an empty string if none is saved,
			// plus the fixed second argument "2".
			String url = RequestHelper.queryMethodReq
					.makeHttpUrl(new String[] { sharedPreferences.getString(
							"Guid", ""),"2" });

			queryById
					.handleHttpGet("https://app-server.example:8008/api/Provision/"
							+ url);

			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler MyMethodInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
			
				String jsonStr = msg.obj.toString();
				// Expects a single JSON object rather than a list; its content field becomes the
				// displayed text.
				mmi = g.fromJson(jsonStr,
						new TypeToken<MyMethodInfo>() {
				}.getType());
				tvContent.setText(mmi.getContent());
			
				tvContent.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				loadProgressDialog.dismiss();
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				tvContent.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}

	};
}
