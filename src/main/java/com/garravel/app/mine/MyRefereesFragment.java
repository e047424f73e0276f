/*
 * Shows the current user's referral list in a tab. The first time the fragment becomes visible, it
 * starts a background thread that sends an HTTP GET built from the stored Guid. The response comes
 * back as a Message to a Handler on the main thread. On status 200 the JSON array is parsed into
 * two independent lists: one kept whole, and one filtered by the search box and shown in the
 * ListView. Any other status brings up a tappable error view that retries the request, and tapping
 * a row opens a detail screen with that entry's fields.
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

public class MyRefereesFragment extends Fragment{

	CustomProgressDialog loadProgressDialog;
	
	private View view;
	private TextView tvLeftNum,tvNoMsg,tvNoMsg1;
	private EditText etQuery;
	private ListView listView;
	private ImageView ivNoMsg,ivNoMsg1;
	private Gson gson;
	private String jsonStr;
	/**
	 * houseRecommends holds the unfiltered result and is only read after parsing, while
	 * listRefresh is the displayed list that the filter clears and refills, so the two must never
	 * be the same object.
	 */
	private List<HouseMyRecommend> listRefresh,houseRecommends;
	private RelativeLayout rlTitle,rlRightCenter,rlCenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myreferees_fragment, null);
		// init must run before setOnclick because the listeners are attached to views that init
		// looks up.
		init();
		setOnclick();
		return view;
	}

	private void init() {
		tvLeftNum = (TextView)view.findViewById(R.id.tvLeftNum);
		listView = (ListView)view.findViewById(R.id.listview);
		tvNoMsg = (TextView)view.findViewById(R.id.tvNoMsg);
		tvNoMsg1 = (TextView)view.findViewById(R.id.tvNoMsg1);
		ivNoMsg = (ImageView)view.findViewById(R.id.ivNoMsg);
		ivNoMsg1 = (ImageView)view.findViewById(R.id.ivNoMsg1);
		etQuery = (EditText)view.findViewById(R.id.etQuery);
		rlTitle = (RelativeLayout)view.findViewById(R.id.rlTitle);
		rlRightCenter = (RelativeLayout)view.findViewById(R.id.rlRightCenter);
		rlCenter = (RelativeLayout)view.findViewById(R.id.rlCenter);
		
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(ivNoMsg, "RelativeLayout", true, true,0, 0, 0, 30);
		sf.setFit(ivNoMsg1, "RelativeLayout", true, true,0, 0, 0, 30);
		sf.setFit(etQuery, "RelativeLayout", true, true);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlRightCenter, "RelativeLayout", true, true);
		sf.setFit(rlCenter, "RelativeLayout", true, true);
		
	}

	private void setOnclick() {

		// Tapping either error view hides both and repeats the request, and the handler shows them
		// again if it fails.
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
	/**
	 * 0 means no successful load yet. It is set to 1 when a load starts on becoming visible and
	 * put back to 0 by the handler on failure, so the next time the tab is shown it fetches again.
	 */
	private int state=0;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);


		// Fetch only on the first visible call, not on every return to this tab.
		if ((isVisibleToUser) && state==0) {
			RefereesInfo();
			state =1;

		}
	}
	public void RefereesInfo(){
		// The network call runs off the main thread, and the dialog shown here is dismissed by
		// RefereesInfoHandler when the result arrives.
		new Thread(new RefereesInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}
	/**
	 * Created without a looper argument, it is bound to the looper of the thread that constructs
	 * the fragment, so results are handled there and views can be touched directly.
	 */
	private Handler RefereesInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// If the fragment is no longer attached, the result is dropped, because the steps
			// below need the activity.
			if (getActivity() == null) return;
			gson = new Gson();
			int i = msg.what;
			// Only 200 counts as success, and msg.obj then holds the JSON array text.
			if (i==200) {
				jsonStr = msg.obj.toString();
				// Parsed twice from the same text so the filter can clear listRefresh without
				// losing houseRecommends.
				houseRecommends = gson.fromJson(jsonStr,new TypeToken<List<HouseMyRecommend>>() {}.getType());
				listRefresh = gson.fromJson(jsonStr,new TypeToken<List<HouseMyRecommend>>() {}.getType());
				// An empty array shows the count 0 with tvNoMsg1 and ivNoMsg1, which have no click
				// listener here, instead of the retry views.
				if(houseRecommends.size()==0){
					tvLeftNum.setText(houseRecommends.size()+"");
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.VISIBLE);
				}else{
					setValue();
					tvNoMsg.setVisibility(View.GONE);
					tvNoMsg1.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					ivNoMsg1.setVisibility(View.GONE);
				}
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
			}else{
				// Resetting state lets the next visibility change retry the request.
				state =0;
				tvNoMsg1.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg1.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.VISIBLE);

				System.out.println("getCode failt");
				System.out.println(i+":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
			}
			super.handleMessage(msg);
		}
	};
	public class RefereesInfoThread implements Runnable{
		@Override
		public void run() {
			// Looper.prepare gives this worker thread a looper for objects created on it, and
			// Looper.loop then keeps the thread serving messages.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(getActivity(),RefereesInfoHandler);
			SharedPreferences sharedPreferences= getActivity().getSharedPreferences("abc",Context.MODE_PRIVATE);
			// The saved Guid, or an empty string if none was stored, and "1" are passed to
			// makeHttpUrl, and its result is appended to the endpoint path.
			String param[] = {sharedPreferences.getString("Guid", ""),"1"};
			
			String temp = RequestHelper.myCustomerReq.makeHttpUrl(param);
			String url = "https://house-api.example:8008/api/HouseMyRecommend/"+temp;
			queryById.handleHttpGet(url);
			Looper.loop();
		}
	}
	private void setValue() {
		tvLeftNum.setText(listRefresh.size()+"");
		listView.setAdapter(new MyRecommendAdapter(getActivity(), listRefresh,0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(getActivity(),MyRefereesDetailsActivity.class);
				// Each value is concatenated with "", so a null field arrives in the extra as the
				// string "null".
				i.putExtra("Id", listRefresh.get(position).getRecommendId()+"");
				i.putExtra("name", listRefresh.get(position).getRecommend()+"");
				i.putExtra("phone", listRefresh.get(position).getRecommendMobile()+"");
				i.putExtra("head", listRefresh.get(position).getRecommendHumanHead()+"");
				i.putExtra("num", listRefresh.get(position).getRecommendNum()+"");
				startActivity(i);
			}
		}); 
		etQuery.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A blank query restores the full list by parsing jsonStr again, which gives a new
				// list object separate from houseRecommends.
				if(etQuery.getText().toString().trim().equals("")){
					listRefresh = gson.fromJson(jsonStr,new TypeToken<List<HouseMyRecommend>>() {}.getType());
				}else{
					// Otherwise the visible list is rebuilt from houseRecommends, keeping entries
					// whose getRecommend contains the trimmed query (case-sensitive) and skipping
					// null names. Example: names "ab", null and "cd" with query "b" keep only
					// "ab", and the counter shows 1.
					listRefresh.clear();
					for(int i=0;i<houseRecommends.size();i++){
						if(houseRecommends.get(i).getRecommend()!=null&&houseRecommends.get(i).getRecommend().contains(etQuery.getText().toString().trim())){
							listRefresh.add(houseRecommends.get(i));
						}
					}
				}
				// A new adapter is set on every edit, so the list and the counter always match
				// listRefresh.
				listView.setAdapter(new MyRecommendAdapter(getActivity(), listRefresh,0));
				tvLeftNum.setText(listRefresh.size()+"");
			}
		});
	}
}
