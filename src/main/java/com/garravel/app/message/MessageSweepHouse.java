/*
 * Fragment that lists the broker's messages, fetched as JSON and paged by raising the number of
 * rows requested. msgInfo and the pull gestures each start msgInfoThread. That thread builds a URL
 * from the stored Guid and the current length and passes msgInfoHandler to AsyncDataProcClient.
 * The handler reads the status from msg.what and the body from msg.obj, parses a YYInfo list into
 * yyI, and shows either the list or the empty panel. The fields state, length and contentOffSet
 * are shared between the pull listeners, the visibility callback and the handler.
 */
package com.garravel.app.message;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.PullToRefreshBase;
import com.library.PullToRefreshListView;
import com.garravel.app.HouseMainActivity;
import com.garravel.app.R;
import com.garravel.app.adapter.MsgAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class MessageSweepHouse extends Fragment {
	private View view;
	private Button btnSweepHouse;
	private RelativeLayout rlTitle, relativeLayout1;
	private ImageView ivNoMsg;
	private CustomProgressDialog loadProgressDialog;

	/**
	 * A value of 0 means the next time the page becomes visible it loads. msgInfo sets it to 1,
	 * and a failed reply or a showing tvThree badge resets it to 0.
	 */
	private int state = 0;// 判断加载是否成功
	private PullToRefreshListView lvInfo;
	/**
	 * Static, so it outlives this fragment; init resets it. It holds the first visible row before
	 * a pull-up so the scroll position can be restored after reloading.
	 */
	private static int contentOffSet = 0;
	private List<YYInfo> yyI;
	public static Fragment instance;
	/**
	 * Set to 0 on pull-down and to the current list size on pull-up.
	 */
	public static int loadedCount = 0;
	/**
	 * Number of rows requested from the server. It starts at 5, grows by 5 on each pull-up and
	 * goes back to 5 on pull-down.
	 */
	private int length = 5;// 设置加载数量

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_message_empty, null);
		init();
		instance = this;
		setWidthAndHeight();
		return view;
	}

	// 碎片切换时
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// While the tvThree badge is showing, it is hidden
		// and state is cleared, so the list reloads even if it was already loaded.
		if (HouseMainActivity.tvThree.getVisibility() == View.VISIBLE) {
			state = 0;
			HouseMainActivity.three = 0;
			HouseMainActivity.tvThree.setVisibility(View.GONE);
		}
		if (isVisibleToUser) {
			// 切换到当前Fragment时，才加载数据
			if (state == 0) {
				msgInfo();
				state = 1;
			}
		}
	}

	// 碎片跳转成功的回调事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from the details screen triggers a reload; requestCode is not
		// checked.
		if (resultCode == 1) {
			msgInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		// rlTitle
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		// ivNoMsg
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 30.0);
		// btnSweepHouse
		sf.setFit(btnSweepHouse, "RelativeLayout", true, true, 0.0, 40.0, 0.0, 0.0);
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0.0, 5.0, 0.0, 0.0);

	}

	private Handler msgInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson gson = new Gson();
			int statusCode = msg.what;
			// Clearing state makes the next time the page becomes visible fetch again.
			if (statusCode != 200) {
				state = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				relativeLayout1.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.GONE);
			} else {

				String s = msg.obj.toString();
				yyI = gson.fromJson(s, new TypeToken<List<YYInfo>>() {
				}.getType());
				if (yyI.size() > 0) {
					relativeLayout1.setVisibility(View.GONE);
					lvInfo.setVisibility(View.VISIBLE);
					// If a pull-up asked for 10 rows and only 4 or 5 came back, 10 minus 4 is 6
					// and 10 minus 5 is 5, both at least 5, so length drops back to 5. With 7
					// rows, 10 minus 7 is 3, so length stays 10.
					if ((length - yyI.size()) >= 5) {
						length -= 5;
					}
					setListView();
					ListView lst = lvInfo.getRefreshableView();

					// The adapter is replaced on every load, so the scroll position is set again
					// from contentOffSet. The +1 here and the position - 1 in the item click both
					// assume one row ahead of the data entries.
					lst.setSelection(contentOffSet + 1);
				} else {
					relativeLayout1.setVisibility(View.VISIBLE);
					lvInfo.setVisibility(View.GONE);
				}

			}

			// This runs for every reply, including those started by a pull, which reuse the dialog
			// from the last msgInfo call.
			loadProgressDialog.dismiss();
			if (lvInfo != null) {
				lvInfo.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	private void setListView() {
		lvInfo.setAdapter(new MsgAdapter(getActivity(), yyI, 1));
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MsgDetailsActivity.class);
				// position - 1 maps the list row back to its index in yyI.
				intent.putExtra("id", yyI.get(position - 1).getId());
				intent.putExtra("comefrom", 1);
				// Request code 1 with "comefrom" 1. A result code of 1 from the details screen
				// reloads the list through onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void init() {
		contentOffSet = 0;
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		relativeLayout1 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		btnSweepHouse = (Button) view.findViewById(R.id.btnSweepHouse);
		lvInfo = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH enables pull-down to reload the first page and pull-up to fetch more.
		lvInfo.setMode(PullToRefreshBase.Mode.BOTH);
		// Sends the user to page 0 of the main pager.
		btnSweepHouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 扫房啦，跳转到查找页面
				HouseMainActivity.mPager.setCurrentItem(0);
			}
		});
		lvInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadedCount = 0;
				length = 5;
				new Thread(new msgInfoThread()).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ListView lst = lvInfo.getRefreshableView();
				contentOffSet = lst.getFirstVisiblePosition();
				System.out.println(" 当前滚动的位置为：" + contentOffSet);
				// This reads yyI, so it relies on an earlier reply having filled the list.
				loadedCount = yyI.size();
				length += 5;
				new Thread(new msgInfoThread()).start();
			}
		});
	}

	/**
	 * msgInfoHandler delivers on the thread that built the fragment, so the reply is handled only
	 * after this method returns. The dialog therefore exists before handleMessage dismisses it.
	 */
	public void msgInfo() {
		new Thread(new msgInfoThread()).start();

		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class msgInfoThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread its own message queue. loop() then keeps the thread running
			// to serve it until AsyncDataProcClient quits it once the answer is handed on.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), msgInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The query is built from the stored Guid (an empty string if none is saved), "1", the
			// current length and "3", in that order.
			String url = RequestHelper.queryMsgReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "1",
							length + "", "3" });

			queryById.handleHttpGet("https://housing.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}
	}
}
