/*
 * First-run guide with four swipeable pages inflated once from show_page1 to show_page4. The
 * pager's adapter hands out these same View objects. Only the fourth page has the start button,
 * which opens LoginRegisterActivity and closes the guide. onCreate fixes the order: window
 * feature, content view, registration with MyActivityManager, building the pages, then wiring the
 * button.
 */
package com.garravel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;

import java.util.ArrayList;

/**
 * 引导页：首次启动时由WelcomeActivity打开，最后一页的按钮进入登录注册页
 */
public class ViewPagerActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ArrayList<View> views;
	private ArrayList<String> titles;
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager_page);
		MyActivityManager mam = MyActivityManager.getInstance();
		// Registers this screen with the shared activity list, which also prunes entries that are
		// already finishing.
		mam.pushOneActivity(this);
		init();
		setOnclick();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.show_page1, null);
		View view2 = mLi.inflate(R.layout.show_page2, null);
		View view3 = mLi.inflate(R.layout.show_page3, null);
		View view4 = mLi.inflate(R.layout.show_page4, null);
		// The button is looked up in page four's own view tree, because it is not part of the
		// activity's content view until the pager adds that page.
		startBtn = (Button) view4.findViewById(R.id.startBtn);

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// One title per page, in the same order as views; getPageTitle relies on matching indexes,
		// e.g. position 2 gives "3/4".
		titles = new ArrayList<String>();
		titles.add("1/4");
		titles.add("2/4");
		titles.add("3/4");
		titles.add("4/4");

		// The adapter reads views and titles, so both lists must be filled before it is set.
		mViewPager.setAdapter(new GuidePagerAdapter());
	}

	private void setOnclick() {
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入登录注册页面
				Intent i = new Intent(ViewPagerActivity.this,
						LoginRegisterActivity.class);
				startActivity(i);
				// Finishing here keeps Back on the login screen from returning to the guide.
				finish();
			}
		});
	}

	public class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are only detached, never re-inflated: the same View goes back in through
			// instantiateItem, so its state survives swiping away.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
