/*
 * Hosts a two-tab customer screen in which a ViewPager holds IntentCustomerFragment as page 0 and
 * DealCustomerFragment as page 1. The two header text views act as tabs: a tap moves the pager
 * through txListener, and each page change restyles both tabs in MyOnPageChangeListener. onCreate
 * registers the activity with MyActivityManager and publishes it in the static ctx, which
 * onDestroy clears. initView has to run before the sizing and pager setup, because those read the
 * view fields it assigns.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;

public class MyCustomerActivity extends BaseActivity {

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment数组界面
	private RelativeLayout rl1;
	private RelativeLayout rlTitle;
	private RelativeLayout relativeLayout1;
	private ImageView imgReturn;
	private TextView tvIntentCustomer;
	private TextView tvDealCustomer;

	private IntentCustomerFragment intentCustomer;
	private DealCustomerFragment dealCustomer;

	/**
	 * Set to the running instance in onCreate and set back to null in onDestroy, so it is null
	 * before creation and after destruction.
	 */
	public static Activity ctx;

	/**
	 * Only read once, to choose the first page; page changes do not update it.
	 */
	private int currIndex = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mycustomer);
		MyActivityManager myActivityManager = MyActivityManager.getInstance();
		myActivityManager.pushOneActivity(this);
		ctx = MyCustomerActivity.this;
		// Must come first: setHeightAndWidth and InitViewPager dereference the fields it fills and
		// would throw a NullPointerException on null views.
		initView();
		setHeightAndWidth();
		InitViewPager();
		setOnclick();
	}

	protected void onDestroy() {
		ctx = null;
		super.onDestroy();
	}

	private void setOnclick() {
	}

	/**
	 * The order of adds fixes the page indexes: 0 for the intent fragment and 1 for the deal
	 * fragment. These must match txListener(0) and txListener(1) and the cases in onPageSelected.
	 */
	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		intentCustomer = new IntentCustomerFragment();
		dealCustomer = new DealCustomerFragment();
		fragmentList.add(intentCustomer);
		fragmentList.add(dealCustomer);
		mPager
				.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
						fragmentList));
		// The change listener is attached after this call, so selecting page 0 here does not run
		// onPageSelected; the starting tab look comes from the layout.
		mPager.setCurrentItem(currIndex);// 设置为当前页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(tvIntentCustomer, "RelativeLayout", true, true);
		sf.setFit(tvDealCustomer, "RelativeLayout", true, true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		tvIntentCustomer = (TextView) findViewById(R.id.tvIntentCustomer);
		tvDealCustomer = (TextView) findViewById(R.id.tvDealCustomer);

		// Each tab remembers its page index, so tapping it goes straight to that page.
		tvIntentCustomer.setOnClickListener(new txListener(0));
		tvDealCustomer.setOnClickListener(new txListener(1));

		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 页卡滑动事件
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("deprecation")
		public void onPageSelected(int arg0) {
			// The selected tab gets the white shape and the btntext color list, and the other tab
			// gets the orange shape and the bai color list. For example, selecting page 1 gives
			// tvIntentCustomer shapecircleleftorange with bai text and tvDealCustomer
			// shapecirclerightwhite with btntext text.
			switch (arg0) {
			case 0:
				Resources resource = getBaseContext()
						.getResources();
				tvIntentCustomer
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.shapecircleleftwhite));
				tvDealCustomer
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.shapecirclerightorange));
				ColorStateList csl = resource
						.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource
						.getColorStateList(R.color.bai);
				tvIntentCustomer.setTextColor(csl);
				tvDealCustomer.setTextColor(cslb);
				break;

			case 1:
				resource = getBaseContext().getResources();
				tvIntentCustomer
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.shapecircleleftorange));
				tvDealCustomer
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.shapecirclerightwhite));
				csl = resource
						.getColorStateList(R.color.btntext);
				cslb = resource.getColorStateList(R.color.bai);
				tvIntentCustomer.setTextColor(cslb);
				tvDealCustomer.setTextColor(csl);
				break;

			// With only two fragments in the adapter, ViewPager never reports any other index.
			default:
				break;
			}

		}
	}

	/**
	 * Holds the page index given at construction; onClick just asks the pager to show it, and the
	 * tab restyling then happens in MyOnPageChangeListener.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}

	}

}
