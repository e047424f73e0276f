/*
 * Loads a list of HouseCommission records over HTTP and shows them in a ListView, or a
 * placeholder. The first time the page becomes visible, a worker thread with its own Looper issues
 * a GET through AsyncDataProcClient, which is handed WaitMoneyInfoHandler; messages carry the
 * status in what and the body in obj. On 200 the JSON is parsed with Gson and either the list or
 * an empty placeholder is shown. On other statuses a retry placeholder appears, whose clicks fetch
 * again, and state is reset so the next visibility also refetches.
 */
package com.garravel.app.mine;

import android.content.Context;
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

public class WaitMoneyFragment extends Fragment {
	private View view;
	private ListView lv;
	private List<HouseCommission> hc;
	CustomProgressDialog loadProgressDialog;
	/**
	 * 0 means a fetch should happen on next visibility; set to 1 when one starts and back to 0 on
	 * failure.
	 */
	private int state = 0;
	private ImageView ivNoMsg, ivNoMsg1;
	private TextView tvNoMsg, tvNoMsg1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.waitmoney_fragment, null);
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

	private void setOnclick() {
		// Retry placeholder: hides itself and reissues the request; the text view below does the
		// same.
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
		// Setting state right after starting the fetch stops repeated visibility callbacks from
		// starting duplicate requests.
		if (isVisibleToUser && state == 0) {
			WaitMoneyInfo();
			state = 1;
		}
	}

	public void WaitMoneyInfo() {
		new Thread(new WaitMoneyInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class WaitMoneyInfoThread implements Runnable {
		@Override
		public void run() {
			// Gives the worker thread a message queue for anything created on it that binds to the
			// current Looper; loop() then blocks, keeping the thread processing that queue.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), WaitMoneyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Request path is built from the Guid saved in the "abc" preferences and the fixed
			// argument "2".
			String url = RequestHelper.myCustomerReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "2" });
			queryById
					.handleHttpGet("https://api.example:8008/api/HouseCommission/"
							+ url);
			Looper.loop();
		}

	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the fragment, the
	 * one running the activity's onCreate, and its UI updates run there.
	 */
	private Handler WaitMoneyInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips all handling once the fragment is no longer attached to an activity.
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				hc = g.fromJson(jsonStr,
						new TypeToken<List<HouseCommission>>() {
						}.getType());
				// An empty result shows the "1" placeholder views, which have no click handlers,
				// instead of the retry ones.
				if (hc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyMoneyAdapter(getActivity(), hc, 0));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
			} else {
				// Lets the next setUserVisibleHint(true) fetch again.
				state = 0;
				tvNoMsg1.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg1.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.VISIBLE);
				// 请求异常
				System.out.println("getCode failt");
				System.out.println((statusCode + ":statusCode "));
				loadProgressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
}
