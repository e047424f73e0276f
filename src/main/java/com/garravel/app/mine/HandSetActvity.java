/*
 * Shows a toggle that switches a gesture setting on or off and stores it in the "abc"
 * SharedPreferences. The key "state" holds "1" when the setting is on and "0" when it is off,
 * while "statefirst" becomes "1" once a gesture has been set through GestureEditActivity.
 * Switching on with no gesture set opens that editor for a result, and onActivityResult either
 * records the setting or unchecks the toggle. rlRule, which opens GestureChangeActivity, is
 * visible only while the setting is on.
 */
package com.garravel.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allen.gesture_lockpsd_demo.activity.GestureChangeActivity;
import com.allen.gesture_lockpsd_demo.activity.GestureEditActivity;
import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

public class HandSetActvity extends BaseActivity {
	
	private ImageView imgReturnComm,ivRule;
	private TextView tvInvite,tvRule;
	private RelativeLayout rlInvite,rlTitle,rlRule;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate so that other
	 * code can reach this activity.
	 */
	public static Activity act;

	private ToggleButton mTogBtn;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handset_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(HandSetActvity.this);
		act = this;
		initView();
		setHeightAndWidth();
		// Listeners are attached after initView restores the toggle, so restoring it with
		// setChecked neither writes preferences nor launches the editor.
		setOnclick();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 56 marks the gesture as set by writing both keys. Any other result unchecks
		// the toggle, which fires the listener, stores "0" and hides rlRule.
		if(resultCode==56){//已设置
			editor.putString("state", "1");
			editor.putString("statefirst", "1");
			editor.commit();
			rlRule.setVisibility(View.VISIBLE);
		}else{
			mTogBtn.setChecked(false);
		}
	}


	private void setOnclick() {
		
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// An empty "statefirst" (also the default when the key is missing) means no
					// gesture has been set yet, so the editor opens instead of the setting turning
					// on directly. The switch stays checked until the result arrives.
					if(sharedPreferences.getString("statefirst","").equals("")){//未设置
						Intent i = new Intent(HandSetActvity.this, GestureEditActivity.class);
						startActivityForResult(i, 1);
					}else{
						editor.putString("state", "1");
						editor.commit();
						rlRule.setVisibility(View.VISIBLE);
					}
				}else{
					editor.putString("state", "0");
					editor.commit();
					rlRule.setVisibility(View.GONE);
				}
			}
		});
		
		rlRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HandSetActvity.this, GestureChangeActivity.class);
				startActivity(i);
			}
		});
		imgReturnComm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(HandSetActvity.this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlInvite, "RelativeLayout", true, false);
		sf.setFit(rlRule, "RelativeLayout", true, false);
		sf.setFit(tvInvite, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvRule, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(imgReturnComm, "RelativeLayout", true, true, 20, 0, 0, 0);
		sf.setFit(ivRule, "RelativeLayout", true, true, 0, 0, 20, 0);
		sf.setFit(mTogBtn, "RelativeLayout", false, false, 0, 0, 20, 0);
	}

	private void initView() {
		sharedPreferences = getSharedPreferences("abc", MODE_PRIVATE);
		editor=sharedPreferences.edit();
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn1);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlInvite = (RelativeLayout) findViewById(R.id.rlInvite);
		rlRule = (RelativeLayout) findViewById(R.id.rlRule);
		tvInvite = (TextView) findViewById(R.id.tvInvite);
		tvRule = (TextView) findViewById(R.id.tvRule);
		imgReturnComm = (ImageView) findViewById(R.id.imgReturnComm);
		ivRule = (ImageView) findViewById(R.id.ivRule);
		if(sharedPreferences.getString("statefirst","").equals("")){//未设置
			rlRule.setVisibility(View.GONE);
		}
		// This check alone decides the final state of rlRule and the toggle, based only on the
		// value of "state".
		if(sharedPreferences.getString("state","").equals("1")){//已打开
			rlRule.setVisibility(View.VISIBLE);
			mTogBtn.setChecked(true);
		}else{
			rlRule.setVisibility(View.GONE);
			mTogBtn.setChecked(false);
		}
	}

}
