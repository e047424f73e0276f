/*
 * Shows a customer list fetched over HTTP the first time this page becomes visible to the user.
 * DealInfo starts DealInfoThread and shows a progress dialog. The thread asks AsyncDataProcClient
 * for the data, and the reply comes back as a Message to DealInfoHandler: what is the status code
 * and obj is the JSON body. The handler fills the list or shows empty-state views, or on failure
 * shows tap-to-retry views and clears the state flag so the next visibility loads again.
 */
package com.garravel.app.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.SharedPreferences;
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

public class IntentCustomerFragment extends Fragment {

	private View view;
	private ListView lv;
	CustomProgressDialog loadProgressDialog;
	private List<MyCustomer> mc;
	private TextView tvNoMsg;
	private ImageView ivNoMsg;
	private TextView tvNoMsg1;
	private ImageView ivNoMsg1;
	/**
	 * 0 means no load has started or the last one failed; 1 means a load has been started. Only
	 * the handler's failure branch sets it back to 0.
	 */
	private int state = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.intentcustomer_fragment, null);
		lv = (ListView) view.findViewById(R.id.listview);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		tvNoMsg1 = (TextView) view.findViewById(R.id.tvNoMsg1);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		ivNoMsg1 = (ImageView) view.findViewById(R.id.ivNoMsg1);
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lv, "RelativeLayout", false, true, 0, 5, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(ivNoMsg1, "RelativeLayout", true, true, 0, 0, 0, 30);
		setOnclick();
		return view;
	}

	/**
	 * Only the failure views (tvNoMsg, ivNoMsg) get a listener; the empty-result views ending in 1
	 * cannot be tapped. Both listeners hide the failure pair before reloading.
	 */
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				DealInfo();
			}
		});

		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				DealInfo();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// load only once until a request fails
			if (state == 0) {
				DealInfo();
				// The flag is set right after the request starts, not after it succeeds, so
				// leaving and returning to the page during a load does not start a second request.
				state = 1;
			}
		}
	}

	/**
	 * Each call builds a new dialog and stores it in the shared field, which the handler later
	 * dismisses.
	 */
	public void DealInfo() {
		new Thread(new DealInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class DealInfoThread implements Runnable {
		@Override
		public void run() {
			// Gives the worker thread its own Looper before the client is built on it; loop() then
			// runs that thread's message queue.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), DealInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The request URL is built from the Guid stored in the private preferences file plus
			// the fixed argument "1".
			String url = RequestHelper.myCustomerReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), "1" });
			queryById
					.handleHttpGet("https://api.example:8008/api/HouseMyCustomer/" + url);
			Looper.loop();
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment, and the view updates below run there.
	 */
	private Handler DealInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the fragment is detached there is no Activity for the adapter or dialog, so the
			// reply is dropped.
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				// A 200 reply carries a JSON array that Gson turns into a List of MyCustomer
				// through the TypeToken.
				String jsonStr = msg.obj.toString();
				mc = g.fromJson(jsonStr,
						new TypeToken<List<MyCustomer>>() {
						}.getType());
				// An empty array shows the "1" pair of empty-state views, while a non-empty one
				// binds the adapter and hides all four message views.
				if (mc.size() == 0) {
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					lv.setAdapter(new MyClientAdapter(getActivity(), mc, 0));
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				// The dialog is dismissed and replaced by a new one that is not shown; DealInfo
				// creates another before its next show.
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			} else {
				// Resetting to 0 lets the next setUserVisibleHint(true) retry, besides the tap
				// listeners.
				state = 0;
				tvNoMsg1.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg1.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.VISIBLE);
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			}
			super.handleMessage(msg);
		}
	};
}
