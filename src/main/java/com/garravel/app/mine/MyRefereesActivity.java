/*
 * Hosts two fragments, MyRefereesFragment and GotItFragment, in a ViewPager, with two text labels
 * acting as tabs. Tapping a label moves the pager to that label's page through txListener. Any
 * page change, whether by tap or swipe, restyles both labels in MyOnPageChangeListener. The
 * activity also hides the soft keyboard when a touch lands outside the focused EditText. While
 * alive, it publishes itself in the static ctx and clears it again in onDestroy. onCreate must
 * bind views before sizing them and building the pager, since both read the view fields.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;

/***************************************
 * 类描述：我的客户
 *****************************************/
public class MyRefereesActivity extends BaseActivity {

	/**
	 * Set in onCreate and reset to null in onDestroy, so any reader must expect null once the
	 * activity is gone.
	 */
	public static Activity ctx; // activity

	// 意向客户,已成交
	private TextView tvIntentCustomer, tvDealCustomer;
	private ImageView imgReturn; // 返回图标

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment 集合
	/**
	 * Never assigned in this class, so it stays 0 and the pager always opens on the first page.
	 */
	private int currIndex; // 当前页卡编号
	// 意向客户，已成交
	private MyRefereesFragment refereesCustomer;
	private GotItFragment gotitCustomer;

	private RelativeLayout relativeLayout1;
	private RelativeLayout rlTitle, rl1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity标题隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myreferees);
		// 采用自定义activity管理
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		ctx = this;
		initView(); // 初始化组件
		setHeightAndWidth(); // 设置高度
		InitViewPager(); // 设置切换组件
		setOnclick(); // 点击监听
	}

	// 点击空白处隐藏虚拟键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press (ACTION_DOWN) can trigger hiding; moves and releases fall through to the
		// plain dispatch below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// setOnTouchListener replaces any earlier listener. On the next press this one
					// clears and re-requests focus on the field, and it returns false so the
					// EditText still handles the touch itself.
					v.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.clearFocus();
								v.requestFocus();
							}
							return false;
						}
					});
				}
			}
			// Presses always continue through normal dispatch after the keyboard check, so the
			// tapped view still receives the event.
			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its window rectangle. For example, a field at (100, 200) sized 300×80 keeps the keyboard for
	 * x in 101–399 and y in 201–279, while a touch exactly on an edge counts as outside.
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
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null focus or a focused view that is not an EditText never hides the keyboard.
		return false;
	}

	// activity销毁
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static no longer references a destroyed activity.
		ctx = null;
		super.onDestroy();
	}

	private void setOnclick() {
	}

	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		refereesCustomer = new MyRefereesFragment();// 意向客户
		gotitCustomer = new GotItFragment();// 已成交
		// The order of addition sets the page indices: 0 for refereesCustomer and 1 for
		// gotitCustomer. txListener(0/1) and the branches of onPageSelected rely on these indices.
		fragmentList.add(refereesCustomer);
		fragmentList.add(gotitCustomer);
		// 给ViewPager设置适配器
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(currIndex);// 设置当前显示标签页
		// Registered after setCurrentItem, so the initial page does not call onPageSelected, and
		// the labels' first look comes from the layout.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 动态设置界面大小
	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(MyRefereesActivity.this);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(tvIntentCustomer, "RelativeLayout", true, true);
		sf.setFit(tvDealCustomer, "RelativeLayout", true, true);
	}

	// 初始化
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		tvIntentCustomer = (TextView) findViewById(R.id.tvIntentCustomer);
		tvDealCustomer = (TextView) findViewById(R.id.tvDealCustomer);
		// Each label carries the pager index of its own fragment.
		tvIntentCustomer.setOnClickListener(new txListener(0));
		tvDealCustomer.setOnClickListener(new txListener(1));
		// 返回
		imgReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 页面切换事件
	// 设置转换界面
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int arg0) {
			// On page 0 tvIntentCustomer gets the white left shape and the btntext color, while
			// tvDealCustomer gets the orange right shape and the bai color. Page 1 swaps these,
			// and any other index leaves the labels unchanged.
			if (arg0 == 0) {// 意向客户
				Resources resource = getBaseContext().getResources();
				tvIntentCustomer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftwhite));
				tvDealCustomer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightorange));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				tvIntentCustomer.setTextColor(csl);
				tvDealCustomer.setTextColor(cslb);
			} else if (arg0 == 1) {// 已成交
				Resources resource = getBaseContext().getResources();
				tvIntentCustomer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftorange));
				tvDealCustomer.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightwhite));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				tvIntentCustomer.setTextColor(cslb);
				tvDealCustomer.setTextColor(csl);
			}
		}
	}

	// 设置点击事件
	public class txListener implements OnClickListener {
		/**
		 * The pager position this label selects, fixed at construction.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
