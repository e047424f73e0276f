/*
 * Displays one image, identified by the "Thumbnail" extra, and lets the user drag and pinch-zoom
 * it. onCreate looks up that key in the shared LruCacheImg. On a miss, getImg starts a worker
 * thread that builds a request sized to the screen width and routes the reply to getImgHandler,
 * which decodes the Base64 body into a bitmap, caches it under the same key and shows it. The
 * touch listener keeps its gesture mode and matrices across events, and applies the accumulated
 * matrix to the view at the end of each event.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HouseTypePicActivity extends BaseActivity {

	DisplayMetrics dm = new DisplayMetrics();
	int width;
	Bitmap bitmap = null;
	public String Thumbnail;
	private LruCacheImg imageCache;
	private ImageView imageView1;
	int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.housetypepic_activity);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		imageCache = LruCacheImg.getInstance();
		// The placeholder DisplayMetrics is replaced here by the resources' metrics, so width and
		// height are real screen pixels.
		dm = this.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		Thumbnail = getIntent().getExtras().getString("Thumbnail");
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		if (imageCache.getBitmapFromMemCache(Thumbnail) == null) {
			getImg();
		} else {
			bitmap = imageCache.getBitmapFromMemCache(Thumbnail);
			imageView1.setImageBitmap(imageCache
					.getBitmapFromMemCache(Thumbnail));
		}
		setOnclick();
	}

	private void setOnclick() {
		imageView1.setOnTouchListener(new View.OnTouchListener() {

			// 定义手势
			private static final int NONE = 0;
			private static final int DRAG = 1;
			private static final int ZOOM = 2;
			// 不断改变的手势
			private int mode = NONE;
			// 第一个按下的手指的点
			private PointF startPoint = new PointF();
			// 两个按下的手指的触摸点的中点
			private PointF middlePoint;
			// 初始的两个手指按下的触摸点的距离
			private float startDistance;
			// matrix is what gets applied to the view. currentMatrix is a snapshot taken at
			// gesture start, so each move is computed from that snapshot instead of compounding on
			// the previous move.
			private Matrix matrix = new Matrix();
			// 记录每一次改变的值
			private Matrix currentMatrix = new Matrix();

			private static final float ZOOM_THRESHOLD = 10f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index bits so that POINTER_DOWN and POINTER_UP
				// from any finger reach their cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					// Because of this snapshot, moving 30 px and then 40 px in total gives a
					// translation of 40, not 70.
					currentMatrix.set(imageView1.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// The view only honours setImageMatrix while its scale type is MATRIX.
						imageView1
								.setScaleType(ImageView.ScaleType.MATRIX);
						float distanceX = event.getX() - startPoint.x;
						float distanceY = event.getY() - startPoint.y;
						matrix.set(currentMatrix);
						matrix.postTranslate(distanceX, distanceY);
					} else if (mode == ZOOM) {
						imageView1
								.setScaleType(ImageView.ScaleType.MATRIX);
						float endDistance = getDistance(event);
						// Finger pairs that start or end 10 pixels apart or closer are ignored, so a
						// near-zero distance cannot produce a huge scale. Example: startDistance 100,
						// endDistance 150 gives scale 1.5 around the midpoint.
						if (endDistance > ZOOM_THRESHOLD && startDistance > ZOOM_THRESHOLD) {
							float scale =  endDistance
									/ startDistance;
							matrix.set(currentMatrix);
							matrix.postScale(scale, scale, middlePoint.x,
									middlePoint.y);
						}
					}
					break;
				// The midpoint and snapshot are refreshed only when the two fingers are more than
				// 10 px apart. Otherwise the earlier values stay, and the move branch skips
				// scaling anyway because startDistance is under the threshold.
				case MotionEvent.ACTION_POINTER_DOWN:
					mode = ZOOM;
					startDistance = getDistance(event);
					if (startDistance > ZOOM_THRESHOLD) {
						middlePoint = getMiddlePoint(event);
						currentMatrix.set(imageView1.getImageMatrix());
					}
					break;
				case MotionEvent.ACTION_UP:
				// After a second finger lifts, mode is NONE, so the remaining finger's moves are
				// ignored until a new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}
				// This runs for each event, including DOWN and UP, and reapplies the last computed
				// matrix.
				imageView1.setImageMatrix(matrix);
				return true;
			}

		});
	}

	/**
	 * Reads pointer indices 0 and 1, so it may only be called while at least two pointers are
	 * down, as in POINTER_DOWN and in ZOOM-mode moves.
	 */
	public static float getDistance(MotionEvent event) {
		float disX = event.getX(1) - event.getX(0);
		float disY = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(disX * disX + disY * disY);
	}

	public static PointF getMiddlePoint(MotionEvent event) {
		float middleX = (event.getX(0) + event.getX(1)) / 2;
		float middleY = (event.getY(0) + event.getY(1)) / 2;
		return new PointF(middleX, middleY);
	}

	public void getImg() {
		new Thread(new getImgThread()).start();
	}

	public class getImgThread implements Runnable {

		@Override
		public void run() {
			// Looper.prepare gives this worker thread its own message queue. Looper.loop at the
			// end then blocks, which keeps the thread alive after the request is issued.
			Looper.prepare();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The requested size scales 550 by the screen width over WidthAndHeight.width. For
			// example, a 1080 px screen against a base width of 720 gives 1.5, so the size
			// parameter is 825.
			double WidthProportion = (double) width / WidthAndHeight.width;
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					HouseTypePicActivity.this, getImgHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					MODE_PRIVATE);
			// The request parameters are the Guid from the "abc" preferences (empty if absent),
			// the thumbnail key and the scaled size.
			String url = RequestHelper.getImgReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), Thumbnail,
							(int) (WidthProportion * 550) + "", });
			queryById.handleHttpGet("https://api.housing.example:8008/api/Upload" + url);
			Looper.loop();
		}

	}

	@SuppressLint("NewApi")
	private Handler getImgHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			int statusCode = msg.what;
			// msg.what carries the HTTP status. Only 200 is handled, and any other code is just
			// logged.
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				// An empty body skips decoding, so bitmap keeps its previous value (null on a
				// first load), and that value is still passed to the cache and the view.
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				imageCache.addBitmapToMemoryCache(Thumbnail, bitmap);
				imageView1.setImageBitmap(bitmap);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};
}
