/*
 * Shows the score history and running total for the Guid saved in the "abc" preferences. onCreate
 * binds views, scales them with ScreenFit, wires clicks and starts the first load. MyScoreInfo
 * starts a worker thread that sends an HTTP GET through AsyncDataProcClient, which reports back to
 * MyScoreInfoHandler. On success the handler parses the JSON list into msi and calls setValue; on
 * failure it shows a tap-to-retry icon and text. The progress dialog each load shows is shared
 * state that only the handler dismisses.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyScoreAdapter;
import com.garravel.app.entity.MyScoreInfo;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class MyScoreActivity extends BaseActivity {
	private ImageView ivNoMsg, imgReturn;
	private TextView tvNoMsg, textView1, tvAllScore, tvNowScore;
	private RelativeLayout rlTitle, rlAll;
	private List<MyScoreInfo> msi;
	private View view1;
	private ListView listView1;
	/**
	 * Recreated by every MyScoreInfo call, so the handler dismisses whichever dialog was shown
	 * most recently.
	 */
	CustomProgressDialog loadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myscore);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(MyScoreActivity.this);
		// Must run first, because setWidthAndHeight, setOnclick and the handler all use the view
		// fields it assigns.
		init();
		setWidthAndHeight();
		// Starting the load before listeners are attached works because the handler is bound to
		// the main looper, so no reply is handled until onCreate has returned.
		MyScoreInfo();
		setOnclick();
	}

	private void setOnclick() {
		// Tapping either empty-state view hides both and issues a fresh request, the retry path
		// after a failed load.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyScoreInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyScoreInfo();
			}
		});
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyScoreActivity.this.finish();
			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyScoreActivity.this,
						ScoreRoleActivity.class);
				startActivity(i);
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(MyScoreActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(view1, "RelativeLayout", false, false, 0.0, 20.0, 0.0, 0.0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 30.0);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15.0, 0.0, 0.0, 0.0);
		sf.setFit(textView1, "RelativeLayout", false, false, 0.0, 0.0, 15.0,
				0.0);
		sf.setFit(tvAllScore, "RelativeLayout", false, false, 0.0, 20.0, 0.0,
				0.0);
		sf.setFit(tvNowScore, "RelativeLayout", false, false, 0.0, 5.0, 0.0,
				0.0);
		sf.setFit(listView1, "RelativeLayout", false, true);

	}

	private void init() {
		view1 = findViewById(R.id.view1);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		textView1 = (TextView) findViewById(R.id.textView1);
		tvAllScore = (TextView) findViewById(R.id.tvAllScore);
		tvNowScore = (TextView) findViewById(R.id.tvNowScore);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlAll = (RelativeLayout) findViewById(R.id.rlAll);
		listView1 = (ListView) findViewById(R.id.listView1);
	}

	/**
	 * Thread start and dialog display both happen on the main thread before it yields, and the
	 * reply is queued on the main looper, so the dialog is always shown before the handler can
	 * dismiss it.
	 */
	public void MyScoreInfo() {

		new Thread(new MyScoreInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(this, "正在加载...");
		loadProgressDialog.show();
	}

	public class MyScoreInfoThread implements Runnable {

		@Override
		public void run() {
			// Gives the worker its own message queue; loop() then keeps this thread servicing that
			// queue after the GET is issued.
			Looper.prepare();
			AsyncDataProcClient
			queryById = new AsyncDataProcClient(
					MyScoreActivity.this, MyScoreInfoHandler);
			// 取出保存的信息
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Activity.MODE_PRIVATE);
			String url = RequestHelper.queryAllHouse1Req
					.makeHttpUrl(new String[] { sharedPreferences.getString(
							"Guid", "") });

			queryById
					.handleHttpGet("https://app-server.example:8008/api/UserIntegration/"
							+ url);

			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler MyScoreInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
			
				String jsonStr = msg.obj.toString();
				// The TypeToken supplies the generic List type, which would otherwise be erased,
				// so Gson builds MyScoreInfo objects.
				msi = g.fromJson(jsonStr,
						new TypeToken<List<MyScoreInfo>>() {
				}.getType());
			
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
	/**
	 * Sums entries by direction: way "+" adds getIntegration, "-" subtracts it, any other value is
	 * ignored. Example: +10, -3, +5 gives 12. With a null or empty list the adapter is left
	 * unchanged and the total shows 0.
	 */
	private void setValue() {
	int all=0;
	if(msi!=null&&msi.size()>0){
		for(int i=0;i<msi.size();i++){
			if(msi.get(i).getWay().equals("+")){
				all=all+msi.get(i).getIntegration();
			}
			if(msi.get(i).getWay().equals("-")){
				all=all-msi.get(i).getIntegration();
			}
		}
		listView1.setAdapter(new MyScoreAdapter(this,msi));
	}
	tvAllScore.setText(all+"");
	}
}
