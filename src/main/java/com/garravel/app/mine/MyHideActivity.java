/*
 * Loads one text entry from the server and shows it, with an empty state the user can tap to
 * retry. onCreate binds and sizes the views, starts the first load through MyMethodInfo, then
 * wires the clicks. MyMethodInfo starts a worker thread that requests the entry with the stored
 * Guid and a fixed "3". MyMethodInfoHandler then runs on the main thread and either shows the
 * content or swaps it for the empty-state views. Tapping either empty-state view hides both and
 * runs the same load again.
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

public class MyHideActivity extends BaseActivity {
	private MyMethodInfo mmi;
	private TextView tvContent;
	private RelativeLayout rlTitle;

	private TextView tvNoMsg;
	private ImageView ivNoMsg;
	CustomProgressDialog loadProgressDialog;
	private ImageView imgReturn;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myhide);
		MyActivityManager mam=MyActivityManager.getInstance();
		mam.pushOneActivity(MyHideActivity.this);
		init();
		setWidthAndHeight();
		// 获取我的方法信息
		MyMethodInfo();
		setOnclick();
	}
	/**
	 * The two empty-state listeners are identical, so a tap on the icon or on the text starts the
	 * same reload.
	 */
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 获取我的方法信息
			 */
			@Override
			public void onClick(View v) {
				// Hiding both views first means they take no further taps, so a second request
				// cannot start from them while this one loads.
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				// 获取我的方法信息
				MyMethodInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 获取我的方法信息
			 */
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				// 获取我的方法信息
				MyMethodInfo();
			}
		});
		imgReturn.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 返回
			 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(MyHideActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true,0,0,0,30);
		sf.setFit(imgReturn, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(tvContent, "RelativeLayout", false, true,0,15,0,0);
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		tvContent=(TextView) findViewById(R.id.tvContent);
		ivNoMsg=(ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView)findViewById(R.id.tvNoMsg);
		imgReturn=(ImageView) findViewById(R.id.imgReturn);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
	}
	/**
	 * 获取我的方法信息
	 */
	public void MyMethodInfo() {
		// Each call starts a new thread and stores a new dialog in the field, so the handler
		// dismisses the dialog the most recent call showed.
		new Thread(new MyMethodInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(MyHideActivity.this,"正在加载...") ;
		loadProgressDialog.show();
	}

	public class MyMethodInfoThread implements Runnable {
		@Override
		public void run() {
			// The worker thread gets its own message queue here, while the response is still
			// delivered to MyMethodInfoHandler on the main thread.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MyHideActivity.this, MyMethodInfoHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					MODE_PRIVATE);
			String url = RequestHelper.queryMethodReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid",""),"3"});
			queryById.handleHttpGet("https://server.example:8008/api/Provision/" + url);
			Looper.loop();
		}
	}

	/**
	 * Runs on the main thread; msg.what holds the status code and msg.obj the body, which for
	 * status 200 is a single JSON object read into a MyMethodInfo.
	 */
	private Handler MyMethodInfoHandler = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// 此处对服务器返回的数据 进行操作
			Gson gson = new Gson();
			final int statusCode = msg.what;
			if (statusCode == 200) {
				String newData = msg.obj.toString();
				mmi=gson.fromJson(newData,new TypeToken<MyMethodInfo>() {}.getType());
				tvContent.setText(mmi.getContent());
				// The content shows only on success, and the empty-state views are hidden, so
				// exactly one of the two is visible.
				tvContent.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				loadProgressDialog.dismiss() ;
				
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss() ;
				// On failure the content is hidden and the empty-state views become the retry
				// targets wired in setOnclick.
				tvContent.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
}
