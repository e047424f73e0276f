/*
 * Lets the user type report text and submit it. A counter shows how many of 256 characters remain,
 * and empty text is refused. Submitting shows a progress dialog and posts the text, several intent
 * extras and the stored Guid from a worker thread. A UI-thread handler dismisses the dialog and
 * finishes the screen on success.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报评论界面
 * @className ReportDiscuss
 */
public class ReportDiscuss extends BaseActivity {

	private RelativeLayout rlTitle, rlBottom; // 标题栏、底部栏
	private ImageView imgReturnComm; // 返回按钮
	private Button btnSubmit; // 提交按钮
	private EditText editSms; // 评论输入框
	private TextView textView1; // 还可以输入多少字

	/**
	 * Shown by submit() and dismissed by submitHandler, which then replaces it with a fresh dialog
	 * after every response.
	 */
	CustomProgressDialog loadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reportdiscuss_activity);

		MyActivityManager mam= MyActivityManager.getInstance();
		mam.pushOneActivity(this); 

		initView();// 初始化控件
		setHeightAndWidth();// 根据分显率设置界面大小
		setOnclick();// 控件添加事件监听
	}

	/**
	 * 控件添加事件监听
	 */
	private void setOnclick() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only zero-length text is refused; whitespace-only text is submitted.
				if(editSms.getText().toString().length()>0){
					submit();
				}else{
					Toast.makeText(ReportDiscuss.this, "请输入评论之后再提交", Toast.LENGTH_LONG).show();
				}
			}
		});

		/**
		 * 输入文件显示剩余字数
		 */
		editSms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from 256; for example, 10 typed characters show "还可输入246个字".
				textView1.setText("还可输入" + (256 - editSms.length()) + "个字");
			}
		});
	}

	/**
	 * 根据分显率设置界面大小
	 */
	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(editSms, "RelativeLayout", false, true);
		sf.setFit(textView1, "RelativeLayout", false,false);
		sf.setFit(rlTitle, "RelativeLayout", true,false);
		sf.setFit(rlBottom, "RelativeLayout", true,false);
		sf.setFit(imgReturnComm, "RelativeLayout", true,true,15,0,0,0);
		sf.setFit(btnSubmit, "RelativeLayout", true,true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loadProgressDialog = new CustomProgressDialog(this, "正在提交...");
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		imgReturnComm = (ImageView) findViewById(R.id.imgReturnComm);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		editSms = (EditText) findViewById(R.id.editSms);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Sets the counter before any typing, because the watcher only fires on changes.
		textView1.setText("还可输入" + (256 - editSms.length()) + "个字");
	}

	/**
	 * 提交线程和handler
	 */
	public void submit() {
		submitThread st = new submitThread();
		Thread thread = new Thread(st);
		// The thread starts before the dialog appears; the reply arrives later through
		// submitHandler.
		thread.start();
		loadProgressDialog.show();
	}

	/**
	 * 提交举报的消息异步线程
	 */
	public class submitThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient submit = new AsyncDataProcClient(
					ReportDiscuss.this, submitHandler);

			SharedPreferences data = getSharedPreferences("abc", MODE_PRIVATE);

			// The launching intent must carry extras, or getExtras() is null here. They are sent
			// in this order: text, SubjectId, HouseId, BrokerId, BrokerHumanHead, Broker, then
			// Guid.
			submit.handleHttpPost(
					"https://app-server.example:8008/api/HouseBrokerSubjectMessage",
					RequestHelper.submitReq.makeHttpEntity(new String[] {
							editSms.getText().toString(),
							getIntent().getExtras().getString("SubjectId"),
							getIntent().getExtras().getString("HouseId"),
							getIntent().getExtras().getString("BrokerId"),
							getIntent().getExtras().getString("BrokerHumanHead"),
							getIntent().getExtras().getString("Broker"),
							data.getString("Guid", "") }),
					null);

			Looper.loop();
		}
	}

	/**
	 * msg.what holds the HTTP status and msg.obj the parsed JSON response.
	 */
	private Handler submitHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			int statusCode = msg.what;
			JSONObject response = (JSONObject) msg.obj;
			if (statusCode != 200) {
				Toast.makeText(ReportDiscuss.this, "提交失败", Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(
						ReportDiscuss.this, "正在加载...");
			} else {
				try {
					// The screen closes only when HttpHelper.toastFalse returns true; otherwise it
					// stays open so the user can resubmit.
					if (HttpHelper.toastFalse(response, ReportDiscuss.this)) {
						Toast.makeText(ReportDiscuss.this, "提交成功", Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadProgressDialog.dismiss();
				// The replacement dialog reads "正在加载...", so a second submit shows that text
				// instead of "正在提交...".
				loadProgressDialog = new CustomProgressDialog(
						ReportDiscuss.this, "正在加载...");
			}
			super.handleMessage(msg);
		}
	};

}
