/*
 * Collects a client's name, phone, gender and wishes (price range, floor range, house types) for
 * one house, then passes them on to CommissionNextActivity. It reads the house id from the
 * launching intent and starts two worker threads, one for the house details and one for its house
 * types. Each reply arrives on a main-thread Handler as a Message whose what is the HTTP status
 * and whose obj is the JSON body, which Gson turns into entities. Those results then build the
 * floor seek bar and the house-type buttons. Button text colour doubles as selection state for
 * both the gender pair and the house-type buttons, so colour checks decide what counts as chosen.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.entity.HouseType;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RangeSeekBar;
import com.garravel.app.utils.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.garravel.app.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own OnClickListener so that every house-type button created at runtime in
 * createButton shares the single onClick below.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MyCommissionActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_commission);

		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// The order matters: init looks up the views and creates loadProgressDialog, and
		// setWidthAndHeight, setOnclick and houseInfo all use those fields.
		init();
		setWidthAndHeight();
		setOnclick();
		// state is static, so it outlives earlier instances; resetting it makes the first tap on
		// rlUpDown of a new screen show the intro.
		state = 0; 
		
		// Both requests run at once, so the house-type buttons may appear before or after the
		// house details.
		houseInfo();
		houseTypeInfo();
	}

	private RelativeLayout rlSeekbar2;
	private TextView tvFloorValue;
	private LinearLayout llFloor;
	private TextView tvFloor;
	private TextView textView12;
	private TextView textView1;
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	private RelativeLayout rlxyb;

	/**
	 * 执行方法
	 */
	private void init() {
		rlSeekbar2 = (RelativeLayout) findViewById(R.id.rlSeekbar2);
		tvFloorValueDetail = (TextView) findViewById(R.id.tvFloorValueDetail);
		tvFloorValue = (TextView) findViewById(R.id.tvFloorValue);
		llFloor = (LinearLayout) findViewById(R.id.llFloor);
		tvFloor = (TextView) findViewById(R.id.tvFloor);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView1 = (TextView) findViewById(R.id.textView1);
		ivNoMsg = (ImageView) findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		// The launching intent must carry extras, since getExtras returning null would fail here;
		// a missing "houseId" key gives 0.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		houseId = bundle.getInt("houseId");
		// Shown by houseInfo and dismissed by houseInfoHandler on both success and failure.
		loadProgressDialog = new CustomProgressDialog(this, "正在加载...");
		liaysd = (LinearLayout) findViewById(R.id.liaysd);
		ttVias = (TextView) findViewById(R.id.ttVias);
		linearLaysd = (LinearLayout) findViewById(R.id.linearLaysd);
		rlSeekbar = (RelativeLayout) findViewById(R.id.rlSeekbar);
		rlBtn = (RelativeLayout) findViewById(R.id.rlBtn);
		ada = (TextView) findViewById(R.id.ada);
		textVia = (TextView) findViewById(R.id.textVia);
		textVias = (TextView) findViewById(R.id.textVias);
		linearLayoutasd = (LinearLayout) findViewById(R.id.linearLayoutasd);
		button1 = (Button) findViewById(R.id.button1);
		Button01 = (Button) findViewById(R.id.Button01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		editTexts = (EditText) findViewById(R.id.editTexts);
		txtinfa = (TextView) findViewById(R.id.txtinfa);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		editText1 = (EditText) findViewById(R.id.editText1);
		txtinfod = (TextView) findViewById(R.id.txtinfod);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		textView15 = (TextView) findViewById(R.id.textView15);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		tvRight = (TextView) findViewById(R.id.tvRight);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		tvleft = (TextView) findViewById(R.id.tvleft);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		ImageView16 = (ImageView) findViewById(R.id.ImageView16);
		btnNextstep = (Button) findViewById(R.id.btnNextstep);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rlxyb = (RelativeLayout) findViewById(R.id.rlxyb);
		imgReturnHouses = (ImageView) findViewById(R.id.imgReturnHouses);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		down_info = (ImageView) findViewById(R.id.down_info);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		rlUpDown = (RelativeLayout) findViewById(R.id.rlUpDown);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		;
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Scale factors from the design size in WidthAndHeight to the real screen; createButton
		// multiplies design-unit sizes and margins by them.
		WidthProportion = (double) width / (double) WidthAndHeight.width;
		HeightProportion = (double) height / (double) WidthAndHeight.height;
		
		// The price bar works in steps of 0 to 100, and the label multiplies each step by 10
		// before adding the unit.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 100,
				MyCommissionActivity.this);
		seekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {

				String str1 = String.valueOf(minValue * 10) + "万";
					String  str2 = String.valueOf(maxValue * 10);
					
					// Only the top step reads as unlimited: max 100 gives "1000" and is replaced,
					// while min 3 and max 50 give "30万-500万".
					if(str2.equals("1000")){
						str2 = "不限"; 
					}else{
						str2 = String.valueOf(maxValue * 10) + "万";
					}
				
				ada.setText(str1 + "-" + str2);
			}
		});
		// Added before reading its layout params, because the RelativeLayout supplies
		// RelativeLayout.LayoutParams on addView and the cast below relies on that.
		rlSeekbar.addView(seekBar);
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) seekBar
				.getLayoutParams();
		l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		seekBar.setLayoutParams(l);
	}

	private Button button;
	private Button button1;
	private Button Button01;
	private TextView TextView02;
	private EditText editTexts;
	private TextView txtinfa;
	private EditText editText1;
	private TextView txtinfod;
	private TextView textView15;
	private TextView tvRight;
	private ImageView ivRight;
	private TextView tvleft;
	private ImageView ivLeft;
	private TextView textView3;
	private TextView textView2;
	private ImageView ImageView16;
	private LinearLayout linearLayout3;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private LinearLayout linearLaysd;
	private TextView ttVias;
	private LinearLayout liaysd;
	private RelativeLayout rlBtn;
	private ImageView imgReturnHouses;
	private RelativeLayout rlTitle;
	private TextView tvContent;
	private ImageView down_info;
	private LinearLayout linearLayoutasd;
	private TextView textVias;
	private TextView textVia;
	private TextView ada;
	private RelativeLayout rlSeekbar;
	private ScrollView scrollView1;
	private RelativeLayout rlUpDown;
	private Button btnNextstep;
	private RelativeLayout rl4;
	private RelativeLayout rl5;

	/**
	 * 监听事件
	 */
	private void setOnclick() {
		imgReturnHouses.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCommissionActivity.this.finish();
			}
		});

		Button01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Button01 and button1 act as a radio pair: tapping the one with deepgray text
				// selects it and greys the other, and tapping the already selected one does
				// nothing.
				if (Button01.getCurrentTextColor() == (getResources()
						.getColor(R.color.deepgray))) {
					Button01.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bj));
					Button01.setTextColor(getResources().getColor(
							R.color.bai));

					button1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shapegray));
					button1.setTextColor(getResources().getColor(
							R.color.deepgray));
				}

			}

		});
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (button1.getCurrentTextColor() == (getResources().getColor(
						R.color.deepgray))) {
					button1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bj));
					button1.setTextColor(getResources().getColor(R.color.bai));
					Button01.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shapegray));
					Button01.setTextColor(getResources().getColor(
							R.color.deepgray));

				}

			}
		});

		btnNextstep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: neither field empty, then exactly 11 characters, then the
				// pattern; each failure shows its own toast and stops.
				if (editText1.getText().toString().equals("")
						|| editTexts.getText().toString().equals("")) {
					Toast.makeText(MyCommissionActivity.this, "请输入客户姓名或手机号",
							Toast.LENGTH_LONG).show();
				} else {
					if (editTexts.getText().toString().length() == 11) {
						if (editTexts.getText().toString().trim().length() >= 6) {
							// Accepts 11 digits whose first three come from the 13x, 14x, 15x (not
							// 154), 17x or 18x prefixes, e.g. "13812345678".
							Pattern p = Pattern
									.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
							Matcher m = p.matcher(editTexts.getText()
									.toString().trim());
							if (m.matches()) {
								Intent intent = new Intent(
										MyCommissionActivity.this,
										CommissionNextActivity.class);
								intent.putExtra("name", editText1.getText()
										.toString().trim());
								intent.putExtra("phone", editTexts.getText()
										.toString().trim());
								// Button01 still grey means button1 is the selected one, which
								// sends "1"; otherwise "0" is sent.
								if (Button01.getCurrentTextColor() == getResources()
										.getColor(R.color.deepgray)) {
									intent.putExtra("sex", "1");
								} else {
									intent.putExtra("sex", "0");
								}
								intent.putExtra("price", ada.getText()
										.toString().trim());
								intent.putExtra("floor", tvFloorValueDetail.getText().toString().trim());
								// Joins the selected type names with "/" and drops the trailing
								// one, so two picks give "A/B"; the order follows HashMap
								// iteration, not click order, and an empty selection sends the
								// fixed placeholder instead.
								String str = "";
								if(mapStr.size()!=0){
									for (String key : mapStr.keySet()) {
										str += mapStr.get(key) + "/";
									}
									str = str.substring(0,str.length()-1);
								}else{
									str = "无";
								}
								intent.putExtra("housetype", str);
								Bundle b = new Bundle();
								b.putSerializable("houseinfo", he);
								intent.putExtras(b);
								startActivity(intent);
								// This screen is finished, so pressing back from the next screen
								// does not return here.
								MyCommissionActivity.this.finish();
							} else {
								Toast.makeText(MyCommissionActivity.this,
										"手机号格式错误", Toast.LENGTH_LONG)
										.show();
							}

						} else {
							Toast.makeText(MyCommissionActivity.this,
									"请输入密码长度大于6", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MyCommissionActivity.this, "请输入11位手机号",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		rlUpDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap saves the current scroll offset and shows the intro; the second
				// hides it and scrolls back to that offset.
				if (state == 0) {
					y = scrollView1.getScrollY();
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.upred));
					tvContent.setVisibility(View.VISIBLE);
					state = 1;
				} else if (state == 1) {
					// The scroll is posted 10 ms later so that it runs after the intro text is
					// gone and the layout has changed height.
					Handler handler = new Handler();
					handler.postDelayed(runnable1, 10);
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.downred));
					tvContent.setVisibility(View.GONE);
					state = 0;
				}

			}
		});
	}

	// Scroll offset saved when the intro opens; being static, it is shared by all instances.
	private static float y = 0;
	private Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			scrollView1.scrollTo(0, (int) y);
		}
	};

	private double WidthProportion, HeightProportion;
	private static int state;
	int houseId;

	/**
	 * 设置分辨率号与宽度
	 */
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);

		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlxyb, "RelativeLayout", true, false);
		sf.setFit(relativeLayout1, "LinearLayout", true, false);
		sf.setFit(btnNextstep, "RelativeLayout", true, false);
		sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(ImageView16, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(textView2, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(textView3, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(relativeLayout2, "LinearLayout", true, false);
		sf.setFit(rl4, "RelativeLayout", true, true);
		sf.setFit(ivLeft, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvleft, "RelativeLayout", false, false, 7.5, 0, 0, 0);
		sf.setFit(rl5, "RelativeLayout", true, true);
		sf.setFit(ivRight, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvRight, "RelativeLayout", false, false, 7.5, 0, 0, 0);
		sf.setFit(tvContent, "LinearLayout", false, true, 0, 15, 0, 0);
		sf.setFit(rlUpDown, "LinearLayout", true, false);
		sf.setFit(down_info, "RelativeLayout", false, false);
		sf.setFit(linearLayout3, "LinearLayout", true, false);
		sf.setFit(textView15, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(relativeLayout3, "LinearLayout", true, false);
		sf.setFit(txtinfod, "RelativeLayout", false, true, 15, 0, 0, 0);
		sf.setFit(editText1, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(relativeLayout4, "LinearLayout", true, false);
		sf.setFit(txtinfa, "RelativeLayout", false, true, 15, 0, 0, 0);
		sf.setFit(editTexts, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(relativeLayout5, "LinearLayout", true, false);
		sf.setFit(TextView02, "RelativeLayout", false, true, 15, 0, 0, 0);
		sf.setFit(Button01, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(button1, "RelativeLayout", true, true, 7.5, 0, 0, 0);
		sf.setFit(linearLayoutasd, "LinearLayout", true, false);
		sf.setFit(textVias, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(textVia, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(ada, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(rlSeekbar, "LinearLayout", true, true);
		sf.setFit(linearLaysd, "LinearLayout", true, false);
		sf.setFit(ttVias, "RelativeLayout", true, false, 15, 0, 0, 0);
		sf.setFit(liaysd, "LinearLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 30);
		sf.setFit(rlSeekbar2, "LinearLayout", true, true);
		sf.setFit(tvFloorValueDetail, "RelativeLayout", false, false, 15, 0, 0,
				0);
		sf.setFit(tvFloorValue, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(llFloor, "LinearLayout", true, false);
		sf.setFit(tvFloor, "RelativeLayout", true, false, 15, 0, 0, 0);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down outside the focused EditText, the soft keyboard is hidden before the
		// event is dispatched as usual.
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
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	// Returns true only when the focused view is an EditText and the touch lies outside its
	// rectangle in window coordinates; a non-EditText focus or no focus returns false.
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the edge counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The text colour is the selection flag: grey means unselected, so the name is added to
		// mapStr and the button turns white-on-highlight; white means selected, so it is removed;
		// any other colour is ignored.
		if (((Button) v).getCurrentTextColor() == getResources().getColor(
				R.color.deepgray)) {
			mapStr.put(((Button) v).getText().toString(), ((Button) v)
					.getText().toString());
			((Button) v).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bj));
			((Button) v).setTextColor(getResources().getColor(R.color.bai));

		} else if (((Button) v).getCurrentTextColor() == getResources()
				.getColor(R.color.bai)) {
			mapStr.remove(((Button) v).getText().toString());
			((Button) v).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shapegray));
			((Button) v).setTextColor(getResources().getColor(
					R.color.deepgray));
		}

	}

	private TextView tvFloorValueDetail;
	
	// Holds the selected house-type names, keyed by button text, so two types with the same name
	// count as one entry.
	private Map<String, String> mapStr = new HashMap<String, String>();
	
	// Filled by houseInfoHandler and passed on as a Serializable extra to the next screen.
	HouseEntity he;

	@SuppressLint("ShowToast")
	private Handler houseInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;
			// Only status 200 is success; the body is parsed into HouseEntity before setValue
			// reads it.
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				he = g.fromJson(jsonStr, new TypeToken<HouseEntity>() {
				}.getType());
				setValue();
				loadProgressDialog.dismiss();
				// The loading dialog is replaced with one carrying the submit text for later use;
				// this file never shows it.
				loadProgressDialog = new CustomProgressDialog(
						MyCommissionActivity.this, "正在提交...");
				// The form and bottom bar become visible only after house data has loaded.
				scrollView1.setVisibility(View.VISIBLE);
				rlxyb.setVisibility(View.VISIBLE);
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(
						MyCommissionActivity.this, "正在提交...");
				// On any other status the empty-state image and text are shown, and the form stays
				// hidden.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}

		// Fills the header and intro from he and builds the floor bar here, because its upper
		// bound is the house's top floor.
		private void setValue() {
			textView2.setText(he.getName());
			textView3.setText(he.getUnitPrice() + he.getUnitName());
			textView1.setText(he.getHighestIncome()
					+ he.getHighestIncomeUnitName());
			textView12.setText(he.getCommissionPool()
					+ he.getCommissionPoolUnitName());
			tvContent.setText(he.getIntro());
			tvFloorValueDetail.setText("1层" + "-" + he.getTopFloor() + "层");
			
			// Range runs from 1 to getTopFloor(); with top floor 30 the label starts at "1层-30层"
			// and follows the thumbs.
			RangeSeekBar<Integer> seekBarFloor = new RangeSeekBar<Integer>(1,
					he.getTopFloor(), MyCommissionActivity.this);
			seekBarFloor
					.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
						@Override
						public void onRangeSeekBarValuesChanged(
								RangeSeekBar<?> bar, Integer minValue,
								Integer maxValue) {
								tvFloorValueDetail.setText(minValue + "层-" + maxValue + "层");
						}
					});
			// Added before its params are read, for the same reason as the price bar.
			rlSeekbar2.addView(seekBarFloor);
			RelativeLayout.LayoutParams lFloor = (RelativeLayout.LayoutParams) seekBarFloor
					.getLayoutParams();
			lFloor.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			seekBarFloor.setLayoutParams(lFloor);

		}
	};

	private List<Button> btnList;

	@SuppressLint("ShowToast")
	private Handler houseTypeInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			System.out.println("");
			int statusCode = msg.what;
			// A 200 reply is parsed as a JSON array of HouseType; any other status only logs, and
			// no buttons are built.
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				listHouseType = g.fromJson(jsonStr,
						new TypeToken<List<HouseType>>() {
						}.getType());
				createButton();
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}

		private void createButton() {
			btnList = new ArrayList<Button>();
			// Two buttons per row, so n types need ceil(n/2) rows.
			int linage = getLinageCeil(listHouseType.size());
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rlBtn
					.getLayoutParams();
			// The container height is rows × 75 plus a 25 top margin in design units; 5 types give
			// 3 rows and 250 units before scaling.
			ll.height = (int) ((linage * 75 + 25) * HeightProportion);
			rlBtn.setLayoutParams(ll);
			for (int i = 0; i < listHouseType.size(); i++) {
				HouseType ht = listHouseType.get(i);
				// 按索引奇偶排成两列
				int horizontal = i % 2;
				// Row index is floor(i/2), so indices 0 and 1 share row 0, and 2 and 3 share row
				// 1.
				int vertical = getLinageFloor(i);

				// 创建对象
				Button btn = new Button(MyCommissionActivity.this);
				// 添加到rl中
				rlBtn.addView(btn);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn
						.getLayoutParams();
				// 给布局设置宽，高，边距
				params.height = (int) (50 * HeightProportion);
				params.width = (int) (190 * WidthProportion);
				// Left margin is column × 240 + 25 and top margin is row × 75 + 25; for i = 3 that
				// is column 1, row 1, giving 265 and 100 design units before scaling.
				params.setMargins(
						(int) ((horizontal * 240 + 25) * WidthProportion),
						(int) ((vertical * 75 + 25) * HeightProportion), 0, 0);
				// 将与之关联的对象属性传给按钮
				btn.setText(ht.getName());
				btn.setGravity(Gravity.CENTER);
				// Every button starts grey, which onClick reads as unselected.
				btn.setTextColor(getResources().getColor(
						R.color.deepgray));
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapegray));
				btn.setLayoutParams(params);

				btn.setOnClickListener(MyCommissionActivity.this);
			}
		}

		// Divides by 2 and rounds odd counts up: 5 gives 2.5 and then 3, while 4 gives 2.
		private int getLinageCeil(int length) {
			Double num = Double
					.parseDouble(String.valueOf(length)) / 2;
			if (length % 2 != 0) {// 奇数时
				num = Math.ceil(num);
			}
			return num.intValue();
		}

		// Divides by 2 and rounds odd values down: 5 gives 2.5 and then 2, while 4 gives 2.
		private int getLinageFloor(int length) {
			Double num = Double
					.parseDouble(String.valueOf(length)) / 2;
			if (length % 2 != 0) {// 奇数时
				num = Math.floor(num);
			}
			return num.intValue();
		}

	};
	CustomProgressDialog loadProgressDialog;

	public void houseInfo() {// 创建线程的第一种方法
		// The thread only starts the request; the dialog shown next is dismissed in
		// houseInfoHandler once the reply arrives.
		new Thread(new HouseInfoThread()).start();
		loadProgressDialog.show();
	}

	public class HouseInfoThread implements Runnable {

		@Override
		public void run() {
			// Gives this worker thread its own Looper before the client is created; the reply is
			// still delivered to houseInfoHandler on the main thread.
			Looper.prepare();

			try {

				// Waits one second before the request; if interrupted, it logs and carries on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MyCommissionActivity.this, houseInfoHandler);
			queryById.handleHttpGet("https://api.example:8008/api/house/"
					+ houseId);
			// Keeps this thread running its message loop after the request has been issued.
			Looper.loop();
		}

	}

	List<HouseType> listHouseType;

	public void houseTypeInfo() {// 创建线程的第一种方法

		new Thread(new HouseTypeInfoThread()).start();
	}

	public class HouseTypeInfoThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MyCommissionActivity.this, houseTypeInfoHandler);
			// The request path is built from the "Guid" value in the "abc" preferences (empty when
			// absent) and the house id.
			SharedPreferences sharedPreferences = MyCommissionActivity.this
					.getSharedPreferences("abc", Activity.MODE_PRIVATE);
			String endPointUrl = RequestHelper.queryHouseTypeReq.makeHttpUrl(
					new String[] {
							sharedPreferences.getString("Guid", ""),
							houseId + "" });
			// The suffix from makeHttpUrl is appended directly to the house-type base path.
			queryById
					.handleHttpGet("https://api.example:8008/api/HouseType"
							+ endPointUrl);
			Looper.loop();
		}

	}
}
