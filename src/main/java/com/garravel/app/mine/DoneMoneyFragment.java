/*
 * Fetches the signed-in user's HouseCommission records and shows them as a list, a no-data
 * message, or a tap-to-retry message. WaitMoneyInfo is first triggered when the page becomes
 * visible and again whenever the retry image or text is tapped. A worker thread builds the URL
 * from the Guid kept in shared preferences and asks AsyncDataProcClient for it, with
 * WaitMoneyInfoHandler as the receiver. That handler treats msg.what as the HTTP status and
 * msg.obj as JSON, decodes a list with Gson and chooses which views to show. The state field
 * limits automatic loads to one until a request fails.
 */
package com.garravel.app.mine;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyMoneyAdapter;
import com.garravel.app.entity.HouseCommission;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class DoneMoneyFragment extends Fragment {
	private ListView lv;
	private TextView tvNoMsg, tvNoMsg1;
	private View view;
	private ImageView ivNoMsg, ivNoMsg1;
	private List<HouseCommission> hc;
	/**
	 * Set to 1 when a visibility-triggered load begins and back to 0 on a non-200 reply, so a
	 * failure lets the next visit retry.
	 */
	private int state = 0;
	CustomProgressDialog loadProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.donemoney_fragment, null);
		lv = (ListView) view.findViewById(R.id.listview);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		tvNoMsg1 = (TextView) view.findViewById(R.id.tvNoMsg1);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		ivNoMsg1 = (ImageView) view.findViewById(R.id.ivNoMsg1);
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(ivNoMsg1, "RelativeLayout", true, true, 0, 0, 0, 30);
		setOnclick();
		return view;
	}

	/**
	 * The retry image and its text do the same thing: hide the retry pair and call WaitMoneyInfo
	 * without checking state.
	 */
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitMoneyInfo();
			}
		});

		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitMoneyInfo();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && state == 0) {
			WaitMoneyInfo();
			state = 1;
		}
	}

	public void WaitMoneyInfo() {
		Thread thread = new Thread(new WaitMoneyInfoThread());
		thread.start();
		// Each call creates a fresh dialog, and the field holds only the newest one, which is the
		// one the handler later dismisses.
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	private Handler WaitMoneyInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment is detached finds getActivity null and is
			// dropped before any view is touched.
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				hc = g.fromJson(jsonStr,
						new TypeToken<List<HouseCommission>>() {
						}.getType());
				// Zero records reveal tvNoMsg1 and ivNoMsg1; otherwise a MyMoneyAdapter built with
				// 1 fills the list and all four message views are hidden.
				if (hc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyMoneyAdapter(getActivity(), hc, 1));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
			} else {
				// Clearing state here is what allows setUserVisibleHint to start another load on
				// the next visible transition.
				state = 0;
				tvNoMsg1.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg1.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.VISIBLE);
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/* 开启Thread获取数据 */
	public class WaitMoneyInfoThread implements Runnable {
		@Override
		public void run() {
			// Prepares a message queue for this worker thread; Looper.loop at the end blocks the
			// thread running that queue.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), WaitMoneyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE); // 实例化SharedPreferences对象
			String requstUrl = RequestHelper.myCustomerReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "1" });
			queryById.handleHttpGet("https://api-host.example:8008/api/HouseCommission/"
					+ requstUrl);
			Looper.loop();
		}
	}
}
