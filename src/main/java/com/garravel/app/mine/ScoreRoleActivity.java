/*
 * Loads a list of score rules from the server and shows it in a list. onCreate finds and fits the
 * views, then calls MyScoreRole. That method starts a worker thread for a GET keyed by the stored
 * Guid and shows a progress dialog. MyScoreRoleHandler gets the status in msg.what and the body in
 * msg.obj on the main thread. A 200 parses the body into msi and fills the list; any other status
 * hides the content and shows a retry image and text.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.ScoreRoleAdapter;
import com.garravel.app.entity.MyScoreInfo;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class ScoreRoleActivity extends BaseActivity {

	/** 声明控件 */
	private ImageView imgReturn;
	private RelativeLayout rlTitle, rlAll;
	private ListView listView1;
	/** 联网提示 */
	CustomProgressDialog loadProgressDialog;
	private TextView tvNoMsg;
	private ImageView ivNoMsg;
	/** 定义集合容器 */
	private List<MyScoreInfo> msi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_scorerole);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		MyScoreRole();
		setOnclick();
	}

	/** 点击事件 */
	private void setOnclick() {
		// Both retry views do the same thing: they hide both views before repeating the request,
		// so neither stays visible while it runs.
		ivNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyScoreRole();
			}
		});
		tvNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyScoreRole();
			}
		});
		imgReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 重新设置布局 */
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(listView1, "RelativeLayout", false, true);
	}

	/** 实例化控件 */
	private void init() {
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlAll = (RelativeLayout) findViewById(R.id.rlAll);
		listView1 = (ListView) findViewById(R.id.listView1);
	}

	/** 接收积分规则详情 */
	private Handler MyScoreRoleHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				// The anonymous TypeToken subclass keeps the List<MyScoreInfo> element type at
				// runtime, so Gson builds MyScoreInfo objects rather than untyped maps.
				msi = g.fromJson(jsonStr,
						new TypeToken<List<MyScoreInfo>>() {
						}.getType());
				// rlAll is shown even when setValue adds no adapter. For example, a body of []
				// gives size 0, so the list keeps whatever adapter it had.
				setValue();
				rlAll.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				loadProgressDialog.dismiss();
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				rlAll.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/* 请求积分规则详情 */
	public void MyScoreRole() {
		new Thread(new MyScoreRoleThread()).start();
		// Assigned after the thread starts but before the handler can run, because the handler
		// waits for this main-thread call to return. Each retry replaces the field with a new
		// dialog.
		loadProgressDialog = new CustomProgressDialog(this, "正在加载...");
		loadProgressDialog.show();
	}

	/* 请求积分规则详情线程 */
	public class MyScoreRoleThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					ScoreRoleActivity.this, MyScoreRoleHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			// The Guid defaults to an empty string when none is stored. makeHttpUrl turns it into
			// the path part appended after the rule endpoint.
			String url = RequestHelper.queryAllHouse1Req.makeHttpUrl(new String[] {sharedPreferences.getString("Guid", "")});
			queryById.handleHttpGet("https://house-api.example:8008" + "/api/IntegrationRule/"
							+ url);
			Looper.loop();
		}
	}

	private void setValue() {
		// Guards against both a null result from Gson and an empty list before building the
		// adapter.
		if (msi != null && msi.size() > 0) {
			listView1.setAdapter(new ScoreRoleAdapter(this, msi));
		}
	}

}
