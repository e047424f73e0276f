/*
 * Lets the user enter a new phone number, request an SMS code for it and submit the code to change
 * the bound number, then hands the new number back to the caller. A tap on the get-code button
 * checks the number, starts a worker thread that posts the SMS request and starts a one-second
 * timer that counts down on the button label. The SMS reply reaches getCodeHandler, which keeps
 * the returned Guid. A tap on the confirm button checks both fields and starts a second worker
 * thread whose request carries that Guid. checkCodeHandler reads that reply and, on success, sets
 * result code 11 and finishes.
 */
package com.garravel.app.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
	private RelativeLayout rlCode, rlSure, rlInfo, rlNew, rlTitle;
	private ImageView imgReturn;
	private TextView tvNew, tvNowPhone, tvPhone, tvAttention, tvCode;
	private EditText etPhone, etCode;
	private Button btnGetCode, btnSure;
	private Timer timer;
	/**
	 * Seconds left in the get-code countdown. Each get-code tap resets it to 120, and the timer
	 * task sends its value before decrementing it, so the label runs from 120 down to 0 and the
	 * tick carrying -1 ends the countdown. Because it is static, every instance of this activity
	 * shares it.
	 */
	private static int num = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_bindphone);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);// 像任务栈添加一个this
		// init must run first, since setWidthAndHeight and setOnclick use the views it looks up.
		this.init();
		setWidthAndHeight();
		setOnclick();
	}

	private void setOnclick() {
		// 点击下一步，
		this.btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: both fields non-empty, then a phone length of exactly 11
				// and a code of at least 6 characters, then the pattern. Length is measured on
				// untrimmed text and the pattern on trimmed text. For example, a 10-digit number
				// with a trailing space passes the length test, fails the pattern and gets the
				// format toast.
				if (etPhone.getText().toString().trim().equals("")
						|| etCode.getText().toString().trim().equals("")) {
					Toast.makeText(BindPhoneActivity.this, "请填写手机号或者验证码", Toast.LENGTH_LONG)
							.show();
					etPhone.setFocusable(true); // 获取焦点
				} else if (etPhone.getText().toString().length() == 11
						&& etCode.getText().toString().length() >= 6) {
					// Accepts 11 digits that start with 13, 14, 17 or 18 followed by any digit, or
					// with 15 followed by any digit except 4. For example, 15512345678 matches and
					// 15412345678 does not.
					Pattern p = Pattern
							.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
					Matcher m = p
							.matcher(etPhone.getText().toString().trim());

					if (m.matches()) {
						// Blocks a new code request while the check is in flight. Only the
						// countdown's final tick makes the button clickable again.
						btnGetCode.setClickable(false);
						checkCode();
					} else {
						Toast.makeText(BindPhoneActivity.this, "请填写正确格式的手机号", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(BindPhoneActivity.this, "请填写正确格式手机号或验证码", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// 返回按钮点击事件
		this.imgReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击获取验证码，先获取当前的手机号 然后再获取验证码
		this.btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etPhone.getText().toString().trim().equals("")) {
					Toast.makeText(BindPhoneActivity.this, "请填写手机号", Toast.LENGTH_LONG)
							.show();
					etPhone.setFocusable(true); // 获取焦点
				} else if ((etPhone.getText().toString().length()) == 11) {

					Pattern p = Pattern
							.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
					Matcher m = p
							.matcher(etPhone.getText().toString().trim());

					if (m.matches()) {
						btnGetCode.setClickable(false);// 禁用获取验证码button

						getCode();// 获取验证码
						btnGetCode.setTextColor(getResources().getColor(
								R.color.deepgray));
						btnGetCode.setClickable(false); // 让点击无效
						// A daemon timer, so it doesn't keep the process alive. The task runs at
						// once and then every 1000 ms on the timer's own thread, so it only posts
						// to handler, because views may only be changed on the main thread.
						timer = new Timer(true);
						num = 120;
						timer.schedule(new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 0;
								message.arg1 = num--;
								handler.sendMessage(message);
							}
						}, 0, 1000);
					} else {
						Toast.makeText(BindPhoneActivity.this, "请填写正确格式的手机号", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(BindPhoneActivity.this, "请填写11位手机号", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Passes every view to ScreenFit with the "RelativeLayout" type, so the views must already
	 * have been found by init.
	 */
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(BindPhoneActivity.this);
		sf.setFit(rlCode, "RelativeLayout", true, false);
		sf.setFit(rlSure, "RelativeLayout", true, false);
		sf.setFit(rlInfo, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlNew, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvNew, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvNowPhone, "RelativeLayout", false, false, 20, 20, 0, 0);
		sf.setFit(tvPhone, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(tvAttention, "RelativeLayout", false, false, 0, 5, 0, 0);
		sf.setFit(tvCode, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(etPhone, "RelativeLayout", true, false, 30, 0, 0, 0);
		sf.setFit(etCode, "RelativeLayout", true, false, 30, 0, 0, 0);
		sf.setFit(btnGetCode, "RelativeLayout", false, true);
		sf.setFit(btnSure, "RelativeLayout", true, true);
	}

	/**
	 * Looks up all views and shows the current number from the "num" extra. The starting intent
	 * must carry extras, because getExtras() is dereferenced directly.
	 */
	private void init() {
		this.rlCode = (RelativeLayout) this.findViewById(R.id.rlCode);
		this.rlSure = (RelativeLayout) this.findViewById(R.id.rlSure);
		this.rlInfo = (RelativeLayout) this.findViewById(R.id.rlInfo);
		this.rlNew = (RelativeLayout) this.findViewById(R.id.rlNew);
		this.imgReturn = (ImageView) this.findViewById(R.id.imgReturn);
		this.rlTitle = (RelativeLayout) this.findViewById(R.id.rlTitle);

		this.tvNew = (TextView) this.findViewById(R.id.tvNew);
		this.tvNowPhone = (TextView) this.findViewById(R.id.tvNowPhone);
		this.tvPhone = (TextView) this.findViewById(R.id.tvPhone);
		this.tvAttention = (TextView) this.findViewById(R.id.tvAttention);
		this.tvCode = (TextView) this.findViewById(R.id.tvCode);

		this.etPhone = (EditText) this.findViewById(R.id.etPhone);
		this.etCode = (EditText) this.findViewById(R.id.etCode);

		this.btnGetCode = (Button) this.findViewById(R.id.btnGetCode);
		this.btnSure = (Button) this.findViewById(R.id.btnSure);
		// 现在获取电话号号码到
		this.tvPhone.setText(this.getIntent().getExtras().getString("num"));
	}

	/* 获取验证码启动线程 */
	public void getCode() {
		new Thread(new getCodeThread()).start();
	}
	/* 验证验证码启动线程 */
	public void checkCode() {
		new Thread(new checkCodeThread()).start();
	}

	public class getCodeThread implements Runnable {
		public void run() {
			// Gives this worker thread a Looper before the client is built, then loops, so the
			// thread stays blocked in Looper.loop after posting. The params are the literal "3",
			// the phone text and the Guid stored in the "abc" preferences (empty if absent).
			Looper.prepare();
			// 访问网络的Handler
			AsyncDataProcClient codePost = new AsyncDataProcClient(
					BindPhoneActivity.this, getCodeHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			// 将参数封装到一个params对象中
			RequestParams rp = RequestHelper.smsReq1.makeRequestParams(new String[] { "3",
					etPhone.getText().toString(),
					sharedPreferences.getString("Guid", "") });
			codePost.handleHttpPostParams("https://house-api.example:8008/api/SMS", rp);
			Looper.loop();
		}
	}

	/**
	 * This handler is built on the main thread when the activity is constructed, so it runs there.
	 * msg.what carries the HTTP status and msg.obj the response body. On 200, if
	 * HttpHelper.toastFalse returns true for the reply, the reply's Guid is kept for the change
	 * request. Any other status is shown in a toast.
	 */
	private Handler getCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			int statusCode = msg.what;
			JSONObject jo = null;
			try {
				jo = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (statusCode == 200) {
				try {
					if (HttpHelper.toastFalse(jo, BindPhoneActivity.this)) { // 调用判断请求是否成功的方法
						//保存返回过来的GUID
						Guid = jo.getString("Guid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode getCode");
				Toast.makeText(BindPhoneActivity.this, "服务器返回错误码：" + statusCode,
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	
	/*修改手机号码web请求*/
	public class checkCodeThread implements Runnable {
		public void run() {
			Looper.prepare();
			// 访问网络的Handler
			AsyncDataProcClient codePost1 = new AsyncDataProcClient(
					BindPhoneActivity.this, checkCodeHandler);
			// The params go in this order: entered code, stored Id, new phone, the Guid from the
			// SMS reply (empty if no code request has succeeded), then the stored Guid.
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			// 将参数封装到一个params对象中
			RequestParams rp = RequestHelper.changePhoneReq.makeRequestParams(new String[] { etCode.getText().toString(),
					sharedPreferences.getString("Id", ""),
					etPhone.getText().toString(),Guid,
					sharedPreferences.getString("Guid", "")  });
			codePost1.handleHttpPostParams("https://house-api.example:8008/api/Reg/", rp);
			Looper.loop();
		}
	}
	private Handler checkCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			int statusCode = msg.what;
			JSONObject jo = null;
			try {
				jo = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println(response+":response");
			if (statusCode == 200) {
				try {
					HttpHelper.toastFalse(jo, BindPhoneActivity.this); // 调用判断请求是否成功的方法
					// Only IsSucess equal to 1 closes the screen, and the caller then gets result
					// code 11 with the new number under "phone". Any other value leaves the user
					// on the form.
					if(jo.getInt("IsSucess")==1){//修改	成功
						/*修改成功后显示修改成功，然后跳转回去更改显示*/
						Toast.makeText(BindPhoneActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						Intent i = new Intent();
						i.putExtra("phone", etPhone.getText().toString());//传递返回更改成功
						setResult(11, i);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode getCode");
				Toast.makeText(BindPhoneActivity.this, "服务器返回错误码：" + statusCode,
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	// GUID
	private String Guid = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// The tick carrying -1 arrives after the 0 tick, about 121 seconds after the tap.
				// It restores the button and cancels the timer so no more ticks arrive.
				if (msg.arg1 < 0) {
					btnGetCode.setText("获取验证码");
					btnGetCode.setTextColor(getResources().getColor(
							R.color.orange));
					btnGetCode.setClickable(true);// 启用获取验证码button
					// 清除任务栈的计数
					timer.purge();
					// 停止任务栈 （定时任务取消）
					timer.cancel();
				} else {
					btnGetCode.setText("发送中 (" + msg.arg1 + ")");
				}

			}
			super.handleMessage(msg);
		}

	};

}
