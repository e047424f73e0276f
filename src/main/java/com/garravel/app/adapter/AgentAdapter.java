/*
 * Turns a list of maps (keys "img", "state", "UserTypeDisplay", "name", "agent") into agent rows
 * with an avatar, a member-type badge and a single-choice select button. Avatars are looked up in
 * LruCacheImg by their "img" key. On a miss, getView creates a UIqueuehandler bound to the row's
 * ImageView and starts a getImgThread, which requests the image through AsyncDataProcClient.
 * GetImgHandler then base64-decodes the reply into a Bitmap and forwards it to the UIqueuehandler,
 * which shows and caches it. Selecting a row rewrites every row's "state" so exactly one is "1",
 * then redraws the list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.housemian.CommissionNextActivity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class AgentAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 视图容器
	private Context mContext;
	private List<Map<String, Object>> mDataList;
	// Image key of the row most recently bound in getView.
	public String Thumbnail;
	private LruCacheImg lci;
	// Handler for the most recent cache miss; getImgThread copies this field when it is
	// constructed, so it must be assigned just before getImg is called.
	private UIqueuehandler uiqueuehandler;
	// Last row view inflated by getView.
	public View view;

	public AgentAdapter() {
	}

	// The list is kept by reference, so the state changes made by the select button are visible to
	// whoever passed it in.
	public AgentAdapter(Context context, List<Map<String, Object>> data) {
		// infalte 从xml配置文件读取布局来填充视图, 相当一与findviewbyid正好相反
		mContext = context;
		mDataList = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size(); // 填充视图的数据源
	}

	public void setData(List<Map<String, Object>> list) {
		this.mDataList = list;
	}

	public List<Map<String, Object>> getData() {
		return this.mDataList;
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read rows through getData instead.
		return null; // 某个数据项
	}

	@Override
	public long getItemId(int position) { // 数据项id
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched on every call because UIqueuehandler, which may run later, also uses lci.
		lci = LruCacheImg.getInstance();
		ListViewHolder localListViewholder = null;
		Map<String, Object> mapPosition = mDataList.get(position);
		// Only newly inflated rows look up their views and get ScreenFit sizing; recycled rows
		// reuse the holder stored in the tag and keep that sizing.
		if (convertView == null) {
			localListViewholder = null;
			if (localListViewholder == null) {
				localListViewholder = new ListViewHolder();
			}
			Thumbnail = mapPosition.get("img").toString();
			System.out.println(Thumbnail+"0000");
			final String indexa = Thumbnail;
			convertView = mInflater.inflate(R.layout.item_agent, null);
			view = convertView;
			localListViewholder.txtagent = (TextView) convertView.findViewById(R.id.txtagent);
			localListViewholder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rlAll);
			localListViewholder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			localListViewholder.btnxuanzhe = (Button) convertView.findViewById(R.id.btnxuanzhe);
			localListViewholder.mImageAgent = (ImageView) convertView.findViewById(R.id.imageagent);
			localListViewholder.agentName = (TextView) convertView.findViewById(R.id.agentName);
			localListViewholder.mTxtAgent = (TextView) convertView.findViewById(R.id.txtagent);
			convertView.setTag(localListViewholder); // 为view设置标签
			localListViewholder.mImageAgent.setTag(indexa);// 防止图片错位

			ScreenFit sf = new ScreenFit(mContext);
			sf.setFit(localListViewholder.rlAll, "RelativeLayout", true, false);
			sf.setFit(localListViewholder.imageView2, "RelativeLayout", true, true, 20.0,0.0,0.0,0.0);
			sf.setFit(localListViewholder.btnxuanzhe, "RelativeLayout", true, true, 0.0, 0.0,20.0,0.0);
			sf.setFit(localListViewholder.mImageAgent, "RelativeLayout", true, true, 20.0, 0.0,0.0,0.0);
			sf.setFit(localListViewholder.txtagent, "RelativeLayout", false, false, 5.0, 0.0,0.0,0.0);
			if (lci.getBitmapFromMemCache(indexa) == null) {
				// Built on the UI thread, so its messages are handled on the main looper; it must
				// exist before getImg because getImgThread captures uiqueuehandler at
				// construction.
				uiqueuehandler = new UIqueuehandler(
						localListViewholder.mImageAgent, indexa);
				getImg(indexa);
			} else {
				localListViewholder.mImageAgent.setImageBitmap(lci
						.getBitmapFromMemCache(indexa));
			}
		} else {
			localListViewholder = (ListViewHolder) convertView.getTag();
			Thumbnail = mapPosition.get("img").toString();
			localListViewholder.mImageAgent.setTag(Thumbnail);
			// A recycled row immediately shows the cached bitmap for its new key, or null on a
			// miss, which clears the picture left from its previous row until the download
			// finishes.
			localListViewholder.mImageAgent.setImageBitmap(lci.getBitmapFromMemCache(Thumbnail));
			if (lci.getBitmapFromMemCache(Thumbnail) == null) {
				uiqueuehandler = new UIqueuehandler(localListViewholder.mImageAgent, Thumbnail);
				getImg(Thumbnail);
			}
		}
		/**************选择状态设计*****************/
		if (mDataList.get(position).get("state").toString().equals("0")) {
			localListViewholder.btnxuanzhe.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.shapegray));
			localListViewholder.btnxuanzhe.setTextColor(mContext.getResources()
					.getColor(R.color.deepgray));
		} else if (mDataList.get(position).get("state").toString().equals("1")) {
			localListViewholder.btnxuanzhe.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.bj));
			localListViewholder.btnxuanzhe.setTextColor(mContext.getResources()
					.getColor(R.color.bai));
		}
		
		// 信息数据填入********************************************************
		localListViewholder.txtagent.setText((String) mapPosition
				.get("UserTypeDisplay"));
		localListViewholder.agentName.setText((String) mapPosition.get("name"));
		// mTxtAgent and txtagent were both looked up from R.id.txtagent, so this later call
		// decides the text that the member-type checks below compare.
		localListViewholder.mTxtAgent.setText((String) mapPosition.get("agent"));
		/**********按会员类型设置头像背景**********/
		if(localListViewholder.txtagent.getText().toString().trim().
				equals("超级经纪人")){
			localListViewholder.imageView2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jin));
		}
		if(localListViewholder.txtagent.getText().toString().trim().
				equals("普通会员")){
			localListViewholder.imageView2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.normal));
		}
		
		//选择*****************************************************************************************
		localListViewholder.btnxuanzhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's text colour acts as the selection flag: only a grey, unselected
				// button reacts. With three rows, tapping position 1 sets states to "0","1","0"
				// and CommissionNextActivity.state to 2.
				if (((Button) v).getCurrentTextColor() == mContext
						.getResources().getColor(R.color.deepgray)) {
					for (int i = 0; i < mDataList.size(); i++) {
						if (i == position) {
							mDataList.get(position).put("state", "1");
							CommissionNextActivity.state = i+1;
						} else {
							mDataList.get(i).put("state", "0");
						}
					}
					notifyDataSetChanged();
				}
			}
	    });
		return convertView;
	}

	// Each call starts a new thread, with no check for a download of the same key already in
	// flight.
	public void getImg(String id) {
		new Thread(new getImgThread(id)).start();
	}

	public class getImgThread implements Runnable {
		private String imageKey;
		private UIqueuehandler handler = uiqueuehandler;

		public getImgThread(String indexa) {
			imageKey = indexa;
		}

		@Override
		public void run() {
			// GetImgHandler is created after prepare(), so it is bound to this worker's looper,
			// not the main one; loop() keeps the thread alive to receive the reply.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			// Scales the requested avatar size from a base of 120 by screen width; for example, a
			// 1080-pixel screen with a reference width of 720 gives 1.5 and a size of "180".
			double WidthProportion = (double)width/WidthAndHeight.width;
			GetImgHandler gih = new GetImgHandler(handler);
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext,
					gih);
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					"abc", mContext.MODE_PRIVATE);
			// Request parameters are the stored "Guid", the image key and the scaled size.
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), imageKey, (int)(WidthProportion*120)+"" });
			queryById.handleHttpGet("https://service.example:8008/api/Upload" + url);
			Looper.loop();
		}
	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	private class GetImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;

		public GetImgHandler(UIqueuehandler uiqhandler) {
			this.muiqueuehandler = uiqhandler;
		}

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Runs on the downloading thread. An empty body, or data BitmapFactory cannot decode,
			// leaves bitmap null, and that null is still forwarded.
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;
				if(!imgStr.equals("")){
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				try {
					// Message code 1 is the one UIqueuehandler acts on; sending it moves the view
					// update onto the main thread.
					muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(input!=null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	// One instance per cache miss, tied to the ImageView and image key that were current when the
	// miss happened.
	private class UIqueuehandler extends Handler {
		private ImageView iv;
		private String imageKey;

		/**
		 * Pauses the calling thread for 100 ms before storing its targets.
		 */
		public UIqueuehandler(ImageView but, String indexa) {
			// 线程睡眠100毫秒
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			iv = but;
			imageKey = indexa;
		}

		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {
					Bitmap bitmap = (Bitmap) msg.obj;
					iv.setImageBitmap(bitmap);
					// Caching under the image key lets later getView calls for the same key skip
					// the download.
					lci.addBitmapToMemoryCache(imageKey, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Row view references kept in each row's tag; txtagent and mTxtAgent point to the same
	// TextView.
	public final class ListViewHolder {  
		public TextView agentName;
		public TextView mTxtAgent;
		public TextView txtagent;
		public ImageView imageView2;
		public ImageView mImageAgent;
		public RelativeLayout rlAll;
		private Button btnxuanzhe;
	}
}
