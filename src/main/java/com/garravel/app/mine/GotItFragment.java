/*
 * Fetches a list of HouseMyRecommend records from the server, shows them with a count, and filters
 * them by the text typed into etQuery. Loading starts from setUserVisibleHint or from a retry tap
 * through RefereesInfo, which shows a progress dialog and starts RefereesInfoThread. That thread
 * passes RefereesInfoHandler to an AsyncDataProcClient, and the handler reads the status from
 * msg.what and the JSON from msg.obj. On a non-empty result, setValue binds the adapter, the item
 * click that opens MyGotItDetailsActivity, and the filter watcher. The raw JSON is kept in jsonStr
 * so that the full list can be rebuilt when the filter is cleared.
 */
package com.garravel.app.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyRecommendAdapter;
import com.garravel.app.entity.HouseMyRecommend;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

/**
 * 我带看
 *
 */
public class GotItFragment extends Fragment {
	private ListView lv;
	private TextView tvLeftNum, tvNoMsg, tvNoMsg1;
	private ImageView ivNoMsg, ivNoMsg1;
	private EditText etQuery;
	private RelativeLayout rlTitle, rlRightCenter, rlCenter;

	private View view;
	/**
	 * myRecommendList is the unfiltered source for searching, and listRefresh is what the adapter
	 * shows, cleared and refilled by the filter. Both are parsed separately from the same JSON, so
	 * clearing one leaves the other intact.
	 */
	private List<HouseMyRecommend> myRecommendList, listRefresh;
	private Gson gson;
	private String jsonStr;
	/**
	 * 0 means the first load is still due; a failed request resets it to 0, so the page loads
	 * again the next time it becomes visible.
	 */
	private int state = 0;
	CustomProgressDialog loadProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** 加载视图 */
		view = inflater.inflate(R.layout.mygotit_fragment, null);
		init();
		setOnclick();
		return view;
	}

	/**
	 * 加载ID
	 * */
	private void init() {
		tvLeftNum = (TextView) view.findViewById(R.id.tvLeftNum);
		lv = (ListView) view.findViewById(R.id.listview);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		tvNoMsg1 = (TextView) view.findViewById(R.id.tvNoMsg1);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		ivNoMsg1 = (ImageView) view.findViewById(R.id.ivNoMsg1);
		etQuery = (EditText) view.findViewById(R.id.etQuery);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		rlRightCenter = (RelativeLayout) view.findViewById(R.id.rlRightCenter);
		rlCenter = (RelativeLayout) view.findViewById(R.id.rlCenter);

		// Sizing is done inside init, after every view has been looked up.
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(ivNoMsg1, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(etQuery, "RelativeLayout", true, true);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlRightCenter, "RelativeLayout", true, true);
		sf.setFit(rlCenter, "RelativeLayout", true, true);
	}

	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				RefereesInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				RefereesInfo();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only the first time the page becomes visible, not each time the user returns to
		// it.
		if (isVisibleToUser && state == 0) {
			RefereesInfo();
			state = 1;
		}
	}

	/**
	 * Bound by its no-argument constructor to the Looper of the thread that creates the fragment,
	 * so the view updates below run on that thread.
	 */
	private Handler RefereesInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;

			// 用gson解析httpResult
			gson = new Gson();
			// 服务器端返回的状态码
			int statusCode = msg.what;
			if (statusCode == 200) {
				jsonStr = msg.obj.toString();

				myRecommendList = gson.fromJson(jsonStr,
						new TypeToken<List<HouseMyRecommend>>() {
						}.getType());

				listRefresh = gson.fromJson(jsonStr,
						new TypeToken<List<HouseMyRecommend>>() {
						}.getType());
				// An empty array shows the count 0 and the empty-result views (tvNoMsg1, ivNoMsg1)
				// rather than the retry views.
				if (myRecommendList.size() == 0) {
					tvLeftNum.setText(myRecommendList.size() + "");
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				} else {
					setValue();
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
				// Each branch dismisses the dialog and installs a fresh one; RefereesInfo also
				// creates its own before showing it.
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			} else {
				// Clearing the flag lets the next visibility change retry, in addition to the
				// tap-to-retry views shown here.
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

	public void RefereesInfo() {

		new Thread(new RefereesInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class RefereesInfoThread implements Runnable {

		@Override
		public void run() {
			// Prepares a Looper for this worker thread; Looper.loop at the end runs its queue and
			// keeps the thread alive after the request call returns, until that looper quits.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), RefereesInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// 我的客户
			String url = RequestHelper.myCustomerReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), "2" });
			String s="https://api.housing.example:8008/api/HouseMyRecommend/" + url;
			queryById.handleHttpGet("https://api.housing.example:8008/api/HouseMyRecommend/" + url);

			Looper.loop();
		}// end of run
	}// end of RefereesInfoThread

	/**
	 * 设置值
	 */
	private void setValue() {
		tvLeftNum.setText(listRefresh.size() + "");
		lv.setAdapter(new MyRecommendAdapter(getActivity(), listRefresh, 1));
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads listRefresh at click time, so position indexes the filtered list the
				// adapter currently shows.
				Intent i = new Intent(getActivity(),
						MyGotItDetailsActivity.class);
				// Each extra becomes a String through + "", so a null field arrives as the text
				// "null".
				i.putExtra("Id", listRefresh.get(position).getRecommendId() + "");
				i.putExtra("name", listRefresh.get(position).getRecommend() + "");
				i.putExtra("phone",
						listRefresh.get(position).getRecommendMobile() + "");
				i.putExtra("head", listRefresh.get(position)
						.getRecommendHumanHead() + "");
				i.putExtra("num", listRefresh.get(position).getRecommendNum() + "");
				startActivity(i);
			}
		});
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A blank query (after trimming) rebuilds listRefresh by parsing jsonStr again
				// instead of reusing myRecommendList, which brings back the full list.
				if (etQuery.getText().toString().trim().equals("")) {
					listRefresh = gson.fromJson(jsonStr,
							new TypeToken<List<HouseMyRecommend>>() {
							}.getType());
				} else {
					// Otherwise each entry is kept by a case-sensitive substring match on
					// getRecommend, so typing "an" keeps names containing "an" but not "An", and
					// entries with a null name are skipped. Clearing listRefresh leaves
					// myRecommendList intact because they are separate lists.
					listRefresh.clear();
					for (int i = 0; i < myRecommendList.size(); i++) {
						if (myRecommendList.get(i).getRecommend() != null && myRecommendList.get(i).getRecommend()
								.contains(etQuery.getText().toString().trim())) {
							listRefresh.add(myRecommendList.get(i));
						}
					}
				}
				// A new adapter is set on every edit, and the count label follows the filtered
				// size; for example, 2 matches out of 10 shows "2".
				lv.setAdapter(new MyRecommendAdapter(getActivity(),
						listRefresh, 1));
				tvLeftNum.setText(listRefresh.size() + "");
			}
		});
	}

}
