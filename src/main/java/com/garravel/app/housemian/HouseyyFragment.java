/*
 * Shows a list of YYInfo records for one house, whose id is taken from the host activity's intent
 * extras. The first time the fragment becomes visible it shows a progress dialog and starts a
 * worker thread. That thread waits one second, then builds a URL from the stored Guid and the
 * house id and issues a GET through AsyncDataProcClient, handing it yyInfoHandler. The handler
 * parses a 200 response into the list adapter; any other status shows the no-message image and
 * text, and tapping either of them repeats the load.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class HouseyyFragment extends Fragment {
	private View view;
	private ListView listView;
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	private List<YYInfo> yyI;
	CustomProgressDialog loadProgressDialog;
	/**
	 * Stays 0 until the first automatic load, then becomes 1, so later visibility changes never
	 * reload; after that only the no-message views can trigger a reload.
	 */
	private int state=0;
	private int houseId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_house_yy, null);
		// init must run first because setWidthAndHeight and setOnclick use the views it looks up.
		init();
		setWidthAndHeight();
		setOnclick();
		return view;
	}
	
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both placeholders are hidden before reloading; the handler shows them again only
				// if the request fails.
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
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can fire every time the page is swiped to, so the state check limits
		// the automatic load to one.
		if(isVisibleToUser&&state==0){
			yyInfo();
			state=1;
		}
	}
	private void setWidthAndHeight(){
		ScreenFit sf=new ScreenFit(getActivity());
		sf.setFit(listView, "RelativeLayout", false, true, 0.0,10.0,0.0,0.0);
	}
	private void init() {
		 ivNoMsg =(ImageView)view.findViewById(R.id.ivNoMsg);
		 tvNoMsg =(TextView)view.findViewById(R.id.tvNoMsg);
		 listView=(ListView)view.findViewById(R.id.houselistyy);
		 // getExtras() must be non-null and should carry "houseId"; getInt returns 0 when the key
		 // is absent.
		 houseId=getActivity().getIntent().getExtras().getInt("houseId");
		
	}
	public void yyInfo(){
		// Each call makes a new dialog and overwrites the field, so the handler dismisses only the
		// most recent one.
		loadProgressDialog=new CustomProgressDialog(getActivity(), "正在加载...");
		new Thread(new yyInfoThread()).start();
		// The handler dispatches on the thread that created it, so when yyInfo runs on that same
		// thread, dismiss cannot run before this show.
		loadProgressDialog.show();
	}
	/**
	 * Bound to the Looper of the thread that constructs the fragment. msg.what carries the HTTP
	 * status and msg.obj the response body.
	 */
	private Handler yyInfoHandler=new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
				// Drops the result if the fragment was detached while the request was running.
				if (getActivity() == null) return;
				Gson g = new Gson();  
				int statusCode=msg.what;
				if(statusCode==200){
					String jsonStr=msg.obj.toString();
						// The TypeToken keeps the generic List<YYInfo> type, which a plain class
						// literal would lose through erasure.
						yyI = g.fromJson(jsonStr,
								new TypeToken<List<YYInfo>>() {
								}.getType());
						listView.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the placeholders' space in the layout
						// while they are hidden.
						tvNoMsg.setVisibility(View.INVISIBLE);
						ivNoMsg.setVisibility(View.INVISIBLE);
						listView.setAdapter(new YYAdapter(getActivity(), yyI,0));

				}else{
					System.out.println("getCode failt");
					System.out.println(statusCode+":statusCode ");
					tvNoMsg.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
			}
				loadProgressDialog.dismiss();
				// Leaves a fresh, unshown dialog in the field after dismissing the old one.
				loadProgressDialog=new CustomProgressDialog(getActivity(),"正在加载...");
			super.handleMessage(msg);
		};
	};
	public class yyInfoThread implements Runnable{
		@Override
		public void run() {
			// Gives this worker thread its own Looper; it must be prepared before Looper.loop at
			// the end.
			Looper.prepare();  
			try {
				// A one-second pause before the request; if the thread is interrupted, the trace
				// is printed and the thread goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// If the fragment was detached during the pause, the thread returns before any request
			// and never enters the loop.
			if (getActivity() == null) return;
			AsyncDataProcClient client=new AsyncDataProcClient(getActivity(), yyInfoHandler);
			SharedPreferences sharedPreferences=getActivity().getSharedPreferences("abc",getActivity().MODE_PRIVATE);
			// Missing "Guid" becomes an empty string; the house id is passed as text, and the
			// result is appended to the base address.
			String url=RequestHelper.queryByIdYYReq.makeHttpUrl(sharedPreferences.getString("Guid",""),houseId+"");
			client.handleHttpGet("https://api.example:8008/api/HouseBrokerSubject"+url);
			// Runs this thread's message queue and does not return until the Looper is quit.
			Looper.loop();
		}
	}
}
