/*
 * Lists the entries of the "househot" HouseHotProperties extra whose key is the promotion literal.
 * Each match becomes a map of img, who, time and content for SalesPromotionAdapter. If nothing
 * matches, the list is left unset and the no-message image and text are shown instead.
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

public class SalesPromotionFragment extends Fragment {
	private View view;
	List<String> listToken = new ArrayList<String>();
	List<Bitmap> listbitmap = new ArrayList<Bitmap>();
	private ListView listView;
	private ArrayList<HouseHotProperties> househot;
	public static List<String>liststr=new ArrayList<String>();
	private String json; 
	private View viewFoot;
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	/**
	 * Static, so all instances share it. setListView resets it to 0 and sets it to 1 on the first
	 * matching entry.
	 */
	private static int state=0;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.salespromotion_fragment, null);

		init();
		setListView();

		return view;
	}

	private void init() {
		 listView = (ListView) view.findViewById(R.id.listView1);
		 viewFoot=view.findViewById(R.id.viewFoot);
		 tvNoMsg=(TextView)view.findViewById(R.id.tvNoMsg);
		 ivNoMsg=(ImageView)view.findViewById(R.id.ivNoMsg);
		 
		 ScreenFit sf=new ScreenFit(getActivity());
		 sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0.0, 0.0, 0.0, 30.0);
	}

	private void setListView() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The extra must be present; if it is null, the loop fails at size().
		househot=(ArrayList<HouseHotProperties>)getActivity().getIntent().getSerializableExtra("househot");
		state=0;
		for (int i = 0; i < househot.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The key must equal the literal exactly; any other key is skipped.
			if(househot.get(i).getKey().equals("促销")){
				state=1;
				map.put("img", "1");
				map.put("who", "示例地产管理员说:");
				// The part before "T" is the date, and the part after it, up to the first dot, is
				// the time, so "<date>T<time>.<fraction>" becomes "<date> <time>". A value without
				// "T" throws ArrayIndexOutOfBoundsException.
				map.put("time", househot.get(i).getLastModifyTime().split("T")[0]+" "
				+househot.get(i).getLastModifyTime().split("T")[1].split("\\.")[0]);
				map.put("content",househot.get(i).getContent());
				list.add(map);
			}
		}
			if(state==1){
				listView.setVisibility(View.VISIBLE);
				// view is the fragment's root, so the whole page is made visible along with the
				// list.
				view.setVisibility(View.VISIBLE);
				listView.setAdapter(new SalesPromotionAdapter(getActivity(), list));
			}else{
				// The list keeps whatever visibility the layout gave it; only the placeholders are
				// changed here.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
       
	}
 
}
