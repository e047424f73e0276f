/*
 * Shows the houses listed for one broker in a list, fetched over HTTP on a worker thread.
 * onCreateView binds the views, sizes them and starts the first load through houseInfo. The worker
 * builds the request URL and hands houseInfoHandler to AsyncDataProcClient, and the reply message
 * carries the status in what and the JSON in obj. The handler parses that JSON into list, picks
 * which of the list, empty hint or retry hint is visible, rebuilds the adapter and closes the
 * progress dialog. Tapping either retry view hides both and calls houseInfo again.
 */
package com.garravel.app.yoyo;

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
import com.garravel.app.adapter.HousesItemAdapter;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

/** 
* 经纪人的房源列表
*/
@SuppressLint("NewApi")
public class BrokerHousesFragment  extends Fragment {
	private View view;
	private ListView lvInfo;
	/**
	 * Static, so every instance of this fragment shares it, and it is replaced on each successful
	 * load.
	 */
	private static HousesItemAdapter houseAdapter;
	private ImageView ivNoMsg; 
	
	private TextView tvNoLP;//目前暂无数据的提示
	
	private TextView tvNoMsg; //暂无数据
	
	/**
	 * Public and static, so all instances share one dialog slot; houseInfo shows it, and after
	 * each reply it is dismissed and swapped for a new dialog that the next load shows.
	 */
	public static CustomProgressDialog loadProgressDialog = null;//进度条
	
	/**
	 * Parsed reply; null until the first successful answer, and emptied before each new request.
	 */
	List<HouseEntity> list = null;
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_brokerhouse, null);
		init(); //初始化控件
		this.setWidthAndHeight();//设置了几个布局控件的尺寸
		// Must come after init, since houseInfo shows loadProgressDialog, which init creates.
		this.houseInfo();//请求网络中的房子信息
		setOnClick();//暂无数据时点击重新加载
		return view;
	}
	
	private void setOnClick(){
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
	
	private void setListView(){
		// Built anew from list on every successful reply, an empty one included, so the list view
		// matches the last answer.
		houseAdapter = new HousesItemAdapter(getActivity(), list,0);	
		lvInfo.setAdapter(houseAdapter);
		
	}
	
	private void setWidthAndHeight(){
		ScreenFit sf=new ScreenFit(getActivity());
		
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0.0, 5.0, 0.0, 0.0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 20.0);
	}
    
    private void init(){
    	tvNoLP=(TextView)view.findViewById(R.id.tvNoLP);
    	ivNoMsg = (ImageView)view.findViewById(R.id.ivNoMsg);
    	tvNoMsg = (TextView)view.findViewById(R.id.tvNoMsg);
		
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		
		lvInfo=(ListView) view.findViewById(R.id.listview);
    }
    
	private Handler houseInfoHandler=new Handler(){
  	   @Override
  	   @SuppressLint("ShowToast")
  	   public void handleMessage(Message msg) {
  		if (getActivity() == null) return; // the screen was left before the answer came
  		Gson g = new Gson();			
 	 	int statusCode=msg.what;	
 	 	// Any status other than 200 takes the retry branch; for example a 500 shows tvNoMsg and
 	 	// ivNoMsg and hides the list.
 	 	if(statusCode==200){	
 	 		String jsonStr=msg.obj.toString();		
 	 		list = g.fromJson(jsonStr, new TypeToken<List<HouseEntity>>() {
 			}.getType());
 	 		// An empty JSON array parses to size 0 and shows only tvNoLP; a non-empty one shows
 	 		// only the list.
 	 		if(list.size()>0){
 		    	lvInfo.setVisibility(View.VISIBLE);
 	 			tvNoMsg.setVisibility(View.INVISIBLE);
 		 		ivNoMsg.setVisibility(View.INVISIBLE);
 		 		tvNoLP.setVisibility(View.INVISIBLE);
 		    }else{
 		    	lvInfo.setVisibility(View.INVISIBLE);
 		    	tvNoMsg.setVisibility(View.INVISIBLE);
 		 		ivNoMsg.setVisibility(View.INVISIBLE);
 		 		tvNoLP.setVisibility(View.VISIBLE);
 		    }
 		    
 		    setListView();
 		    
 		    loadProgressDialog.dismiss();
 		    loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
 	    	}else{
 	    		 System.out.println("getCode failt");
 	    		 System.out.println(statusCode+":statusCode ");
 	    		loadProgressDialog.dismiss();
 	    		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
 	    		tvNoMsg.setVisibility(View.VISIBLE);
 		 		ivNoMsg.setVisibility(View.VISIBLE);
 				lvInfo.setVisibility(View.INVISIBLE);
 				tvNoLP.setVisibility(View.INVISIBLE);
 	    	}
 		    
 	    	super.handleMessage(msg);
 	    }
     };
	
	//房源信息线程
	public class HouseInfoThread implements Runnable{
		@Override
		public void run() {
			// Gives this worker thread its own message queue before the client is built, and loop
			// keeps the thread running after the GET is issued.
			Looper.prepare();	
			AsyncDataProcClient queryAll=new AsyncDataProcClient(getActivity(), houseInfoHandler);
			SharedPreferences sharedPreferences  = getActivity().getSharedPreferences("abc",
				    Context.MODE_PRIVATE);
			// Query built from the stored Guid (empty string when absent), the hosting activity's
			// int extra id and the literal true.
			String param2= RequestHelper.queryFavHouseReq.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""),String.valueOf(getActivity().getIntent().getExtras().getInt("id")),"true" });	
			String url="https://api.example:8008/api/house"+param2;
			queryAll.handleHttpGet(url);
	         Looper.loop();
		}		
	}
	
	public void houseInfo(){
		// Empties the previous result before refetching; the reply then assigns a freshly parsed
		// list.
		if(list!=null){
			list.clear();
		}
		new Thread(new HouseInfoThread()).start();
		// Shown right after the thread starts; the handler dismisses it on either outcome.
		loadProgressDialog.show();
	}
}
