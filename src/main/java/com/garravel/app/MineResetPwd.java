/*
 * Runs the password-reset screen: the user enters a phone number and a new password, and
 * confirming posts them together with the "token" extra of the launching Intent, on a background
 * thread that has its own Looper. resetPwdHandler reads the reply: on success it shows a toast,
 * passes the phone number to MineLoginFragment and closes the screen, and otherwise it shows the
 * status code. A tap outside the focused input field hides the soft keyboard. The back icon opens
 * MineForgotPwd and closes this screen.
 */
package com.garravel.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MineResetPwd extends BaseActivity {

	private Button btnSure;
	private ImageView imgReturnComm;
	private ImageView iv_pwdoc;
	private RelativeLayout rlTitle,rlPhone,rlPwd,rlSure;
	private TextView tvPhone,tvPwd;
	private EditText etPhone,etPwd;
	private int i=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_resetpwd);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);//将此activity加入堆栈，便于退出程序时关闭此activity
		// init must run before setWidthAndHeight and setOnclick, because both use the views it
		// looks up.
		init();
		setWidthAndHeight();
		setOnclick();
	}
	
	/**
	 * 当虚拟键盘存在时点击除EditText的区域隐藏虚拟键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        // The keyboard is hidden only when the focused view is an EditText and the press lands
	        // outside its bounds; the event is still passed on to the normal dispatch afterwards.
	        if (isShouldHideInput(v, ev)) {

	            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            if (im != null) {
	                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	}
	public  boolean isShouldHideInput(View v, MotionEvent event) {
	    // Returns false when nothing has focus or when the focused view is not an EditText, so in
	    // those cases the keyboard is left alone.
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        // The comparisons are strict, so a touch exactly on an edge counts as outside. For a
	        // field at left 30, top 200, width 600 and height 80, the point (100, 250) returns
	        // false and the point (100, 300) returns true.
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
	
	private void setOnclick(){
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPwd();//执行重设密码
			}
		});
		//返回按钮
		imgReturnComm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back does not just finish: it starts MineForgotPwd explicitly and then closes
				// this activity.
				Intent intent = new Intent(MineResetPwd.this,
						MineForgotPwd.class);
				startActivity(intent);
				finish();
			}
		});
		//控制密码的显示
		iv_pwdoc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same toggle as on the register page: 1 goes back to masked, 0 switches to
				// visible, and the cursor is put back at the end of the text.
				if(i==1){
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
							 InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable=etPwd.getText();
					Selection.setSelection(etable, etable.length());//以原内容最后开始填写
					i=0;
				}else if(i==0){
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable=etPwd.getText();
					Selection.setSelection(etable, etable.length());//以原内容最后开始填写
					i=1;
				}
			}
		});
	}
	
	private void setWidthAndHeight(){
		//输入框
		ScreenFit sf=new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlPhone, "RelativeLayout", true, false);
		sf.setFit(rlPwd, "RelativeLayout", true, false);
		sf.setFit(rlSure, "RelativeLayout", true, false);
		sf.setFit(btnSure, "RelativeLayout", true, true);
		sf.setFit(imgReturnComm, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(tvPhone, "RelativeLayout", false, true,30,0,0,0);
		sf.setFit(tvPwd, "RelativeLayout", false, true,30,0,0,0);
		sf.setFit(etPhone, "RelativeLayout", true, false,15,0,0,0);
		sf.setFit(etPwd, "RelativeLayout", true, false,15,0,0,0);
	}
	
	private void init(){
		btnSure = (Button) findViewById(R.id.btnSure);
		imgReturnComm = (ImageView) findViewById(R.id.imgReturnComm);
		iv_pwdoc = (ImageView) findViewById(R.id.iv_pwdoc);
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		rlPhone = (RelativeLayout)findViewById(R.id.rlPhone);
		rlPwd = (RelativeLayout)findViewById(R.id.rlPwd);
		rlSure = (RelativeLayout)findViewById(R.id.rlSure);
		tvPhone = (TextView)findViewById(R.id.tvPhone);
		tvPwd = (TextView)findViewById(R.id.tvPwd);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etPwd = (EditText)findViewById(R.id.etPwd);
		// The password field starts masked, which matches i = 0.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
				 InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	
	public class resetPwdThread implements Runnable {
		@Override
		public void run() {
			// Looper.prepare gives this worker thread a Looper for the client, and Looper.loop
			// then blocks, so the thread stays alive after the post.
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(
					MineResetPwd.this, resetPwdHandler);
			// The phone and password are sent untrimmed, followed by the "token" string taken from
			// the extras of the Intent that started this activity.
			RequestParams rp = RequestHelper.changeReq.makeRequestParams(new String[] {etPhone.getText().toString(), etPwd.getText().toString(),getIntent().getExtras().getString("token")});
			codePost.handleHttpPostParams(
					"https://app.example:8008/api/Reset", rp);
			Looper.loop();
		}
	}
	
	/**
	 * 提交重设密码
	 */
	public void resetPwd() {
		// No dialog is shown and the button is not locked, so each tap starts another thread and
		// another request.
		new Thread(new resetPwdThread()).start();
	}
	
	/**
	 * 重设密码结果
	 */
	private Handler resetPwdHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) (msg.obj);
			int statusCode = msg.what;

			System.out.println(response + ":response");
			if (statusCode == 200) {
				try {
					// 弹出错误提示
					HttpHelper.toastFalse(response,MineResetPwd.this);
					// On success the toast appears, the phone number goes to
					// MineLoginFragment.setPhone, and only then does the activity finish.
					if (response.getInt("IsSucess")==1){
						Toast.makeText(MineResetPwd.this, "修改成功", Toast.LENGTH_LONG).show();
						MineLoginFragment.setPhone(etPhone.getText().toString() + "");//设置电话号
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// For any status other than 200 the screen stays open and the code is shown in a
				// short toast.
				System.out.println("getCode failt");
				System.out
						.println(statusCode + ":statusCode getCode");
				Toast.makeText(MineResetPwd.this, "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
}
