/*
 * Drives a password-reset screen that verifies a phone number by SMS code. The get-code button
 * checks the phone, starts a background thread that posts an SMS request, and starts a one-second
 * timer whose ticks the handler writes onto the button until the count drops below zero and the
 * button comes back. The next-step button checks both fields and starts another thread that sends
 * the code and phone for checking. On success its handler opens MineResetPwd with the returned
 * Guid as "token". The static num and the timer field tie the countdown to the check result, which
 * reenables the button only when no countdown is running.
 */
package com.garravel.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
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

public class MineForgotPwd extends BaseActivity {
	private Button btnNextStepPwd;
	private Button btnGetCode;
	private ImageView imgReturnComm;
	private RelativeLayout rlTitle;
	private RelativeLayout rlPhone;
	private RelativeLayout rlCode;
	private RelativeLayout rlNext;
	private TextView tvPhone;
	private TextView tvCode;
	private EditText etPhone;
	private EditText etCode;
	private Timer timer;
	/**
	 * Seconds left in the countdown. It is static, so every instance shares it, and it is reset to
	 * 120 on each code request. Each tick posts the current value and then decrements it, so the
	 * button shows 120 down to 0 and the tick carrying -1 ends the countdown.
	 */
	private static int num = 120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which this order keeps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		setContentView(R.layout.activity_mine_forgotpwd);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(MineForgotPwd.this);
		// init has to run first because setWidthAndHeight and setOnclick both use the view fields
		// it fills.
		init();
		setWidthAndHeight();
		setOnclick();
	}
	
	/**
	* <li>点击输入框以外的区域时隐藏软键盘</li>
	*/
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when the touch falls outside the focused EditText,
		// and normal dispatch then continues. Other actions go to the window first and fall back
		// to onTouchEvent only when nothing consumed them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			// isShouldHideInput returns false for a null view, so v is non-null inside this
			// branch.
			if (isShouldHideInput(v, ev)) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	/**
	*   根据v,event判断是否隐藏输入法
	*/
	public boolean isShouldHideInput(View v, MotionEvent event) {
		
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. With
			// left 0 and width 200, x = 0 or x = 200 hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，所以，用户点击一下其他地方不会隐藏。
		return false;
	}
	
	/**
	* <li>页面的点击事件监听</li>
	*/
	private void setOnclick(){
		btnNextStepPwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The empty test trims the text, but the length test below uses the raw text and
				// the regex uses the trimmed text.
				if(etPhone.getText().toString().trim().equals("") || etCode.getText().toString().trim().equals("")){
					Toast.makeText(MineForgotPwd.this, "请填写手机号或者验证码", Toast.LENGTH_LONG).show();
					etPhone.setFocusable(true);
				}else{
					// The phone must be exactly 11 characters and the code at least 6.
					if(etPhone.getText().toString().length() != 11 || etCode.getText().toString().length() < 6){
						Toast.makeText(MineForgotPwd.this, "请填写正确格式手机号或验证码", Toast.LENGTH_LONG).show();
					}else{
						// Accepts 11 digits starting with 13, 14, 15 (third digit not 4), 17 or
						// 18. For example, 13800138000 matches and 15400000000 does not.
						Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
						Matcher m = p.matcher(etPhone.getText().toString().trim());
						if(m.matches()){
							// Locks get-code while the check is in flight; checkCodeHandler
							// decides when to unlock it.
							btnGetCode.setClickable(false);
							checkCode();
						}else{
							Toast.makeText(MineForgotPwd.this, "请填写正确格式的手机号", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		
		imgReturnComm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btnGetCode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(etPhone.getText().toString().trim().equals("")){
					Toast.makeText(MineForgotPwd.this, "请填写手机号", Toast.LENGTH_LONG).show();
					etPhone.setFocusable(true);
				}else{
					if(etPhone.getText().toString().length() != 11){
						Toast.makeText(MineForgotPwd.this, "请填写11位手机号", Toast.LENGTH_LONG).show();
					}else{
						Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
						Matcher m = p.matcher(etPhone.getText().toString().trim());
						if(m.matches()){
							btnGetCode.setClickable(false);
							getCode();
							btnGetCode.setTextColor(getResources().getColor(R.color.deepgray));
							btnGetCode.setClickable(false);
							// Timer(true) runs its task on a daemon thread, so each tick posts to
							// handler instead of touching the button directly; the first tick
							// fires immediately.
							timer = new Timer(true);
							num = 120;
							timer.schedule(new TimerTask() {   
				                 @Override   
				                 public void run() { 
				                 Message message = new Message(); 
				                 message.what=0; 
				                 // arg1 carries the value before the decrement.
				                 message.arg1 = num--;
				                 handler.sendMessage(message); 
				                 }
				            }, 0, 1000);  
						}else{
							Toast.makeText(MineForgotPwd.this, "请填写正确格式的手机号", Toast.LENGTH_LONG).show();
						}
					}
				}
				
			}
		});
	}
	
	/**
	* <li>各控件的自适应</li>
	*/
	private void setWidthAndHeight(){
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlPhone, "RelativeLayout", true, false);
		sf.setFit(rlCode, "RelativeLayout", true, false);
		sf.setFit(rlNext, "RelativeLayout", true, false);
		sf.setFit(btnNextStepPwd, "RelativeLayout", true, true);
		sf.setFit(btnGetCode, "RelativeLayout", false, true);
		sf.setFit(imgReturnComm, "RelativeLayout", true, true, 15, 0, 0, 0);
		
		sf.setFit(tvPhone, "RelativeLayout", false, true, 30, 0, 0, 0);
		sf.setFit(tvCode, "RelativeLayout", false, true, 30, 0, 0, 0);
		sf.setFit(etPhone, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(etCode, "RelativeLayout", true, false, 15, 0, 0, 0);
		
	}
	
	private void init(){
		btnNextStepPwd = (Button) findViewById(R.id.btnNextStepPwd);
		btnGetCode = (Button)findViewById(R.id.btnGetCode);
		imgReturnComm = (ImageView)findViewById(R.id.imgReturnComm); 
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		rlPhone = (RelativeLayout)findViewById(R.id.rlPhone);
		rlCode = (RelativeLayout)findViewById(R.id.rlCode);
		rlNext = (RelativeLayout)findViewById(R.id.rlNext);
		tvPhone = (TextView)findViewById(R.id.tvPhone);
		tvCode = (TextView)findViewById(R.id.tvCode);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etCode = (EditText)findViewById(R.id.etCode);
	}
	
	
	
	
	/*
	 * 获取验证码
	 */
	public void getCode(){
		// The request runs on a new thread that prepares its own Looper, and the reply arrives on
		// getCodeHandler.
		new Thread(new getCodeThread()).start();
	}
	
	
	
	public class getCodeThread implements Runnable{
		public void run() {
			// Looper.prepare has to come before the client is built on this thread, and
			// Looper.loop then keeps the thread serving its message queue.
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(MineForgotPwd.this, getCodeHandler);
			// The phone is read from the EditText on this background thread at send time.
			RequestParams rp = RequestHelper.smsReq.makeRequestParams(new String[]{"2",etPhone.getText().toString()});
			codePost.handleHttpPostParams("https://api.example:8008/api/SMS",rp);
			Looper.loop();
		}
	}

	/*
	 * 获取验证码的返回结果
	 */
	private Handler getCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what holds the HTTP status and msg.obj the parsed JSONObject.
			JSONObject jo = (JSONObject) msg.obj;
			int statusCode = msg.what;
			System.out.println(jo + ":response");
			// On 200 the reply goes to HttpHelper.toastFalse with this activity; any other status
			// shows the code in a short toast.
			if (statusCode == 200) {
				try {
					HttpHelper.toastFalse(jo, MineForgotPwd.this);
					jo.getInt("IsSucess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode getCode");
				
				Toast.makeText(MineForgotPwd.this, "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	
	
	/*
	 * 倒计时刷新获取验证码按钮
	 */
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The tick carrying -1 restores the label, colour and clickability, then stops the
				// timer so no further ticks arrive.
				if (msg.arg1 < 0) {
					btnGetCode.setText("获取验证码");
					btnGetCode.setTextColor(getResources().getColor(R.color.orange));
					btnGetCode.setClickable(true);
		            timer.purge();
		            timer.cancel();
				}
				else {
					btnGetCode.setText("发送中 (" + msg.arg1 + ")");
				}
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/*
	 * 检测验证码是否正确
	 */
	public class checkCodeThread implements Runnable{
		public void run() {
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(MineForgotPwd.this, checkCodeHandler);
			
			// The path is built from the code followed by the phone, appended to the SMS endpoint
			// and sent as a GET.
			String url = RequestHelper.smsCheckReq.makeHttpUrl(new String[]{etCode.getText().toString(), etPhone.getText().toString()});
			String u = "https://api.example:8008/api/SMS/" + url;
			codePost.handleHttpGet1(u);
			
			Looper.loop();
		}
	}

	/*
	 * 检测验证码的返回结果
	 */
	private Handler checkCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reenables get-code only if no countdown was ever started or num has already gone
			// below zero. If the check returns at num 50, the button stays locked until the
			// countdown's own end restores it.
			btnGetCode.setClickable(timer == null || num < 0);//检测结束，没有倒计时在走时恢复获取验证码按钮
			
			// This reply's obj is parsed from its string form, unlike getCodeHandler, which casts
			// it.
			String res=msg.obj.toString();  
			int statusCode = msg.what;
			JSONObject jo = null;
			try {
				jo = new JSONObject(res);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			System.out.println(res + ":response");
			if (statusCode == 200) {
				try {
					HttpHelper.toastFalse(jo, MineForgotPwd.this);
					// IsSucess equal to 1 opens MineResetPwd with Guid as "token". Calling finish
					// afterwards keeps Back from returning here.
					if (jo.getInt("IsSucess") == 1) {
						//该验证码可以使用
						Intent intent = new Intent(MineForgotPwd.this, MineResetPwd.class);
						intent.putExtra("token", jo.getString("Guid"));
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode getCode");
				
				Toast.makeText(MineForgotPwd.this, "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	
	
	/*
	 * 验证验证码是否正确
	 */
	public void checkCode(){
		new Thread(new checkCodeThread()).start();
	}
	
	
}
