/*
 * Shows a confirmation-style summary screen whose text comes from the launching Intent's extras
 * and whose picture is keyed by the "img" extra. onCreate registers the activity with
 * MyActivityManager, binds every view, scales them with ScreenFit, wires the two buttons and then
 * fills in values, in that order. The picture is taken from the shared LruCacheImg memory cache
 * when present. Otherwise a worker thread sends an HTTP request, and getImgHandler receives a
 * Base64 string, decodes it to a Bitmap, caches it, saves it through SaveBitmapToSDCard and shows
 * it.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.SaveBitmapToSDCard;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Triumph extends BaseActivity {
	private LruCacheImg lruCache;
	private RelativeLayout rlTitle;
	private RelativeLayout relativeLayout1;
	private ImageView imageView1;
	private RelativeLayout relativeLayout11;
	private View view;
	private ImageView img_back_lnvite_Details;
	private TextView tvHouseName;
	private TextView tvPrice;
	private RelativeLayout rlContent;
	private ImageView ivPic;
	private RelativeLayout relativeLayout5;
	private ImageView ImageView16;
	private TextView tvFood;
	private TextView textView2;
	private ImageView ivFood;
	private TextView tvCar;
	private ImageView ivTime;
	private TextView tvTime;
	private ImageView ivCar;
	private ImageView ivMsg;
	private TextView tvMsg;
	private Button returnYY;
	private Button newYY;
	/**
	 * Image key from the "img" extra: it is both the cache key and a request parameter, and the
	 * handler stores the downloaded bitmap under it.
	 */
	private String thum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_triumph);

		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(Triumph.this);
		// init has to run first because the three calls after it read the view fields it assigns;
		// any unassigned field would throw a NullPointerException.
		init();
		setWidthAndHeight();
		setOnclick();
		setValue();
	}

	/**
	 * Expects the launching Intent to carry an extras bundle, since every line below reads from
	 * getExtras() without a check.
	 */
	private void setValue() {
		lruCache=LruCacheImg.getInstance();
		tvHouseName.setText(getIntent().getExtras().getString("houseName"));
		tvPrice.setText(getIntent().getExtras().getString("price"));
		tvTime.setText(getIntent().getExtras().getString("CreateDate"));
		tvFood.setText(getIntent().getExtras().getString("Service"));
		tvCar.setText(getIntent().getExtras().getString("CarService"));
		tvMsg.setText(getIntent().getExtras().getString("Subject"));
		thum = getIntent().getExtras().getString("img");
		// On a cache hit the picture appears at once; on a miss ivPic keeps its layout content
		// until getImgHandler receives the download.
		if (lruCache.getBitmapFromMemCache(thum)==null) {
			getImg();
		}
		else{
			ivPic.setImageBitmap(lruCache.getBitmapFromMemCache(thum));
		}
	}

	/**
	 * Starts a new thread on each call; the result comes back through getImgHandler, not through a
	 * return value.
	 */
	public void getImg() {
		new Thread(new getImgThread()).start();
	}

	private void setOnclick() {
		newYY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This button only closes this screen.
				finish();
			}
		});

		returnYY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and also the activity held in the static
				// MyyDetailsActivity.ctx field when that field is set, so both leave the back
				// stack.
				finish();
				if (MyyDetailsActivity.ctx != null) {
					MyyDetailsActivity.ctx.finish();
				}
			}
		});
	}

	/**
	 * Each view is adjusted by ScreenFit for this activity's screen; the flags and four integers
	 * are passed straight through and are interpreted inside ScreenFit.
	 */
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(relativeLayout11, "RelativeLayout", true, false);
		sf.setFit(rlContent, "RelativeLayout", true, false);
		sf.setFit(relativeLayout5, "RelativeLayout", true, false);
		sf.setFit(imageView1, "RelativeLayout", false, false, 0, 30, 0, 0);
		sf.setFit(ImageView16, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(ivFood, "RelativeLayout", true, true, 0, 20, 0, 0);
		sf.setFit(ivCar, "RelativeLayout", true, true, 0, 20, 0, 0);
		sf.setFit(ivTime, "RelativeLayout", true, true, 30, 30, 0, 0);
		sf.setFit(ivMsg, "RelativeLayout", true, true, 0, 20, 0, 0);
		sf.setFit(ivPic, "RelativeLayout", true, true, 0, 0, 20, 5);
		sf.setFit(img_back_lnvite_Details, "RelativeLayout", true, true, 15, 0,
				0, 0);
		sf.setFit(textView2, "RelativeLayout", false, false, 0, 20, 0, 0);
		sf.setFit(tvHouseName, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvPrice, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(tvTime, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(tvFood, "RelativeLayout", false, false);
		sf.setFit(tvCar, "RelativeLayout", false, false);
		sf.setFit(tvMsg, "RelativeLayout", false, false);
		sf.setFit(returnYY, "RelativeLayout", true, true);
		sf.setFit(newYY, "RelativeLayout", true, true);
		sf.setFit(view, "RelativeLayout", true, false);
	}

	private void init() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout11 = (RelativeLayout) findViewById(R.id.relativeLayout11);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		ImageView16 = (ImageView) findViewById(R.id.ImageView16);
		ivFood = (ImageView) findViewById(R.id.ivFood);
		ivCar = (ImageView) findViewById(R.id.ivCar);
		ivTime = (ImageView) findViewById(R.id.ivTime);
		ivMsg = (ImageView) findViewById(R.id.ivMsg);
		ivPic = (ImageView) findViewById(R.id.ivPic);
		img_back_lnvite_Details = (ImageView) findViewById(R.id.img_back_lnvite_Details);
		textView2 = (TextView) findViewById(R.id.textView2);
		tvHouseName = (TextView) findViewById(R.id.tvHouseName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvFood = (TextView) findViewById(R.id.tvFood);
		tvCar = (TextView) findViewById(R.id.tvCar);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		newYY = (Button) findViewById(R.id.newYY);
		returnYY = (Button) findViewById(R.id.returnYY);
		view = findViewById(R.id.view);
	}

	/**
	 * Written by getImgHandler; if a later message carries an empty string, it keeps its previous
	 * value, which is null the first time.
	 */
	Bitmap bitmap = null;
	@SuppressLint("NewApi")
	private Handler getImgHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			
			// what holds the status set by AsyncDataProcClient; only 200 counts as success, and
			// then obj's string form is the Base64 image text.
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
						byte[] b = null;
						InputStream input = null;
						if (!imgStr.equals("")) {
							b = Base64.decode(imgStr, Base64.DEFAULT);
							input = new ByteArrayInputStream(b);
							bitmap = BitmapFactory.decodeStream(input,
									null, null);
						}
						// Caching under thum lets a later visit with the same key skip the network
						// request in setValue.
						lruCache.addBitmapToMemoryCache(thum, bitmap);
						SaveBitmapToSDCard.saveBitmap(Triumph.this, bitmap);
						ivPic.setImageBitmap(bitmap);

						// A stream exists only when decoding happened, so the empty-string path
						// has nothing to close.
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
			
			}else{
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	public class getImgThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread its own message queue; Looper.loop() at the end then blocks
			// and processes messages on it until the looper is quit.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			int width = getResources().getDisplayMetrics().widthPixels;
			// Scale factor against the reference width, for example 1080 px screen over a 720
			// reference gives 1.5, so the size sent below is (int)(1.5 * 150) = 225.
			double WidthProportion = (double) width / WidthAndHeight.width;
			
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					Triumph.this, getImgHandler);
			// The query combines the "Guid" preference ("" if never stored), the image key and the
			// scaled size as a string.
			String url = RequestHelper.getImgReq.makeHttpUrl(getSharedPreferences("abc", MODE_PRIVATE).getString("Guid", ""), thum, (int) (WidthProportion * 150) + "");
			queryById.handleHttpGet("https://app-server.example:8008/api/Upload"+url);
			Looper.loop();
		}
	}
}
