/*
 * Splash screen that saves the WebView user agent under "ua" in the "abc" preferences, waits two
 * seconds, then picks the next screen. A first launch goes to ViewPagerActivity, a launch with no
 * stored "Guid" goes to LoginRegisterActivity, and otherwise an automatic login runs on a
 * background thread. The login reply reaches loginHandler, which opens HouseMainActivity on
 * success and the login page on any failure. The preferences and editor set up in onCreate are
 * shared by the delayed runnable, the login thread and the handler, so onCreate must run before
 * any of them.
 */
package com.garravel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 *
 */
public class WelcomeActivity extends Activity {
	/**
	 * Editor for the "abc" preferences, committed right after each write so later screens read the
	 * new values.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome_page);
		sharedPreferences = getSharedPreferences("abc", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		String user_agent = "";
		// A throwaway WebView is built only to read its default user agent; if that throws, the
		// empty string set above is what gets stored.
		try {
			WebView webView = new WebView(WelcomeActivity.this);
			WebSettings websettings = webView.getSettings();
			user_agent = websettings.getUserAgentString();
		} catch (Exception e) {
		}
		editor.putString("ua", user_agent);
		editor.commit();
		// 延时两秒后
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// getString returns the default when "first" was never written, so this branch
				// runs on the first launch only; storing "done" before leaving sends every later
				// launch to the else branch.
				if (sharedPreferences.getString("first", "").equals("")) {
					editor.putString("first", "done");
					editor.commit();
					Intent i = new Intent(WelcomeActivity.this,
							ViewPagerActivity.class);
					startActivity(i);
					finish();
				} else {
					if (sharedPreferences == null
							|| sharedPreferences.getString("Guid", "").equals(
									"")) {
						// 跳转到登录注册页面LoginRegisterActivity
						Intent i = new Intent(WelcomeActivity.this,
								LoginRegisterActivity.class);
						startActivity(i);
						finish();
					} else {// 自动登陆
						login();
					}
				}
			}
		}, 2000);
	}

	public void login() {
		new Thread(new LoginThread()).start();
	}

	public class LoginThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread its own message queue for AsyncDataProcClient; loop()
			// blocks, so the thread keeps running after the request is sent.
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(
					WelcomeActivity.this, loginHandler);
			codePost.handleHttpPostParams(
					"https://service.example:8008/api/Login",
					RequestHelper.autoLoginReq.makeRequestParams(new String[] { sharedPreferences.getString("Guid", "")}));
			Looper.loop();
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * looper and can start activities and show toasts; msg.what carries the HTTP status and
	 * msg.obj the parsed JSON body.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			int statusCode = msg.what;
			if (statusCode == 200) {
				Intent _intent;
				try {
					// Success is decided by toastFalse; the returned "Id" is stored as a string,
					// and a missing "Id" throws JSONException, which leads to the login page
					// below.
					if(HttpHelper.toastFalse(response, WelcomeActivity.this)){
						editor.putString("Id",
								"" + response.get("Id"));
						editor.commit();
						_intent = new Intent(WelcomeActivity.this,
								HouseMainActivity.class);
						startActivity(_intent);
						finish();
					} else {// 自动登录失败（如Guid已失效），跳转到登录注册页面
						startActivity(new Intent(WelcomeActivity.this, LoginRegisterActivity.class));
						finish();
					}
				} catch (JSONException e) {
					// 跳转到登录注册页面LoginRegisterActivity
					Intent i = new Intent(WelcomeActivity.this,
							LoginRegisterActivity.class);
					startActivity(i);
					finish();
				}
			} else {
				// 跳转到登录注册页面LoginRegisterActivity
				Intent i = new Intent(WelcomeActivity.this,
						LoginRegisterActivity.class);
				startActivity(i);
				finish();
				Toast.makeText(WelcomeActivity.this, "请检查网络", Toast.LENGTH_LONG)
						.show();
				System.out.println("login failt");
				System.out.println(statusCode+":statusCode login");
			}
			super.handleMessage(msg);
		}
	};
}
