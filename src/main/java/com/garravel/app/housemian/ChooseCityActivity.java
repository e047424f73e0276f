/*
 * Shows the city list passed in by the caller and lets the user leave with a result. onCreate
 * registers the activity with MyActivityManager. Then init reads the extras and fills the list
 * through CityChooseAdapter, setWidthAndHeight scales the title bar and back image with ScreenFit,
 * and setOnClick wires the back image. init must run first, because the other two steps use the
 * views it looks up.
 */
package com.garravel.app.housemian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garravel.app.R;
import com.garravel.app.adapter.CityChooseAdapter;
import com.garravel.app.entity.CityNameAndId;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.List;

public class ChooseCityActivity extends BaseActivity{

	private ListView listView1;
	public static String state;
	public static String nowCity;
	private List<CityNameAndId> cnail;				//接收传参城市列表
	private RelativeLayout rlTitle;
	private ImageView ivReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choosecity_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		
		init();
		setWidthAndHeight();
		setOnClick();
	}
	private void setOnClick() {
		
		ivReturn.setOnClickListener(new View.OnClickListener() {			//返回图片点击事件
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				// Result code 2 with an empty intent is what the calling activity receives when
				// the user backs out from this screen.
				setResult(2, i);
				finish();		
			}
		});
		
	}
	private void setWidthAndHeight() {
		ScreenFit sf=new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);//设置Title
		sf.setFit(ivReturn, "RelativeLayout", true, true, 15, 0,0, 0);
	}
	private void init() {
		listView1=(ListView) findViewById(R.id.listView1);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		ivReturn=(ImageView) findViewById(R.id.ivReturn);
		// The launching intent must carry extras holding a serializable "list"; if it has no
		// extras at all, getExtras returns null and this line throws.
		cnail =(List<CityNameAndId>) getIntent().getExtras().getSerializable("list");//接收传值
		nowCity=getIntent().getExtras().getString("nowcity");
		listView1.setAdapter(new CityChooseAdapter(this, cnail));			//设置listview
		
	}
}
