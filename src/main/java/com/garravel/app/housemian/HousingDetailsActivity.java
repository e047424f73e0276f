/*
 * Hosts a two-page ViewPager with house details and the HouseyyFragment list, and toggles whether
 * the house is a favourite. Two tab TextViews switch pages, and both the initial page and every
 * page change restyle the tabs. The static state flag tracks the favourite status. A click flips
 * it at once, disables the icon and starts a worker thread that POSTs a new favourite or DELETEs
 * the current one. The result handlers restore the flag on failure and re-enable the icon. After a
 * successful add, the house record is fetched again so favoritesId holds the id needed for a later
 * delete.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HousingDetailsActivity extends BaseActivity {
	protected static final String TAG = "HousingDetails";
	private ArrayList<Fragment> fragmentList;
	private RelativeLayout rlTitle, relativeLayout1, rl1;
	/**
	 * Static so the static setClickable can reach it; it refers to the view of the most recently
	 * created instance.
	 */
	public static ImageView iv_collect;
	/**
	 * 0 means not a favourite and 1 means a favourite. It is flipped before the request and set
	 * back by the handlers when the request fails.
	 */
	public static int state = 0;
	Fragment houseDetailsFragment;
	Fragment houseyyFragment;
	private ViewPager mPager;
	private TextView txthouseyy, txthouse;
	/**
	 * id is the house id sent by the add request and by houseInfo, and favoritesId is appended to
	 * the DELETE URL. Both are static, start at 0 and are set through setClickable or
	 * houseInfoHandler.
	 */
	private static int id = 0, favoritesId;
	private ImageView imgReturnHouses;
	/**
	 * Defaults to 0; InitViewPager opens this page and styles the tabs to match it.
	 */
	public int currIndex;
	HouseEntity he;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_details);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// initView must run first because setHeightAndWidth, InitViewPager and the click listener
		// below use the views it finds.
		initView();
		setHeightAndWidth();
		InitViewPager();
		iv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is changed before the request starts, so each handler knows which value
				// to restore if the request fails.
				if (state == 0) {
					state = 1;
					collect();
				} else if (state == 1) {
					state = 0;
					cancleCollect();
				}
				// The icon stays disabled until a handler or setClickable re-enables it, so a
				// second toggle cannot start while a request is running.
				iv_collect.setClickable(false);

			}
		});

	}

	public void collect() {
		new Thread(new CollectThread()).start();
	}

	public class CollectThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient favorite = new AsyncDataProcClient(
					HousingDetailsActivity.this, CollectHandler);
			SharedPreferences sharedPreferences = HousingDetailsActivity.this
					.getSharedPreferences("abc", MODE_PRIVATE);
			// POSTs the house id as text with the stored Guid, or an empty string if none is
			// stored; the outcome goes to CollectHandler.
			favorite.handleHttpPostParams(
					"https://api.example:8008/api/FavoritesHouse",
					RequestHelper.favoriteReq.makeRequestParams(id + "",
							sharedPreferences.getString("Guid", "")));
			Looper.loop();
		}
	}

	public void cancleCollect() {
		new Thread(new CancleCollectThread()).start();
	}

	public class CancleCollectThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			try {
				// The delete path waits one second before its request; the add path has no such
				// pause.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AsyncDataProcClient cancleFavorite = new AsyncDataProcClient(
					HousingDetailsActivity.this, CancleCollectHandler);
			SharedPreferences sharedPreferences = HousingDetailsActivity.this
					.getSharedPreferences("abc", MODE_PRIVATE);
			// The URL ends with the current favoritesId, so a value of 57 gives
			// ".../FavoritesHouse/57". It stays 0 until setClickable or houseInfoHandler supplies
			// an id.
			cancleFavorite
					.httpClientDelete("https://api.example:8008/api/"
							+ "FavoritesHouse/" + favoritesId,
							RequestHelper.cancleFavReq
									.makeHttpEntity(sharedPreferences.getString(
											"Guid", "")));
			Looper.loop();
		}
	}

	/**
	 * Other code calls this to supply the house and favourite ids and re-enable the icon.
	 * iv_collect must already have been set by initView in some instance.
	 */
	public static void setClickable(int houseId, int favorites) {
		iv_collect.setClickable(true);
		id = houseId;
		favoritesId = favorites;
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		houseDetailsFragment = new HouseDetailsFragment();
		houseyyFragment = new HouseyyFragment();
		fragmentList.add(houseDetailsFragment);
		fragmentList.add(houseyyFragment);
		// The list order fixes the page indexes: 0 is the details page and 1 is the list page.
		// txListener and onPageSelected both rely on this order.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(currIndex);// 设置页面跳转
		// The listener is attached only after setCurrentItem, so onPageSelected does not fire for
		// the first page and the tabs are styled here instead.
		if (currIndex == 0) {
			Resources resource = getBaseContext().getResources();// 资源
			txthouse.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftwhite));
			txthouseyy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightorange));
			ColorStateList csl = resource.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource.getColorStateList(R.color.bai);
			txthouse.setTextColor(csl);
			txthouseyy.setTextColor(cslb);
		} else if (currIndex == 1) {
			Resources resource = getBaseContext().getResources();// 资源
			txthouse.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftorange));
			txthouseyy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightwhite));
			ColorStateList csl = resource.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource.getColorStateList(R.color.bai);
			txthouse.setTextColor(cslb);
			txthouseyy.setTextColor(csl);
		}
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public class txListener implements View.OnClickListener {
		/**
		 * The ViewPager page this tab selects; see the order built in InitViewPager.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// On page 0 the details tab gets the left white shape with btntext colour, and the
			// list tab gets the right orange shape with bai colour. Page 1 swaps these, the same
			// as the branches in InitViewPager.
			if (arg0 == 0) {
				Resources resource = getBaseContext()
						.getResources();// 资源
				txthouse.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftwhite));
				txthouseyy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightorange));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				txthouse.setTextColor(csl);
				txthouseyy.setTextColor(cslb);
			} else if (arg0 == 1) {
				Resources resource = getBaseContext()
						.getResources();// 资源
				txthouse.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftorange));
				txthouseyy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightwhite));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				txthouse.setTextColor(cslb);
				txthouseyy.setTextColor(csl);
			}
		}
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(iv_collect, "RelativeLayout", true, true, 0.0, 0.0, 15.0, 0.0);
		sf.setFit(txthouseyy, "RelativeLayout", true, true);
		sf.setFit(txthouse, "RelativeLayout", true, true);
		sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15.0, 0.0, 0.0, 0.0);

	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);

		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		txthouseyy = (TextView) findViewById(R.id.txthouseyy);
		txthouse = (TextView) findViewById(R.id.txthouse);
		imgReturnHouses = (ImageView) findViewById(R.id.imgReturnHouses);
		// Index 0 goes with txthouse and index 1 with txthouseyy, matching the order of
		// fragmentList.
		txthouse.setOnClickListener(new txListener(0));
		txthouseyy.setOnClickListener(new txListener(1));
		imgReturnHouses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Called only after a successful add, to learn the new favoritesId.
	 */
	public void houseInfo() {
		new Thread(new HouseInfoThread()).start();
	}

	public class HouseInfoThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient client = new AsyncDataProcClient(
					HousingDetailsActivity.this, houseInfoHandler);
			SharedPreferences sharedPreferences = HousingDetailsActivity.this
					.getSharedPreferences("abc", MODE_PRIVATE);
			// Unlike the list fragment's URL builder, this one takes the house id first and the
			// Guid second.
			String url = RequestHelper.queryByIdHouseReq.makeHttpUrl(id + "",
					sharedPreferences.getString("Guid", ""));
			client.handleHttpGet("https://api.example:8008/api/" + "house/" + url);
			Looper.loop();
		}
	}

	/**
	 * msg.obj is cast straight to JSONObject here, while the other two handlers parse or convert
	 * it from text.
	 */
	private Handler CollectHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			int statusCode = msg.what;
			if (statusCode == 200) {
				try {
					// When toastFalse returns true, the collected image is shown and houseInfo
					// runs. The icon stays disabled until houseInfoHandler re-enables it.
					if (HttpHelper.toastFalse(response,
							HousingDetailsActivity.this)) {
						Toast.makeText(HousingDetailsActivity.this, "收藏成功", Toast.LENGTH_LONG)
								.show();
						iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collected_pic));
						houseInfo();
					} else {
						// Rolls the flag back to "not a favourite" and re-enables the icon so the
						// user can try again.
						state = 0;
						Toast.makeText(HousingDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG)
								.show();
						iv_collect.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				state = 0;
				Toast.makeText(HousingDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
				iv_collect.setClickable(true);
			}
			super.handleMessage(msg);
		};
	};
	private Handler CancleCollectHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			// If the body cannot be parsed, response stays null and is still passed to toastFalse.
			JSONObject response = null;
			try {
				response = new JSONObject(msg.obj.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			int statusCode = msg.what;
			if (statusCode == 200) {

				try {
					if (HttpHelper.toastFalse(response,
							HousingDetailsActivity.this)) {
						Toast.makeText(HousingDetailsActivity.this, "取消收藏",
								Toast.LENGTH_LONG).show();
						iv_collect.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.collect_pic));
						// Cleared after a successful delete; a later delete needs a new id from
						// houseInfoHandler or setClickable.
						favoritesId = 0;
					} else {
						// Restores "favourite" so the next click tries the delete again.
						state = 1;
						Toast.makeText(HousingDetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				state = 1;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				Toast.makeText(HousingDetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
			}
			// Re-enabled after every outcome, including a JSONException from toastFalse.
			iv_collect.setClickable(true);
			super.handleMessage(msg);
		};
	};

	private Handler houseInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				// Parses the whole house record only to copy its favourite id into the static
				// field used by the DELETE URL.
				he = g.fromJson(jsonStr,
						new TypeToken<HouseEntity>() {
						}.getType());
				favoritesId = he.getFavoritesId();
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			// Re-enables the icon whatever the status, which ends the add cycle begun by the
			// click.
			iv_collect.setClickable(true);
			super.handleMessage(msg);
		};
	};
}
