/*
 * Builds house rows that show a picture, a name with its area, the highest income, the commission
 * pool and the unit price, and opens a detail screen when the picture is tapped. Pictures come
 * from a memory cache keyed by thumbnail. On a miss, getView creates a UIqueuehandler for the
 * row's image on the UI thread and starts getImgThread. That thread captures the handler, prepares
 * its own Looper and requests the image, and its reply reaches a GetImgHandler. GetImgHandler
 * decodes the Base64 body and posts the bitmap back for display and caching. Two static counters
 * track rows that started a download and images delivered.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;
import com.garravel.app.yoyo.NitiateInviteDetails;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class YYHousesItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	public List<HouseEntity> li;
	private UIqueuehandler uiqueuehandler;
	private LruCacheImg imageCache;
	/**
	 * Static counter shared by all instances. It is incremented on every getView and decremented
	 * again on a cache hit, so it grows only for rows that started a download.
	 */
	public static int index = 0;
	/**
	 * Thumbnail of the row built most recently. indexa keeps a per-row copy for the handler and
	 * the request.
	 */
	public String Thumbnail;
	/**
	 * Static count of image messages handled by UIqueuehandler, shared by all instances.
	 */
	public static int times = 0;

	public YYHousesItemAdapter() {
		super();
	}

	public YYHousesItemAdapter(Context context, List<HouseEntity> list) {
		this.mContext = context;
		this.li = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return li.size();
	}

	public Object getItem(int position) {

		// Returns the HouseEntity at the position; ids are the positions themselves.
		return li.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {

		index++;
		imageCache = LruCacheImg.getInstance();

		ListViewHolder localListViewholder = null;
		HouseEntity mHouseData = new HouseEntity();
		localListViewholder = new ListViewHolder();
		mHouseData = li.get(position);
		Thumbnail = mHouseData.getThumbnail();

		final String indexa = Thumbnail;
		// A new row is inflated on every call, and the passed convertView is ignored.
		convertView = mInflater.inflate(R.layout.item_houseyy, null);
		localListViewholder.imgHouse = (ImageView) convertView.findViewById(R.id.imgHouse);
		localListViewholder.mTxtName = (TextView) convertView.findViewById(R.id.HouseName);
		localListViewholder.mTxtHighestIncome = (TextView) convertView.findViewById(R.id.HighestIncome);
		localListViewholder.mTxtCommissionPool = (TextView) convertView.findViewById(R.id.CommissionPool);
		localListViewholder.mTxtUnitPrice = (TextView) convertView.findViewById(R.id.UnitPrice);
		localListViewholder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		localListViewholder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
		localListViewholder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
		localListViewholder.relativeLayout4 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
		localListViewholder.btnClient = (Button) convertView.findViewById(R.id.btnClient);

		ScreenFit sf = new ScreenFit(mContext);

		sf.setFit(localListViewholder.imgHouse, "RelativeLayout", true, true);
		sf.setFit(localListViewholder.mTxtName, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(localListViewholder.mTxtUnitPrice, "RelativeLayout", false, false, 0, 0, 10, 0);
		sf.setFit(localListViewholder.relativeLayout1, "RelativeLayout", true, true);
		sf.setFit(localListViewholder.relativeLayout2, "RelativeLayout", false, true);
		sf.setFit(localListViewholder.relativeLayout3, "RelativeLayout", false, true);

		sf.setFit(localListViewholder.relativeLayout4, "RelativeLayout", true, true);

		sf.setFit(localListViewholder.btnClient, "RelativeLayout", true, true);

		// Tags the image view with its thumbnail key.
		localListViewholder.imgHouse.setTag(Thumbnail);

		HouseEntity mHouseEntity = li.get(position);
		// The name reads "[area]name". Each number below is printed directly followed by its unit
		// name, so an amount of 5 with unit name U shows as "5U".
		localListViewholder.mTxtName
				.setText("[" + mHouseEntity.getAreaName() + "]" + mHouseEntity.getName());
		localListViewholder.mTxtHighestIncome.setText(String.valueOf(mHouseEntity.getHighestIncome())
				+ mHouseEntity.getHighestIncomeUnitName());
		localListViewholder.mTxtCommissionPool.setText(String.valueOf(mHouseEntity.getCommissionPool())
				+ mHouseEntity.getCommissionPoolUnitName());
		localListViewholder.mTxtUnitPrice
				.setText(String.valueOf(mHouseEntity.getUnitPrice()) + mHouseEntity.getUnitName());

		// The thumbnail is the cache key for this lookup and for the insert in UIqueuehandler.
		if (imageCache.getBitmapFromMemCache(Thumbnail) == null) {
			// Created on the UI thread so the bitmap is set on the main looper. It must precede
			// getImg, because getImgThread takes it from the field.
			uiqueuehandler = new UIqueuehandler(localListViewholder.imgHouse, indexa);
			getImg(indexa);
		} else {
			index--;
			localListViewholder.imgHouse.setImageBitmap(imageCache.getBitmapFromMemCache(Thumbnail));
		}

		localListViewholder.imgHouse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NitiateInviteDetails.class);
				// Reads the house from li by position at tap time, and sends its id, its name, its
				// thumbnail key and the same price text the row shows.
				intent.putExtra("houseId", li.get(position).getId());
				intent.putExtra("houseName", li.get(position).getName());
				intent.putExtra("img", li.get(position).getThumbnail());
				intent.putExtra("price",
						String.valueOf(li.get(position).getUnitPrice()) + li.get(position).getUnitName());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public void getImg(String thumbnail) {
		Thread imgProcThread = new Thread(new getImgThread(thumbnail));
		imgProcThread.start();

	}

	public class getImgThread implements Runnable {
		private String str;
		private UIqueuehandler handler = uiqueuehandler; // this row's handler, taken before the next row replaces the field

		// Requests the image on its own looper thread; the reply goes to GetImgHandler
		@Override
		public void run() {

			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int s = dm.widthPixels;

			// Ratio of the screen width to WidthAndHeight.width. Multiplied by 460 and truncated,
			// it gives the requested size; a ratio of 1.5, for example, sends "690".
			double WidthProportion = (double) s / (double) WidthAndHeight.width;

			// Created after Looper.prepare, so the reply is delivered to this thread's looper,
			// which Looper.loop keeps running.
			GetImgHandler gih = new GetImgHandler(handler);
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext, gih);

			SharedPreferences pre = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The query carries the "Guid" preference (an empty string when unset), the thumbnail
			// key and the computed size.
			String fin = RequestHelper.getImgReq.makeHttpUrl(new String[] { pre.getString("Guid", ""), str,
					(int) (WidthProportion * 460) + "" });

			queryById.handleHttpGet("https://api.example:8008/api/Upload" + fin);

			Looper.loop();
		}

		public getImgThread(String thumbnail) {
			this.str = thumbnail;

		}

	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	private class GetImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;

		public GetImgHandler(UIqueuehandler uiqhandler) {
			this.muiqueuehandler = uiqhandler;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			int statusCode;

			statusCode = msg.what;

			// Only status 200 produces a bitmap message. Other codes are printed, and the row
			// keeps the image from its layout.
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] imageviewbyte;
				ByteArrayInputStream bab = null;
				Bitmap mbitmap = null;

				// An empty body skips decoding, but a null bitmap is still sent. BitmapFactory
				// also yields null for bytes it cannot decode.
				if (!imgStr.equals("")) {

					imageviewbyte = Base64.decode(imgStr, Base64.DEFAULT);
					bab = new ByteArrayInputStream(imageviewbyte);
					mbitmap = BitmapFactory.decodeStream(bab, null, null);

				}

				try {
					// Code 1 is the only message code UIqueuehandler acts on.
					muiqueuehandler.obtainMessage(1, mbitmap).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bab != null) {
					try {
						bab.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}

			super.handleMessage(msg);
		}
	}

	private class UIqueuehandler extends Handler {
		private ImageView iv;
		private String str;

		public UIqueuehandler(ImageView but, String thumbnail) {
			try {
				// Sleeps the creating thread for 100 ms before storing the target; when called
				// from getView, that is the UI thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.str = thumbnail;

		}

		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {

				System.out.println("收到图片转换消息 ");

				try {
					// Counted before the cast and the display, so a null bitmap or a failing step
					// still counts.
					times++;
					Bitmap bitmap = (Bitmap) msg.obj;
					iv.setImageBitmap(bitmap);

					// Caches the bitmap under the thumbnail key, so later rows with the same key
					// skip the download.
					imageCache.addBitmapToMemoryCache(str, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	public final class ListViewHolder {
		public ImageView imgHouse;
		public TextView mTxtName;
		public TextView mTxtHighestIncome;
		public TextView mTxtCommissionPool;
		public TextView mTxtUnitPrice;
		public RelativeLayout relativeLayout1;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout3;
		public RelativeLayout relativeLayout4;
		public Button btnClient;
	}
}
