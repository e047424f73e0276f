/*
 * Runs the registration page shown inside a pager: it checks the phone, name, user name, password
 * and code fields, then sends either an SMS-code request or a registration request on a new
 * background thread. Each worker thread gives itself a Looper, posts through AsyncDataProcClient
 * and gets its reply back as a Message, which getCodeHandler or regHandler reads with what as the
 * HTTP status and obj as the JSON body. Requesting a code also starts a Timer that posts one tick
 * a second into handler. Those ticks count the code button down from 120 and re-enable it once the
 * count passes zero. The eye icon flips the password field between masked and visible, and field i
 * records which one is active.
 */
package com.garravel.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MineRegisterFragment extends Fragment {

	private View view;
	private EditText etName,etPhone,etCode,etPwd,etUserName;
	private TextView tvName,tvPhone,tvCode,tvPwd,tvUserName;
	private Button btnReg,btnGetCode;
	private RelativeLayout rlName,rlPhone,rlCode,rlPwd,rlReg,rlUserName;
	private ImageView iv_pwdoc;
	/**
	 * Created anew for each code request; it is cancelled when the countdown ends in handler or
	 * when the fragment is destroyed.
	 */
	private Timer timer;
    /**
     * Static, so every instance of this fragment shares one counter; the timer thread decrements
     * it and the value reaches the UI only through Message.arg1.
     */
    private static int num = 120;// 时间 秒
    /**
     * Set on each click so that getCodeThread sends the number that was on screen when the button
     * was pressed.
     */
    private String phoneNum;
    /**
     * Password visibility flag for iv_pwdoc: 0 means masked, 1 means shown as plain text.
     */
    private int i=0;
    /**
     * Shown by reg() and dismissed only inside regHandler once a reply arrives.
     */
    CustomProgressDialog regProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_register, null);
		// initView must run first, because setWidthAndHeight and setOnclick both use the view
		// fields it fills.
		initView();
		setWidthAndHeight();
		setOnclick();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer stays null until a code has been requested at least once.
		if (timer != null) timer.cancel();//离开页面时停止倒计时
	}
	
	private void setOnclick(){
		btnGetCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取验证码
				phoneNum = etPhone.getText().toString();
                // The checks run in order (blank, then not 11 characters, then pattern mismatch);
                // the first one that fails shows a toast and returns before any request or
                // countdown starts.
                if (etPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请填写手机号", Toast.LENGTH_LONG).show();
                    etPhone.setFocusable(true);
                    return;
                } else if(etPhone.getText().toString().length()!=11){
                    Toast.makeText(getActivity(), "请填写11位手机号", Toast.LENGTH_LONG).show();
                    return;
                }else{
					// 验证手机号
					Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
					// The pattern accepts 11 digits beginning 13, 14, 15, 17 or 18, where the 15
					// prefix excludes 154. For example, "13912345678" passes and "15412345678"
					// fails, and a number beginning 16 or 19 also fails.
					Matcher m = p.matcher(etPhone.getText().toString().trim());
					if (!m.matches()) {
						Toast.makeText(getActivity(), "请填写正确格式的手机号",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The button is locked before the request goes out, so repeated taps cannot start
				// a second request or a second timer; handler unlocks it when the count ends.
				btnGetCode.setClickable(false);//设置按钮不可用
				getCode();//执行获取验证码
				btnGetCode.setTextColor(getActivity().getResources().getColor(
						R.color.deepgray));
                // Passing true makes the timer thread a daemon, so it will not keep the process
                // alive.
                timer = new Timer(true);
                // The reset is needed because num is static and a finished countdown leaves it at
                // -1.
                num = 120;
                timer.schedule(new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        // The post-decrement sends the current value and then lowers it. The first
                        // tick (delay 0) posts 120, the tick near 120 seconds posts 0, and the
                        // next one posts -1, which makes handler restore the button.
                        message.arg1 = num--;
                        handler.sendMessage(message);
                    }
                }, 0, 1000);

			}
		});
		
		btnReg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//注册
				phoneNum = etPhone.getText().toString();
                // Registration needs all five fields non-blank and a trimmed password of at least
                // 6 characters (so "abc12" is rejected). It then applies the same phone length and
                // pattern checks as the code button.
                if (etPhone.getText().toString().trim().equals("") ||etName.getText().toString().trim().equals("")||etCode.getText().toString().trim().equals("")||etPwd.getText().toString().trim().equals("")||etUserName.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请填写完整信息", Toast.LENGTH_LONG).show();
                    etPhone.setFocusable(true);
                    return;
                }else if(etPwd.getText().toString().trim().length()<6){
                    Toast.makeText(getActivity(), "密码不得少于六位", Toast.LENGTH_LONG).show();
                    return;
                } else if(etPhone.getText().toString().length()!=11){
                    Toast.makeText(getActivity(), "请填写11位手机号", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // 验证手机号
                    Pattern p = Pattern
                            .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
                    Matcher m = p.matcher(etPhone.getText().toString().trim());
                    if (!m.matches()) {
                        Toast.makeText(getActivity(), "请填写正确格式的手机号",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
				reg();//执行注册
			}
		});
		iv_pwdoc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state: from 1 the field returns to a masked text field, and
				// from 0 it becomes a visible-password field.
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
		ScreenFit sf=new ScreenFit(getActivity());
		sf.setFit(rlName, "RelativeLayout", true, false);
		sf.setFit(rlPhone, "RelativeLayout", true, false);
		sf.setFit(rlCode, "RelativeLayout", true, false);
		sf.setFit(rlPwd, "RelativeLayout", true, false);
		sf.setFit(rlReg, "RelativeLayout", true, false);
		sf.setFit(rlUserName, "RelativeLayout", true, false);	
		sf.setFit(btnReg, "RelativeLayout", true, true);	
		sf.setFit(btnGetCode, "RelativeLayout", true, false,15,0,0,0);	
		sf.setFit(iv_pwdoc, "RelativeLayout", true, true,0,0,30,0);	
		sf.setFit(tvName, "RelativeLayout", false, true,30,0,0,0);	
		sf.setFit(tvPhone, "RelativeLayout", false, true,30,0,0,0);	
		sf.setFit(tvCode, "RelativeLayout", false, true,30,0,0,0);	
		sf.setFit(tvPwd, "RelativeLayout", false, true,30,0,0,0);	
		sf.setFit(tvUserName, "RelativeLayout", false, true,30,0,0,0);	
	    sf.setFit(etName, "RelativeLayout", true, false,15,0,0,0);
		sf.setFit(etPhone, "RelativeLayout", true, false,15,0,0,0);
		sf.setFit(etCode, "RelativeLayout", true, false,15,0,0,0);
		sf.setFit(etPwd, "RelativeLayout", true, false,15,0,0,0);
		sf.setFit(etUserName, "RelativeLayout", true, false,15,0,0,0);
	}
	
	private void initView() {

		// Built once per view creation and reused for every registration attempt.
		regProgressDialog = new CustomProgressDialog(
				getActivity(), "正在注册...");
		
		btnReg = (Button)view.findViewById(R.id.btnReg);
		btnGetCode = (Button)view.findViewById(R.id.btnGetCode);
		
		rlName = (RelativeLayout)view.findViewById(R.id.rlName);
		rlPhone = (RelativeLayout)view.findViewById(R.id.rlPhone);
		rlCode = (RelativeLayout)view.findViewById(R.id.rlCode);
		rlPwd = (RelativeLayout)view.findViewById(R.id.rlPwd);
		rlReg = (RelativeLayout)view.findViewById(R.id.rlReg);
		rlUserName = (RelativeLayout)view.findViewById(R.id.rlUserName);
		
		tvName = (TextView)view.findViewById(R.id.tvName);
		tvPhone = (TextView)view.findViewById(R.id.tvPhone);
		tvCode = (TextView)view.findViewById(R.id.tvCode);
		tvPwd = (TextView)view.findViewById(R.id.tvPwd);
		tvUserName = (TextView)view.findViewById(R.id.tvUserName);
		
		etName = (EditText)view.findViewById(R.id.etName);
		etPhone = (EditText)view.findViewById(R.id.etPhone);
		etCode = (EditText)view.findViewById(R.id.etCode);
		etPwd = (EditText)view.findViewById(R.id.etPwd);
		etUserName = (EditText)view.findViewById(R.id.etUserName);
		iv_pwdoc=(ImageView)view.findViewById(R.id.iv_pwdoc);
		// The password field starts masked, which matches the initial value i = 0.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
				 InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	/**
	 * 获取验证码事件
	 */
	private Handler getCodeHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has been detached, and without this check the
			// Toast calls below would get a null context.
			if (getActivity() == null) return;//页面已离开
			JSONObject response = (JSONObject) (msg.obj);
			int statusCode = msg.what;

			System.out.println(response + ":response");
			// Only a 200 status reads the body; any other status just shows its code in a toast,
			// and the countdown keeps running either way.
			if (statusCode == 200) {
				try {
					// 弹出错误提示
					HttpHelper.toastFalse(response,getActivity());
					response.getInt("IsSucess");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("getCode failt");
				System.out
						.println(statusCode + ":statusCode getCode");
				Toast.makeText(getActivity(), "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * 注册事件
	 */
	private Handler regHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;//页面已离开
			JSONObject response = (JSONObject) (msg.obj);
			int statusCode = msg.what;

			if (statusCode == 200) {
				try {
					// 弹出错误提示
					HttpHelper.toastFalse(response,getActivity());
					// On an IsSucess value of 1 the static pager in LoginRegisterActivity switches
					// to page 0.
					if (response.getInt("IsSucess")==1){
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_LONG).show();
						LoginRegisterActivity.mPager.setCurrentItem(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits after the try/catch, so the dialog also closes when reading IsSucess
				// throws a JSONException.
				regProgressDialog.dismiss();

			} else {
				System.out.println("reg failt");
				System.out
						.println(statusCode + ":statusCode reg");
				Toast.makeText(getActivity(), "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
				regProgressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 更新获取验证码按钮显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            if (getActivity() == null) return;//页面已离开
            switch (msg.what) {  
            case 0:  
                // The reset branch runs only on the tick that carries -1. It restores the text,
                // the colour and clickability, and it cancels the timer so that no further ticks
                // are posted.
                if (msg.arg1 < 0) {  
                	btnGetCode.setText("获取验证码");
                	btnGetCode.setTextColor(getActivity().getResources().getColor(
							R.color.orange));
                	btnGetCode.setClickable(true);
                	timer.purge();  
                    timer.cancel(); 
                } else {  
                	// Shows the remaining seconds, for example "发送中 (57)" on the tick that carries
                	// 57.
                	btnGetCode.setText("发送中 (" + msg.arg1 + ")");
                }  
                break;  
            }  
            super.handleMessage(msg);  
        }  
    };   
	
	/**
	 * Runs on the thread that getCode() starts. Looper.prepare gives this thread a Looper for the
	 * client to use, and Looper.loop then blocks, so the thread keeps running after the post.
	 */
	public class getCodeThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(
					getActivity(), getCodeHandler);
			// The request carries the fixed string "1" followed by the number captured at click
			// time.
			RequestParams rp = RequestHelper.smsReq.makeRequestParams(new String[] {"1", phoneNum });
			codePost.handleHttpPostParams(
					"https://app.example:8008/api/SMS", rp);
			Looper.loop();
		}
	}
	
	public class regThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			try {
				// The thread waits one second before building the request, while reg() has already
				// put the progress dialog on screen.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AsyncDataProcClient regPost = new AsyncDataProcClient(
					getActivity(), regHandler);
			etCode.getText().toString().trim();
			// The fields are sent trimmed, in this order: name, user name, phone, password, code.
			RequestParams rp = RequestHelper.regReq.makeRequestParams(new String[] {etName.getText().toString().trim(), etUserName.getText().toString().trim(),etPhone.getText().toString().trim(), etPwd.getText().toString().trim(), etCode.getText().toString().trim()});
			regPost.handleHttpPostParams(
					"https://app.example:8008/api/REG", rp);
			Looper.loop();
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode() {
		new Thread(new getCodeThread()).start();
	}
	
	/**
	 * 注册事件
	 */
	public void reg() {
		// The thread is started before the dialog is shown, but its one-second sleep means the
		// post goes out after the dialog is already visible.
		new Thread(new regThread()).start();
		regProgressDialog.show();
	}
}
