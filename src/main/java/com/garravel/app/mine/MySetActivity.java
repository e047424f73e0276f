/*
 * Settings screen of the mine section. onCreate lays out the page, registers it with
 * MyActivityManager, initialises ShareSDK and stores itself in the static act field, then finds
 * the views, scales them with ScreenFit and wires the click handlers. Most rows just open another
 * activity. The invite row runs a share flow: shareThread performs an HTTP GET on a worker thread,
 * shareHandler receives the result on the main thread and parses it into listShare, and startShare
 * passes the chosen entry to OnekeyShare. The quit button starts QuitActivity for a result, which
 * onActivityResult checks.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.HouseMainActivity;
import com.garravel.app.LoginRegisterActivity;
import com.garravel.app.R;
import com.garravel.app.entity.Share;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class MySetActivity extends BaseActivity {
	private RelativeLayout rlNewMsg,rlNow,rlClear,rlRule,rlService,rlHide,rlInvite,rlBottom,rlTitle,rlHand;
	private ImageView imgReturnComm,ivNewMsg,ivNow,ivClear,ivRule,ivService,ivHide,ivInvite,ivHand;
	private TextView tvNewMsg,tvNow,tvClear,tvRule,tvService,tvHide,tvInvite,tvVersion,tvHand;
	private Button btnQuit;
	/**
	 * Shown while the share request runs; shareHandler dismisses it and replaces it with a fresh
	 * dialog that is not shown, and share() always builds its own before showing.
	 */
	CustomProgressDialog loadProgressDialog;
	/**
	 * Set by startShare to the last entry of listShare whose share-in type is 1.
	 */
	private Share sh;
	/**
	 * Filled by shareHandler from the JSON body of a 200 response and read by startShare.
	 */
	private List<Share> listShare;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity act;
	/**
	 * 当页面被跳入时
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the framework rejects
		// window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.myset_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// Initialises ShareSDK with this context before any share can be started from the invite
		// row.
		ShareSDK.initSDK(this);
		act=this;
		// Order matters here: initView fills the view fields that setHeightAndWidth and setOnclick
		// then use.
		initView();
		setHeightAndWidth();
		setOnclick();
	}
/*
 * 获取控件id，初始化控件，获取版本信息
 */
	private void initView() {
		ivHand=(ImageView)findViewById(R.id.ivHand);
		tvHand=(TextView)findViewById(R.id.tvInvite);
		
		ivInvite=(ImageView)findViewById(R.id.ivInvite);
		ivRule=(ImageView)findViewById(R.id.ivRule);
		ivService=(ImageView)findViewById(R.id.ivService);
		ivHide=(ImageView)findViewById(R.id.ivHide);
		ivNewMsg=(ImageView)findViewById(R.id.ivNewMsg);
		ivClear=(ImageView)findViewById(R.id.ivClear);
		ivNow=(ImageView)findViewById(R.id.ivNow);
	
		tvInvite=(TextView)findViewById(R.id.tvInvite);
		tvRule=(TextView)findViewById(R.id.tvRule);
		tvService=(TextView)findViewById(R.id.tvService);
		tvHide=(TextView)findViewById(R.id.tvHide);
		tvNewMsg=(TextView)findViewById(R.id.tvNewMsg);
		tvClear=(TextView)findViewById(R.id.tvClear);
		tvNow=(TextView)findViewById(R.id.tvNow);
		tvVersion=(TextView)findViewById(R.id.tvVersion);

		rlHand=(RelativeLayout)findViewById(R.id.rlHand);
		rlInvite=(RelativeLayout)findViewById(R.id.rlInvite);
		rlRule=(RelativeLayout)findViewById(R.id.rlRule);
		rlService=(RelativeLayout)findViewById(R.id.rlService);
		rlHide=(RelativeLayout)findViewById(R.id.rlHide);
		rlNewMsg=(RelativeLayout)findViewById(R.id.rlNewMsg);
		rlClear=(RelativeLayout)findViewById(R.id.rlClear);
		rlNow=(RelativeLayout)findViewById(R.id.rlNow);
		rlTitle=(RelativeLayout)findViewById(R.id.rlTitle);
		rlBottom=(RelativeLayout)findViewById(R.id.rlBottom);
	
		imgReturnComm=(ImageView)findViewById(R.id.imgReturnComm);
		btnQuit=(Button)findViewById(R.id.btnQuit);
		
		// The version label comes from the installed package's versionName, shown with a V prefix.
		PackageManager pm=this.getPackageManager();
		PackageInfo pinfo=null;
		try {
			pinfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionCode=pinfo.versionName;
			tvVersion.setText("V"+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
/*
 * 分享到第三方平台
 */
	private void share(){
		// The request starts before the dialog is created and shown on the main thread;
		// shareHandler dismisses the dialog when the response arrives.
		new Thread(new shareThread()).start();
		loadProgressDialog = new CustomProgressDialog(this, "正在提交...");
		loadProgressDialog.show();
	}
	/**
	 * Called from shareHandler on the main thread, after listShare has been parsed from a 200
	 * response.
	 */
	private void startShare(){
		// Scans every entry and keeps the last one whose share-in type is 1. For example, types
		// [0,1,1] pick index 2.
		for(int i=0;i<listShare.size();i++){
			if(1 == listShare.get(i).getShareInType()){
				sh=listShare.get(i);
			}
		}
	    OnekeyShare oks = new OnekeyShare();
	    //关闭sso授权
	    oks.disableSSOWhenAuthorize(); 

	    // text是分享文本
	    String info=sh.getInfo()+"  ";
	    System.out.println(info+"---");
	    oks.setTitle(sh.getTitle());
	    // The same URL serves as the title link, the content link and the site link.
	    oks.setTitleUrl(sh.getUrl());
	    oks.setText(info);
	    oks.setUrl(sh.getUrl());
	    oks.setComment(sh.getInfo());
	    // site是分享此内容的网站名称
	    oks.setSite(getString(R.string.app_name));
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl(sh.getUrl());
	    // 启动分享
	    oks.show(this);
	}
	private void setOnclick() {
		/*跳转到新消息提醒页面*/
		rlNewMsg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each navigation row starts its target on top of this page without finishing it,
				// so Back returns here.
				Intent i = new Intent(
						MySetActivity.this,
						NewMsgActivity.class);
				startActivity(i);
			}
	});
		/*跳转到关于我们页面*/
		rlNow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MySetActivity.this,
						AboutUsActivity.class);
				startActivity(i);
			}
	});
		/*跳转到清除缓存页面*/
		rlClear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MySetActivity.this,
						ClearActivity.class);
				startActivity(i);
			}
	});
		/*跳转到发布规则页面*/
		rlRule.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MySetActivity.this,
						MyRuleActivity.class);
				startActivity(i);
			}
	});
		/*跳转到服务保障页面*/
		rlService.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MySetActivity.this,
						MyServiceActivity.class);
				startActivity(i);
			}
	});
		/*跳转到我的收藏页面*/
		rlHide.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MySetActivity.this,
						MyHideActivity.class);
				startActivity(i);
			}
	});
		/*返回我的页面*/
		imgReturnComm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity started this page.
				finish();
			}
	});
		/*跳转到
		 * 邀请好友*/
		rlInvite.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The invite row only starts the network fetch; the share sheet opens later, from
				// shareHandler.
				share();
			}
	});
		/*
		 * 点击退出跳转到退出页面
		 */
		btnQuit.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MySetActivity.this, QuitActivity.class);
				// Started for a result so that onActivityResult sees QuitActivity's result code;
				// request code 0 is not checked there.
				startActivityForResult(i, 0);
			}
		});
		
		rlHand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MySetActivity.this, HandSetActvity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 11 is acted on, and any other result leaves this page open. On 11 the
		// login/register screen is started, this page finishes, and the static
		// HouseMainActivity.mainActivity is finished as well.
		if(resultCode==11){
			Intent i=new Intent(this,LoginRegisterActivity.class);
			startActivity(i);
			finish();
			HouseMainActivity.mainActivity.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * 设置控件的宽高
	 */
	private void setHeightAndWidth() {
		// ScreenFit rescales each view. The trailing numbers differ by slot: 15 or 20 in the first
		// slot for the back icon and the row labels, and 20 in the third slot for the row icons
		// and the version label.
		ScreenFit sf=new ScreenFit(this);
		sf.setFit(rlTitle, RelativeLayout.class.getSimpleName(), true, false);
		sf.setFit(rlHand, RelativeLayout.class.getSimpleName(), true, false);
		sf.setFit(rlBottom, RelativeLayout.class.getSimpleName(),true, false);
		sf.setFit(imgReturnComm, RelativeLayout.class.getSimpleName(), true, true, 15.0, 0.0, 0.0, 0.0);
		sf.setFit(btnQuit,RelativeLayout.class.getSimpleName(),true,true);
		
		sf.setFit(rlInvite,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlRule,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlService,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlHide,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlNewMsg,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlClear,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(rlNow,RelativeLayout.class.getSimpleName(),true,false);
		sf.setFit(tvInvite, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvRule, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvService, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvHide, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvNewMsg, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvClear, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvNow, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(tvVersion, RelativeLayout.class.getSimpleName(), false, false, 0.0, 0.0, 20.0, 0.0);
		sf.setFit(tvHand, RelativeLayout.class.getSimpleName(), false, false, 20.0, 0.0, 0.0, 0.0);
		sf.setFit(ivHand, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		
		sf.setFit(ivInvite, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivRule, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivService, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivHide, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivNewMsg, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivClear, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
		sf.setFit(ivNow, RelativeLayout.class.getSimpleName(), true, true,0.0,0.0,20.0,0.0);
	}
	/**
	 * Created in a field initialiser, so it binds to the main thread that constructs the activity,
	 * and handleMessage runs there even though shareThread makes the request.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			// msg.what carries the HTTP status, and only 200 leads to parsing. On 200, msg.obj is
			// read as a JSON array of Share, and the TypeToken lets Gson keep the element type.
			int statusCode = msg.what;
			if(statusCode==200){
				String jsonStr = msg.obj.toString();
				listShare = g.fromJson(jsonStr, new TypeToken<List<Share>>() {}.getType());
				startShare();	
			}else {
				Toast.makeText(MySetActivity.this,"发起分享失败",Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode+":statusCode ");
			}
			// Runs on both branches so the spinner never outlives a response; the replacement
			// dialog stays hidden until share() builds another.
			loadProgressDialog.dismiss();
			loadProgressDialog = new CustomProgressDialog(MySetActivity.this, "正在加载...");
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 内部类 获取分享信息
	 * 
	 **/
	public class shareThread implements Runnable {
		@Override
		public void run() {
			// Looper.prepare gives this worker thread a message queue, which Handler-based code
			// created on it requires; Looper.loop then keeps the thread servicing that queue.
			Looper.prepare();
			AsyncDataProcClient asyncClient = new AsyncDataProcClient(
					MySetActivity.this, shareHandler);
			// The Guid stored in the abc preferences (an empty string if absent) goes to
			// RequestHelper.shareReq, which builds the query string appended to the share-info
			// endpoint.
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			String url = RequestHelper.shareReq.makeRequestStr(new String[]{sharedPreferences.getString("Guid", "")});
			asyncClient.handleHttpGet("https://house-api.example:8008/api/ShareInfo"+url);
			Looper.loop();
		}
	}

}
