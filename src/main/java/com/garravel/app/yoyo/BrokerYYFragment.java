/*
 * Shows a broker's YYInfo entries in a list, loaded over HTTP the first time the fragment becomes
 * visible to the user rather than when its view is created. The request runs on a worker thread
 * that passes yyInfoHandler to AsyncDataProcClient. The handler reads the status from what and the
 * JSON from obj, parses it into yyI, sets which of the list, empty hint or retry hint shows, and
 * binds a new YYAdapter. Tapping either retry view hides both and calls yyInfo again.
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
import com.garravel.app.adapter.YYAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

public class BrokerYYFragment extends Fragment {
	private View view;
	
	private ImageView ivNoMsg;
	/**
	 * Created in init and shown by yyInfo, then dismissed and replaced after every reply.
	 */
	CustomProgressDialog loadProgressDialog;
	
	private ListView lvInfo;
	
	private TextView tvNoYY; //暂无内容

	private TextView tvNoMsg; //暂无数据
	
	private List<YYInfo> yyI;
	
	/**
	 * Stays 0 until the first visible-to-user load starts, then becomes 1, so returning to this
	 * fragment does not refetch.
	 */
	private int state=0;
	
	private static int contentOffSet=0;
	
	public static int pageOffset=0;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_yy_fragment, null);
		init();
		this.setWidthAndHeight();//设置布局控件的宽高
		this.setOnClick();
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	    	// 首次可见时才加载
	    	if(state==0){
	    		yyInfo(); //请求数据
	    		state=1;
	    	}
	    	
	    }
	}
	
	private void setWidthAndHeight(){
		ScreenFit sf=new ScreenFit(getActivity());
		sf.setFit(lvInfo, "RelativeLayout", false, true, 0.0, 5.0, 0.0, 0.0);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 20.0);		
	}
	
	private void setOnClick(){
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

	private void init() {
		tvNoYY=(TextView)view.findViewById(R.id.tvNoYY);
		ivNoMsg = (ImageView)view.findViewById(R.id.ivNoMsg);
    	tvNoMsg = (TextView)view.findViewById(R.id.tvNoMsg);
    	// Must exist before yyInfo runs, since yyInfo shows it.
    	loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载");
		lvInfo = (ListView) view.findViewById(R.id.listview);
	}
	
	private Handler yyInfoHandler=new Handler(){
		   @Override
		   @SuppressLint("ShowToast")
		   public void handleMessage(Message msg) {
	 		if (getActivity() == null) return; // the screen was left before the answer came
	 		Gson g = new Gson();			
	 	 	int statusCode=msg.what;	
	 	 	// Non-200 statuses take the retry branch; for example a 404 shows tvNoMsg and ivNoMsg
	 	 	// and removes the list from the layout with GONE.
	 	 	if(statusCode==200){	
	 	 		String jsonStr=msg.obj.toString();		
	 	 		yyI = g.fromJson(jsonStr, new TypeToken<List<YYInfo>>() {
	 			}.getType());
		 	    // An empty array shows only tvNoYY; the adapter below is still rebuilt with the
		 	    // empty list.
		 	    if(yyI.size()>0){
		 	    	lvInfo.setVisibility(View.VISIBLE);
		 			tvNoMsg.setVisibility(View.INVISIBLE);
		 	 		ivNoMsg.setVisibility(View.INVISIBLE);
		 	 		tvNoYY.setVisibility(View.INVISIBLE);
		 	    }else{
		 	    	lvInfo.setVisibility(View.INVISIBLE);
		 	    	tvNoMsg.setVisibility(View.INVISIBLE);
		 	 		ivNoMsg.setVisibility(View.INVISIBLE);
		 	 		tvNoYY.setVisibility(View.VISIBLE);
		 	    }
	 		    
	 		    setListView();
	 	    	}else{
	 	    		 System.out.println("getCode failt");
	 	    		 System.out.println(statusCode+":statusCode ");
	 	    		tvNoMsg.setVisibility(View.VISIBLE);
	 		 		ivNoMsg.setVisibility(View.VISIBLE);
	 				lvInfo.setVisibility(View.GONE);
	 				tvNoYY.setVisibility(View.INVISIBLE);
	 	    	}	    	
	 	    	// Runs after both branches, so the dialog closes on success and failure alike; the
	 	    	// new instance is the one the next yyInfo shows.
	 	    	loadProgressDialog.dismiss();
 	    		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
  	    	super.handleMessage(msg);
	 	    }		 
	     };

	public class yyInfoThread implements Runnable{
		@Override
		public void run() {
			// Prepares a message queue on this worker thread before the client is built; loop then
			// keeps the thread running after the GET is issued.
			Looper.prepare();	
			AsyncDataProcClient queryById=new AsyncDataProcClient(getActivity(), yyInfoHandler);
			SharedPreferences sharedPreferences  = getActivity().getSharedPreferences("abc",
				    Context.MODE_PRIVATE);
			// Same query parts as the house list: the stored Guid (empty when absent), the
			// activity's int extra id, and true.
			String param2= RequestHelper.queryFavHouseReq.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""),String.valueOf(getActivity().getIntent().getExtras().getInt("id")),"true" });
			String url="https://api.example:8008/api/HouseBrokerSubject"+param2;		
			queryById.handleHttpGet(url);
	         Looper.loop();	         
		}
	}
	
    public void yyInfo(){
    	if(yyI!=null){
    		yyI.clear();
    	} 
		new Thread( new yyInfoThread()).start();
		loadProgressDialog.show();
	}
    
    private void setListView(){
    	// A new adapter for each reply, bound to the list parsed from that reply.
    	lvInfo.setAdapter(new YYAdapter(getActivity(), yyI,3));
    }
 }
