/*
 * Feedback screen: the user types into editSms, and submit posts the text with the stored Guid
 * from a worker thread. submitHandler receives the response on the main thread, shows a result
 * toast, dismisses the progress dialog and finishes the page on success. dispatchTouchEvent hides
 * the soft keyboard when a press lands outside the focused EditText, using isShouldHideInput for
 * the bounds test. onCreate runs initView before setHeightAndWidth and setOnclick because both use
 * the views initView finds.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 意见反馈页面
 */
public class MySuggestionActivity extends BaseActivity {
	/**
	 *定义私有变量 
	 */
	private RelativeLayout rlTitle,rlBottom;
	private ImageView imgReturnComm;
	private Button btnSubmit;
	private EditText editSms;
	/**
	 * Created in initView so that submit can show it; submitHandler swaps in a new dialog, not
	 * shown, after each response.
	 */
	CustomProgressDialog loadProgressDialog;
	/**
	 * 页面首次被加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.reportdiscuss_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		initView();
		setHeightAndWidth();
		setOnclick();
	}
	/*
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the ACTION_DOWN that starts a gesture can hide the keyboard, and it is still passed
		// through normal dispatch so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other actions go to the window first, and the activity's onTouchEvent gets them only
		// when no view consumes them.
		return onTouchEvent(ev);
	}
	/**
	 * 判断是否需要隐藏软键盘
	 * @param v
	 * @param event
	 * @return 焦点在输入框且点在输入框以外时为true，否则为false
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false unless the currently focused view is an EditText.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a press exactly on an edge counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/*
	 * 设置控件点击事件的监听
	 */
	private void setOnclick() {
		//点击返回上一页
		imgReturnComm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				// Only non-empty text is submitted; text made only of spaces still counts as
				// non-empty.
				if(editSms.getText().toString().length()>0){
					submit();
				}else{
					Toast.makeText(MySuggestionActivity.this, 
							"请输入评论之后再提交", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		editSms.addTextChangedListener(new TextWatcher(){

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
				
			}
			
		});
	}
	/*
	 * 设置控件的宽高
	 */
	private void setHeightAndWidth() {
		ScreenFit sf=new ScreenFit(this);
		// editSms alone gets four extra trailing values of 10 beyond the usual four.
		sf.setFit(editSms, RelativeLayout.class.getSimpleName(), false, false
				, 0.0, 0.0, 0.0, 0.0,10.0,10.0,10.0,10.0);
		sf.setFit(rlTitle, RelativeLayout.class.getSimpleName(), true, false);
		sf.setFit(rlBottom, RelativeLayout.class.getSimpleName(),true, false);
		sf.setFit(imgReturnComm, RelativeLayout.class.getSimpleName(), true, true, 15.0, 0.0, 0.0, 0.0);
		sf.setFit(btnSubmit,RelativeLayout.class.getSimpleName(),true,true);
		
	}
	
	/**
	 * 获取控件id，初始化控件
	 */
	private void initView() {
		loadProgressDialog=new CustomProgressDialog(this, "正在提交...");
		rlTitle=(RelativeLayout)findViewById(R.id.rlTitle);
		rlBottom=(RelativeLayout)findViewById(R.id.rlBottom);
		imgReturnComm=(ImageView)findViewById(R.id.imgReturnComm);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		editSms=(EditText)findViewById(R.id.editSms);
	}
//	提交到服务器
	public void submit() {
		// The post starts before the dialog shows; the dialog was created in initView or replaced
		// by submitHandler.
		new Thread(new submitThread()).start();
		loadProgressDialog.show();
	}
	
	/**
	 * 内部类 提交意见反馈
	 * 
	 **/
	public class submitThread implements Runnable {

		@Override
		public void run() {
			// Prepares a message queue for this worker thread, as in the share flow, and
			// Looper.loop keeps it running.
			Looper.prepare();
			AsyncDataProcClient submit = new AsyncDataProcClient(
					MySuggestionActivity.this,
					MySuggestionActivity.this.submitHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			// Posts the Guid from the abc preferences (an empty string if absent) and the editSms
			// text, packed by RequestHelper.submitSuggestionReq. The text is read on this worker
			// thread when the request is built.
			submit.handleHttpPost("https://house-api.example:8008/api/Feedback",
							RequestHelper.submitSuggestionReq.makeHttpEntity(
									new String[]{sharedPreferences.getString("Guid", ""),editSms.getText().toString()}),
									null);
			Looper.loop();
		}
	}
	
	private Handler submitHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
		
			int statusCode = msg.what;
			// On 200, HttpHelper.toastFalse decides the outcome; the success toast and finish
			// happen only when it returns true.
			JSONObject response = (JSONObject)msg.obj;
			if(statusCode==200){
				try {
					if(HttpHelper.toastFalse(response, MySuggestionActivity.this)){
						Toast.makeText(MySuggestionActivity.this,"提交成功",Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e) {
					// A JSONException from toastFalse is only printed; the page stays open and the
					// dialog is still dismissed below.
					e.printStackTrace();
				}
				loadProgressDialog.dismiss();
				loadProgressDialog=new CustomProgressDialog(MySuggestionActivity.this, "正在加载...");
			}else {
				Toast.makeText(MySuggestionActivity.this,"提交失败",Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode+":statusCode ");
				// Both branches dismiss and replace the dialog, so a later submit shows a fresh
				// one.
				loadProgressDialog.dismiss();
				loadProgressDialog=new CustomProgressDialog(MySuggestionActivity.this, "正在加载...");
			}
			super.handleMessage(msg);
		}
	};

}
