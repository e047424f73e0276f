/*
 * Shows a single block of text loaded from the server. While it loads, a progress dialog is shown;
 * if the load fails, an icon and a label appear that retry when tapped. onCreate registers the
 * activity with MyActivityManager, binds and scales the views, then calls MyMethodInfo.
 * MyMethodInfo starts a worker thread that sends a GET request built from the saved "Guid"
 * preference. The reply reaches MyMethodInfoHandler, which reads the status from msg.what and the
 * body from msg.obj. On 200 the body is parsed as JSON into MyMethodInfo and its content is shown;
 * any other status hides the text and shows the retry views.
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

public class MyMethodActivity extends BaseActivity {

	private TextView tvContent, tvNoMsg;// 内容,无消息
	private ImageView ivNoMsg;// 无消息图标
	private ImageView imgReturn;// 返回

	private RelativeLayout rlTitle;
	/**
	 * Replaced on every successful load; only its content is read, once, right after parsing.
	 */
	private MyMethodInfo mmi;
	/**
	 * A new dialog is created on every load, and the handler dismisses whichever instance the
	 * field holds at that moment.
	 */
	CustomProgressDialog loadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mymethod);
		// 采用自定义activity管理
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// init must run before the next steps, since they dereference the view fields it assigns.
		init(); // 初始化组件
		setWidthAndHeight(); // 设置组件高度
		MyMethodInfo();
		setOnclick();
	}

	private void setOnclick() {
		// 无消息，点击重新加载
		ivNoMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding both retry views means they cannot be tapped again until a failed reply
				// shows them.
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		tvNoMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyMethodInfo();
			}
		});
		// 返回
		imgReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(MyMethodActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvContent, "RelativeLayout", false, true, 0, 0, 0, 0);
	}

	private void init() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
	}

	// 获取内容
	@SuppressLint("ShowToast")
	public void MyMethodInfo() {
		// The handler's messages run on the main thread, so none is handled before this method
		// returns, and the dialog field is already set when the handler dismisses it.
		new Thread(new MyMethodInfoThread()).start();
		// 加载对话框
		loadProgressDialog = new CustomProgressDialog(MyMethodActivity.this, "正在加载...");
		loadProgressDialog.show();
	}

	public class MyMethodInfoThread implements Runnable {
		@Override
		public void run() {
			// prepare gives the worker thread its own message queue, and loop then runs that queue
			// until the thread's looper is quit.
			Looper.prepare();
			// client
			AsyncDataProcClient queryById = new AsyncDataProcClient(MyMethodActivity.this, MyMethodInfoHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", Context.MODE_PRIVATE);
			// A missing "Guid" preference falls back to an empty string; "4" is passed unchanged
			// as the second request parameter.
			String url = RequestHelper.queryMethodReq.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""), "4" });
			queryById.handleHttpGet("https://housing.example:8008/api/Provision/" + url);
			Looper.loop();
		}
	}

	// 接收消息
	@SuppressLint("ShowToast")
	@SuppressWarnings("unchecked")
	private Handler MyMethodInfoHandler = new Handler() {
		@SuppressWarnings("rawtypes")
		public void handleMessage(Message msg) {
			// 取得返回JSON信息
			Gson gson = new Gson();
			// msg.what carries the HTTP status, and only exactly 200 counts as success.
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				// A TypeToken of a plain class gives the same Type as MyMethodInfo.class.
				mmi = gson.fromJson(jsonStr, new TypeToken<MyMethodInfo>() {
				}.getType());
				tvContent.setText(mmi.getContent());
				tvContent.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				loadProgressDialog.dismiss();
			} else {
				// 错误
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				// The dialog is dismissed on both paths, so a failed request still clears the
				// loading state.
				loadProgressDialog.dismiss();
				tvContent.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

}
