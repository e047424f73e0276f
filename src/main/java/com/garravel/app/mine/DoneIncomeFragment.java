/*
 * Fetches the signed-in user's HouseIncome records and shows them as a list, a no-data message, or
 * a tap-to-retry message. The first time the page becomes visible, WaitIncomeInfo starts a worker
 * thread that builds a request from the stored Guid and issues an HTTP GET through
 * AsyncDataProcClient, handing it WaitIncomeInfoHandler. The handler reads msg.what as the status
 * code and msg.obj as the JSON body, parses it with Gson, switches view visibility and dismisses
 * the progress dialog. The state field stops later visibility changes from reloading, and a failed
 * response resets it so the next visit retries.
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
import com.garravel.app.adapter.MyIncomeAdapter;
import com.garravel.app.entity.HouseIncome;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class DoneIncomeFragment extends Fragment {
	private ListView lv;
	private TextView tvNoMsg, tvNoMsg1;
	private View view;
	private ImageView ivNoMsg, ivNoMsg1;
	/**
	 * 0 means no load is pending or the last one failed, 1 means a load was started; only
	 * setUserVisibleHint sets 1 and only a non-200 response sets 0.
	 */
	private int state = 0;
	private List<HouseIncome> hc;
	CustomProgressDialog loadProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mydoneincome_fragment, null);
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
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitIncomeInfo();
			}
		});

		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				WaitIncomeInfo();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// For example, shown first (state 0, request sent, state becomes 1), hidden, then shown
		// again (state 1, nothing sent).
		if (isVisibleToUser && state == 0) {
			WaitIncomeInfo();
			state = 1;
		}
	}

	public void WaitIncomeInfo() {
		Thread thread = new Thread(new WaitIncomeInfoThread());
		thread.start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs there, which the view changes below rely on.
	 */
	private Handler WaitIncomeInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				hc = g.fromJson(jsonStr,
						new TypeToken<List<HouseIncome>>() {
						}.getType());
				// An empty array shows only the no-data pair (tvNoMsg1, ivNoMsg1); a non-empty one
				// installs a new MyIncomeAdapter, passing 1, and hides both message pairs.
				if (hc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyIncomeAdapter(getActivity(), hc, 1));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}

				loadProgressDialog.dismiss();
			} else {
				// Any code other than 200 lands here, so the retry pair appears and the next
				// visible transition loads again.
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
	public class WaitIncomeInfoThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), WaitIncomeInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE); // 实例化SharedPreferences对象
			// The saved Guid, or an empty string when none is stored, and the literal "1" go to
			// makeHttpUrl, and its result is appended to the HouseIncome path.
			String requstUrl = RequestHelper.myCustomerReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "1" });
			queryById
					.handleHttpGet("https://api-host.example:8008/api/HouseIncome/"
							+ requstUrl);
			Looper.loop();
		}
	}
}
