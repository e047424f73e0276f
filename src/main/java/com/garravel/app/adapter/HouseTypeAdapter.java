/*
 * Binds each map in the list to a freshly inflated row, showing three text fields and an image
 * whose cache and request key is the map's "img" value. On a cache miss, getView shows a progress
 * dialog, builds a UIqueuehandler on the main thread and starts a GetImgThread. That thread runs
 * its own Looper and requests the image at a screen-scaled width. Its GetImgHandler decodes the
 * Base64 reply and posts the bitmap to the UIqueuehandler, which sets the image, caches it, and
 * closes the dialog once the static reply count equals the static miss count. Tapping an image
 * opens HouseTypePicActivity with its key.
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
import com.garravel.app.housemian.HouseTypePicActivity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HouseTypeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList = null;
	/**
	 * Shared by all rows of this adapter: shown on every cache miss and dismissed only from
	 * UIqueuehandler when times reaches index.
	 */
	public CustomProgressDialog loadProgressDialog;
	public View view;
	/**
	 * Overwritten by each getView call, so code that needs one row's key uses the final copy thumb
	 * instead.
	 */
	public  String Thumbnail ;
	private LruCacheImg imageCache;
	/**
	 * Holds the handler for the most recent miss only; each GetImgThread keeps its own reference
	 * to it.
	 */
	private UIqueuehandler uiqueuehandler;
	/**
	 * index counts rows that went to the network and times counts replies delivered; both are
	 * static, so every instance of this adapter shares them.
	 */
	public static int index = 0;
	private static int times=0;
	public HouseTypeAdapter(){
		
	}
	  public HouseTypeAdapter(Context context, List<Map<String, Object>> data) {
		    mContext = context;
		    mDataList = data;
		    mInflater = LayoutInflater.from(context);
		    loadProgressDialog=new CustomProgressDialog(mContext, "正在加载...");
	  }
	  
	  @Override
	  public int getCount() {
		  // Throws when the no-argument constructor was used, since mDataList is then null.
		  return mDataList.size();
	  }
	
	  public void setData(List<Map<String, Object>> listData)
	  {
		  mDataList = listData;
	  }
	  
	  public List<Map<String, Object>> getData(){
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
	  public boolean isEnabled(int position) {
		 return super.isEnabled(position);
	  }
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  // Counted for every row and taken back in the cache-hit branch, so index counts misses
		  // only; four rows with one cached leave it raised by 3.
		  index++;
		  imageCache=LruCacheImg.getInstance();
		  ListViewHolder holder = null;
		  HashMap<String,Object> HousesItem = new HashMap<String,Object>();
		  if (holder == null) {
			  holder = new ListViewHolder();
		  }
		  Map<String,Object> mapPosition = mDataList.get(position); 
		  // A row with no "img" entry throws a NullPointerException here.
		  Thumbnail= mapPosition.get("img").toString();
		  final String thumb=Thumbnail;
		  // A new row is inflated on every call and convertView is replaced, so each row gets its
		  // own holder and listener.
		  convertView = mInflater.inflate(R.layout.housetypeinfo, null);
		  view=convertView;
		  holder.rlAll=(RelativeLayout)convertView.findViewById(R.id.rlAll);
		  holder.rlBottom=(RelativeLayout)convertView.findViewById(R.id.rlBottom);
		  holder.ivPic = (ImageView)convertView.findViewById(R.id.ivPic);
		  holder.tvDescribe=(TextView)convertView.findViewById(R.id.tvDescribe);
		  holder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
		  holder.tvType=(TextView)convertView.findViewById(R.id.tvType);
		  convertView.setTag(holder);
		  holder.ivPic.setTag(Thumbnail);
		  //设置screentfit
		  ScreenFit screentfit=new ScreenFit(mContext);
		  screentfit.setFit(holder.rlAll, "RelativeLayout", true, false);
		  screentfit.setFit(holder.rlBottom, "RelativeLayout", true, false);
		  screentfit.setFit(holder.ivPic, "RelativeLayout", true, false);
		  screentfit.setFit(holder.tvDescribe, "RelativeLayout", true, true, 15.00,0.00,0.00,0.00);
		  screentfit.setFit(holder.tvTime, "RelativeLayout", true, true, 0.00,0.00,15.00,0.00);
		 //为textview 赋值
		  Map<String,Object> mapPosition1 = mDataList.get(position); 
		  holder.tvDescribe.setText((String) mapPosition1.get("describe"));  
		  holder.tvTime.setText((String) mapPosition1.get("time")); 
		  holder.tvType.setText((String) mapPosition1.get("type")); 
		 // The memory cache is keyed by the image value: a hit sets the bitmap at once, a miss
		 // starts a network load.
		 if(imageCache.getBitmapFromMemCache(Thumbnail)==null){
			 	loadProgressDialog.show();
			 	// The handler binds to the Looper of the thread that builds it. getView runs on
			 	// the main thread, so the bitmap is set there. This must be assigned before
			 	// getImg, because GetImgThread copies the uiqueuehandler field when it is built,
			 	// not when it runs.
			 	uiqueuehandler=new UIqueuehandler(holder.ivPic,thumb);
				getImg(thumb);
			  }else{
				  // Takes back the increment from the top of getView, since no reply will come for
				  // this row.
				  index--;
				  holder.ivPic.setImageBitmap(imageCache.getBitmapFromMemCache(Thumbnail));
		  }  
		  // The listener captures thumb rather than the Thumbnail field, so a tap passes this
		  // row's key even after later rows overwrite the field.
		  holder.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳到户型图片页面
						Intent i = new Intent(mContext,HouseTypePicActivity.class);
						i.putExtra("Thumbnail", thumb);
						mContext.startActivity(i);
					}
				});
		  
		  return convertView;
	}
	
	public void getImg(String thumbnail){
		 // Each call starts a new worker thread.
		 new Thread(new GetImgThread(thumbnail)).start();
	}
	
	/**
	 * Tied to one image view and key; built in getView on the main thread, so the bitmap is set
	 * there.
	 */
	private class UIqueuehandler extends Handler{
		private ImageView imageView;
		private String thum;
		public UIqueuehandler(ImageView target,String thumbnail){
			try {
				// The constructor sleeps 100 ms on the thread that builds it, which in getView is
				// the main thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			 imageView = target;
			 thum=thumbnail;
		}
		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			// GetImgHandler sends what 1 after every reply, with a null obj when the request
			// failed or the body was empty, so times advances once per reply.
			if (msg.what ==1) {
				System.out.println("收到图片转换消息 ");		
					try {
						times++;
						Bitmap bitmap=(Bitmap) msg.obj;
						imageView.setImageBitmap(bitmap);
						imageCache.addBitmapToMemoryCache(thum,bitmap);
						// Example: with index at 2, the dialog closes on the second delivery; rows
						// bound later raise index again and show the dialog on their own miss.
						if(times==index){
							loadProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}	
	}
	  /************************图片加载************************************/
	  public class GetImgThread implements Runnable{
		
		String thum;
		private UIqueuehandler handler = uiqueuehandler;
		public GetImgThread(String thumbnail ) {
				thum=thumbnail;
		}
		@Override
		public void run() {
			// prepare() gives this worker its own Looper so GetImgHandler, built next, binds to
			// it; loop() then blocks this thread and dispatches the reply.
			Looper.prepare();
			DisplayMetrics dm =new DisplayMetrics();
			int width =mContext.getResources().getDisplayMetrics().widthPixels;
			// Ratio of the device width to the reference width in WidthAndHeight; on a screen
			// twice that width the size sent is 1080 (2 × 540).
			double WidthProportion=(double)width/WidthAndHeight.width;
			GetImgHandler gih=new GetImgHandler(handler, thum);
			AsyncDataProcClient client= new AsyncDataProcClient(mContext, gih);
			SharedPreferences sharedPreferences=mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// The request parameters are the stored "Guid" value (empty if absent), the image key
			// and the scaled width.
			String url= RequestHelper.getImgReq.makeHttpUrl(
					new String[]{sharedPreferences.getString("Guid", ""),thum,(int)(WidthProportion*540)+""});		
			client.handleHttpGet("https://app-host.example:8008/api/Upload"+url);
			Looper.loop();
		
		}	
	  }
	  @SuppressLint({ "NewApi", "HandlerLeak" })
		private class GetImgHandler extends Handler {
			private UIqueuehandler muiqueuehandler;
			private String thum;
			public GetImgHandler(UIqueuehandler uiqhandler,String thumbnail) {
				muiqueuehandler = uiqhandler;	
				thum=thumbnail;
			}

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				// msg.what holds the HTTP status. Any other status is logged and a null bitmap
				// is still sent, so times advances and the dialog can close.
				int statusCode = msg.what;
				if (statusCode == 200) {
					String imgStr = msg.obj.toString();
					byte[] cid = null;
					InputStream inputb=null;
					Bitmap b = null;
					// An empty body leaves b null, and BitmapFactory also returns null for bytes
					// it cannot decode; malformed Base64 throws from Base64.decode outside the
					// try.
					if (!imgStr.equals("")) {
						cid = Base64.decode(imgStr, Base64.DEFAULT);
						inputb = new ByteArrayInputStream(cid);
						b = BitmapFactory.decodeStream(inputb, null, null);		
					}
					try {
						muiqueuehandler.obtainMessage(1,b).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");
					muiqueuehandler.obtainMessage(1, null).sendToTarget();

				}
				super.handleMessage(msg);
			}
		}

   /***********************声明***************************************/
   public final class ListViewHolder {
	/**
	 * Views found in one inflated housetypeinfo row; the holder is stored as that row's tag.
	 */
	public RelativeLayout rlAll,rlBottom;
	public ImageView ivPic;
	public TextView tvDescribe,tvTime,tvType;
  }
}
