/*
 * Loads a list of YYInfo records from the server on a worker thread and shows them in a ListView,
 * with an empty-state label or a tap-to-retry prompt instead when there is nothing to show. The
 * first time the fragment becomes visible, setUserVisibleHint calls yyInfo, which starts
 * yyInfoThread and shows a progress dialog. That thread hands yyInfoHandler to an
 * AsyncDataProcClient, and the handler reads the status code from msg.what and the JSON body from
 * msg.obj. The handler then switches visibility among lvInfo, tvNoYY and the retry views, and
 * binds the adapter through setListView.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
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
import com.garravel.app.adapter.YYAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class FavoritesYYFragment extends Fragment {
	
	private View view;		//碎片视图
	private List<YYInfo> yyInfoList;
	private ListView lvInfo;
	private ImageView ivNoMsg;
	private TextView tvNoMsg,tvNoYY;
	CustomProgressDialog loadProgressDialog;
	private static int contentOffSet = 0;
	public static int sharedMode = 0;
	/**
	 * Stays 0 until the first load has started; setUserVisibleHint sets it to 1 and nothing here
	 * resets it, so later loads come only from tapping the retry views.
	 */
	private int state=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 加载视图 */
		view = inflater.inflate(R.layout.layout_yy_fragment, null);
		/** 加载ID */
		init();
		// Runs after init because it sizes lvInfo and ivNoMsg, which stay null until init looks
		// them up.
		setWidthAndHeight();
		setOnClick();

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser&&state==0){
			yyInfo();
			state=1;
		}
	}
	
	
	//设置号控件宽高
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0, 5, 0, 0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
	}

	//设置点击事件
	private void setOnClick() {
		// Tapping either the retry image or its text hides both views and repeats the request.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyInfo();
			}
		});
	}

	/**
	 * 加载ID
	 * */
	private void init() {
		tvNoYY=(TextView)view.findViewById(R.id.tvNoYY);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		loadProgressDialog=new CustomProgressDialog(getActivity(), "正在加载");
		lvInfo = (ListView) view.findViewById(R.id.listview);
	}
	
	/**
	 * 预约信息
	 */
	public void yyInfo() {

		// Empties the previous result before the reload; the handler later replaces the field with
		// a newly parsed list.
		if(yyInfoList!=null){
			yyInfoList.clear();
		}
		new Thread(new yyInfoThread()).start();
		// The dialog is shown on the calling thread while the request runs on the new thread, and
		// the handler dismisses it when the reply arrives.
		loadProgressDialog.show();
	}

	/** 传递消息 */
	private Handler yyInfoHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Skips the update once the fragment is detached, since getActivity and the views are
			// used below.
			if (getActivity() == null) return;

			// 用gson解析httpResult
			Gson gson = new Gson();
			// 服务器端返回的状态码
			int statusCode = msg.what;
			if (statusCode == 200) {
				String param = msg.obj.toString();
				yyInfoList = gson.fromJson(
						param,
						new TypeToken<List<YYInfo>>() {
						}.getType());
				// A 200 reply holding an empty JSON array takes the else branch, which hides the
				// list and shows tvNoYY; in both cases setListView rebinds, so the old rows are
				// replaced.
				if (yyInfoList.size()>0) {//有数据
					lvInfo.setVisibility(View.VISIBLE);
					tvNoMsg.setVisibility(View.INVISIBLE);
					ivNoMsg.setVisibility(View.INVISIBLE);
					tvNoYY.setVisibility(View.INVISIBLE);
				}else{//没有数据
					lvInfo.setVisibility(View.INVISIBLE);
					tvNoMsg.setVisibility(View.INVISIBLE);
					ivNoMsg.setVisibility(View.INVISIBLE);
					tvNoYY.setVisibility(View.VISIBLE);
				}
				setListView();

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				lvInfo.setVisibility(View.GONE);
				tvNoYY.setVisibility(View.INVISIBLE);
			}
			loadProgressDialog.dismiss();
			// A fresh dialog replaces the dismissed one, and the next yyInfo call shows that new
			// instance.
			loadProgressDialog = new CustomProgressDialog(getActivity(),
					"正在加载...");
			super.handleMessage(msg);
		}
	};

	public class yyInfoThread implements Runnable {

		@Override
		public void run() {
			// Gives this worker thread its own Looper; Looper.loop at the end runs its message
			// queue, so the thread stays alive after handleHttpGet returns, until that looper
			// quits.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), yyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The query is built from the "Guid" string saved in the "abc" preferences (empty when
			// the key is missing) together with the flag "true".
			String url = RequestHelper.queryMyFavHouseReq.makeHttpUrl(
					new String[] { sharedPreferences.getString("Guid", ""),
							"true" });
			queryById.handleHttpGet("https://api.housing.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}// end of run
	}// end of yyInfoThread

	/**
	 * 设置listview
	 */
	private void setListView() {

		lvInfo.setAdapter(new YYAdapter(getActivity(), yyInfoList,3));

	}

}
