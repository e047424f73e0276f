/*
 * Login screen fragment that checks phone and password input, posts them from a background thread,
 * and on success stores the returned Guid and Id in the "abc" preferences and opens
 * HouseMainActivity. A progress dialog is shown when the login thread starts, and loginHandler
 * dismisses it. The eye icon toggles the password field between hidden and visible, with i
 * recording the state. The static etPhone lets setPhone fill the phone field from outside.
 * sendAPNSReg posts the device IMEI with the stored Guid, so it relies on those preferences being
 * written first.
 */
package com.garravel.app;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garravel.app.util.IMEIUtil;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>登录界面。</li>
 */
public class MineLoginFragment extends Fragment {
	private View view;
	private RelativeLayout rlPhone;
	private RelativeLayout rlPwd;
	private RelativeLayout rllogin;
	private TextView tvForgetPwd;
	private TextView tvPwd;
	private TextView tvPhone;
	private Button btnLogin;
	/**
	 * Static, so setPhone writes into whichever view initView last assigned; it needs onCreateView
	 * to have run.
	 */
	private static EditText etPhone;
	private EditText etPwd;
	CustomProgressDialog loginProgressDialog;
	private ImageView iv_pwdoc;
	/**
	 * 0 while the password is hidden, 1 while it is visible; it starts at 0 to match initView.
	 */
	private int i = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_login, null);
		initView();
		setWidthAndHeight();
		setOnCLick();
		return view;
	}
	
	public static void setPhone(String str){
		// Appending "" turns a null argument into the text "null" rather than throwing.
		etPhone.setText(str + "");
	}
	
	/**
	* <li>各控件的自适应。</li>
	*/
	private void setWidthAndHeight(){
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(rlPhone, "RelativeLayout", true, false);
		sf.setFit(rlPwd, "RelativeLayout", true, false);
		sf.setFit(rllogin, "RelativeLayout", true, false);
		sf.setFit(iv_pwdoc ,"RelativeLayout", true, true,0,0,30,0);
		sf.setFit(btnLogin, "RelativeLayout", true, true);
		sf.setFit(tvForgetPwd, "RelativeLayout", false, false, 0, 0, 0, 30);
		sf.setFit(tvPhone, "RelativeLayout", false, false, 30, 0, 0, 0);
		sf.setFit(tvPwd, "RelativeLayout", false, false, 30, 0, 0, 0);
		sf.setFit(etPhone, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(etPwd, "RelativeLayout", true, false, 15, 0, 0, 0);
	}
	
	/**
	* <li>页面上控件的点击事件监听。</li>
	*/
	private void setOnCLick(){
		iv_pwdoc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing the input type moves the cursor, so each branch puts the selection back
				// at the end of the text.
				if(i ==1){
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					//切换输入框光标位置
					Editable etable = etPwd.getText();
					Selection.setSelection(etable, etable.length());
					i=0;
				}
				else if(i == 0){
					// The visible state sets TYPE_TEXT_VARIATION_VISIBLE_PASSWORD on its own,
					// without TYPE_CLASS_TEXT.
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					//切换输入框光标位置
					Editable etable = etPwd.getText();
					Selection.setSelection(etable, etable.length());
					i=1;
				}
			}
		});

		
		tvForgetPwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MineForgotPwd.class);
				startActivity(intent);
			}
			
		});
		
		btnLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The empty and length tests use the raw text. The password test trims it and
				// accepts 6 characters, so "123456" passes.
				if(etPhone.getText().toString().equals("") || etPwd.getText().toString().equals("")){
					Toast.makeText(getActivity(), "请输入用户名或者密码", Toast.LENGTH_LONG).show();
				}else{
					if(etPhone.getText().toString().length() != 11){
						Toast.makeText(getActivity(), "请输入11位手机号", Toast.LENGTH_LONG).show();
					}else{
						if(etPwd.getText().toString().trim().length() < 6){
							Toast.makeText(getActivity(), "请输入密码长度大于6", Toast.LENGTH_LONG).show();
						}else{
							// The same pattern as the reset screen: 11 digits starting 13, 14, 15
							// (third digit not 4), 17 or 18.
							Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
							Matcher m = p.matcher(etPhone.getText().toString().trim());
							if(m.matches()){
								login();
							}else{
								Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
			
		});
		
	}
	
	public void login(){
		new Thread(new LoginThread()).start();
		// The dialog is shown on the UI thread right after the thread starts; every 200 reply and
		// every failure path in loginHandler dismisses it.
		loginProgressDialog.show();
	}
	
	
	/*
	 * 向APNS服务器注册deviceID
	 */
	private void sendAPNSReg(){
		new Thread(new sendAPNSThread()).start();
	}
	
	public void initView(){
		
		loginProgressDialog = new CustomProgressDialog(getActivity(), "正在登录...");
		rlPhone = (RelativeLayout)view.findViewById(R.id.rlPhone);
		rlPwd = (RelativeLayout)view.findViewById(R.id.rlPwd);
		rllogin = (RelativeLayout)view.findViewById(R.id.rllogin);
		tvForgetPwd = (TextView)view.findViewById(R.id.tvForgetPwd);
		tvPwd = (TextView)view.findViewById(R.id.tvPwd);
		tvPhone = (TextView)view.findViewById(R.id.tvPhone);
		btnLogin = (Button)view.findViewById(R.id.btnLogin);
		etPhone = (EditText)view.findViewById(R.id.etPhone);
		etPwd = (EditText)view.findViewById(R.id.etPwd);
		iv_pwdoc = (ImageView) view.findViewById(R.id.iv_pwdoc);
		// The field starts hidden, which matches i = 0.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	public class LoginThread implements Runnable{
		public void run() {
			String phone = etPhone.getText().toString();
			// A Looper is prepared so the client can be created on this thread. Looper.loop then
			// keeps the thread serving messages while the post completes.
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(getActivity(), loginHandler);
			RequestParams rp = RequestHelper.loginReq.makeRequestParams(new String[]{etPhone.getText().toString().trim(),etPwd.getText().toString().trim()});
			codePost.handleHttpPostParams("https://api.example:8008/api/Login",rp);
			Looper.loop();
		}
	}
	/*
	 * 登陆
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Returns early when the fragment is no longer attached, before anything needs the
			// activity.
			if (getActivity() == null) return;//页面已离开
			JSONObject jo = (JSONObject) msg.obj;
			int statusCode = msg.what;
			if (statusCode == 200) {
				try {
					// Credentials are saved and the main screen opened only when toastFalse
					// returns true. The dialog is dismissed after that branch in either case.
					if (HttpHelper.toastFalse(jo, getActivity())) {
						SharedPreferences sharedPreferences = getActivity()
								.getSharedPreferences("abc", getActivity().MODE_PRIVATE);
						SharedPreferences.Editor	editor = sharedPreferences.edit();
						editor.putString("Guid", jo.getString("Guid"));
						editor.putString("Id", jo.getString("Id"));
						// commit writes synchronously, so Guid and Id are stored before
						// HouseMainActivity starts.
						editor.commit();
						Intent intent = new Intent(getActivity(), HouseMainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
					loginProgressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				System.out.println("login failt");
				System.out.println(statusCode + ":statusCode login");
				Toast.makeText(getActivity(), "网络故障", Toast.LENGTH_LONG).show();
				loginProgressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	
	public class sendAPNSThread implements Runnable{
		public void run() {
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(getActivity(), sendAPNSHandler);
			
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE);
			
			// The Guid comes from the preferences that loginHandler fills, falling back to an
			// empty string when none is stored.
			RequestParams rp = RequestHelper.sendAPNSReq.makeRequestParams(new String[]{IMEIUtil.getIMEIStr(getActivity()), sharedPreferences.getString("Guid", "")});
			
			codePost.handleHttpPostParams("https://api.example:8008/api/APNSReg",rp);
			System.out.println(IMEIUtil.getIMEIStr(getActivity()) + "----");
			Looper.loop();
		}
	}
	
	/*
	 * 发送deviceID到APNS服务器
	 */
	private Handler sendAPNSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = (JSONObject) msg.obj;
			int statusCode = msg.what;
			// Failures are only logged; a 200 reply is not inspected.
			if (statusCode != 200) {
				System.out.println("login failt");
				System.out.println(statusCode + ":statusCode login");
			}
			super.handleMessage(msg);
		}
	};
	
	
}
