/*
 * Lists houses in a pull-to-refresh list, either all of them or filtered by a chosen city, and
 * opens a city picker. A load starts the first time the fragment becomes visible, after a city
 * change, on a retry tap, or on a pull. Each load starts a HouseInfoThread that requests length
 * items from page 1 and posts to houseInfoHandler. The handler parses the JSON into list, builds
 * the city list when needed and rebinds the adapter. cityId, text, cityState, contentOffSet and
 * loadedCount are static, so their values are shared by all instances of the fragment.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.PullToRefreshBase;
import com.library.PullToRefreshListView;
import com.garravel.app.R;
import com.garravel.app.adapter.HousesItemAdapter;
import com.garravel.app.entity.CityNameAndId;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class HousesFragment extends Fragment {

	private static HousesItemAdapter houseItemAdapter;
	private PullToRefreshListView lvInfo;
	private TextView textView2;
	private ImageView ivLocation;
	private TextView tvNoMsg;
	private List<CityNameAndId> cnail;

	public static int loadedCount = 0;

	private ImageView ivNoMsg;

	public static CustomProgressDialog loadProgressDialog;
	private RelativeLayout rlTitle;
	private View view;

	/**
	 * Holds the value of cityId at the moment the picker opens. onActivityResult reloads only when
	 * cityId differs from it afterwards.
	 */
	private static int cityState = -1;

	public static String text = "";

	/**
	 * The first visible row saved before a pull-up, used to restore the scroll position after the
	 * reload.
	 */
	private static int contentOffSet = 0;

	/**
	 * 0 means no load has been started on visibility yet. It is set to 1 once a load starts and
	 * reset to 0 on failure, so the next time the fragment is shown it retries.
	 */
	private int state = 0;

	/**
	 * 0 means cnail must be rebuilt from the next successful result.
	 */
	private int cityListBuilt = 0;

	/**
	 * -1 selects all cities, matching the id of the first cnail entry.
	 */
	public static int cityId = -1;

	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_house, null);
		init();
		setWidthAndHeight();
		setOnClick();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads only on the first time the fragment is shown, or again after a failed load.
		if (isVisibleToUser) {
			if (state == 0) {

				houseInfo();
				state = 1;
			}
		}
	}

	private void setOnClick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				// A retry resets the page size to five items before reloading.
				length = 5;
				houseInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				length = 5;
				houseInfo();
			}
		});
		ivLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the current city so onActivityResult can tell whether the picker changed
				// it. cnail is passed with the current city's entry marked.
				cityState = cityId;
				Intent i = new Intent(getActivity(), ChooseCityActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("list", (Serializable) cnail);
				i.putExtras(b);
				i.putExtra("nowcity", textView2.getText().toString());
				startActivityForResult(i, 1);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityState = cityId;
				Intent i = new Intent(getActivity(), ChooseCityActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("list", (Serializable) cnail);
				i.putExtras(b);
				i.putExtra("nowcity", textView2.getText().toString());
				startActivityForResult(i, 1);
			}
		});
		// the listeners made them clickable: they stay disabled until a load succeeds
		textView2.setClickable(false);
		ivLocation.setClickable(false);
	}

	// 重写onActivityResult方法，当子Activity结束的时候会立刻执行这个方法。
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads with any result code, but only when cityId has changed, and shows text as the
		// new city name.
		if (cityState != cityId) {
			textView2.setText(text);
			houseInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setListView() {
		boolean flag;
		// The first entry is the "all" choice with id -1, followed by each house's city added
		// once, matched by name. For example, houses in cities A, B and A give [all, A, B].
		if (cityListBuilt == 0) {
			cnail = new ArrayList<CityNameAndId>();
			CityNameAndId ci = new CityNameAndId();
			ci.setId(-1);
			ci.setName("全部");
			ci.setState("0");
			cnail.add(ci);
			for (int i = 0; i < list.size(); i++) {
				flag = true;
				CityNameAndId ci1 = new CityNameAndId();
				if (i != 0) {
					for (int j = 0; j < cnail.size(); j++) {
						if (cnail.get(j).getName()
								.equals(list.get(i).getCityName())) {
							flag = false;
						}
					}
					if (flag == true) {
						ci1.setName(list.get(i).getCityName());
						ci1.setId(list.get(i).getCityId());
						ci1.setState("0");
						cnail.add(ci1);
					}
				} else {
					ci1.setName(list.get(i).getCityName());
					ci1.setId(list.get(i).getCityId());
					ci1.setState("0");
					cnail.add(ci1);
				}

			}
			cityListBuilt = 1;
		}
		// Marks the entry whose name matches the title text with state "1" and every other entry
		// with "0".
		for (int i = 0; i < cnail.size(); i++) {
			if (cnail.get(i).getName()
					.equals(textView2.getText().toString().trim())) {
				cnail.get(i).setState("1");
			} else {
				cnail.get(i).setState("0");
			}
		}
		// The city picker becomes usable only after a successful load has filled cnail.
		textView2.setClickable(true);
		ivLocation.setClickable(true);

		houseItemAdapter = new HousesItemAdapter(getActivity(), list, -1);
		lvInfo.setAdapter(houseItemAdapter);
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0, 5, 0, 0);
		sf.setFit(ivLocation, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(textView2, "RelativeLayout", false, false, 5, 0, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
	}

	private void init() {
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		lvInfo = (PullToRefreshListView) view.findViewById(R.id.listview);
		ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		// BOTH enables pull-down and pull-up.
		lvInfo.setMode(PullToRefreshBase.Mode.BOTH);
		lvInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to five items without clearing the list or showing the
				// progress dialog.
				loadedCount = 0;
				length = 5;
				new Thread(new HouseInfoThread()).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ListView lst = lvInfo.getRefreshableView();
				// 得到当前滚动的位置
				contentOffSet = lst.getFirstVisiblePosition();
				System.out.println(" 当前滚动的位置为：" + contentOffSet);
				loadedCount = list.size();
				length = length + 5;
				if (cityId == -1) {
					cityListBuilt = 0;
				}
				new Thread(new HouseInfoThread()).start();

			}
		});
		textView2.setClickable(false);
		ivLocation.setClickable(false);
	}

	public void logout() {
		new Thread(new logoutThread()).start();
	}

	public void houseInfo() {
		// list may still be null before the first successful load, hence the check.
		if (list != null) {
			list.clear();
		}

		new Thread(new HouseInfoThread()).start();

		// 加载进度条
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	private Handler logoutHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {

				String request = msg.obj.toString();

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The number of items requested from page 1. It starts at 5, grows by 5 per pull-up, is reset
	 * to 5 by refresh and retry, and is lowered by the handler when fewer items come back.
	 */
	private int length = 5;

	public class logoutThread implements Runnable {

		@Override
		public void run() {
			// Looper.prepare and loop keep this worker thread alive with its own queue while the
			// delete request runs.
			Looper.prepare();
			AsyncDataProcClient devicelogout = new AsyncDataProcClient(
					getActivity(), logoutHandler);
			String url = "https://api.housing.example:8008/api/Login/0";
			devicelogout.handleHttpDelete(url);
			Looper.loop();
		}

	}

	public class HouseInfoThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryAll = new AsyncDataProcClient(
					getActivity(), houseInfoHandler);
			// 拼接url
			String url;
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// -1 chooses the all-houses request, and any other cityId adds it as a filter
			// parameter. Both ask for page 1 with length items and use the Guid from the "abc"
			// preferences.
			if (cityId == -1) {
				url = "https://api.housing.example:8008/api/house"
						+ RequestHelper.queryAllHouseReq
								.makeHttpUrl(new String[] {
										sharedPreferences.getString("Guid", ""),
										1 + "", length + "" });
			} else {
				url = "https://api.housing.example:8008/api/house"
						+ RequestHelper.queryHouseByCityIdReq
								.makeHttpUrl(new String[] {
										sharedPreferences.getString("Guid", ""),
										1 + "", length + "", cityId + "" });
			}

			queryAll.handleHttpGet(url);
			Looper.loop();
		}

	}

	/**
	 * Stays null until the first success, and each successful load replaces it.
	 */
	List<HouseEntity> list = null;

	@SuppressLint("NewApi")
	private Handler houseInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;

			if (statusCode == 200) {
				String request = msg.obj.toString();

				list = g.fromJson(request,
						new TypeToken<List<HouseEntity>>() {
						}.getType());
				// If at least five fewer items arrive than were requested, length drops by 5. For
				// example, length 15 with 9 returned gives 15 - 9 = 6 ≥ 5, so length becomes 10,
				// and the next pull-up requests 15 again.
				if (length - list.size() >= 5) {
					length = length - 5;
				}
				lvInfo.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.INVISIBLE);
				ivNoMsg.setVisibility(View.INVISIBLE);
				setListView();
				ListView lst = lvInfo.getRefreshableView();
				// Scrolls to one past the saved position. contentOffSet changes only on pull-up,
				// so other loads reuse the last saved value (0 at first).
				lst.setSelection(contentOffSet + 1);
				loadProgressDialog.dismiss();
			} else {
				// Resetting state lets the next visibility retry, and the retry views replace the
				// list.
				state = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.INVISIBLE);
			}
			// Ends the pull indicator for both outcomes.
			if (lvInfo != null) {
				lvInfo.onRefreshComplete();
			}

			super.handleMessage(msg);
		}
	};
}
