/*
 * Loads the user's deal customers the first time the fragment becomes visible and shows them in a
 * list, or shows an empty-list notice or a tap-to-retry notice. Either setUserVisibleHint or a tap
 * on the retry views calls DealInfo, which starts a worker thread and shows a progress dialog. The
 * thread issues the GET request. DealInfoHandler then runs on the main thread, parses the JSON
 * into MyCustomer objects, fills the list and dismisses the dialog. The state field decides
 * whether the next visibility triggers a load.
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
import com.garravel.app.adapter.MyClientAdapter;
import com.garravel.app.entity.MyCustomer;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class DealCustomerFragment extends Fragment {
	private View view;
	/**
	 * 0 means load on the next visibility and 1 means a load has started. A failed response sets
	 * it back to 0, so the page retries the next time it becomes visible.
	 */
	private int state = 0;// 让网络请求只有第一次可见的时候才会加载
	private ListView lv;
	private TextView tvNoMsg,tvNoMsg1;
	private ImageView ivNoMsg,ivNoMsg1;
	private List<MyCustomer> mc;//我的客源

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dealcustomer_fragment, null);
		lv = (ListView) view.findViewById(R.id.listview);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		tvNoMsg1 = (TextView) view.findViewById(R.id.tvNoMsg1);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		ivNoMsg1 = (ImageView) view.findViewById(R.id.ivNoMsg1);
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lv, "RelativeLayout", false, true,0,5,0,0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(ivNoMsg1, "RelativeLayout", true, true, 0, 0, 0, 30);
		setOnclick();
		return view;
	}
	private void setOnclick() {

		this.ivNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the retry notice before reloading so it isn't shown under the progress
				// dialog. The handler shows it again if this load also fails.
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				DealInfo();
			}
		});

		this.tvNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				DealInfo();
			}
		});

	}
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 只有在界面可见和是第一次加载时加载数据
		if (isVisibleToUser && state == 0) {
			// 网络数据加载
			DealInfo();
			// Set after DealInfo returns but before any reply, because the handler runs later on
			// the main thread. This means a failure's reset to 0 is never overwritten here.
			state = 1;
		}
	}

	/**
	 * The thread starts before the dialog is created. The reply still can't reach DealInfoHandler
	 * before this method ends, because both run on the main thread, so loadProgressDialog is
	 * always set before the handler dismisses it.
	 */
	public void DealInfo() {
		new Thread(new DealInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class DealInfoThread implements Runnable {
		public void run() {
			Looper.prepare();
			// 访问网络的Handler
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), DealInfoHandler);
			// The URL suffix is built from the stored Guid (empty if absent) and the literal "2",
			// then appended to the HouseMyCustomer path.
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// 将参数封装到到一个String数组中，拼接成HttpUrl
			String url = RequestHelper.myCustomerReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), "2" });

			queryById.handleHttpGet("https://house-api.example:8008/api/"
					+ "HouseMyCustomer/" + url);
			Looper.loop();

		}
	}

	private Handler DealInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops the reply if the fragment is no longer attached, since the adapter and views
			// need an activity.
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				mc = g.fromJson(jsonStr,
						new TypeToken<List<MyCustomer>>() {
						}.getType());
				// An empty array shows the second notice pair, meaning no customers. The first
				// pair is the tap-to-retry notice used on errors.
				if (mc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyClientAdapter(getActivity(), mc, 1));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
			} else {
				// 重新获取数据
				state = 0;
				// 显示无信息提示框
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
	
	CustomProgressDialog loadProgressDialog;
}
