/*
 * Builds comment rows that show the author's name, the message, the creation time and an avatar,
 * taking avatars from a memory cache or loading them over the network. On a cache miss, getView
 * creates a UIqueuehandler for that row's image on the UI thread. getImg then starts a thread
 * running getImgThread, which captures that handler, prepares its own Looper and sends an image
 * request. The reply reaches a GetImgHandler on that thread, which decodes the Base64 body into a
 * Bitmap and posts it to the UIqueuehandler. The UIqueuehandler sets the bitmap on the row's image
 * and stores it in the cache under the thumbnail key.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.garravel.app.entity.MessageList;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class YYDiscussAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	public List<MessageList> li;
	/**
	 * Handler of the row built most recently. getImgThread copies it when constructed, so it must
	 * be assigned before getImg is called.
	 */
	private UIqueuehandler uiqueuehandler;
	private LruCacheImg imageCache;

	public YYDiscussAdapter() {
		super();
	}

	public YYDiscussAdapter(Context context, List<MessageList> list) {
		this.mContext = context;
		this.li = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return li.size();
	}

	public void setData(List<MessageList> listData) {
		li = listData;
	}

	public List<MessageList> getData() {
		return li;
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Ids are the plain row positions. getItem returns null, so callers must read entries through
	 * getData.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder localListViewholder = null;

		imageCache = LruCacheImg.getInstance();
		convertView = null; // a recycled row would keep another comment's text and picture: every row is built and filled anew
		if (convertView == null) {
			localListViewholder = new ListViewHolder();
			MessageList mUserDiscussData = new MessageList();
			mUserDiscussData = li.get(position);

			convertView = mInflater.inflate(R.layout.yydiscuss, null);
			localListViewholder.ivImg = (XCRoundRectImageView) convertView.findViewById(R.id.ivImg);
			localListViewholder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			localListViewholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			localListViewholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			localListViewholder.tvTalk = (TextView) convertView.findViewById(R.id.tvTalk);
			localListViewholder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rlAll);

			convertView.setTag(localListViewholder);

			ScreenFit sf = new ScreenFit(mContext);
			sf.setFit(localListViewholder.ivImg, "RelativeLayout", true, true, 20, 0, 0, 0);
			sf.setFit(localListViewholder.tvName, "RelativeLayout", false, false, 20, 5, 0, 0);
			sf.setFit(localListViewholder.tvTalk, "RelativeLayout", false, false, 5, 0, 0, 0);
			sf.setFit(localListViewholder.rlAll, "RelativeLayout", true, false);
			sf.setFit(localListViewholder.tvTime, "RelativeLayout", false, false, 0, 0, 20, 0);
			sf.setFit(localListViewholder.tvContent, "RelativeLayout", false, false, 0, 0, 0, 5);

			localListViewholder.tvName.setText(mUserDiscussData.getFromDisplay() + "");

			localListViewholder.tvContent.setText(mUserDiscussData.getMessage() + "");
			// Splits the timestamp at "T". The date part is kept whole, followed by only the first
			// two colon-separated fields of the time, so seconds and anything after them are
			// dropped. A value without a "T" or a colon throws here.
			localListViewholder.tvTime.setText(mUserDiscussData.getCreateDate().split("T")[0] + " "
					+ mUserDiscussData.getCreateDate().split("T")[1].split("\\:")[0] + ":"
					+ mUserDiscussData.getCreateDate().split("T")[1].split("\\:")[1]);
			String thumbnail = mUserDiscussData.getFromHumanHead();

			// The thumbnail string is the cache key both for this lookup and for the later insert
			// in UIqueuehandler.
			if (imageCache.getBitmapFromMemCache(thumbnail) == null) {
				// Created here on the UI thread, so its messages run on the main looper, where
				// views may be changed. It must come before getImg, because getImgThread takes it
				// from the field.
				uiqueuehandler = new UIqueuehandler(localListViewholder.ivImg, thumbnail);

				getImg(thumbnail);
			} else
				localListViewholder.ivImg.setImageBitmap(imageCache.getBitmapFromMemCache(thumbnail));

		} else {

			localListViewholder = (ListViewHolder) convertView.getTag();

		}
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

			// Ratio of the screen width to WidthAndHeight.width. Multiplied by 100 and truncated,
			// it gives the size sent in the request; a ratio of 1.5, for example, sends "150".
			double WidthProportion = (double) s / (double) WidthAndHeight.width;

			// Created after Looper.prepare, so the request's reply is delivered to this thread's
			// looper, which Looper.loop then keeps running.
			GetImgHandler gih = new GetImgHandler(handler);
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext, gih);

			SharedPreferences pre = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The query carries the "Guid" preference (an empty string when unset), the thumbnail
			// key and the computed size.
			String fin = RequestHelper.getImgReq.makeHttpUrl(new String[] { pre.getString("Guid", ""), str,
					(int) (WidthProportion * 100) + "" });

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

			// Only status 200 produces a bitmap message. Any other code is printed, and the row
			// keeps the image from its layout.
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] imageviewbyte;
				ByteArrayInputStream bab = null;
				Bitmap mbitmap = null;

				// An empty body skips decoding, but a null bitmap is still sent on. BitmapFactory
				// also returns null for bytes it cannot decode.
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
		public XCRoundRectImageView ivImg;
		public TextView tvContent;
		public TextView tvTime;
		public TextView tvName;
		public TextView tvTalk;
		public RelativeLayout rlAll;

	}
}
