/*
 * Loads the houses the signed-in user has marked as favorites and shows them in a list, a
 * no-houses message, or a tap-to-retry message. Unlike the income pages there is no state guard:
 * houseInfo runs every time onCreateView builds the view and again on each retry tap. A worker
 * thread requests the favorites through AsyncDataProcClient, and houseInfoHandler, reading
 * msg.what as the status and msg.obj as JSON, parses the result with Gson, toggles the views and
 * sets a HousesItemAdapter on the list. The progress dialog is shared static state and is replaced
 * with a new one after each response.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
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
import com.garravel.app.adapter.HousesItemAdapter;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

@SuppressLint("NewApi")
public class FavoritesHousesFragment extends Fragment {
	/**
	 * Static, so every instance of this fragment shares it; each call to init replaces it, and the
	 * handler replaces it after each response.
	 */
	public static CustomProgressDialog loadProgressDialog;
	private ListView lvInfo;
	private View view;
	private ImageView ivNoMsg;
	List<HouseEntity> list = null;
	private static HousesItemAdapter hia;
	private TextView tvNoMsg, tvNoLP;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_brokerhouse, null);
		// init must run first, because setWidthAndHeight, houseInfo and setOnClick all use the
		// views and the dialog it assigns.
		init();
		setWidthAndHeight();
		houseInfo();
		setOnClick();
		return view;
	}

	private void setOnClick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});

		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});
	}

	/**
	 * listview设置
	 */
	private void setListView() {
		// Passing -1 to the adapter; this runs on every successful response, including an empty
		// one, so the list gets an adapter even when it is hidden.
		hia = new HousesItemAdapter(getActivity(), list, -1);
		lvInfo.setAdapter(hia);
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0, 5, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
	}

	private void init() {
		tvNoLP = (TextView) view.findViewById(R.id.tvNoLP);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		lvInfo = (ListView) view.findViewById(R.id.listview);
	}

	/**
	 * 获取后台房产信息
	 */
	public void houseInfo() {
		// Null until the first successful response; afterwards the previous results are emptied
		// before a new request is started.
		if (list != null) {
			list.clear();
		}
		Thread thread = new Thread(new HouseInfoThread());
		thread.start();
		loadProgressDialog.show();
	}

	/**
	 * 获得线程
	 */
	public class HouseInfoThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			// 创建新线程操作的类的对象
			AsyncDataProcClient queryAll = new AsyncDataProcClient(
					getActivity(), houseInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE);
			// The saved Guid, or an empty string when none is stored, and the literal "true" are
			// turned into a query by makeHttpUrl and appended to the house endpoint.
			String requstUrl = "https://api-host.example:8008/api/house"
					+ RequestHelper.queryMyFavHouseReq
							.makeHttpUrl(new String[] {
									sharedPreferences.getString("Guid", ""),
									"true" });
			queryAll.handleHttpGet(requstUrl);
			Looper.loop();
		}
	}

	/**
	 * 接收异步线程数据
	 */
	private Handler houseInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				list = g.fromJson(jsonStr,
						new TypeToken<List<HouseEntity>>() {
						}.getType());
				// With results the list is shown and every message hidden; with none the list is
				// hidden and only tvNoLP is shown, and INVISIBLE keeps their layout space.
				if (list.size() > 0) {
					lvInfo.setVisibility(View.VISIBLE);
					tvNoMsg.setVisibility(View.INVISIBLE);
					ivNoMsg.setVisibility(View.INVISIBLE);
					tvNoLP.setVisibility(View.INVISIBLE);
				} else {
					lvInfo.setVisibility(View.INVISIBLE);
					tvNoMsg.setVisibility(View.INVISIBLE);
					ivNoMsg.setVisibility(View.INVISIBLE);
					tvNoLP.setVisibility(View.VISIBLE);
				}
				setListView();
				loadProgressDialog.dismiss();
				// A dismissed dialog is swapped for a new one so the next houseInfo call has a
				// fresh dialog to show.
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				// Any status other than 200 shows the retry pair, whose listeners call houseInfo
				// again, and hides both the list and the no-houses message.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.INVISIBLE);
				tvNoLP.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};
}
