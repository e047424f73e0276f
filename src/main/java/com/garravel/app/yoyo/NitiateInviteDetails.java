/*
 * Implements an Android screen where the user composes an appointment for a house: a subject,
 * optional service and car-service choices, and a date picked on three wheels. onCreate binds the
 * views in init, which also builds the date picker and reads the house name, id and price from the
 * launching Intent, then sizes the views and wires the click handlers. The release button copies
 * the form into the Subject, CreateDate, HouseId, Service and CarService fields, and beginYY posts
 * them from a worker thread. beginYYHandler gets the reply on the main thread and, on success,
 * opens Triumph with the same values and finishes. Toggle buttons keep their selected state only
 * in their text colour, which the release handler reads back.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.widget.time.JudgeDate;
import com.widget.time.OnWheelScrollListener;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.time.WheelView;
import com.garravel.app.R;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NitiateInviteDetails extends BaseActivity implements OnClickListener {
	private ImageView imgReturnHouses,ImageView16,ImageView03,ImageView01,ImageView02,ImageView04,down_info;
	private RelativeLayout rlTitle,relativeLayout1,rl6,RelativeLayout03,RelativeLayout01,RelativeLayout02,RelativeLayout04,rlBottom,rlxyb,rlUpDown,rlTime1,rlTime;
	private Button btnTea,Button03,Button05,btnXMeal,btnZMeal,btnRelease;
	private TextView tvPrice, tvHouseName,TextView01,TextView03,TextView04,txtAgentrs,txtHoseParameter;
	private EditText editTheme;
	/**
	 * state 1 means the date panel rlTime1 is expanded, so the first tap on either header hides it
	 * and shows the downred arrow.
	 */
	private int state = 1,houseId;
	/**
	 * Written on the UI thread by the release click just before beginYY, then read by the worker
	 * thread for the request and by the handler for the next screen.
	 */
	private String Subject,CarService,Service,CreateDate,HouseId;
	HouseEntity he;
	CustomProgressDialog loadProgressDialog;
	ScrollView scrollView1;
	WheelView wv1,wv2,wv3;
	WheelMain wheelMain;
	private TextView tvTime;
	/**
	 * The no-argument Handler binds to the thread that builds the activity (the main thread), so
	 * handleMessage runs there even though the request is sent from beginYYThread; msg.what is
	 * treated as the HTTP status and msg.obj as the JSON reply.
	 */
	private Handler beginYYHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			int statusCode=msg.what;
			if (statusCode == 200) {
				try {
					// Success toast and navigation happen only when HttpHelper.toastFalse returns
					// true; otherwise the user stays on this screen.
					if (HttpHelper.toastFalse(response, NitiateInviteDetails.this)) {
						Toast.makeText(NitiateInviteDetails.this, "提交成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(NitiateInviteDetails.this,Triumph.class);
						// houseName, price and img are forwarded unchanged from this activity's
						// own extras, while the other values come from the fields filled at submit
						// time.
						intent.putExtra("houseName", getIntent().getExtras().getString("houseName"));
						intent.putExtra("price", getIntent().getExtras().getString("price"));
						intent.putExtra("Service", Service);
						intent.putExtra("CreateDate", CreateDate);
						intent.putExtra("HouseId", HouseId);
						intent.putExtra("Subject", Subject);
						intent.putExtra("CarService", CarService);
						intent.putExtra("img", getIntent().getExtras().getString("img"));
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj.toString();
				// The dismissed dialog is replaced by a new instance so that a later submission
				// has a dialog to show.
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(NitiateInviteDetails.this, "正在提交...");
			} else {
				// Any status other than 200 only reports failure and resets the dialog; the form
				// keeps its contents so the user can resubmit.
				Toast.makeText(NitiateInviteDetails.this, "提交失败", Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode+":" + "statusCode ");
				
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(NitiateInviteDetails.this, "正在提交...");
			}
			super.handleMessage(msg);
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Flips a service button between deep-gray text on shapegray and white (bai) text on bj;
		// white text is what the release handler counts as selected. A button whose text is
		// neither colour is left unchanged. The cast holds because only the five service buttons
		// register this listener.
		if(((Button)v).getCurrentTextColor() == getResources().getColor(R.color.deepgray)){
			((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.bj));
			((Button)v).setTextColor(getResources().getColor(R.color.bai));	
		}else if(((Button)v).getCurrentTextColor() == getResources().getColor(R.color.bai)){
			((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.shapegray));
			((Button)v).setTextColor(getResources().getColor(R.color.deepgray));	
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On finger-down, hides the keyboard when an EditText has focus and the touch falls
		// outside it, then dispatches normally; other actions follow the same
		// window-then-onTouchEvent path as the default Activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares raw event coordinates with the view's window position; bounds are strict, so a
	 * touch exactly on an edge counts as outside. Example: an EditText at left 20, top 300, size
	 * 400x80 spans x 20..420, y 300..380; a touch at (100, 350) returns false and keeps the
	 * keyboard, one at (100, 400) returns true. No focus or a non-EditText view also returns
	 * false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_yy_initiate);
		MyActivityManager mam = MyActivityManager.getInstance();
    	mam.pushOneActivity(this);
		// init must run first: setWidthAndHeight and setOnclick use the views it looks up,
		// including the wheels created in initTime.
		init();
		setWidthAndHeight();
		setOnclick();
	}
	private void setOnclick() {
		imgReturnHouses.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRelease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only subject only shows a toast; no field is changed and
				// nothing is sent.
				if(editTheme.getText().toString().trim().equals("") || editTheme.getText().toString().trim().equals(null)){
					Toast.makeText(NitiateInviteDetails.this, "主题不能为空", Toast.LENGTH_LONG).show();
				}else{
				// Service and CarService are reset on every press, so repeated submissions do not
				// accumulate labels.
				Service = "";
				Subject = editTheme.getText().toString().trim();
				// CreateDate is the label text exactly as shown, so it includes the weekday suffix
				// that getWeek appends.
				CreateDate = tvTime.getText().toString().trim();
				HouseId = houseId+"";
				CarService = "";
				// Each selected button appends its label plus '/', and the last slash is cut off
				// afterwards. Example: tea and dinner selected gives "茶水/正餐/", sent as "茶水/正餐";
				// nothing selected gives "无".
				if(btnTea.getCurrentTextColor() == getResources().getColor(R.color.bai)){
					Service=Service+"茶水/";
				}
				if(btnXMeal.getCurrentTextColor() == getResources().getColor(R.color.bai)){
					Service=Service+"西餐/";
				}
				if(btnZMeal.getCurrentTextColor() == getResources().getColor(R.color.bai)){
					Service=Service+"正餐/";
				}
				if(Service.equals("")){
					Service="无";
				}else{
					Service=Service.substring(0, Service.length()-1);
				}
				// Same build-then-trim pattern for the two car-service buttons, with "无" when
				// neither is white.
				if(Button03.getCurrentTextColor() == getResources().getColor(R.color.bai)){
					CarService=CarService+"定点接送/";
				}
				if(Button05.getCurrentTextColor() == getResources().getColor(R.color.bai)){
					CarService=CarService+"预约接送/";
				}
				if(CarService.equals("")){
					CarService="无";
				}else{
					CarService=CarService.substring(0, CarService.length()-1);
				}
				beginYY();
				}
			}
    	});
		btnTea.setOnClickListener(this);
		btnXMeal.setOnClickListener(this);
		btnZMeal.setOnClickListener(this);
		Button03.setOnClickListener(this);
		Button05.setOnClickListener(this);
		// The rlUpDown header and RelativeLayout01 share one handler body and the same state
		// field, so tapping either toggles the same panel.
		rlUpDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state == 0){
					down_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.upred));
					rlTime1.setVisibility(View.VISIBLE);
					state = 1;
				}else if(state == 1){
					down_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.downred));
					rlTime1.setVisibility(View.GONE);
					state = 0;
				}
				
			}
		});
		RelativeLayout01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state == 0){
					down_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.upred));
					rlTime1.setVisibility(View.VISIBLE);
					state = 1;
				}else if(state == 1){
					down_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.downred));
					rlTime1.setVisibility(View.GONE);
					state = 0;
				}
				
			}
		});
	}
	public void beginYY() {
		// The thread starts before show(), but its reply is queued to the main thread and cannot
		// be handled until this click returns, so the dialog is already showing when the handler
		// dismisses it.
		new Thread(new beginYYThread()).start();
		loadProgressDialog.show();
	}
	private void setWidthAndHeight() {
		// Every view passed here must be non-null, so this has to run after init; wv1 to wv3 come
		// from the picker layout inflated in initTime.
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTime, "RelativeLayout", false,true);
		sf.setFit(rlUpDown, "RelativeLayout", true,false,0,20,0,0);
		sf.setFit(rlTime1, "RelativeLayout", false,false,0,20,0,0);
		sf.setFit(wv1, "LinearLayout", false,true);
		sf.setFit(wv2, "LinearLayout", false,true,15,0,0,0);
		sf.setFit(wv3, "LinearLayout", false,true,15,0,0,0);
		sf.setFit(rlTitle, "RelativeLayout", true,false);
		sf.setFit(relativeLayout1, "RelativeLayout", true,false);
		sf.setFit(rl6, "RelativeLayout", true,false);
		sf.setFit(RelativeLayout03, "RelativeLayout", true,false);
		sf.setFit(RelativeLayout01, "RelativeLayout", true,false);
		sf.setFit(RelativeLayout02, "RelativeLayout", true,false);
		sf.setFit(RelativeLayout04, "RelativeLayout", true,false);
		sf.setFit(rlBottom, "RelativeLayout", true,false);
		sf.setFit(rlxyb, "RelativeLayout", true,false);
		sf.setFit(imgReturnHouses, "RelativeLayout", true,true,15,0,0,0);
		sf.setFit(ImageView16, "RelativeLayout", true,true,0,0,15,0);
		sf.setFit(ImageView03, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(ImageView01, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(ImageView02, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(ImageView04, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(tvHouseName, "RelativeLayout", false,false,20,0,0,0);
		sf.setFit(tvPrice, "RelativeLayout", false,false,10,0,0,0);
		sf.setFit(txtAgentrs, "RelativeLayout", false,false,20,0,0,0);
		sf.setFit(txtHoseParameter, "RelativeLayout", false,false,10,0,0,0);
		sf.setFit(TextView01, "RelativeLayout", false,false,10,0,0,0);
		sf.setFit(TextView04, "RelativeLayout", false,false,10,0,0,0);
		sf.setFit(TextView03, "RelativeLayout", false,false,10,0,0,0);
		sf.setFit(editTheme, "RelativeLayout", true,false,20,0,0,0);
		sf.setFit(btnTea, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(btnXMeal, "RelativeLayout", true,true,10,0,0,0);
		sf.setFit(btnZMeal, "RelativeLayout", true,true,10,0,0,0);
		sf.setFit(Button03, "RelativeLayout", true,true,20,0,0,0);
		sf.setFit(Button05, "RelativeLayout", true,true,10,0,0,0);
		sf.setFit(btnRelease, "RelativeLayout", true,true);
	}
	private void init() {
		// Created here so that beginYY can show it on the first submit.
		loadProgressDialog = new CustomProgressDialog(NitiateInviteDetails.this, "正在提交...");
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		editTheme = (EditText) findViewById(R.id.editTheme);
		down_info = (ImageView) findViewById(R.id.down_info);
		btnTea = (Button) findViewById(R.id.btnTea);
		btnXMeal = (Button) findViewById(R.id.btnXMeal);
		btnZMeal = (Button) findViewById(R.id.btnZMeal);
		Button03 = (Button) findViewById(R.id.Button03);
		Button05 = (Button) findViewById(R.id.Button05);
		btnRelease = (Button) findViewById(R.id.btnRelease);
		tvHouseName = (TextView) findViewById(R.id.tvHouseName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		txtAgentrs = (TextView) findViewById(R.id.txtAgentrs);
		txtHoseParameter = (TextView) findViewById(R.id.txtHoseParameter);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		imgReturnHouses = (ImageView) findViewById(R.id.imgReturnHouses);
		ImageView16 = (ImageView) findViewById(R.id.ImageView16);
		ImageView03 = (ImageView) findViewById(R.id.ImageView03);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		ImageView02 = (ImageView) findViewById(R.id.ImageView02);
		ImageView04 = (ImageView) findViewById(R.id.ImageView04);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		RelativeLayout03 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		RelativeLayout02 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		RelativeLayout04 = (RelativeLayout) findViewById(R.id.RelativeLayout04);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		rlxyb = (RelativeLayout) findViewById(R.id.rlxyb);
		tvTime = (TextView) findViewById(R.id.tvTime);
		// Starts the label at today's date, in the form "2024.3.5" plus a weekday, before the
		// wheels exist; the wheel listeners overwrite it later.
		tvTime.setText(getWeek(creatDate()));
		rlUpDown = (RelativeLayout) findViewById(R.id.rlUpDown);
		rlTime1 = (RelativeLayout) findViewById(R.id.rlTime1);
		rlTime = (RelativeLayout) findViewById(R.id.rlTime);
		initTime();
		// getExtras() is assumed to be non-null, so launching without extras fails here; a missing
		// houseId reads as 0.
		tvHouseName.setText(getIntent().getExtras().getString("houseName"));
		houseId=getIntent().getExtras().getInt("houseId");
		tvPrice.setText(getIntent().getExtras().getString("price"));
	}

	/**
	 * 发送post请求
	 */
	public class beginYYThread implements Runnable {
		/**
		 * Looper.prepare gives this worker thread a message loop for AsyncDataProcClient, and
		 * Looper.loop blocks until that looper is quit. The Guid comes from the "abc" preferences
		 * and defaults to "". The values are passed to makeRequestParams in the order Guid,
		 * Subject, CreateDate, HouseId, Service, CarService.
		 */
		@Override
		public void run() {
			Looper.prepare();// 调用Looper.prepare()方法
			AsyncDataProcClient beginYYReq = new AsyncDataProcClient(NitiateInviteDetails.this,
					beginYYHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", MODE_PRIVATE);
			beginYYReq.handleHttpPostParams("https://api.example:8008/api/HouseBrokerSubject/",
					RequestHelper.beginYYReq.makeRequestParams(new String[] {sharedPreferences.getString("Guid", ""),Subject,CreateDate,HouseId,Service,CarService }));
			Looper.loop();
		}
	}
	private void initTime() {
		// hasTime is declared further down but, as a field initializer, is already false here, so
		// WheelMain is built date-only.
		View timepickerview = LayoutInflater.from(NitiateInviteDetails.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(NitiateInviteDetails.this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();

		wv1 =(WheelView) timepickerview.findViewById(R.id.year);
		wv2=(WheelView) timepickerview.findViewById(R.id.month);
		wv3=(WheelView) timepickerview.findViewById(R.id.day);
		
		// While a finger is on a wheel, the ScrollView is told not to intercept, so vertical drags
		// turn the wheel instead of scrolling the page; the ban is lifted on ACTION_UP. Returning
		// false leaves the wheel's own handling intact.
		wv1.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollView1.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				  return false;  
			}
		});
		wv2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollView1.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				  return false;  
			}
		});
		wv3.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollView1.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				  return false;  
			}
		});
		
		wv1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Year item 0 is 1990 and day items are zero-based, so 28 means the 29th. Example:
				// year item 34 is 2024, a leap year, so a day item of 30 clamps to 28; in 2023 it
				// clamps to 27. Changing the year cannot affect 30-day months, so those are not
				// checked here.
				if (wv2.getCurrentItem() == 1) { // only February's length depends on the year
				if ((wv1.getCurrentItem() + 1990) % 4 == 0 && (wv1.getCurrentItem() + 1990) % 100 != 0
						|| (wv1.getCurrentItem() + 1990) % 400 == 0) {
					if(wv3.getCurrentItem()>28){
						wv3.setCurrentItem(28);
					}
				} else {
					if(wv3.getCurrentItem()>27){
						wv3.setCurrentItem(27);
					}
				}
				}
				// getWeek parses this with "yyyy.MM.dd"; if wheelMain.getTime() returns another
				// shape, the parse fails and today's weekday is appended instead.
				tvTime.setText(getWeek(wheelMain.getTime()));
			}});
		
		wv2.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Month items are zero-based, so item 1 is February and gets the same leap-year
				// clamp as the year wheel.
				if (wheel.getCurrentItem() == 1) {
					if ((wv1.getCurrentItem() + 1990) % 4 == 0
							&& (wv1.getCurrentItem() + 1990) % 100 != 0
							|| (wv1.getCurrentItem() + 1990) % 400 == 0) {
						if(wv3.getCurrentItem()>28){
							wv3.setCurrentItem(28);
						}
					} else {
						if(wv3.getCurrentItem()>27){
							wv3.setCurrentItem(27);
						}
					}
				}
				// Items 3, 5, 8 and 10 are April, June, September and November, which have 30
				// days, so any day past item 29 is pulled back.
				if (wheel.getCurrentItem() == 3 || wheel.getCurrentItem() == 5
						|| wheel.getCurrentItem() == 8
						|| wheel.getCurrentItem() == 10) {
					if(wv3.getCurrentItem()>29){
						wv3.setCurrentItem(29);
					}
					
				}
				tvTime.setText(getWeek(wheelMain.getTime()));
			}});
		
		wv3.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				tvTime.setText(getWeek(wheelMain.getTime()));
			}});
		
		// mCalendar is reset only if creatDate() passes JudgeDate.isDate for the dash pattern;
		// either way the wheels are then seeded from mCalendar.
		if (JudgeDate.isDate(creatDate(), "yyyy-MM-dd")) {
			try {
				mCalendar.setTime(dateFormat.parse(creatDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching the month wheel's item numbering used in the
		// listeners above.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);

		// The hour and minute are passed only when hasTime is set, which selects WheelMain's
		// date-time initialiser.
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		// The picker becomes visible only once added to rlTime, whose size setWidthAndHeight
		// adjusts afterwards.
		rlTime.addView(timepickerview);
	}
	/**
	 * Holds the time the activity was constructed; both creatDate and initTime read from it.
	 */
	Calendar mCalendar = Calendar.getInstance();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean hasTime = false;
	/**
	 * Adds 1 to the zero-based month and does no zero-padding. Example: 5 March 2024 gives
	 * "2024.3.5", which getWeek turns into "2024.3.5 星期二".
	 */
	private String creatDate() {
		return mCalendar.get(Calendar.YEAR) + "." + (mCalendar.get(Calendar.MONTH) + 1) + "." + mCalendar.get(Calendar.DATE);
	}
	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each case appends the matching
	 * label to the unchanged input. If parsing fails, the stack trace is printed and cc keeps the
	 * current date, so today's weekday is appended.
	 */
	private String getWeek(String data){
		SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
	    Calendar cc=Calendar.getInstance();
		try {
			cc.setTime(format.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    switch(cc.get(Calendar.DAY_OF_WEEK)) {
	    case 1 :data+=" 星期天";
	            break;
	    case 2 :data+=" 星期一";
	            break;
	    case 3 :data+=" 星期二";
	            break;
	    case 4 :data+=" 星期三";
	            break;
	    case 5 :data+=" 星期四";
	            break;
	    case 6 :data+=" 星期五";
	           break;
	    case 7 :data+=" 星期六";
	           break;
	    }
		return data;
	}
}
