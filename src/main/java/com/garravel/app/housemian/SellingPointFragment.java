/*
 * Shows the selling-point notes of a house as a list. onCreateView inflates the shared
 * salespromotion layout, init binds its views and sizes the empty-state image, and setListView
 * fills the list. setListView reads the "househot" list from the host activity's intent, keeps
 * only entries whose key is "卖点", and hands them to SalesPromotionAdapter. When nothing matches,
 * the adapter is never set and the no-data text and image are made visible instead.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.SalesPromotionAdapter;
import com.garravel.app.entity.HouseHotProperties;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellingPointFragment  extends Fragment {
	List<String> listToken = new ArrayList<String>();
	List<Bitmap> listbitmap = new ArrayList<Bitmap>();
	private ListView listView;
	private View view, viewFoot;
	private TextView tvNoMsg;
	private ImageView  ivNoMsg;
    private  String json;
	public static List<String> liststr = new ArrayList<String>();
	/**
	 * Static, so every instance of this class shares it; setListView resets it to 0 before each
	 * scan so that only the current scan decides which branch runs.
	 */
	private static int state = 0;
	private ArrayList<HouseHotProperties> househot;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.salespromotion_fragment, null);
		// init must run before setListView, because setListView uses listView, tvNoMsg and
		// ivNoMsg, which init assigns.
		init();
		setListView();
		return view;
	}
	private void init() {
		listView = (ListView) view.findViewById(R.id.listView1);
		viewFoot = view.findViewById(R.id.viewFoot);
		// 无数据
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		ScreenFit sf=new ScreenFit(getActivity());
		sf.setFit(ivNoMsg,"RelativeLayout",true,true,0,0,0,30);
	}
	private void setListView() {
		    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
		    state=0;
		    // The extra is expected to be a non-null ArrayList of HouseHotProperties; if the extra
		    // is missing, the size() call in the loop throws.
		    this.househot=(ArrayList<HouseHotProperties>) getActivity().getIntent().getSerializableExtra("househot");
		    for(int i=0;i<this.househot.size();i++){
		    	Map<String, Object> map = new HashMap<String, Object>();
		    	if(this.househot.get(i).getKey().equals("卖点")){
				    state=1;
				    map.put("img",  "1");  
				    map.put("who", "栖居管理员说:");  
				    // Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss.fff into yyyy-MM-dd
				    // HH:mm:ss by joining the two parts around T and dropping everything after the
				    // first dot; a value with no T makes index [1] throw.
				    map.put("time", this.househot.get(i).getLastModifyTime().split("T")[0]+" "+this.househot.get(i).getLastModifyTime().split("T")[1].split("\\.")[0]);
				    map.put("content", this.househot.get(i).getContent());
				    list.add(map);
			    }
		    }
		   
		    // state is 1 exactly when at least one entry matched, so list is never empty when it
		    // reaches the adapter.
		    if(state==1){
		    	listView.setVisibility(View.VISIBLE);
			    view.setVisibility(View.VISIBLE);
			    SalesPromotionAdapter spa = new SalesPromotionAdapter(getActivity(),list);
			    listView.setAdapter(spa);
		   }
		   else{
			   tvNoMsg.setVisibility(View.VISIBLE);
			   ivNoMsg.setVisibility(View.VISIBLE);
		   }
		}
	
	
}
