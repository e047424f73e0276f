/*
 * Binds recommendation records to list rows and loads each row's avatar from an in-memory cache or
 * over HTTP. On a cache miss, getView creates a UIqueuehandler tied to the row's ImageView. getImg
 * then starts a thread that prepares its own Looper, issues a GET through AsyncDataProcClient and
 * receives the reply on a GetImgHandler. GetImgHandler turns a 200 reply from Base64 into a Bitmap
 * and posts it to the UIqueuehandler, which shows it and stores it in LruCacheImg under the same
 * key. The uiqueuehandler field carries the target ImageView from getView to the thread object, so
 * it must be assigned before getImg is called.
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
import com.garravel.app.entity.HouseMyRecommend;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("NewApi")
public class MyRecommendAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HouseMyRecommend> mDataList;
	private LruCacheImg lci;
	private UIqueuehandler uiqueuehandler;
	/**
	 * getView checks only 0 and 1; any other value leaves the three views' visibility as the
	 * recycled row already had it.
	 */
	private int state = 0;// 0.跟进 1 成交
	 
	public MyRecommendAdapter() {}
	public MyRecommendAdapter(Context context, List<HouseMyRecommend> data,int state) {
		this.mContext = context;
		this.mDataList = data;
		this.mInflater = LayoutInflater.from(context);
		this.state = state;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	public void setData(List<HouseMyRecommend> listData) {
		this.mDataList = listData;
	}

	public List<HouseMyRecommend> getData() {
		return mDataList;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public boolean isEnabled(final int position) {

		return super.isEnabled(position);
	}

	@Override
	/** 添加数据 */
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {

		boolean first = convertView == null;
		ListViewHolder localListViewholder = null;
		// Shared cache instance; UIqueuehandler stores downloaded bitmaps through this same field.
		lci = LruCacheImg.getInstance();
		HouseMyRecommend hmr = new HouseMyRecommend();
		hmr = mDataList.get(position);
		
		// Views are looked up and scaled only when a row is inflated; recycled rows reuse the
		// holder kept in the tag, so setFit runs once per view.
		if (first) {
			localListViewholder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.myrecommend, null);
			// 赋值

			localListViewholder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			localListViewholder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			
			localListViewholder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			localListViewholder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			localListViewholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			localListViewholder.tvHouseName = (TextView) convertView.findViewById(R.id.tvHouseName);
			localListViewholder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			localListViewholder.rlAll = (RelativeLayout)convertView.findViewById(R.id.rlAll);
			localListViewholder.rlRight = (RelativeLayout)convertView.findViewById(R.id.rlRight);
			convertView.setTag(localListViewholder);

			ScreenFit sf = new ScreenFit(mContext);
			
			sf.setFit(localListViewholder.ivImg, "RelativeLayout",true,  true, 20, 0, 0, 0);
			sf.setFit(localListViewholder.ivRight, "RelativeLayout", true, true, 0, 0, 20, 0);
			sf.setFit(localListViewholder.tvName, "RelativeLayout", false, false, 20, 5, 0, 0);
			sf.setFit(localListViewholder.tvHouseName, "RelativeLayout", false, false, 0, 30, 0, 0);
			sf.setFit(localListViewholder.rlAll, "RelativeLayout", true, false);
			sf.setFit(localListViewholder.rlRight, "RelativeLayout", false, true);
			sf.setFit(localListViewholder.tvType, "RelativeLayout", false, false, 0, 0, 0, 25);
			sf.setFit(localListViewholder.tvContent, "RelativeLayout", false, false, 0, 0, 0, 5);
			
		} else {
			localListViewholder = (ListViewHolder)convertView.getTag();
		}
			// Concatenating with "" turns numbers into text, and a null value is shown as the word
			// null.
			localListViewholder.tvName.setText(hmr.getRecommend()+"");
			localListViewholder.tvContent.setText(hmr.getRecommendMobile()+"");
			localListViewholder.tvHouseName.setText(hmr.getHouseName());
			localListViewholder.tvType.setText(hmr.getTradedType());
			localListViewholder.tvNum.setText(hmr.getRecommendNum() + "");
			
			// State 0 shows only the recommendation count; state 1 hides the count and shows house
			// name and trade type instead.
			if(state ==0){
				localListViewholder.tvHouseName.setVisibility(View.GONE);
				localListViewholder.tvType.setVisibility(View.GONE);
				localListViewholder.tvNum.setVisibility(View.VISIBLE);
			}
			if(state ==1){
				localListViewholder.tvHouseName.setVisibility(View.VISIBLE);
				localListViewholder.tvType.setVisibility(View.VISIBLE);
				localListViewholder.tvNum.setVisibility(View.GONE);
			}
			// The avatar identifier serves both as the cache key and as the image parameter sent
			// to the server.
			String string = hmr.getRecommendHumanHead();
			if (lci.getBitmapFromMemCache(string) == null) {
				// Must run before getImg, because getImgThread copies uiqueuehandler when it is
				// constructed; in the other order the bitmap would go to the previous row's
				// handler, or to null on the first miss.
				uiqueuehandler = new UIqueuehandler(
						localListViewholder.ivImg, string);
				getImg(string);
			} else {
				// On a cache hit the bitmap is set at once and no thread is started.
				localListViewholder.ivImg.setImageBitmap(lci
						.getBitmapFromMemCache(string));
			}


		return convertView;
	}

	public final class ListViewHolder {
		public ImageView ivImg;
		public ImageView ivRight;
		public TextView tvContent;
		public TextView tvName;
		public TextView tvNum;
		public TextView tvType;
		public TextView tvHouseName;
		public RelativeLayout rlAll;
		public RelativeLayout rlRight;
	}
	
	/**
	 * Each call starts a new thread, so two misses for the same key download the image twice.
	 */
	public void getImg(String thumbnail){
		new Thread(new getImgThread(thumbnail)).start();
	}
	
	public class getImgThread implements Runnable{

		private String key;
		/**
		 * The field initializer runs when the Runnable is built, capturing the handler current at
		 * that moment so later getView calls that replace the field do not redirect this download.
		 */
		private UIqueuehandler handler = uiqueuehandler;
		
		public getImgThread(String thumbnail){
			this.key = thumbnail;
		}
		@Override
		public void run() {
			// The thread needs its own Looper before GetImgHandler is created, since a Handler
			// binds to the looper of the thread that constructs it.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			// Scales the requested width to the screen: on a screen twice as wide as
			// WidthAndHeight.width the proportion is 2.0 and the width sent is 200.
			double WidthProportion = (double) screenWidth/ (double) WidthAndHeight.width;

			GetImgHandler mHandler = new GetImgHandler(handler);

			AsyncDataProcClient asyncGet = new AsyncDataProcClient(mContext, mHandler);

			// 取得启动时保存的登陆信息GUID
			SharedPreferences read = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Falls back to an empty string when no Guid has been stored.
			String Guid = read.getString("Guid", "");
			
			int width = (int) (WidthProportion * 100);
			
			// Passed to makeHttpUrl in this order: Guid, image key, then requested width.
			String[] request = { Guid, key,  width+"" };

			String ipAndPort = "app-host.example:8008/api/Upload";
			String random = RequestHelper.getImgReq.makeHttpUrl(request);
			String HttpUrl = "https://" + ipAndPort + random;

			asyncGet.handleHttpGet(HttpUrl);
			
			// Blocks this thread dispatching its message queue so the HTTP reply can reach
			// GetImgHandler.
			Looper.loop();
		}
		
	}
	
	/**
	 * Runs on the download thread's looper and converts the server reply into a bitmap for the
	 * UI-side handler.
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	private class GetImgHandler extends Handler {
		private UIqueuehandler queueHandler;

		public GetImgHandler(UIqueuehandler uiqhandler) {
			queueHandler = uiqhandler;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the HTTP status and msg.obj the Base64 body.
			int statusCode = msg.what;
			if (statusCode == 200) {
				String base64string = msg.obj.toString();

				byte[] getbmp = null;
				InputStream inputStream = null;
				Bitmap btmap = null;
				// An empty body skips decoding, so a null bitmap is still posted and the row's
				// image is cleared.
				if(!base64string.equals("")){
					getbmp = Base64.decode(base64string, Base64.DEFAULT); 
					inputStream = new ByteArrayInputStream(getbmp);
					// decodeStream returns null when the bytes are not a decodable image.
					btmap = BitmapFactory.decodeStream(inputStream, null, null);
				}
				try {
					// What 1 matches the check in UIqueuehandler; sendToTarget hands the bitmap to
					// the looper that handler was built on, where the ImageView can be touched.
					queueHandler.obtainMessage(1, btmap).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				// Non-200 replies are only logged, so the ImageView keeps what it showed.
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}

			super.handleMessage(msg);

		}
	}
	
	/**
	 * Built in getView, so its messages run on that thread's looper; it is the only class here
	 * that touches the ImageView.
	 */
	private class UIqueuehandler extends Handler {
		private String key;// 成员变量，图片的缓存键
		private ImageView iv;// 成员变量，该下载是哪个iv需要图片

		public UIqueuehandler(ImageView imageView, String thumbnail) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			iv = imageView;
			key = thumbnail;
		}

		@Override
		public void handleMessage(final Message msg) {

			System.out.println("开始处理界面");

			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {
					Bitmap b = ((Bitmap) msg.obj);
					iv.setImageBitmap(b);
					// Caching after display lets the next getView for the same key take the
					// immediate path.
					lci.addBitmapToMemoryCache(key, b);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
