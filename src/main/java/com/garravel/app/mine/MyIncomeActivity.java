/*
 * Hosts two income pages in a ViewPager, with a sliding indicator image under two header tabs:
 * pending income first, received income second. onCreate must run InitImage before InitViewPager,
 * because the page listener reads offset and bmpW when it is constructed there. Tab clicks only
 * change the pager's page. onPageSelected then slides the indicator from the old page's slot to
 * the new one and recolors the header text, so currIndex changes only along that one path.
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

public class MyIncomeActivity extends BaseActivity {
	
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	
	private TextView tvMoneyLeft;// 待收入理财
	private TextView tvMoneyRight;// 已收入理财
	private TextView tvWaitMoney;// 待收益金额
	private TextView tvDoneMoney;// 已收益金额
	
	private ImageView imgReturn;
	private RelativeLayout rlTitle;
	private RelativeLayout rl1;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private ImageView imageView1;
	private RelativeLayout rlPager;
	/**
	 * Base page whose slot is position zero for the indicator; the shown code never changes it
	 * from 0.
	 */
	private int index = 0;// 初始页卡编号
	/**
	 * The page now shown; only onPageSelected updates it, and it picks both the header colors and
	 * the start of the next animation.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 图像的宽度
	/**
	 * Gap between the indicator and the edge of its half of the screen, set by InitImage and read
	 * by MyOnPageChangeListener.
	 */
	private int offset;// 移动图像的偏移量
	private WaitIncomeFragment waitIncome;// 待收益
	private DoneIncomeFragment doneIncome;// 已收益

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myincome);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(MyIncomeActivity.this);
		// 初始化布局
		initView();
		// 初始化图片
		InitImage();
		// 对控件的长和宽进行设置
		setHeightAndWidth();
		// 对控件初始化
		InitViewPager();
		setOnclick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setOnclick() {
	}

	/**
	 * 对控件初始化
	 */
	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		//初始化fragment
		waitIncome = new WaitIncomeFragment();
		doneIncome = new DoneIncomeFragment();
		//添加到队列中
		fragmentList.add(waitIncome);
		fragmentList.add(doneIncome);
		
		//设置数据源
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		//设置默认页
		mPager.setCurrentItem(currIndex);
		//页面切换监听
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 对控件的长和宽进行设置
	 */
	private void setHeightAndWidth() {
		ScreenFit sf = new ScreenFit(MyIncomeActivity.this);
		sf.setFit(rl1, "RelativeLayout", true, false);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(imageView1, "RelativeLayout", false, true);
		sf.setFit(rlLeft, "RelativeLayout", false, true);
		sf.setFit(rlRight, "RelativeLayout", false, true);
		sf.setFit(rlPager, "RelativeLayout", true, false);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		rlPager = (RelativeLayout) findViewById(R.id.rlPager);
		rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
		// 待收益（点击）
		rlLeft.setOnClickListener(new txListener(0));
		rlRight = (RelativeLayout) findViewById(R.id.rlRight);
		// 已收益（点击）
		rlRight.setOnClickListener(new txListener(1));
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tvMoneyLeft = (TextView) findViewById(R.id.tvMoneyLeft);
		tvWaitMoney = (TextView) findViewById(R.id.tvWaitMoney);
		tvMoneyRight = (TextView) findViewById(R.id.tvMoneyRight);
		tvDoneMoney = (TextView) findViewById(R.id.tvDoneMoney);
		//设置字体颜色
		setTextColor(currIndex);
		imgReturn.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 返回
			 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化动画
	 */
	public void InitImage() {
		// The indicator width is measured from the ic_launcher drawable.
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		int screenW = dm.widthPixels;// 获取屏幕分辨率宽度
		// Centers the indicator in the left half: on a 1080-pixel-wide screen with a 144-pixel
		// bitmap, offset is (540 - 144) / 2 = 198.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Placing the image at offset puts the indicator under the first tab before any page
		// change.
		matrix.postTranslate(offset, 0);
		imageView1.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 改变文字颜色
	 * 
	 * @param index
	 */
	@SuppressWarnings("deprecation")
	private void setTextColor(int index) {
		// Index 0 gives the pending-side texts btntext and greys the received side with deepgray;
		// any other index does the reverse.
		if (index == 0) {
			Resources resource = getBaseContext().getResources();
			 ColorStateList csl = resource.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource.getColorStateList(R.color.deepgray);
			tvWaitMoney.setTextColor(csl);
			tvMoneyLeft.setTextColor(csl);
			tvMoneyRight.setTextColor(cslb);
			tvDoneMoney.setTextColor(cslb);
		} else {
			Resources resource = getBaseContext().getResources();
			ColorStateList csl = resource.getColorStateList(R.color.btntext);
			ColorStateList cslb = resource.getColorStateList(R.color.deepgray);
			tvWaitMoney.setTextColor(cslb);
			tvMoneyLeft.setTextColor(cslb);
			tvMoneyRight.setTextColor(csl);
			tvDoneMoney.setTextColor(csl);
		}

	}

	/**
	 * 点击切换页卡
	 */
	public class txListener implements View.OnClickListener {
		/**
		 * Shadows the activity's index field and holds the page this tab opens: 0 for rlLeft, 1
		 * for rlRight.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page makes the pager call onPageSelected, which does the animation and
			// recoloring; tapping the tab already shown changes nothing.
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * ViewPager的监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the two indicator slots, fixed when this listener is built: offset on
		 * each side plus the bitmap width, so 198 * 2 + 144 = 540 in the example above, half the
		 * screen.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageSelected(int arg0) {
			// Moves from the old slot to the new one, measured from index; going from page 0 to 1
			// runs from 0 to 540 pixels, and going back runs from 540 to 0.
			Animation animation = new TranslateAnimation((currIndex - index) * one,
					(arg0 - index) * one, 0, 0);
			currIndex = arg0;
			// Keeping the end position matters because the next animation starts from currIndex *
			// one, which assumes the indicator stayed where this one ended.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView1.startAnimation(animation);
			int i = currIndex + 1;
			setTextColor(currIndex);
		}

	}

}
