/*
 * Binds HouseEntity items to newly inflated item_house rows, filling name, income, pool and price
 * texts and loading each thumbnail through the shared LruCacheImg. A cache miss creates a
 * UIqueuehandler on the main thread and a getImgThread worker. The worker runs its own Looper and
 * requests the image at a screen-scaled width. Its GetImgHandler decodes the Base64 reply and
 * posts the bitmap to the UI handler, which sets and caches it. The state given at construction
 * decides clicks: 0 leaves the image and button without listeners, any other value opens detail
 * and commission screens with the house id.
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
import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.housemian.MyCommissionActivity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HousesItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 0 turns off both click targets in getView; any other value enables them.
	 */
	private int state;
	public List<HouseEntity> li=null;
  	private LruCacheImg imageCache;
    private UIqueuehandler uiqueuehandler;
    public  String Thumbnail ;
	/**
	 * Static counters shared by every instance: index counts misses (raised per getView, lowered
	 * on a hit) and times counts replies delivered to UIqueuehandler.
	 */
	public static int times=0;
	public static int index = 0;
	/**存放控件*/
	public final class ListViewHolder {
		public RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3,relativeLayout4;
		public ImageView imgHouse;
		public TextView mTxtName,mTxtHighestIncome,mTxtCommissionPool,mTxtUnitPrice;
		public Button btnClient;
	}
	public HousesItemAdapter() {
		super();
	}
	
	public HousesItemAdapter(Context context, List<HouseEntity> data,int states) {
		state=states;
		mContext = context;
		li = data;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Throws a NullPointerException when the no-argument constructor was used, as li is then
		// null.
		return li.size();
	}

	@Override
	public Object getItem(int position) {
		return li.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@SuppressLint("ViewHolder") 
  	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// Raised for every row and lowered again on a cache hit, so index tracks misses only.
 		index++;
		imageCache=LruCacheImg.getInstance();
		ListViewHolder holder = null;
  		HouseEntity houseItem = new HouseEntity();
		if (holder == null) {
			holder = new ListViewHolder();
		} 
		HouseEntity he = li.get(position);
		final int id=he.getId();
    	// Thumbnail is shared and overwritten on each call; thumb and id are the final copies that
    	// the listeners and the loader capture.
    	Thumbnail=he.getThumbnail();
		final String thumb=Thumbnail;
    	// A new row is inflated each call, replacing convertView.
    	convertView = mInflater.inflate(R.layout.item_house, null);
		holder.imgHouse=(ImageView) convertView.findViewById(R.id.imgHouse);
		holder.mTxtName=(TextView) convertView.findViewById(R.id.HouseName);
	  	holder.mTxtHighestIncome=(TextView) convertView.findViewById(R.id.HighestIncome);
	  	holder.mTxtCommissionPool=(TextView) convertView.findViewById(R.id.CommissionPool);
	  	holder.mTxtUnitPrice=(TextView) convertView.findViewById(R.id.UnitPrice);
	  	holder.relativeLayout1=(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
	  	holder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
	  	holder.relativeLayout3=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
	  	holder.relativeLayout4=(RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
	  	holder.btnClient=(Button) convertView.findViewById(R.id.btnClient);
	 	/*****************************屏幕适配**************************************/
		//设置屏幕适配
		ScreenFit sf=new ScreenFit(mContext);
		sf.setFit(holder.imgHouse, "RelativeLayout", true, true);//图片
		sf.setFit(holder.mTxtName, "RelativeLayout", false, false,10.0,0.0,0.0,0.0);
		sf.setFit(holder.mTxtUnitPrice, "RelativeLayout", false, false,0.0,0.0,10.0,0.0);
		sf.setFit(holder.relativeLayout1, "RelativeLayout", true, true);
		sf.setFit(holder.relativeLayout2, "RelativeLayout", false, true);
		sf.setFit(holder.relativeLayout3, "RelativeLayout", false, true);
		sf.setFit(holder.relativeLayout4, "RelativeLayout", true, true);
		sf.setFit(holder.btnClient, "RelativeLayout", true, true);
		/*************************设置好了*******************************************/
		holder.imgHouse.setTag(Thumbnail);
		HouseEntity house = li.get(position); 
		// Shown as the area name in square brackets followed directly by the house name.
		holder.mTxtName.setText("["+house.getAreaName()+"]"+house.getName());
		// Each amount is joined directly to its unit name, with no separator.
		holder.mTxtHighestIncome.setText(house.getHighestIncome() + house.getHighestIncomeUnitName());
		holder.mTxtCommissionPool.setText(house.getCommissionPool() + house.getCommissionPoolUnitName());
		holder.mTxtUnitPrice.setText(house.getUnitPrice() + house.getUnitName());
		// On a miss, uiqueuehandler must be set before getImg, since getImgThread reads the field
		// when it is built.
		if(imageCache.getBitmapFromMemCache(Thumbnail)==null){
		    // Built here on the main thread, so the bitmap it receives is set on that thread.
		    uiqueuehandler=new UIqueuehandler(holder.imgHouse,thumb);
			getImg(thumb);
		  }else{
			  // Undoes the increment at the top, since no network reply will follow for this row.
			  index--;
			  holder.imgHouse.setImageBitmap(imageCache.getBitmapFromMemCache(Thumbnail));
		  }
		/**************实现点击跳转************************/		
		if(state==0){
			 // With state 0, tapping the image or the button does nothing.
			 holder.imgHouse.setOnClickListener(null);
			 holder.btnClient.setOnClickListener(null);
		}else{
			// The detail screen gets both houseId and thumbnail; the commission screen below gets
			// houseId only.
			holder.imgHouse.setOnClickListener(new View.OnClickListener() {
				 @Override
					public void onClick(View v){
						//跳到详情页的Activity页面
						Intent intent = new Intent();
						intent.setClass(mContext, HousingDetailsActivity.class);
						intent.putExtra("houseId", id);
						intent.putExtra("thumbnail", thumb);
						mContext.startActivity(intent);
					}
			 });
				holder.btnClient.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext,MyCommissionActivity.class);
						i.putExtra("houseId", id);
						mContext.startActivity(i);
					}
				});	
		}
		return convertView;
	}
	/********************图片加载************************/
	public void getImg(String thumbnail){
		 // Each call starts a new worker thread.
		 new Thread(new getImgThread(thumbnail)).start();
	}
	private class UIqueuehandler extends Handler{
		private ImageView iv;
		private String str;
		public UIqueuehandler(ImageView target,String thumbnail){
			try {
				// The constructor sleeps 100 ms on the thread that builds it, which in getView is
				// the main thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			 iv = target;
			 str=thumbnail;
		}
		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			// Only what 1 is handled, and GetImgHandler sends it only after a 200 response, so
			// after a failed request this method is never called and the image stays as inflated.
			if (msg.what ==1) {
				System.out.println("收到图片转换消息 ");		
					try {
						times++;
						Bitmap bitmap=(Bitmap) msg.obj;
						iv.setImageBitmap(bitmap);
						// Cached under the row's key, so a later getView for the same thumbnail
						// skips the network.
						imageCache.addBitmapToMemoryCache(str, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		
		
	}
	 public class getImgThread implements Runnable{
			private String str;
			/**
			 * Copied when the worker is built, so it keeps pointing at the handler of the row that
			 * started it even after getView reassigns the field.
			 */
			private UIqueuehandler handler = uiqueuehandler;
			public getImgThread(String thumbnail ) {
				str=thumbnail;
			}
			@Override
			public void run() {
				// prepare() gives the worker a Looper so GetImgHandler binds to this thread;
				// loop() then blocks and dispatches the reply.
				Looper.prepare();
				DisplayMetrics dm =new DisplayMetrics();
				int width =mContext.getResources().getDisplayMetrics().widthPixels;
				// Example: a screen 1.5 times the reference width asks for 825 pixels (1.5 × 550,
				// truncated to int).
				double WidthProportion=(double)width/WidthAndHeight.width;
				GetImgHandler gih=new GetImgHandler(handler);
				AsyncDataProcClient client= new AsyncDataProcClient(mContext, gih);
				SharedPreferences sharedPreferences=mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
				// Parameters are the stored "Guid" value (empty if absent), the thumbnail key and
				// the scaled width.
				String url= RequestHelper.getImgReq.makeHttpUrl(
						new String[]{sharedPreferences.getString("Guid", ""),str,(int)(WidthProportion*550)+""});		
				client.handleHttpGet("https://app-host.example:8008/api/Upload"+url);
				Looper.loop();
			
			}	
		  }
	 @SuppressLint({ "NewApi", "HandlerLeak" })
		private class GetImgHandler extends Handler {
			private UIqueuehandler muiqueuehandler;
			public GetImgHandler(UIqueuehandler uiqhandler) {
				muiqueuehandler = uiqhandler;
			}

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				int statusCode = msg.what;
				// msg.what carries the HTTP status and msg.obj the Base64 image text.
				if (statusCode == 200) {
					String imgStr = msg.obj.toString();
					byte[] cid = null;
					InputStream inputb=null;
					Bitmap b = null;
					// An empty body leaves b null, and undecodable bytes make BitmapFactory return
					// null; malformed Base64 throws from Base64.decode here.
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
					// The stream is closed only after the bitmap has been decoded and handed on.
					if(inputb!=null)
					{
						try {
							inputb.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Statuses other than 200 are only printed; no message goes to
					// muiqueuehandler.
					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");

				}
				super.handleMessage(msg);
			}
		}
 }
