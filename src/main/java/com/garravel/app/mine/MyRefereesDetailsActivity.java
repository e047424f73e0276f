/*
 * Shows one customer's details, passed in through Intent extras ("name", "phone", "num", "head",
 * "Id"), above a list of MyCustomer records. The avatar comes from the LruCacheImg memory cache
 * under the "head" value; on a miss, getImgThread requests it from the server, and getImgHandler
 * decodes the Base64 reply, caches it and shows it. At the same time DealInfo shows a progress
 * dialog and starts DealInfoThread. That thread's reply is parsed by DealInfoHandler into the list
 * adapter, or into the empty-state views on failure. Each worker thread runs its own Looper, and
 * each reply returns through its own Handler on the main thread.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.View.OnClickListener;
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

/**************************************
 * 类描述：我的客户详情
 **************************************/
public class MyRefereesDetailsActivity extends BaseActivity {
	// 头像,无消息
	private ImageView ivImg, ivNoMsg;
	// 名字，手机号，编号；无消息
	private TextView tvName, tvContent, tvNum, tvNoMsg;
	private ImageView imgReturn;// 返回图标
	// 列表
	private ListView listview;
	/**
	 * The last successfully parsed list, shared with the MyClientAdapter it is bound to.
	 */
	private List<MyCustomer> mc;
	/**
	 * The "head" extra, used both as the memory-cache key and as a parameter of the avatar
	 * request.
	 */
	private String thum; // 头像
	private LruCacheImg lci;
	// 对话框
	CustomProgressDialog loadProgressDialog;
	private RelativeLayout rlTitle, rlAll, rlRight;
	/**
	 * Holds the decoded avatar only inside getImgHandler, between decoding and display.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myrefereesdetails);
		// 采用自定义activity管理
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init(); // 初始化组件
		setWidthAndHeight(); // 设置组件高度
		// Runs after init, so the list and empty-state views are bound before any reply can
		// arrive.
		DealInfo();
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(MyRefereesDetailsActivity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlAll, "RelativeLayout", true, false);
		sf.setFit(rlRight, "RelativeLayout", false, true);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(ivImg, "RelativeLayout", true, true, 20, 0, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(listview, "RelativeLayout", false, true, 0, 10, 0, 0);
		sf.setFit(tvName, "RelativeLayout", false, false, 20, 5, 0, 0);
		sf.setFit(tvNum, "LinearLayout", false, false, 5, 0, 0, 0);
		sf.setFit(tvContent, "RelativeLayout", false, false, 0, 0, 0, 5);

	}

	private void init() {
		lci = LruCacheImg.getInstance();
		// 控件初始化
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlAll = (RelativeLayout) findViewById(R.id.rlAll);
		rlRight = (RelativeLayout) findViewById(R.id.rlRight);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		listview = (ListView) findViewById(R.id.listview);
		// 赋值
		tvName.setText(getIntent().getExtras().getString("name"));
		tvContent.setText(getIntent().getExtras().getString("phone"));
		tvNum.setText(getIntent().getExtras().getString("num"));
		thum = getIntent().getExtras().getString("head");
		// 返回
		imgReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 是否有图片
		if (lci.getBitmapFromMemCache(thum) == null) {
			// 获取头像
			getImg();
		} else {
			// 显示头像
			ivImg.setImageBitmap(lci.getBitmapFromMemCache(thum));
		}
	}

	// 获取头像
	public void getImg() {
		new Thread(new getImgThread()).start();
	}

	// 接收头像数据
	@SuppressLint("ShowToast")
	@SuppressWarnings("unused")
	private Handler getImgHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				// An empty body skips decoding, so bitmap keeps whatever value it already had.
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					// decodeStream returns null when the bytes are not a decodable image, and that
					// null is then cached and displayed as is.
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				// 内存缓存
				lci.addBitmapToMemoryCache(thum, bitmap);
				ivImg.setImageBitmap(bitmap);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 释放引用
				if (bitmap != null && !bitmap.isRecycled()) {
					// Only the field is cleared; the cache and the ImageView still refer to the
					// bitmap.
					bitmap = null;
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	public class getImgThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			int width = getResources().getDisplayMetrics().widthPixels;
			// Scales the requested size to the screen. For example, with a 1080-pixel-wide display
			// and a WidthAndHeight.width of 720, the ratio is 1.5 and the size sent is 150 × 1.5 =
			// 225.
			double WidthProportion = (double) width / WidthAndHeight.width;
			// client
			AsyncDataProcClient queryById = new AsyncDataProcClient(MyRefereesDetailsActivity.this, getImgHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.getImgReq.makeHttpUrl(
					new String[] { sharedPreferences.getString("Guid", ""), thum, (int) (WidthProportion * 150) + "" });
			queryById.handleHttpGet("https://housing.example:8008/api/Upload" + url);
			Looper.loop();
		}
	}

	// 处理信息
	@SuppressLint("ShowToast")
	public void DealInfo() {
		new Thread(new DealInfoThread()).start();
		// 加载对话框
		loadProgressDialog = new CustomProgressDialog(MyRefereesDetailsActivity.this, "正在加载...");
		loadProgressDialog.show();
	}

	public class DealInfoThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			// client
			AsyncDataProcClient queryById = new AsyncDataProcClient(MyRefereesDetailsActivity.this, DealInfoHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Parameters are the stored Guid (empty if absent), the literal "1" and the "Id" extra
			// of the launching intent.
			String url = RequestHelper.MyRefereesReq.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""), "1",
					getIntent().getExtras().getString("Id") });
			queryById.handleHttpGet("https://housing.example:8008/api/HouseMyCustomer/" + url);
			Looper.loop();
		}
	}

	// 接收消息
	@SuppressLint("ShowToast")
	@SuppressWarnings("unchecked")
	private Handler DealInfoHandler = new Handler() {
		@SuppressWarnings("rawtypes")
		public void handleMessage(Message msg) {
			// 取得返回JSON信息
			Gson gson = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				mc = gson.fromJson(jsonStr, new TypeToken<List<MyCustomer>>() {
				}.getType());
				// An empty list binds no adapter and leaves the no-message views exactly as they
				// were.
				if (mc.size() != 0) {
					// 绑定适配器
					listview.setAdapter(new MyClientAdapter(MyRefereesDetailsActivity.this, mc, 0));
					tvNoMsg.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
				// The dismissed dialog is replaced by a new one that is not shown, so the field
				// stays non-null after the first reply.
				loadProgressDialog = new CustomProgressDialog(MyRefereesDetailsActivity.this, "正在加载...");
			} else {
				// On failure only the empty-state views are shown; this class sets no click
				// listener on them.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				// 错误
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(MyRefereesDetailsActivity.this, "正在加载...");
			}
			super.handleMessage(msg);
		}
	};

}
