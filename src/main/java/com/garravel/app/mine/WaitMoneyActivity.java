/*
 * Shows a two-page pager of fragments under two clickable header tabs, with a sliding indicator
 * image beneath them. onCreate finds the views, places the indicator, fits sizes, then builds the
 * pager and its page listener. That order matters because the listener reads offset and bmpW when
 * it is constructed. A tab click only changes the pager's current item; onPageSelected then
 * animates the indicator and recolors the tab texts, with currIndex shared between them as the
 * selected page.
 */
package com.garravel.app.mine;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;

public class WaitMoneyActivity extends BaseActivity {
	private ImageView imgReturn, imageView1, ivNoMsg;
	private TextView tvWaitMoney, tvDoneMoney, tvMoneyLeft, tvMoneyRight,
			tvNoMsg;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	private WaitMoneyFragment waitMoney;
	private DoneMoneyFragment doneMoney;
	/**
	 * Selected page, 0 or 1; rewritten only in onPageSelected, where it also serves as the
	 * indicator's animation start point.
	 */
	private int currIndex = 0;
	private int bmpW;// 图片宽度
	private int offset;// 图片移动的偏移量
	/**
	 * Never reassigned in this class, so the one * index terms in onPageSelected cancel to zero;
	 * txListener declares its own index field.
	 */
	private int index = 0;
	private RelativeLayout rl1, rlTitle, rlPager, rlLeft, rlRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_waitmoney);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		initView();
		// Has to precede InitViewPager, which constructs the page listener; with offset and bmpW
		// still 0, its step would be 0 and the indicator would never move.
		InitImage();
		setHeightAndWidth();
		InitViewPager();
		setOnclick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setOnclick() {

	}

	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		waitMoney = new WaitMoneyFragment();
		doneMoney = new DoneMoneyFragment();
		fragmentList.add(waitMoney);
		fragmentList.add(doneMoney);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// Starts on page 0, matching the tab colors set in initView.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(WaitMoneyActivity.this);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(imageView1, "RelativeLayout", false, true);
		sf.setFit(rlLeft, "RelativeLayout", false, true);
		sf.setFit(rlRight, "RelativeLayout", false, true);
		sf.setFit(rlPager, "RelativeLayout", true, false);
	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlPager = (RelativeLayout) findViewById(R.id.rlPager);
		rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
		rlRight = (RelativeLayout) findViewById(R.id.rlRight);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tvMoneyLeft = (TextView) findViewById(R.id.tvMoneyLeft);
		tvWaitMoney = (TextView) findViewById(R.id.tvWaitMoney);
		tvMoneyRight = (TextView) findViewById(R.id.tvMoneyRight);
		tvDoneMoney = (TextView) findViewById(R.id.tvDoneMoney);
		// Tabs map to page indices 0 and 1; recoloring and animation happen later through
		// onPageSelected, not here.
		rlLeft.setOnClickListener(new txListener(0));
		rlRight.setOnClickListener(new txListener(1));
		setTextColor(currIndex);
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaitMoneyActivity.this.finish();
			}
		});
	}

	/*
	 * 初始化动画
	 */
	public void InitImage() {
		// The launcher drawable's decoded width in pixels is taken as the indicator width.
		bmpW = BitmapFactory
				.decodeResource(getResources(), R.drawable.ic_launcher)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the indicator within the left half of the screen, e.g. screenW 1080, bmpW 144
		// gives (540 - 144) / 2 = 198.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView1.setImageMatrix(matrix);// 设置动画初始位置
	}

	// 设置字体颜色
	private void setTextColor(int id) {
		if (id == 0) {
			Resources resource = this.getBaseContext()
					.getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource
					.getColorStateList(R.color.deepgray);
			tvWaitMoney.setTextColor(csl);
			tvMoneyLeft.setTextColor(csl);
			tvMoneyRight.setTextColor(cslb);
			tvDoneMoney.setTextColor(cslb);
		} else {
			Resources resource = this.getBaseContext()
					.getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource
					.getColorStateList(R.color.deepgray);
			tvWaitMoney.setTextColor(cslb);
			tvMoneyLeft.setTextColor(cslb);
			tvMoneyRight.setTextColor(csl);
			tvDoneMoney.setTextColor(csl);
		}
	}

	/**
	 * Holds the page index fixed at construction and selects that page when clicked.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the indicator's positions on the two tabs; with the example above, 198
		 * * 2 + 144 = 540, half the screen width.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Translates from the old page's x to the new one's, relative to the matrix offset; 0
			// to 1 moves 0 to 540, 1 to 0 moves 540 to 0. Fill-after keeps each start matching the
			// last end.
			Animation animation = new TranslateAnimation(one * currIndex
					- one * index, one * arg0 - one * index, 0, 0);
			// Updated only after the start position has been computed from the previous value.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView1.startAnimation(animation);
			int i = currIndex + 1;
			setTextColor(currIndex);
		}
	}

}
