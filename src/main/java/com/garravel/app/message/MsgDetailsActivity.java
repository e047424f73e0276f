/*
 * Shows two message pages in a swipeable ViewPager, MsgDetailsFragment at index 0 and
 * MsgDeleteFragment at index 1. The two title texts switch pages, and a page listener restyles
 * them to mark the selected one. onCreate must run initView first, because setHeightAndWidth,
 * InitViewPager and the listeners all read the view fields it fills. Touch dispatch is overridden
 * so that a tap outside a focused EditText hides the soft keyboard.
 */
package com.garravel.app.message;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * 描述：消息详细页
 */
public class MsgDetailsActivity extends BaseActivity {

	protected static final String TAG = "MyyDetails";
	public static int state = 0;
	private RelativeLayout rl1;
	private ViewPager mPager;
	private RelativeLayout relativeLayout1, rlTitle;
	private TextView tvYoYo, tvStartYY;
	private ImageView imgReturn;
	private int currIndex;
	private ArrayList<Fragment> fragmentList;
	private MsgDetailsFragment msgFrag;
	private MsgDeleteFragment msgDelFrag;

	/**
	 * On ACTION_DOWN the keyboard check runs and the event then goes through normal dispatch.
	 * Every other action goes to the window first and falls back to onTouchEvent only when the
	 * window does not consume it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				@SuppressWarnings("static-access")
				InputMethodManager imm = (InputMethodManager) getSystemService(
						this.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// After the keyboard is hidden, the next press on that view clears and then
					// re-requests its focus. Returning false lets the view still handle the touch
					// itself.
					v.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.clearFocus(); // 清除焦点
								v.requestFocus(); // 重新获取焦点
							}
							return false;
						}
					});
				}

			}
			// Even when the keyboard is hidden, the tap still reaches whatever view lies under it.
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Answers true only when the focused view is an EditText and the touch falls outside its
	 * on-screen rectangle. A null or non-EditText focus always answers false.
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
			float x1 = event.getX() > left ? 0 : 1;
			float x2 = event.getX() < right ? 0 : 1;
			float y1 = event.getY() > top ? 0 : 1;
			float y2 = event.getY() < bottom ? 0 : 1;
			// Each flag is 0 only when the touch is strictly inside that edge, so a touch exactly
			// on an edge counts as outside. For example, left=100, top=200, width 300 and height
			// 50 give right=400 and bottom=250. A tap at (150,220) sums to 0 and returns false,
			// while a tap at (100,220) sets x1 to 1 and returns true.
			if (x1 + x2 + y1 + y2 == 0) {
				// 点击位置如果是EditText的区域，忽略它，不收起键盘。

				return false;

			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略。
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests made after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_msg_title);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// The static ctx points at the live instance and is cleared again in onDestroy.
		this.ctx = this;
		initView();
		setHeightAndWidth();
		InitViewPager();
		setOnclick();
	}

	public static Activity ctx;

	@Override
	protected void onDestroy() {
		this.ctx = null;
		super.onDestroy();
	}

	private void setOnclick() {

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// List order sets the page indexes: 0 for msgFrag and 1 for msgDelFrag. The txListener
		// indexes and the branches in onPageSelected depend on this order.
		fragmentList = new ArrayList<Fragment>();
		// 将要显示的两个页面显示在ViewPager中
		msgFrag = new MsgDetailsFragment();
		msgDelFrag = new MsgDeleteFragment();
		fragmentList.add(msgFrag);
		fragmentList.add(msgDelFrag);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// currIndex is never assigned in this class, so the pager opens on page 0.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		// The views are read from fields set in initView, so this call must come after it.
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15.0, 0, 0, 0);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(tvYoYo, "RelativeLayout", true, true);
		sf.setFit(tvStartYY, "RelativeLayout", true, true);

	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		tvYoYo = (TextView) findViewById(R.id.tvYoYo);
		tvStartYY = (TextView) findViewById(R.id.tvStartYY);
		tvYoYo.setOnClickListener(new txListener(0));
		tvStartYY.setOnClickListener(new txListener(1));
		imgReturn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Holds a fixed page index given at construction: 0 for tvYoYo and 1 for tvStartYY.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 滑动效果结束后的回调
		 */
		@Override
		public void onPageSelected(int index) {
			// Page 0 gives tvYoYo the white left shape with btntext colour and tvStartYY the
			// orange right shape with bai colour. Page 1 swaps both. Any other index changes
			// nothing.
			if (index == 0) {
				Resources resource = getBaseContext().getResources();
				tvYoYo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecircleleftwhite));
				tvStartYY.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecirclerightorange));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				tvYoYo.setTextColor(csl);
				tvStartYY.setTextColor(cslb);
			} else if (index == 1) {
				Resources resource = getBaseContext().getResources();
				tvYoYo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecircleleftorange));
				tvStartYY.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shapecirclerightwhite));
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				tvYoYo.setTextColor(cslb);
				tvStartYY.setTextColor(csl);
			}
		}

		/**
		 * 滑动状态改变的回调 arg0 :当前页面，及你点击滑动的页面 OnPageScrollStateChanged（）方法会发生3次改变
		 * </br>
		 * 1.arg0==1的时触发，滑动时 </br>
		 * 2.arg0==2的时触发，释放时 </br>
		 * 3.arg0==0的时触发,结束时</br>
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * 当前页面滑动时的回调 arg0 :当前页面，及你点击滑动的页面 <br/>
		 * arg1:当前页面偏移的百分比 </br>
		 * arg2:当前页面偏移的距离
		 **/
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}
}
