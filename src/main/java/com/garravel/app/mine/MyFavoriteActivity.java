/*
 * Shows a two-page favorites screen: FavoritesHousesFragment is page 0 and FavoritesYYFragment is
 * page 1. textView11 and textView12 act as tabs. The selected tab's text is black and the rest
 * deepgray, and imageView1 slides sideways as an indicator on each page change. The call order in
 * onCreate matters: init fills the tv list that setWidthAndHeight colors. InitImage computes
 * offset and bmpW before InitViewPager builds the change listener, which captures them in its one
 * field.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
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

@SuppressLint("ResourceAsColor")
public class MyFavoriteActivity extends BaseActivity {

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment数组界面
	private RelativeLayout rlPager;
	private RelativeLayout rlTitle;
	private ImageView imgReturnHouses;
	private ImageView imageView1;
	private TextView textView11;
	private TextView textView12;

	/**
	 * Left margin that centers the indicator image inside half the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ArrayList<TextView> tv;
	/**
	 * Origin page for the indicator animation; it is set to 0 and never changed, so positions
	 * below reduce to page times one.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfavorite);
		MyActivityManager myActivityManager = MyActivityManager.getInstance();
		myActivityManager.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setOnclick();
		InitImage();
		InitViewPager();
	}

	private void setOnclick() {
		imgReturnHouses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);

		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlPager, "RelativeLayout", true, false);

		sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15, 0, 0, 0);

		sf.setFit(imageView1, "RelativeLayout", false, true, 0, 0, 0, 1);
		sf.setFit(textView11, "RelativeLayout", false, true);
		sf.setFit(textView12, "RelativeLayout", false, true);
		// Reads tv, so init must already have run; tab 0 starts black.
		currIndex = 0;
		index = 0;
		setTextColor(currIndex);
	}

	/**
	 * The parameter shadows the field of the same name. For example, index 1 colors textView11
	 * deepgray and textView12 black; an index outside 0..1 leaves every tab deepgray.
	 */
	private void setTextColor(int index) {
		for (int i = 0; i < tv.size(); i++) {
			if (i == index) {
				tv.get(index).setTextColor(getResources().getColor(R.color.black));
			} else {
				tv.get(i).setTextColor(getResources().getColor(R.color.deepgray));
			}
		}
	}

	private void init() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlPager = (RelativeLayout) findViewById(R.id.rlPager);
		imgReturnHouses = (ImageView) findViewById(R.id.imgReturnHouses);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView11.setOnClickListener(new txListener(0));
		textView12.setOnClickListener(new txListener(1));
		tv = new ArrayList<TextView>();
		tv.add(textView11);
		tv.add(textView12);
	}

	/**
	 * 初始化图片的位移像素
	 */
	public void InitImage() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// 设置动画初始位置
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The matrix translation only takes effect when the ImageView uses the MATRIX scale type.
		matrix.postTranslate(offset, 0);
		imageView1.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		Fragment brokerYYFragment = new FavoritesYYFragment();
		Fragment brokerHouseFragment = new FavoritesHousesFragment();

		// Houses is added first so that page 0 matches txListener(0) on textView11, and page 1
		// matches textView12.
		fragmentList.add(brokerHouseFragment);
		fragmentList.add(brokerYYFragment);
		// 给ViewPager设置适配器

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The listener is attached after this call, so the initial selection is neither animated
		// nor recolored here.
		mPager.setCurrentItem(currIndex);// 设置为当前页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 为选项卡绑定监听器
	 * */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}

	}

	/**
	 * 页卡滑动事件
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the indicator's resting points on two neighbouring pages, about half
		 * the screen width: 234 * 2 + 72 = 540 in the example above. It is fixed when the listener
		 * is constructed, so running InitImage later would leave it at 0 and the indicator would
		 * not move.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Moves the image from the old page's slot to the new one; going from page 0 to 1 with
			// one = 540 translates from 0 to 540 px. currIndex must be read before it is
			// overwritten below.
			animation = new TranslateAnimation((currIndex - index) * one,
					(arg0 - index) * one, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView1.startAnimation(animation);
			int i = currIndex + 1;
			// Recolors the tabs to follow swipes as well as taps, since both end up here.
			setTextColor(currIndex);
		}
	}

}
