/*
 * Shows an invite in a two-page ViewPager with two title tabs that switch pages, and a heart icon
 * that adds or removes the invite from favorites. setClickable is called from outside with the
 * invite id and favorites id, and it enables the heart. A tap flips state, disables the icon and
 * starts a worker thread. That thread gives itself a Looper and sends the request through
 * AsyncDataProcClient. The result comes back as a Message to a handler on the main thread, which
 * reverts state on failure, swaps the icon image and re-enables it.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyyDetailsActivity extends BaseActivity {

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment数组界面
	private int currIndex;// 当前页卡编号
	private TextView tvYoYo, tvStartYY;
	private InviteInitiateFragment initiateFragment;// 发起活动页面
	private InviteDetailsFragment inviteFragment;// 邀请详情页面
	private ImageView imgReturn;//返回图标
	private RelativeLayout rl1, rlTitle;
	private RelativeLayout relativeLayout1;
	public ImageView iv_collect; // 收藏
	/**
	 * 0 means not collected, so the next tap collects; 1 means collected, so the next tap cancels.
	 */
	public int state = 0; // 红心点击状态
	private int id = 0; // 邀约id
	private int favoritesId;
	protected static final String TAG = "MyyDetails";

	/**
	 * Set in onCreate and nulled in onDestroy, so any code reading it must allow for null.
	 */
	public static Activity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_yy_title);
		MyActivityManager mam= MyActivityManager.getInstance();
		mam.pushOneActivity(this); 

		ctx = this;
		initView();// 初始化控件
		setHeightAndWidth();//设置长宽
		InitViewPager();// 显示页卡内容
		setOnclick(); // 各个控件绑定方法
	}

	@Override
	protected void onDestroy() {
		ctx = null;
		super.onDestroy();
	}

	/**
	 * id is later sent by the collect request and favoritesId is appended to the cancel request's
	 * path.
	 */
	public void setClickable(int yyId, int favorites) {
		iv_collect.setClickable(true);
		id = yyId;
		favoritesId = favorites;
		System.out.println(favoritesId+"favoritesId");
	}

	/**
	 * 绑定方法
	 */
	private void setOnclick() {
		iv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State is flipped before the request runs and reverted by the handler if it
				// fails: 0 becomes 1 and collect() starts, then a non-200 reply sets it back to 0.
				if (state == 0) {
					state = 1;
					collect();
				} else if (state == 1) {
					state = 0;
					cancleCollect();
				}
				// The icon stays disabled until a handler re-enables it, so a second tap cannot
				// start an overlapping request.
				iv_collect.setClickable(false);
			}
		});
	}

	/**
	 * 收藏
	 */
	public void collect() {
		CollectThread threadfav = new CollectThread();
		new Thread(threadfav).start();
	}

	/**
	 * 取消收藏
	 */
	public void cancleCollect() {
		CancleCollectThread threadCancle = new CancleCollectThread();
		new Thread(threadCancle).start();
	}

	/**
	 * 加载两个邀约详情界面
	 */
	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		inviteFragment = new InviteDetailsFragment();
		initiateFragment = new InviteInitiateFragment();
		// List order sets the page index: 0 is the invite details and 1 is the initiate page. The
		// txListener indices and the onPageSelected branches rely on this order.
		fragmentList.add(inviteFragment);
		fragmentList.add(initiateFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// currIndex is never assigned, so the pager always opens on page 0.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 重置控件宽高
	 */
	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(iv_collect, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(tvYoYo, "RelativeLayout", true, true);
		sf.setFit(tvStartYY, "RelativeLayout", true, true);
	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		tvYoYo = (TextView) findViewById(R.id.tvYoYo);
		tvStartYY = (TextView) findViewById(R.id.tvStartYY);

		tvYoYo.setOnClickListener(new txListener(0));
		tvStartYY.setOnClickListener(new txListener(1));
		imgReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 头图的点击事件，切换界面
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * index is 0 for tvYoYo and 1 for tvStartYY, matching the page order in fragmentList.
		 */
		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int stop) {

		}

		@Override
		public void onPageSelected(int id) {
			if (id == 0) {
				Resources resource = getBaseContext()
						.getResources();
				tvYoYo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecircleleftwhite));
				tvStartYY.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecirclerightorange));
				ColorStateList csl = resource
						.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource
						.getColorStateList(R.color.bai);
				tvYoYo.setTextColor(csl);
				tvStartYY.setTextColor(cslb);
			} else if (id == 1) {
				Resources resource = getBaseContext()
						.getResources();
				tvYoYo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecircleleftorange));
				tvStartYY.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecirclerightwhite));
				ColorStateList csl = resource
						.getColorStateList(R.color.btntext);

				ColorStateList cslb = resource
						.getColorStateList(R.color.bai);
				tvYoYo.setTextColor(cslb);
				tvStartYY.setTextColor(csl);
			}
		}
	}

	/**
	 * 收藏线程
	 */
	public class CollectThread implements Runnable {
		@Override
		public void run() {
			// The worker thread gets a message loop before AsyncDataProcClient is created on it.
			// Looper.loop() at the end blocks, keeping that loop running.
			Looper.prepare();
			AsyncDataProcClient favorite = new AsyncDataProcClient(
					MyyDetailsActivity.this, CollectHandler);
			SharedPreferences data = getSharedPreferences("abc", MODE_PRIVATE);
			// Posts the invite id as a string plus the stored "Guid" preference, which is an empty
			// string when it is absent.
			favorite.handleHttpPostParams(
					"https://app-server.example:8008/api/FavoritesSubject",
					RequestHelper.favoriteReq.makeRequestParams(
							new String[] { id + "", data.getString("Guid", "") }));

			Looper.loop();
		}
	}

	/**
	 * 收藏的handler
	 */
	private Handler CollectHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {

			JSONObject response = (JSONObject) msg.obj;
			int statusCode = msg.what;
			// Any non-200 status undoes the optimistic flip back to 0.
			if (statusCode != 200) {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				state = 0;
				Toast.makeText(MyyDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
				iv_collect.setClickable(true);
			} else {
				try {
					// Counts as success only when HttpHelper.toastFalse returns true. Then the
					// heart shows the collected image and the details fragment is refreshed.
					if (HttpHelper.toastFalse(response, MyyDetailsActivity.this)) {
						 Toast.makeText(MyyDetailsActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
						iv_collect
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.collected_pic));
						iv_collect.setClickable(true);
						inviteFragment.refresh();
					} else {
						state = 0;
						 Toast.makeText(MyyDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						iv_collect.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 取消收藏线程
	 */
	public class CancleCollectThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			try {
				// Waits one second before building the delete request.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AsyncDataProcClient cancleFavorite = new AsyncDataProcClient(
					MyyDetailsActivity.this, CancleCollectHandler);

			SharedPreferences data = getSharedPreferences("abc", MODE_PRIVATE);

			// favoritesId is appended to the path, so 42 gives a path ending in /42. The Guid
			// travels in the request entity.
			cancleFavorite.httpClientDelete(
					"https://app-server.example:8008/api/FavoritesSubject/"
							+ favoritesId,
					RequestHelper.cancleFavReq.makeHttpEntity(new String[] { data
							.getString("Guid", "") }));
			Looper.loop();
		}

	}

	/**
	 * 取消收藏handler
	 */
	private Handler CancleCollectHandler = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = null;
			try {
				// If msg.obj does not parse, response stays null and is still passed on to
				// HttpHelper.toastFalse.
				response = new JSONObject(msg.obj.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			int statusCode = msg.what;
			if (statusCode != 200) {
				state = 1;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				Toast.makeText(MyyDetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
			} else {
				try {
					if (HttpHelper.toastFalse(response, MyyDetailsActivity.this)) {
						 Toast.makeText(MyyDetailsActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
						iv_collect
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.collect_pic));
						// Cleared after a cancel, so a later cancel uses 0 unless setClickable
						// supplies a new id.
						favoritesId = 0;
					} else {
						state = 1;
						Toast.makeText(MyyDetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Re-enabled on every outcome, including a JSON error.
			iv_collect.setClickable(true);
			super.handleMessage(msg);
		}
	};
}
