/*
 * Shows one customer's details passed in the launching intent, plus a thumbnail and a list of
 * related customer records fetched from the server. onCreate binds and sizes the views, and init
 * fills the header text. init then either shows a cached thumbnail or starts getImg, after which
 * onCreate calls DealInfo for the list. Each request runs on its own worker thread, builds its URL
 * from the stored Guid preference, and reports back to a Handler created on the main thread, so
 * all view updates happen in handleMessage. The thumbnail is kept in the shared LruCacheImg under
 * the head extra, so a later visit with the same key skips the download.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyClientAdapter;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.MyCustomer;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyGotItDetailsActivity extends BaseActivity{
	/**
	 * Holds the most recently decoded thumbnail only between decoding and display; getImgHandler
	 * clears the field once the bitmap is handed to the cache and the view.
	 */
	Bitmap bitmap=null;
	private LruCacheImg lci;
	private List<MyCustomer> mc;
	private RelativeLayout rlTitle;
	private RelativeLayout rlAll;
	private RelativeLayout rlRight;
	private ImageView imgReturn;
	private ImageView ivImg;
	private String thum;
	private TextView tvName;
	private TextView tvContent;
	private TextView tvNum;
	private ListView listview;
	
	private TextView tvNoMsg;
	private ImageView ivNoMsg;
	CustomProgressDialog loadProgressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mygotitdetails);
		MyActivityManager mam=MyActivityManager.getInstance();
		mam.pushOneActivity(MyGotItDetailsActivity.this);
		//初始化控件
		init();
		//设置控件的长宽
		setWidthAndHeight();
		DealInfo();
	}
	private void setWidthAndHeight(){
		ScreenFit sf=new ScreenFit(MyGotItDetailsActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlAll, "RelativeLayout", true, false);
		sf.setFit(rlRight, "RelativeLayout", false, true);
		sf.setFit(imgReturn, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(ivImg, "RelativeLayout", true, true,20,0,0,0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true,0,0,0,30);
		sf.setFit(listview, "RelativeLayout", false, true,0,10,0,0);
		
		sf.setFit(tvName, "RelativeLayout", false, false,20,5,0,0);
		sf.setFit(tvNum, "LinearLayout", false, false,5,0,0,0);
		sf.setFit(tvContent, "RelativeLayout", false, false,0,0,0,5);
		
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		lci=LruCacheImg.getInstance();
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		rlAll=(RelativeLayout) findViewById(R.id.rlAll);
		rlRight=(RelativeLayout) findViewById(R.id.rlRight);
		imgReturn=(ImageView) findViewById(R.id.imgReturn);
		ivImg=(ImageView) findViewById(R.id.ivImg);
		ivNoMsg=(ImageView) findViewById(R.id.ivNoMsg);
		tvName=(TextView) findViewById(R.id.tvName);
		tvContent=(TextView) findViewById(R.id.tvContent);
		tvNum=(TextView) findViewById(R.id.tvNum);
		tvNoMsg = (TextView)findViewById(R.id.tvNoMsg);
		listview=(ListView) findViewById(R.id.listview);
		// Every value comes from the launching intent's extras under the keys name, phone, num,
		// head and Id, so getExtras must not be null or these calls throw.
		tvName.setText(getIntent().getExtras().getString("name"));
		tvContent.setText(getIntent().getExtras().getString("phone"));
		tvNum.setText(getIntent().getExtras().getString("num"));
		thum=getIntent().getExtras().getString("head");
		// The head value doubles as the cache key, so a hit shows the stored bitmap at once and
		// only a miss starts a download.
		if(lci.getBitmapFromMemCache(thum)==null){
			getImg();
		}else{
			ivImg.setImageBitmap(lci.getBitmapFromMemCache(thum));
		}
		imgReturn.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 返回
			 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 获取图片
	 */
	public void getImg() {
		new Thread(new getImgThread()).start();
	}

	public class getImgThread implements Runnable {
		@Override
		public void run() {
			// 实现获取图片操作
			Looper.prepare();
			DisplayMetrics dm=new DisplayMetrics();
			//获取手机分辨率
			int wi=getResources().getDisplayMetrics().widthPixels;
			//获取手机屏幕比例
			double WidthProportion=((double)wi)/WidthAndHeight.width;
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MyGotItDetailsActivity.this, getImgHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					MODE_PRIVATE);
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid",""), thum,(int)(WidthProportion*150)+""});
			queryById.handleHttpGet("https://server.example:8008/api/Upload" + url);
			Looper.loop();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; msg.what carries the HTTP status and msg.obj the response body.
	 */
	@SuppressLint("NewApi")
	private Handler getImgHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// 此处对服务器返回的数据 进行操作
			final int statusCode = msg.what;
			if (statusCode == 200) {
				String newData = msg.obj.toString();
				InputStream is = null;
				byte[] b = null;
				// The body is Base64 text of the image bytes; an empty body skips both decoding
				// and stream creation, which is why the close below checks is for null.
				if(!newData.equals("")){
				 b = Base64.decode(newData, Base64.DEFAULT);
				 is  = new ByteArrayInputStream(b);
				 bitmap =  BitmapFactory.decodeStream(is, null, null);
				}
				lci.addBitmapToMemoryCache(thum, bitmap);
				ivImg.setImageBitmap(bitmap);
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				 // Clearing the field drops only this activity's reference; the cache and the
				 // ImageView still hold the bitmap set above.
				 if(bitmap!=null&&!bitmap.isRecycled()){
		                bitmap =null;
		            }
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取信息
	 */
	public void DealInfo() {
		// The dialog is created after the thread starts, yet it exists before handleMessage can
		// run, because that runs on the main thread, which is still busy inside onCreate here.
		new Thread(new DealInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(MyGotItDetailsActivity.this,"正在加载...") ;
		loadProgressDialog.show();
	}

	public class DealInfoThread implements Runnable {
		@Override
		public void run() {
			
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MyGotItDetailsActivity.this, DealInfoHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					MODE_PRIVATE);
			String url = RequestHelper.MyRefereesReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid",""),"2",getIntent().getExtras().getString("Id")});
			queryById.handleHttpGet("https://server.example:8008/api/HouseMyCustomer/" + url);
			Looper.loop();
		}
	}

	private Handler DealInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处对服务器返回的数据 进行操作
			Gson gson = new Gson();
			final int statusCode = msg.what;
			if (statusCode == 200) {
				String newData = msg.obj.toString();
				// The body is a JSON array mapped to MyCustomer objects; the TypeToken lets Gson
				// keep the generic element type of the list.
				mc = gson.fromJson(newData,
						new TypeToken<List<MyCustomer>>() {
						}.getType());
				// Only a non-empty list is attached to the ListView and hides the empty-state
				// views; an empty list leaves those views as the layout set them.
				if(mc.size()!=0){
				listview.setAdapter(new MyClientAdapter(MyGotItDetailsActivity.this, mc, 1));
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				}
				
				loadProgressDialog.dismiss() ;
				// The field is refilled with a new dialog that has not been shown, so after every
				// response it never points at the one just dismissed.
				loadProgressDialog = new CustomProgressDialog(MyGotItDetailsActivity.this,"正在加载...") ;
			} else {
				// On failure the empty-state views are shown and the status is logged before the
				// dialog closes.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss() ;
				loadProgressDialog = new CustomProgressDialog(MyGotItDetailsActivity.this,"正在加载...") ;
			}
			super.handleMessage(msg);
		}
	};
}
