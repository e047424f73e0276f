/*
 * Loads a HouseIncome list the first time the fragment becomes visible and shows it in a list.
 * setUserVisibleHint calls WaitIncomeInfo, which starts a worker thread for a GET built from the
 * stored Guid and a fixed second argument, and shows a progress dialog. WaitIncomeInfoHandler gets
 * the status and body on the main thread and shows one of three views: the filled list, a no-data
 * pair, or a tappable retry pair. The state field keeps a loaded fragment from reloading on every
 * visibility change.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyIncomeAdapter;
import com.garravel.app.entity.HouseIncome;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class WaitIncomeFragment extends Fragment {

	/** 声明工具 */
	private View view;
	private TextView tvNoMsg, tvNoMsg1;
	private ImageView ivNoMsg, ivNoMsg1;
	private ListView lv;
	private List<HouseIncome> hc;

	/**
	 * 加载进度条
	 */
	CustomProgressDialog loadProgressDialog;
	/**
	 * 0 means the list still needs loading and 1 means a load has been started. Only a failed
	 * reply sets it back to 0.
	 */
	private int state = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myincome_fragment, null);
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

	/** 点击事件 */
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitIncomeInfo();
			}
		});
		tvNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitIncomeInfo();
			}
		});
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Example: the first time the fragment is visible with state 0, this starts the load and
		// sets state to 1. Swiping away and back leaves state at 1, so no second request is sent
		// unless the reply failed.
		if (isVisibleToUser && state == 0) {
			// 加载数据
			WaitIncomeInfo();
			state = 1;
		}
	}

	private Handler WaitIncomeInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached. With no activity there is
			// nothing to update, so the message is dropped.
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				hc = g.fromJson(jsonStr,
						new TypeToken<List<HouseIncome>>() {
						}.getType());
				// An empty array shows the no-data pair (tvNoMsg1, ivNoMsg1) instead of the retry
				// pair and leaves the list adapter unchanged.
				if (hc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyIncomeAdapter(getActivity(), hc, 0));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
			} else {
				// Resetting state lets the next visibility change reload, in addition to the retry
				// views shown below.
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

	public void WaitIncomeInfo() {
		new Thread(new WaitIncomeInfoThread()).start();
		// The handler runs on the main thread after this call returns, so the dialog is assigned
		// before any reply can dismiss it.
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class WaitIncomeInfoThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), WaitIncomeInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.myCustomerReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "2" });
			queryById.handleHttpGet("https://house-api.example:8008" + "/api/HouseIncome/"
					+ url);
			Looper.loop();
		}
	}
}
