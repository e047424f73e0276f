/*
 * Shows a list of images handed over in the launching intent, as floor plans or as large photos
 * depending on the "i" extra. onCreate registers the activity with MyActivityManager. init then
 * binds the views and picks the data source, after which the title bar is resized and the back
 * button is wired. Both loaders turn each serializable entity into a map with the keys img,
 * describe, time and type, fill unused keys with empty strings, and hand the list to
 * HouseTypeAdapter.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.HouseTypeAdapter;
import com.garravel.app.entity.Apartments;
import com.garravel.app.entity.Pictures;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")  
public class HouseTypeActivity extends BaseActivity {
	private TextView texttitle;
	private List<Map<String, Object>> mDataList;
	private HouseTypeAdapter houseTypeAdapter;
	private RelativeLayout rlTitle;
	private ImageView imgReturnComm;
	private ListView listView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The window feature has to be requested before setContentView, which the Android
		 // platform requires.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_housetype);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// init must run first because it assigns the views that setWidthAndHeight and setOnclick
		// use.
		init();
		setWidthAndHeight();
		setOnclick();
	}
	private void setOnclick() {
		imgReturnComm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void setListView() {
		ArrayList<Apartments> apart = new ArrayList<Apartments>();
		// The "apartments" extra must hold an ArrayList of Apartments. Each entry's token becomes
		// the image key and its upload title becomes the type label.
		apart = (ArrayList<Apartments>)getIntent().getSerializableExtra("apartments");
		mDataList = new ArrayList<Map<String, Object>>();
		for(int i = 0;i<apart.size();i++){
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("img", apart.get(i).getToken());
			m.put("describe", "");
			m.put("time", "");
			m.put("type", apart.get(i).getUploadTitle());
			mDataList.add(m);
		}
		houseTypeAdapter = new HouseTypeAdapter(this,mDataList);
		listView1.setAdapter(houseTypeAdapter);
	}
	private void setBigImg(){
		ArrayList<Pictures> pic = new ArrayList<Pictures>();
		pic = (ArrayList<Pictures>) getIntent().getSerializableExtra("pic");
		mDataList = new ArrayList<Map<String, Object>>();
		for(int i = 0;i<pic.size();i++){
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("img", pic.get(i).getToken());
			// For pictures the upload title goes under describe rather than type, so the adapter
			// gets the caption in the other slot.
			m.put("describe", pic.get(i).getUploadTitle());
			m.put("time", "");
			m.put("type", "");
			mDataList.add(m);
		}
		houseTypeAdapter = new HouseTypeAdapter(this,mDataList);
		listView1.setAdapter(houseTypeAdapter);
	}
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		// The back arrow is fitted with a left offset of 15 inside its RelativeLayout parent.
		sf.setFit(imgReturnComm, "RelativeLayout", true, true, 15, 0, 0, 0);
	}
	private void init() {
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		imgReturnComm = (ImageView)findViewById(R.id.imgReturnComm);
		listView1 = (ListView)findViewById(R.id.listView1);
		texttitle = (TextView)findViewById(R.id.texttitle);
		// An "i" value of "1" loads floor plans and "2" loads large photos. Any other value leaves
		// the list without an adapter and the title unchanged.
		if(getIntent().getExtras().getString("i").equals("1")){
			texttitle.setText("楼盘户型图");
			setListView();
		}
		if(getIntent().getExtras().getString("i").equals("2")){
			texttitle.setText("楼盘大图");
			setBigImg();
		}
	}
	
}
