/*
 * Four-tab pager for a project's selling information: promotions, selling points, target and
 * support. The tab TextViews and the fragments share indexes 0 to 3. Tapping a tab moves the
 * pager. Every page change, from a tap or a swipe, updates currIndex and recolors the tabs through
 * MyOnPageChangeListener. The starting page comes from the "which" extra, and each fragment reads
 * its own data from this activity's Intent.
 */
package com.garravel.app.housemian;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;

/**
 * 楼盘卖点：促销、卖点、目标、支持四页。
 * 四个Fragment自己从本Activity的intent中读取"househot"，"which"("1"~"4")决定初始页。
 */
public class HouseSellActivity extends BaseActivity {
	private RelativeLayout rlTitle;
	private TextView imgReturnHouses;
	private TextView txtSalesPromotion, txtSellingPoint, txtTheTarget, txtSupport;
	private TextView[] tabs;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	public int currIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_sell);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// Turns the 1-based extra into a pager index, e.g. "3" gives 2 (the target page). Must run
		// before InitViewPager, which uses currIndex.
		currIndex = Integer.parseInt(getIntent().getStringExtra("which")) - 1;
		initView();
		setHeightAndWidth();
		InitViewPager();
	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		imgReturnHouses = (TextView) findViewById(R.id.imgReturnHouses);
		txtSalesPromotion = (TextView) findViewById(R.id.txtSalesPromotion);
		txtSellingPoint = (TextView) findViewById(R.id.txtSellingPoint);
		txtTheTarget = (TextView) findViewById(R.id.txtTheTarget);
		txtSupport = (TextView) findViewById(R.id.txtSupport);
		// This array order must match fragmentList in InitViewPager, because the same index
		// selects both the tab and the page.
		tabs = new TextView[] { txtSalesPromotion, txtSellingPoint, txtTheTarget, txtSupport };
		for (int i = 0; i < tabs.length; i++) {
			// Each listener captures its own tab index; tapping a tab only moves the pager, and
			// the recoloring follows from onPageSelected.
			tabs[i].setOnClickListener(new txListener(i));
		}
		imgReturnHouses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15.0, 0.0, 0.0, 0.0);
	}

	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new SalesPromotionFragment());
		fragmentList.add(new SellingPointFragment());
		fragmentList.add(new TargetFragment());
		fragmentList.add(new SupportFragment());
		// Pages come from the support FragmentManager, which is why BaseActivity is a
		// FragmentActivity.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// A limit of 3 keeps all three other pages alive around any selected page, so none of the
		// four fragments is destroyed and rebuilt while switching tabs.
		mPager.setOffscreenPageLimit(3);
		// The initial page is set before the page-change listener is attached, so no
		// onPageSelected fires for it; setBackground is called directly instead to color the
		// starting tab.
		mPager.setCurrentItem(currIndex);
		setBackground(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/** 选中的标签用btntext颜色，其余用deepgray */
	private void setBackground(int index) {
		Resources resource = getBaseContext().getResources();
		ColorStateList csl = resource.getColorStateList(R.color.btntext);
		ColorStateList cslh = resource.getColorStateList(R.color.deepgray);
		// Exactly one tab gets the highlight color when index is 0 to 3; any other index leaves
		// every tab in the gray color.
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				tabs[i].setTextColor(csl);
			} else {
				tabs[i].setTextColor(cslh);
			}
		}
	}

	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Selecting the page that is already current fires no onPageSelected, which is
			// harmless since its tab is already highlighted.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps currIndex equal to the visible page, for swipes as well as tab taps.
			currIndex = arg0;
			setBackground(arg0);
		}
	}
}
