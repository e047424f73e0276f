/*
 * Lets the user pick one of four fixed YY filter labels from a list, passing the caller's int
 * extra result to YYChooseAdapter. On creation it registers itself with MyActivityManager. Both
 * the on-screen return icon and the back key finish with result code -99.
 */
package com.garravel.app.yoyo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garravel.app.R;
import com.garravel.app.adapter.YYChooseAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;
import java.util.List;

public class ChooseYYActivity extends BaseActivity {
	private ImageView ivReturn; 
	private RelativeLayout rlTitle;

	private ListView listView1;// 约约类型列表
	
	private List<String> str;
	
	public static int back=-1;
	
	public static String state;
	
	public static String nowCity=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chooseyy_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setOnClick();
	}
	
	private void setOnClick() {
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same result code as the back-key path in onKeyDown, so the caller sees both
				// exits alike.
				setResult(-99);
				finish();
			}
		});		
	}
	
	private void setWidthAndHeight(){
		ScreenFit sf=new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(ivReturn, "RelativeLayout", true, true, 15.0, 0.0, 0.0, 0.0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // A repeat count of 0 reacts only to the first key event, not to the repeats sent while
	      // back is held; other keys fall through to the default handling.
	      if (keyCode == KeyEvent.KEYCODE_BACK
	              && event.getRepeatCount() == 0) {
	  		  setResult(-99);
	          finish();
	          return true;
	      }
	      return super.onKeyDown(keyCode, event);
	  }
	 
	
	private void init() {
		// The order of these adds fixes each label's position in the list.
		str=new ArrayList<String>();
		str.add("全部约约");
		str.add("我发起的约约");
		str.add("普通用户约约");
		str.add("超级经纪人约约");
		this.listView1=(ListView) findViewById(R.id.listView1);
		this.rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		this.ivReturn=(ImageView) findViewById(R.id.ivReturn);	
		
		// getExtras is read without a check, so the caller must start this activity with an int
		// extra named result.
		this.listView1.setAdapter(new YYChooseAdapter(this,str,getIntent().getExtras().getInt("result")));
	}
}
