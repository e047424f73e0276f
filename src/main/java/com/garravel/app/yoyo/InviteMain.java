/*
 * Shows a pull-to-refresh list of YYInfo records fetched over HTTP GET, and uses the result code
 * returned by ChooseYYActivity to pick one of three queries. Each query starts a fresh worker
 * thread. The worker gives an AsyncDataProcClient the matching Handler; that Handler parses the
 * JSON body with Gson into yyInfoList, rebuilds the adapter and dismisses the progress dialog. The
 * paged query asks for 5 more rows on each pull-up and scales back when fewer arrive, while the
 * other two queries turn pulling off. The state field keeps repeated visibility changes from
 * reloading until a failure or the host badge resets it.
 */
package com.garravel.app.yoyo;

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
import com.garravel.app.HouseMainActivity;
import com.garravel.app.R;
import com.garravel.app.adapter.YYAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InviteMain extends Fragment {
	private View view;
	private TextView textView2;
	private ImageView ivLocation;
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	private PullToRefreshListView lvInfo;
	CustomProgressDialog loadProgressDialog;
	private List<YYInfo> yyInfoList;
	private RelativeLayout rlTitle;
	/**
	 * 0 means a load is due when the fragment next becomes visible. It is set to 1 once a load
	 * starts, and back to 0 on any failed response or when the host badge was showing.
	 */
	private int state = 0;
	/**
	 * Holds the last result code from ChooseYYActivity and is sent back to it as the "result"
	 * extra; it stays -1 until a code arrives.
	 */
	private int result = -1;
	/**
	 * Sent as the second query parameter by anotherYyInfoThread: 1 for result code 2, 2 for result
	 * code 3.
	 */
	private int type = -1;
	private boolean flag = true;
	/**
	 * Handles anotherYyInfoThread responses, where msg.what is the HTTP status and msg.obj the
	 * body. This list is not paged, so the view jumps back to the first row.
	 */
	private Handler anotherYyInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				yyInfoList = g.fromJson(jsonStr,
						new TypeToken<List<YYInfo>>() {
						}.getType());
				lvInfo.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.INVISIBLE);
				ivNoMsg.setVisibility(View.INVISIBLE);
				setListView();
				ListView lst = lvInfo.getRefreshableView();
				lst.setSelection(0);
			} else {
				// On any non-200 status, resetting state lets the next visibility change reload.
				// The placeholder shown here retries through yyInfo when tapped.
				state = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.GONE);
			}
			// Pull-to-refresh loads create no dialog, so this dismisses the one from the most
			// recent explicit load.
			loadProgressDialog.dismiss();
			if (lvInfo != null) {
				lvInfo.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Same handling as anotherYyInfoHandler, for responses from myYyInfoThread.
	 */
	private Handler myYyInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				yyInfoList = g.fromJson(jsonStr,
						new TypeToken<List<YYInfo>>() {
						}.getType());
				lvInfo.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.INVISIBLE);
				ivNoMsg.setVisibility(View.INVISIBLE);
				setListView();
				ListView lst = lvInfo.getRefreshableView();
				lst.setSelection(0);
			} else {
				state = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.GONE);
			}
			loadProgressDialog.dismiss();
			if (lvInfo != null) {
				lvInfo.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_yy_main, null);
		// contentOffSet is static, so it is cleared here. Otherwise a new view would restore a
		// scroll position left by an earlier instance.
		contentOffSet = 0;
		init();
		setWidthAndHeight();
		setOnClick();
		return view;
	}

	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		formatter.format(curDate);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visible badge on the host activity clears the host counter and forces state back to 0.
		// The reload below still happens only if this fragment is visible.
		if (HouseMainActivity.tvTwo.getVisibility()==View.VISIBLE) {
			state = 0;
			HouseMainActivity.two = 0;
			HouseMainActivity.tvTwo.setVisibility(View.GONE);
		}
		// For example, the first time the fragment is shown, state is 0, so it loads and state
		// becomes 1. Later switches away and back skip loading.
		if (isVisibleToUser && state == 0) {
			yyInfo();
			state = 1;
		}
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0, 5, 0, 0);
		sf.setFit(ivLocation, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(textView2, "RelativeLayout", false, false, 5, 0, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 to 3 each pick a query. Code 0 restores the paged list with pulling in both
		// directions, and codes 1 to 3 disable pulling. Any other code changes nothing here.
		if (resultCode == 0) {
			result = resultCode;
			lvInfo.setMode(PullToRefreshBase.Mode.BOTH);
			// This listener repeats the one set in init, so paged behaviour is the same after
			// returning from ChooseYYActivity.
			lvInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadedCount = 0;
					length = 5;
					new Thread(new yyInfoThread()).start();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					ListView lst = lvInfo.getRefreshableView();
					contentOffSet = lst.getFirstVisiblePosition();
					System.out.println(" 当前滚动的位置为：" + contentOffSet);
					// Records how many rows were showing before the larger page is fetched.
					loadedCount = yyInfoList.size();
					// The request always asks for the first length rows, so each pull-up refetches
					// the whole list, one step larger (5 to 10 to 15).
					length += 5;
					if (cityId == -1) {
						cityIndex = 0;
					}
					new Thread(new yyInfoThread()).start();
				}
			});
			yyInfo();
		}
		if (resultCode == 1) {
			lvInfo.setMode(PullToRefreshBase.Mode.DISABLED);
			myYyInfo();
			result = resultCode;
		}
		if (resultCode == 2) {
			lvInfo.setMode(PullToRefreshBase.Mode.DISABLED);
			type = 1;
			anotherYyInfo();
			result = resultCode;
		}
		if (resultCode == 3) {
			lvInfo.setMode(PullToRefreshBase.Mode.DISABLED);
			type = 2;
			anotherYyInfo();
			result = resultCode;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the request before showing the dialog. The dialog is dismissed only by
	 * anotherYyInfoHandler once the response is posted.
	 */
	public void anotherYyInfo() {
		if (yyInfoList != null) {
			yyInfoList.clear();
		}
		new Thread(new anotherYyInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class anotherYyInfoThread implements Runnable {
		public void run() {
			// Gives this worker its own Looper. Looper.loop() blocks until that Looper quits, so
			// the thread stays alive after the request is issued.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), anotherYyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Guid comes from shared preferences and falls back to an empty string when missing.
			// type is sent as text.
			String url = RequestHelper.queryAnotherYYReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), type + "" });
			queryById.handleHttpGet("https://house-api.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}
	}

	public void myYyInfo() {
		if (yyInfoList != null) {
			yyInfoList.clear();
		}
		new Thread(new myYyInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class myYyInfoThread implements Runnable {
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), myYyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Both Guid and Id default to empty strings when they are absent from preferences.
			String url = RequestHelper.queryMyYYReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""),
							sharedPreferences.getString("Id", "") });
			queryById.handleHttpGet("https://house-api.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}
	}

	private void setOnClick() {
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request code is always 1. onActivityResult chooses the query from the result
				// code alone.
				Intent i = new Intent(getActivity(), ChooseYYActivity.class);
				i.putExtra("result", result);
				startActivityForResult(i, 1);
			}
		});

		ivLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ChooseYYActivity.class);
				i.putExtra("result", result);
				startActivityForResult(i, 1);
			}
		});
		// Retrying resets the page size to 5, so the first page is fetched again.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				length = 5;
				yyInfo();
			}
		});

		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				length = 5;
				yyInfo();
			}
		});
	}

	private void init() {
		textView2 = (TextView) view.findViewById(R.id.textView2);
		ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		lvInfo = (PullToRefreshListView) view.findViewById(R.id.listview);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		// BOTH enables pull-down, which reloads from the start, and pull-up, which loads more.
		lvInfo.setMode(PullToRefreshBase.Mode.BOTH);
		lvInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down refresh goes back to a 5-row page and shows no progress dialog.
				loadedCount = 0;
				length = 5;
				new Thread(new yyInfoThread()).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ListView lst = lvInfo.getRefreshableView();
				// Remembers the first visible row so yyInfoHandler can scroll back to it after the
				// adapter is replaced.
				contentOffSet = lst.getFirstVisiblePosition();
				System.out.println(" 当前滚动的位置为：" + contentOffSet);
				loadedCount = yyInfoList.size();
				length += 5;
				if (cityId == -1) {
					cityIndex = 0;
				}
				new Thread(new yyInfoThread()).start();
			}
		});
	}

	public void yyInfo() {
		if (yyInfoList != null) {
			yyInfoList.clear();
		}
		new Thread(new yyInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	/**
	 * Static, so it is shared by every instance. Pull-down does not reset it, so a refresh returns
	 * to the position saved by the last pull-up.
	 */
	private static int contentOffSet = 0;
	private int cityIndex = 0;
	/**
	 * Number of rows requested by yyInfoThread. It starts at 5 and moves in steps of 5.
	 */
	private int length = 5;
	/**
	 * Set to the current row count on pull-up and to 0 on pull-down.
	 */
	public static int loadedCount = 0;
	public static int cityId = -1;

	/**
	 * Paged query: sends Guid, a fixed "1" and the current length.
	 */
	public class yyInfoThread implements Runnable {
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), yyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.queryAllHouseReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "1",
							length + "" });
			queryById.handleHttpGet("https://house-api.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}
	}

	private Handler yyInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				yyInfoList = g.fromJson(jsonStr,
						new TypeToken<List<YYInfo>>() {
						}.getType());
				// Shrinks length when the server returned at least 5 fewer rows than asked. For
				// example, length 15 with 9 rows gives 15 - 9 = 6 ≥ 5, so length becomes 10 and
				// the next pull-up asks for 15 again, not 20.
				if (length - yyInfoList.size() >= 5) {
					length -= 5;
				}
				lvInfo.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.INVISIBLE);
				ivNoMsg.setVisibility(View.INVISIBLE);
				setListView();
				ListView lst = lvInfo.getRefreshableView();
				// Scrolls to the remembered first visible position plus one instead of the top, so
				// pull-up keeps the reader near where they were.
				lst.setSelection(contentOffSet + 1);
			} else {
				state = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.GONE);
			}
			loadProgressDialog.dismiss();
			if (lvInfo != null) {
				lvInfo.onRefreshComplete();
			}

			super.handleMessage(msg);
		}
	};

	private void setListView() {
		// Builds a new adapter over yyInfoList on every successful response, instead of updating
		// the existing one.
		lvInfo.setAdapter(new YYAdapter(getActivity(), yyInfoList, 1));
	}
}
