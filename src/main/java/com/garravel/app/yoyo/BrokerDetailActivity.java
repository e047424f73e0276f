/*
 * Shows one broker's detail screen: onCreate binds and sizes the views, then brokerDetail starts a
 * worker thread that requests the record and answers through brokerDetailHandler on the main
 * thread. On status 200 the JSON becomes a BrokerDetail, the tab underline and a two-page
 * ViewPager are built, and setValue fills the text, badge and head portrait; any other status
 * shows a tap-to-retry message instead. The portrait comes from the LruCacheImg memory cache, or
 * else a second worker fetches it as Base64, decodes it on that worker's looper and posts the
 * Bitmap to LittleImgHandler, which shows and caches it. Tab clicks and page swipes share
 * currIndex, which drives the underline animation and the tab colors.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.BrokerDetail;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class BrokerDetailActivity extends BaseActivity
{
	private ArrayList<Fragment> fragmentList;
	private ArrayList<TextView> tv ;
	private ImageView imgReturnHouses; 
	private TextView  textView1,textView2,TxtAgentName,TxtAgentPM,TextView01,TextView02,khrs,textView11,textView12;
	private XCRoundRectImageView ImgHeadPortrait,ioc;
	private ImageView imageView1;
	private ViewPager mPager; 
	private TextView tvNoMsg;
	private ImageView ivNoMsg;
	/**
	 * Parsed response; null until the first status-200 message arrives, and setValue reads it.
	 */
	BrokerDetail bd;
	/**
	 * Left margin in pixels that centers the underline inside the first half of the screen; set by
	 * InitImage.
	 */
	private int offset = 0;    
	/**
	 * Selected page, shared by setTextColor, InitViewPager and the page listener; 0 is the houses
	 * page, 1 the other fragment.
	 */
	private int currIndex = 0; 
	private int bmpW;
	/**
	 * Only ever 0; the page listener subtracts index * one from both animation ends, so the
	 * positions it uses are absolute.
	 */
	private int index = 0;
	private RelativeLayout rlAll,relativeLayout2,rlTitle,rlRight,rlPager;
	CustomProgressDialog loadProgressDialog;
	private String thum;
	/**
	 * Main-thread handler for the current portrait request; setValue assigns it before starting
	 * the worker that reads it.
	 */
	private LittleImgHandler littleImgHandler;
	private LruCacheImg lci ;// 图片缓存
	/**
	 * Built during field initialization without a Looper argument, so it is bound to the thread
	 * constructing the activity, the main thread; it expects the HTTP status in what and the JSON
	 * body in obj.
	 */
	private Handler brokerDetailHandler = new Handler()
	{
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) 
		{
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200)
			{
				String jsonStr = msg.obj.toString();
				 bd = g.fromJson(jsonStr, new TypeToken<BrokerDetail>(){}.getType());
				 // InitImage must run before InitViewPager, because the page listener created
				 // there computes its step from offset and bmpW when it is constructed.
				 InitImage() ;//初始化页卡及下划线
				 InitViewPager();//初始化ViewPager
				 setValue();
				 rlPager.setVisibility(View.VISIBLE);
				 relativeLayout2.setVisibility(View.VISIBLE);
				 tvNoMsg.setVisibility(View.GONE);
				 ivNoMsg.setVisibility(View.GONE);
			}
			else
			{
				System.out.println("getCode failt");   
				System.out.println(statusCode + ":statusCode ");
				rlPager.setVisibility(View.GONE);
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				 relativeLayout2.setVisibility(View.GONE);
			}
			 // Runs for every status: the shown dialog is dismissed and replaced by a fresh one,
			 // which the next brokerDetail call, such as a retry tap, shows.
			 loadProgressDialog.dismiss();
	         loadProgressDialog = new CustomProgressDialog(BrokerDetailActivity.this, "正在加载...");
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brokerdetails);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		// init must come first: setWidthAndHeight, setOnclick and setTextColor all use the views
		// and the tv list it fills.
		init();
		setWidthAndHeight();
		setOnclick();
		brokerDetail();
	}
	private void setOnclick() 
	{
		imgReturnHouses.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});
		// Both parts of the failure message act as retry: they hide themselves and send the
		// request again.
		ivNoMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				 tvNoMsg.setVisibility(View.GONE);
				 ivNoMsg.setVisibility(View.GONE);
				 brokerDetail();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				brokerDetail();
			}
		});
	}
	/**
	 * Passes each view to ScreenFit with its layout type, two flags and, for some views, four
	 * extra numbers, then selects the first tab.
	 */
	private void setWidthAndHeight() 
	{
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlRight, "RelativeLayout", false, true);
		sf.setFit(relativeLayout2, "RelativeLayout", true, false);
		sf.setFit(rlPager, "RelativeLayout", true, false);
		sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15.0, 0, 0, 0);
		sf.setFit(ImgHeadPortrait, "RelativeLayout", true, true, 20.0, 20.0, 0, 0);
		sf.setFit(ioc, "RelativeLayout", true, true);
		sf.setFit(imageView1, "RelativeLayout", false, true, 0, 0, 0, 1);
		sf.setFit(TxtAgentName, "RelativeLayout", false, false,20, 0, 0, 0);
		sf.setFit(TxtAgentPM, "RelativeLayout", false, false, 5, 0, 0, 0);
		sf.setFit(textView1, "RelativeLayout", false, true);
		sf.setFit(textView2, "RelativeLayout", false, false, 0,20, 0, 0);
		sf.setFit(TextView02, "RelativeLayout", false, false, 20,0, 0, 0);
		sf.setFit(khrs, "RelativeLayout", false, true);
		sf.setFit(textView11, "RelativeLayout", false, true);
		sf.setFit(textView12, "RelativeLayout", false, true);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true,0,0,0,20);
		// Resets the selection to the first tab; index stays 0 for the page listener's arithmetic.
		currIndex = 0;
		index = 0;
		setTextColor(currIndex);
	}

	/**
	 * Colors tab index2 black and every other tab in tv deep gray; an index outside tv leaves
	 * every tab gray, since get(index2) only runs on a match.
	 */
	private void setTextColor(int index2) 
	{
		for (int i = 0; i < tv.size(); i++)
		{
			if (i == (index2))
			{
				tv.get(index2).setTextColor(getResources().getColor(R.color.black));
			} else
			{
				tv.get(i).setTextColor(getResources().getColor(R.color.deepgray));
			}
		}

	}
	private void init() 
	{
		rlAll = (RelativeLayout)findViewById(R.id.rlAll);
		lci = LruCacheImg.getInstance();
		ivNoMsg = (ImageView)findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView)findViewById(R.id.tvNoMsg);
		loadProgressDialog = new CustomProgressDialog(this, "正在加载...");
		rlRight = (RelativeLayout)findViewById(R.id.rlRight);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		rlPager = (RelativeLayout)findViewById(R.id.rlPager);
		ImgHeadPortrait = (XCRoundRectImageView) findViewById(R.id.ImgHeadPortrait);
		ioc = (XCRoundRectImageView) findViewById(R.id.ioc);
		imgReturnHouses = (ImageView) findViewById(R.id.imgReturnHouses);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		TxtAgentName = (TextView) findViewById(R.id.TxtAgentName);
		TxtAgentPM = (TextView) findViewById(R.id.TxtAgentPM);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		khrs = (TextView) findViewById(R.id.khrs);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView11.setOnClickListener(new txListener(0));
		textView12.setOnClickListener(new txListener(1));
		tv = new ArrayList<TextView>();
		tv.add(textView11);
		tv.add(textView12);
		
	
	}
	/**
	 * Places the underline image at offset pixels from the left by giving imageView1 a translation
	 * matrix; the page listener animates it from there.
	 */
	public void InitImage()
	{

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For a 1080-pixel screen and a 72-pixel drawable, offset = (540 - 72) / 2 = 234,
		// centering the line under the first tab's half.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView1.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager()
	{
		mPager = (ViewPager) findViewById(R.id.viewpager	);
		fragmentList = new ArrayList<Fragment>();
		Fragment brokerYYFragment = new BrokerYYFragment();
		Fragment brokerHouseFragment = new BrokerHousesFragment();
		// Page 0 is the houses fragment and page 1 the other, matching textView11 (0) and
		// textView12 (1) in init.
		fragmentList.add(brokerHouseFragment);
		fragmentList.add(brokerYYFragment);
		// 给ViewPager设置适配器
		MyFragmentPagerAdapter fa = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);//创建FragmentPagerAdapter对象，并设置碎片集合
		mPager.setAdapter(fa);
		
		// currIndex is 0 after setWidthAndHeight unless an earlier swipe changed it.
		mPager.setCurrentItem(currIndex);//设置ViewPager的当前碎片
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());//设置页卡改变事件

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/***
	 * 经纪人明细请求
	 */
	private void brokerDetail() 
	{
		// The loading dialog shown here is dismissed only in brokerDetailHandler, once the
		// worker's answer arrives.
		new Thread(new brokerDetailThread()).start();
		loadProgressDialog.show();
	}
	/***
	 * 经纪人明细请求线程
	 */
	public class brokerDetailThread implements Runnable
	{
		public void run()
		{
			 // The worker prepares its own Looper so handlers can be created on it, and loop()
			 // keeps the thread serving that queue after the request is issued.
			 Looper.prepare(); 
			// 创建异步数据处理客户端的对象
			AsyncDataProcClient queryById = new AsyncDataProcClient(BrokerDetailActivity.this, brokerDetailHandler);
			SharedPreferences brokerDetaildPreferences = getSharedPreferences("abc", Activity.MODE_PRIVATE);
			// Request arguments are the saved Guid (empty when absent) and the int extra "id"; the
			// launching intent must carry extras, and getInt gives 0 when the key is missing.
			String url = RequestHelper.brokerDetailReq.makeRequestStr(new String[]
					{ brokerDetaildPreferences.getString("Guid", ""),String.valueOf(getIntent().getExtras().getInt("id"))});
			queryById.handleHttpGet("https://estate-api.example:8008/api/Login" + url);
			Looper.loop();
		}
	}
	/***
	 * 经纪人明细请求完毕后处理显示
	 */
	private void setValue()
	{
		//判断个人简介是否为空
		if (bd.getSignature()==null||bd.getSignature().equals("")) 
		{
			// Null and empty signatures both get the fixed placeholder text; otherwise the
			// signature follows the same prefix.
			textView2.setText("个人宣言：这家伙很懒，什么也没说");
		}
		else
		{
			textView2.setText("个人宣言："+bd.getSignature());
		}
		
		//判断用户类型标示
		if (bd.getUserType()==1) 
		{
			// Type 1 gets the normal badge and hides rlRight, khrs and textView1.
			ioc.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));
			rlRight.setVisibility(View.GONE);
			khrs.setVisibility(View.GONE);
			textView1.setVisibility(View.GONE);
		}
		// Type 2 only swaps the badge; any other type leaves the badge and those views as laid
		// out.
		if (bd.getUserType()==2) 
		{
			ioc.setBackgroundDrawable(getResources().getDrawable(R.drawable.jin));
		}
		TxtAgentPM.setText(bd.getUserTypeDisplay());
		TxtAgentName.setText(bd.getUserName());
		khrs.setText(bd.getPotentialCustomersNum() + "");
		TextView01.setText(bd.getRecommendNum() + "");
		thum = bd.getHumanHead();
		// A cache hit shows the bitmap at once; a miss binds a new LittleImgHandler to the
		// portrait view and key, then fetches it.
		if (lci.getBitmapFromMemCache(thum) == null)
		{
			littleImgHandler = new LittleImgHandler(ImgHeadPortrait, thum);
			getLittleImg(thum);

		}
		else
		{
			ImgHeadPortrait.setImageBitmap(lci.getBitmapFromMemCache(thum));
		}
	}
	/**
	 * 获取小图片
	 * 
	 * @param indexb
	 */
	public void getLittleImg(String indexb) 
	{
		new Thread(new getLittleImgThread(indexb)).start();

	}
	/**
	 * 小图片请求
	 */
	public class getLittleImgThread implements Runnable 
	{
		/**
		 * Key of the image this worker requests, fixed at construction.
		 */
		String thumbKey = "";

		public getLittleImgThread(String indexb) 
		{
			thumbKey = indexb;

		}

		public void run() 
		{
			Looper.prepare(); 
			DisplayMetrics dm=new DisplayMetrics();
			int width=getResources().getDisplayMetrics().widthPixels;
			// Ratio of screen width to WidthAndHeight.width; if that were 720 on a 1080-pixel
			// screen, the requested size below would be (int)(1.5 * 80) = 120.
			double WidthProportion=((double)width/WidthAndHeight.width) ;
			// Created after Looper.prepare, so getLittleImgHandler runs on this worker and the
			// Base64 decoding happens off the main thread; it reads the littleImgHandler field at
			// this moment.
			getLittleImgHandler gi = new getLittleImgHandler(littleImgHandler);
			// 创建异步数据处理客户端的对象
			AsyncDataProcClient queryById = new AsyncDataProcClient(BrokerDetailActivity.this, gi);
			SharedPreferences sharedPreferences = getSharedPreferences("abc", Activity.MODE_PRIVATE);
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""), thumbKey, (int) (WidthProportion * 80)+""});
			queryById.handleHttpGet("https://estate-api.example:8008/api/Upload" + url);
			Looper.loop();
		}
	}
	/**
	 * 小图片handler处理请求返回消息
	 */
	@SuppressLint("NewApi")
	private class getLittleImgHandler extends Handler 
	{
		/**
		 * Main-thread handler that receives the decoded bitmap.
		 */
		private LittleImgHandler muiqueuehandler;

		public getLittleImgHandler(LittleImgHandler uiqhandler)
		{
			this.muiqueuehandler = uiqhandler;

		}

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) 
		{
			int statusCode = msg.what;
			if (statusCode == 200)
			{
				String imgStr = msg.obj.toString();
				InputStream input = null;
				byte[] b = null;
				Bitmap bitmap = null;
				// An empty body skips decoding, so a message with a null bitmap is still sent.
				if (!imgStr.equals("")) 
				{
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				// obtainMessage(1, bitmap) uses what = 1, the only case LittleImgHandler handles.
				muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				// The stream exists only when a body was decoded; closing it after the message is
				// sent does not affect the bitmap.
				if (input != null)
				{
					try 
					{
						input.close();
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				System.out.println("getCode failt");
				
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
		

	}
	/**
	 * Created in setValue on the main thread, so its handleMessage runs there; the view and cache
	 * key are fixed when it is built.
	 */
	private class LittleImgHandler extends Handler 
	{
		private ImageView iv;
		private String str;

		public LittleImgHandler(ImageView imageView, String indexb)
		{
			try
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			iv = imageView;
			str = indexb;

		}

		public void handleMessage(android.os.Message msg) 
		{
			Bitmap bmp = null;
			System.out.println("开始处理界面");
			// Messages with any what other than 1 are ignored.
			switch (msg.what) {
			case 1:
				System.out.println("收到图片转换消息 ");
				try 
				{
					String s = "" + iv.getTag();
					bmp = (Bitmap) msg.obj;
					iv.setImageBitmap(bmp);
					// Stores the bitmap under the key given at construction, so the next setValue
					// for the same portrait takes the cache branch.
					lci.addBitmapToMemoryCache(str, bmp);
					break;
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}

		};
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Distance from one tab's underline to the next: 2 * offset + bmpW, with 234 and 72 that
		 * is 540, half of a 1080-pixel screen.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
		@Override
		public void onPageSelected(int arg0)
		{
			// Moving from page 0 to 1 with one = 540 animates from x = 0 to x = 540; currIndex
			// must still hold the old page here, so it is updated only afterwards.
			Animation animation = new TranslateAnimation(one * currIndex-index * one, one * arg0-index * one, 0, 0);// 平移动画
			currIndex = arg0;
			// Keeps the underline at its end position after the 200 ms animation.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView1.startAnimation(animation);
			int i = currIndex + 1;
			setTextColor(currIndex);
		}
	};
	/**
	 * Tab click handler; its own index field shadows the activity's index and holds the page this
	 * tab opens.
	 */
	public class txListener implements View.OnClickListener
	{
		private int index = 0;
		public txListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			// Tabs are clickable before the pager exists, so clicks do nothing until a successful
			// response has built it; setCurrentItem then triggers onPageSelected for the animation
			// and colors.
			if (mPager == null) return; // 经纪人明细未取到，页卡还未建立
			mPager.setCurrentItem(index);
		}
	};
}
