/*
 * Binds each row of a list to one YYInfo record and loads the row's pictures in the background.
 * getView inflates a new row, scales its views with ScreenFit, fills in the text, wires clicks to
 * the detail screens, and requests the broker head, the house thumbnail and up to seven guest
 * avatars. A picture already in the shared LruCacheImg is shown at once. Otherwise a new thread
 * builds an image URL, runs an HTTP GET through AsyncDataProcClient on its own Looper, and decodes
 * the Base64 reply into a Bitmap. That bitmap goes to a main-thread handler, which shows it only
 * if the view's tag still matches the requested key, then caches it. The fields uiqueuehandler and
 * littleImgHandler pass each handler to the thread created right after it, so a handler must be
 * assigned just before its thread is built.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;
import com.garravel.app.yoyo.BrokerDetailActivity;
import com.garravel.app.yoyo.MyyDetailsActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class YYAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, read display metrics and preferences, and start the detail activities.
	 */
	private Context mContext;// 运行上下文
	private LayoutInflater mInflater;// 视图容器
	/**
	 * Passed on to MyyDetailsActivity; the value 3 also turns off both row click targets in
	 * getView.
	 */
	private int comefrom;
	private List<YYInfo> mDataList;
	/**
	 * Holds only the most recently created handler; each GetImgThread copies it when the thread
	 * object is constructed.
	 */
	private UIqueuehandler uiqueuehandler;
	private LittleImgHandler littleImgHandler;
	/**
	 * Fetched again on every getView call and also read by the UI handlers when they cache a
	 * bitmap.
	 */
	private LruCacheImg lci;
	/**
	 * Ratio of screen pixels to design size. For example, a screen twice the design width gives
	 * 2.0, and a 45-unit avatar becomes 90 px.
	 */
	private double WidthProportion, HeightProportion;

	public YYAdapter() {
	}

	/**
	 * The caller's list is kept by reference, not copied, so edits to it change what the rows
	 * show. setData swaps in another list.
	 */
	public YYAdapter(Context context, List<YYInfo> data, int comefrom) {
		if (mDataList != null && mDataList.size() > 0) {
			mDataList.clear();
		}
		this.comefrom = comefrom;
		this.mContext = context;
		this.mDataList = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// mDataList must be non-null before the list view asks for its size.
		return mDataList.size();
	}

	public void setData(List<YYInfo> listData) {
		this.mDataList = listData;
	}

	public List<YYInfo> getData() {
		return this.mDataList;
	}

	@Override
	public Object getItem(int position) {
		// Always null. Rows read mDataList by position instead of through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cache instance is refreshed here because the UI handlers read this field later.
		lci = LruCacheImg.getInstance();
		ListViewHolder localListViewholder = new ListViewHolder();

		// A new row is inflated on every call and convertView is ignored. As a result,
		// relativeLayout3 starts empty and no guest avatars carry over from another row.
		convertView = mInflater.inflate(R.layout.layout_yy_item, null);
		localListViewholder.textView1 = (TextView) convertView
				.findViewById(R.id.textView1);
		localListViewholder.TextView02 = (TextView) convertView
				.findViewById(R.id.TextView02);
		localListViewholder.TextView01 = (TextView) convertView
				.findViewById(R.id.TextView01);
		localListViewholder.ImageView03 = (ImageView) convertView
				.findViewById(R.id.ImageView03);
		localListViewholder.ImageView04 = (ImageView) convertView
				.findViewById(R.id.ImageView04);
		localListViewholder.ImageView02 = (ImageView) convertView
				.findViewById(R.id.ImageView02);
		localListViewholder.textView4 = (TextView) convertView
				.findViewById(R.id.textView4);
		localListViewholder.relativeLayout2 = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout2);
		localListViewholder.ioc = (XCRoundRectImageView) convertView
				.findViewById(R.id.ioc);
		localListViewholder.ImageView10 = (ImageView) convertView
				.findViewById(R.id.ImageView10);
		localListViewholder.TextView03 = (TextView) convertView
				.findViewById(R.id.TextView03);
		localListViewholder.rlRight = (RelativeLayout) convertView
				.findViewById(R.id.rlRight);
		localListViewholder.rlContent = (RelativeLayout) convertView
				.findViewById(R.id.rlContent);
		localListViewholder.ImgHeadPortrait = (XCRoundRectImageView) convertView
				.findViewById(R.id.ImgHeadPortrait);
		localListViewholder.textView3 = (TextView) convertView
				.findViewById(R.id.textView3);
		localListViewholder.ImageView05 = (ImageView) convertView
				.findViewById(R.id.ImageView05);
		localListViewholder.TxtAgentName = (TextView) convertView
				.findViewById(R.id.TxtAgentName);
		localListViewholder.textime = (TextView) convertView
				.findViewById(R.id.textime);
		localListViewholder.textservice = (TextView) convertView
				.findViewById(R.id.textservice);
		localListViewholder.TextView04 = (TextView) convertView
				.findViewById(R.id.TextView04);
		localListViewholder.textView2 = (TextView) convertView
				.findViewById(R.id.textView2);
		localListViewholder.TxtAgentPM = (TextView) convertView
				.findViewById(R.id.TxtAgentPM);
		localListViewholder.vLine = convertView.findViewById(R.id.vLine);
		localListViewholder.relativeLayout3 = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout3);
		localListViewholder.khrs = (TextView) convertView
				.findViewById(R.id.khrs);

		// One ScreenFit per row applies the same scaling to every view below, all of which sit in
		// RelativeLayout parents.
		ScreenFit sf = new ScreenFit(mContext);
		sf.setFit(localListViewholder.vLine, "RelativeLayout", false, true);
		sf.setFit(localListViewholder.relativeLayout2, "RelativeLayout", true,
				true);
		sf.setFit(localListViewholder.rlRight, "RelativeLayout", false, true,
				0, 0, 20, 0);
		sf.setFit(localListViewholder.rlContent, "RelativeLayout", true, true);

		sf.setFit(localListViewholder.ImageView03, "RelativeLayout", true,
				true, 0, 20, 0, 0);
		sf.setFit(localListViewholder.ImageView04, "RelativeLayout", true,
				true, 0, 20, 0, 0);
		sf.setFit(localListViewholder.ImageView02, "RelativeLayout", true,
				true, 0, 20, 0, 0);

		sf.setFit(localListViewholder.TxtAgentPM, "RelativeLayout", false,
				false, 5, 0, 0, 0);
		sf.setFit(localListViewholder.textView4, "RelativeLayout", true, true,
				0, 50, 0, 0);
		sf.setFit(localListViewholder.ImgHeadPortrait, "RelativeLayout", true,
				true, 20, 20, 0, 0);
		sf.setFit(localListViewholder.ImageView05, "RelativeLayout", true,
				true, 0, 0, 10, 5);
		sf.setFit(localListViewholder.ioc, "RelativeLayout", true, true);
		sf.setFit(localListViewholder.TxtAgentName, "RelativeLayout", false,
				false, 20, 0, 0, 0);
		sf.setFit(localListViewholder.textView2, "RelativeLayout", false, false,
				20, 15, 0, 0);
		sf.setFit(localListViewholder.textView3, "RelativeLayout", false, false,
				21, 0, 0, 0);
		sf.setFit(localListViewholder.textime, "RelativeLayout", false, false,
				10, 0, 0, 0);
		sf.setFit(localListViewholder.TextView02, "RelativeLayout", false,
				false, 20, 0, 0, 0);
		sf.setFit(localListViewholder.textView1, "RelativeLayout", false, true);
		sf.setFit(localListViewholder.ImageView10, "RelativeLayout", true,
				true, 0, 20, 0, 0);
		sf.setFit(localListViewholder.khrs, "RelativeLayout", false, true);

		localListViewholder.rlContent
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is captured when the row is built but read when clicked. If
						// setData replaces the list in between, the id comes from the new list at
						// that same index.
						Intent intent = new Intent();
						intent.setClass(mContext, MyyDetailsActivity.class);
						/* 把 ID 传递 给 详情 页面 ，以 便 显示 */
						intent.putExtra("id", mDataList.get(position).getId());
						intent.putExtra("comefrom", comefrom);
						mContext.startActivity(intent);
					}
				});
		// For comefrom 3 both listeners are cleared, including the rlContent one set just above,
		// so these rows open nothing.
		if (comefrom == 3) {
			localListViewholder.ImgHeadPortrait.setOnClickListener(null);
			localListViewholder.rlContent.setOnClickListener(null);
		} else {

			localListViewholder.ImgHeadPortrait
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									BrokerDetailActivity.class);
							intent.putExtra("id", mDataList.get(position)
									.getBrokerId());
							mContext.startActivity(intent);
						}

					});
		}
		// The tag is stored, but getView never reads it back because it always inflates a new row.
		convertView.setTag(localListViewholder);

		// 显示经纪人姓名
		localListViewholder.TxtAgentName.setText(String.valueOf(mDataList
				.get(position).getBroker()));
		// 显示经纪人类型
		localListViewholder.TxtAgentPM.setText(String.valueOf(mDataList
				.get(position).getBrokerUserTypeDisplay()));
		// 显示客户人数
		localListViewholder.khrs.setText(String.valueOf(mDataList
				.get(position).getCustomerNum()));
		// 显示推荐数
		localListViewholder.TextView01.setText(String.valueOf(mDataList
				.get(position).getRecommendNum()));
		// 显示房源
		localListViewholder.textView2.setText(String.valueOf(mDataList
				.get(position).getHouseName()));
		// 显示单价
		localListViewholder.textView3.setText(String.valueOf(mDataList
				.get(position).getHouseUnitPrice())
				+ mDataList.get(position).getHouseUnitName());
		// 显示发表时间
		localListViewholder.textime.setText(String.valueOf(mDataList
				.get(position).getCreateDate()));
		// 显示服务
		localListViewholder.textservice.setText(String.valueOf(mDataList
				.get(position).getService()));
		// 显示主题
		localListViewholder.TextView03.setText(String.valueOf(mDataList
				.get(position).getSubject()));
		// getCarService must not be null. An empty string is shown as "无".
		if (mDataList.get(position).getCarService().equals("")) {
			localListViewholder.TextView04.setText("无");
		} else {
			localListViewholder.TextView04.setText(String.valueOf(mDataList
					.get(position).getCarService()));
		}
		// Type 1 hides the right panel, the customer count and textView1. Type 2 only swaps the
		// icon. Any other value keeps the layout's defaults.
		if (mDataList.get(position).getBrokerUserType() == 1) {
			localListViewholder.ioc.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.normal));
			localListViewholder.rlRight.setVisibility(View.GONE);
			localListViewholder.khrs.setVisibility(View.GONE);
			localListViewholder.textView1.setVisibility(View.GONE);
		}
		if (mDataList.get(position).getBrokerUserType() == 2) {
			localListViewholder.ioc.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.jin));
		}
		// 显示人数
		localListViewholder.textView4.setText(String.valueOf(mDataList
				.get(position).getGuestNum()));
		// 设置经纪人头像
		String borkerThumbnail = mDataList.get(position).getBrokerHumanHead();
		// The tag is set before any request so the UI handler can check that this view still wants
		// this key.
		localListViewholder.ImgHeadPortrait.setTag(borkerThumbnail);
		// On a miss, the handler must be assigned before getImg, because GetImgThread copies the
		// field when it is constructed. On a hit, the cache is read a second time to set the
		// bitmap.
		if (lci.getBitmapFromMemCache(borkerThumbnail) == null) {
			uiqueuehandler = new UIqueuehandler(
					localListViewholder.ImgHeadPortrait, borkerThumbnail);
			getImg(borkerThumbnail);
		} else {
			localListViewholder.ImgHeadPortrait.setImageBitmap(lci
					.getBitmapFromMemCache(borkerThumbnail));
		}
		// 设置房间缩略图
		String houseThumbnail = String.valueOf(mDataList
				.get(position).getHouseThumbnail());
		// String.valueOf turns a null thumbnail into the text "null", so this tag and cache key
		// are never null, unlike the broker head key.
		localListViewholder.ImageView05.setTag(houseThumbnail);
		if (lci.getBitmapFromMemCache(houseThumbnail) == null) {
			uiqueuehandler = new UIqueuehandler(localListViewholder.ImageView05,
					houseThumbnail);
			getImg(houseThumbnail);
		} else {
			localListViewholder.ImageView05.setImageBitmap(lci
					.getBitmapFromMemCache(houseThumbnail));
		}
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Computed per row and stored in fields, then used to size the guest avatars below.
		WidthProportion = (double) width / WidthAndHeight.width;
		HeightProportion = (double) height / WidthAndHeight.height;

		// 最多显示 7 个头像
		for (int i = 0; i < mDataList.get(position).getGuests().size()
				&& i != 7; i++) {
			// The loop stops when i reaches 7, so at most seven avatars are added (i = 0..6), even
			// if there are more guests.
			XCRoundRectImageView mImageView = new XCRoundRectImageView(mContext);
			localListViewholder.relativeLayout3.addView(mImageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			// Size is 45 design units scaled per axis. For example, with both ratios at 1.5 each
			// avatar is 67 × 67 px.
			params.height = (int) (45 * HeightProportion);// 按屏幕比例换算尺寸
			params.width = (int) (45 * WidthProportion);
			// Avatars are placed 52.5 units apart, leaving a 7.5-unit gap after each 45-unit
			// image. At ratio 1.0 the left margins are 0, 52, 105, 157 after int truncation.
			params.setMargins((int) (i * 52.5 * WidthProportion), 0, 0, 0);// 横向排列
			mImageView.setLayoutParams(params);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String indexb = mDataList.get(position).getGuests().get(i)
					.getGuestHumanHead();
			mImageView.setTag(indexb);
			// The same handoff rule applies: littleImgHandler is set first, and getLittleImgThread
			// copies it when constructed.
			if (lci.getBitmapFromMemCache(indexb) == null) {
				littleImgHandler = new LittleImgHandler(mImageView, indexb);
				getLittleImg(indexb);
			} else {
				mImageView.setImageBitmap(lci.getBitmapFromMemCache(indexb));
			}
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	private class GetImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;
		private String thum;

		public GetImgHandler(UIqueuehandler uiqhandler, String thum) {
			this.muiqueuehandler = uiqhandler;
			this.thum = thum;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {

			int statusCode = msg.what;
			if (statusCode == 200) {

				// A 200 reply must carry a non-null obj, or toString throws here.
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;
				// An empty body skips decoding, and a null bitmap is sent, which clears the target
				// view's image.
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					// decodeStream returns null for bytes that are not an image, and that null is
					// forwarded unchanged.
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				try {
					// what = 1 matches the check in UIqueuehandler. The message runs on the thread
					// whose Looper that handler was bound to when getView built it.
					muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	}

	public class GetImgThread implements Runnable {
		String thum;
		private UIqueuehandler handler = uiqueuehandler; // this image's handler, taken before the next image replaces the field

		public GetImgThread(String thum) {
			this.thum = thum;
		}

		@Override
		public void run() {
			// Must come before the GetImgHandler is constructed below, since a no-argument Handler
			// needs a Looper on the current thread.
			Looper.prepare();

			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// Only the width ratio is used. It sets the requested image width below: 550 units at
			// ratio 1.5 requests width 825.
			double WidthProportion = (double) width / WidthAndHeight.width;

			GetImgHandler gih = new GetImgHandler(handler, thum);
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext, gih);
			// The Guid saved in the "abc" preferences is sent with each request. If it is absent,
			// an empty string is sent.
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.getImgReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), thum,
							String.valueOf((int) (WidthProportion * 550)) });
			queryById.handleHttpGet("https://api-server.example:8008/api/Upload" + url);
			// Blocks this thread in its message loop, so the reply posted to gih can be handled
			// here.
			Looper.loop();
		}
	}

	/**
	 * Starts one new thread per image, with no pooling or limit.
	 */
	public void getImg(String thum) {
		new Thread(new GetImgThread(thum)).start();
	}

	/**
	 * The same as getImg, but the thread requests the small guest-avatar size.
	 */
	public void getLittleImg(String indexb) {
		new Thread(new getLittleImgThread(indexb)).start();
	}

	/**
	 * Holds the view references for one inflated row. It is filled in getView and attached to the
	 * row as its tag.
	 */
	public final class ListViewHolder {
		/** textView1 */
		public TextView textView1;
		/** TextView02 */
		public TextView TextView02;
		/** TextView04 */
		public TextView TextView04;
		/** TextView01 */
		public TextView TextView01;
		/** relativeLayout2 */
		private RelativeLayout relativeLayout2;
		private RelativeLayout rlRight;
		private RelativeLayout rlContent;
		/** ioc */
		public XCRoundRectImageView ioc;
		/** ImageView10 */
		private ImageView ImageView10;
		/** ImgHeadPortrait */
		public XCRoundRectImageView ImgHeadPortrait;
		/** textView3 */
		public TextView textView3;
		/** ImageView03 */
		private ImageView ImageView03;
		/** ImageView05 */
		public ImageView ImageView05;
		/** TxtAgentName */
		public TextView TxtAgentName;
		/** textime */
		public TextView textime;
		/** textView4 */
		private TextView textView4;
		/** textservice */
		public TextView textservice;
		/** TextView03 */
		private TextView TextView03;
		/** textView2 */
		public TextView textView2;
		/** ImageView04 */
		private ImageView ImageView04;
		/** TxtAgentPM */
		private TextView TxtAgentPM;
		/** ImageView02 */
		private ImageView ImageView02;
		private View vLine;
		private RelativeLayout relativeLayout3;
		private TextView khrs;

	}

	/**
	 * Created in getView, so it binds to that thread's Looper and updates views there. The
	 * constructor sleeps 100 ms on that thread before storing the target view and key.
	 */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unused")
	private class UIqueuehandler extends Handler {

		private ImageView iv;
		private String thum;

		public UIqueuehandler(ImageView but, String indexb) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.thum = indexb;

		}

		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {
					// A result is shown and cached only when the view still carries the key it was
					// created for. A null tag throws here, and the exception is caught below.
					if (iv.getTag().toString().equals(thum)) {
						Bitmap bitmap = (Bitmap) msg.obj;
						iv.setImageBitmap(bitmap);
						lci.addBitmapToMemoryCache(thum, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The guest-avatar counterpart of UIqueuehandler. It applies the same tag check before setting
	 * and caching the bitmap.
	 */
	private class LittleImgHandler extends Handler {

		private XCRoundRectImageView iv;
		private String guestHead;

		public LittleImgHandler(XCRoundRectImageView but, String indexb) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.guestHead = indexb;

		}

		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {
					if (iv.getTag().toString().equals(guestHead)) {
						String s = "" + iv.getTag();
						Bitmap bitmap = (Bitmap) msg.obj;
						iv.setImageBitmap(bitmap);
						lci.addBitmapToMemoryCache(guestHead, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private class getLittleImgHandler extends Handler {

		private LittleImgHandler muiqueuehandler;

		public getLittleImgHandler(LittleImgHandler uiqhandler) {
			this.muiqueuehandler = uiqhandler;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {

			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;

				if (!imgStr.equals("")) {

					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
					// what = 1 is what LittleImgHandler checks for. A failed decode still sends a
					// null bitmap.
					muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();

				} else {
					muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				}
				try {
					// input stays null when the body was empty, so it is closed only if a stream
					// was created.
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	}

	public class getLittleImgThread implements Runnable {
		String indexb = "";
		private LittleImgHandler handler = littleImgHandler; // this guest's handler, taken before the next guest replaces the field

		public getLittleImgThread(String indexb) {
			this.indexb = indexb;
		}

		@Override
		public void run() {
			// Prepared before getLittleImgHandler is built, so that handler binds to this worker
			// thread.
			Looper.prepare();

			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			double WidthProportion = (double) width / WidthAndHeight.width;

			getLittleImgHandler gi = new getLittleImgHandler(handler);
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext, gi);
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The same request as for the large images, but the width is 80 design units. At ratio
			// 2.0 it asks for width 160.
			String url = RequestHelper.getImgReq
					.makeHttpUrl(new String[] {
							sharedPreferences.getString("Guid", ""), indexb,
							String.valueOf((int) (WidthProportion * 80)) });
			queryById.handleHttpGet("https://api-server.example:8008/api/Upload" + url);
			// Keeps this thread looping so the reply can reach gi.
			Looper.loop();
		}
	}
}
