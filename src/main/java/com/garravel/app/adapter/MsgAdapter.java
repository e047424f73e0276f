/*
 * Binds a list of YYInfo records to list rows. Each row shows either an info layout (broker,
 * house, car service and up to seven guest avatars) or a chat layout (last sender and last
 * message), chosen by whether the record has a last sent message. Every image is looked up first
 * in the shared LruCacheImg memory cache. On a miss, getView stores a display handler in a field
 * and starts a worker thread whose Runnable copies that field, requests the image over HTTP
 * through AsyncDataProcClient and decodes the Base64 reply. The Bitmap returns to the display
 * handler, which shows and caches it only if the view's tag still names that image. There are
 * three parallel chains, for broker and house images, chat avatars and guest avatars, and they
 * differ mainly in the requested size factor.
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
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<YYInfo> mDataList;

	private LayoutInflater mInflater;
	/**
	 * Latest display handler for a broker or house image; each GetImgThread copies it in its field
	 * initializer, so it must be assigned just before getImg is called.
	 */
	private UIqueuehandler uiqueuehandler;
	/**
	 * Latest display handler for a chat avatar, copied by GetMsgImgThread when it is constructed
	 * in getMsgImg.
	 */
	private UIMsgqueuehandler msg1muiqueuehandler;
	/**
	 * Latest display handler for a guest avatar, copied by getLittleImgThread when it is
	 * constructed in getLittleImg.
	 */
	private LittleImgHandler littleImgHandler;
	/**
	 * Shared memory cache, fetched in getView; the display handlers write decoded bitmaps into it
	 * under their image key.
	 */
	private LruCacheImg imageCache;
	/**
	 * Screen size divided by the WidthAndHeight reference size, recomputed on each getView call
	 * and used to size the guest avatars.
	 */
	private double WidthProportion, HeightProportion;
	private int comefrom;

	public MsgAdapter() {
		super();
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear once the adapter is
	 * told to refresh.
	 */
	public MsgAdapter(Context context, List<YYInfo> list, int comefrom) {
		if (mDataList != null && mDataList.size() > 0) {
			mDataList.clear();
		}
		this.comefrom = comefrom;
		this.mContext = context;
		this.mDataList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Row count follows whatever list the constructor or setData last supplied; that list must not
	 * be null.
	 */
	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Only swaps the list reference; the caller still has to trigger notifyDataSetChanged for rows
	 * to redraw.
	 */
	public void setData(List<YYInfo> listData) {
		this.mDataList = listData;
	}

	public List<YYInfo> getData() {
		return mDataList;
	}

	/**
	 * Returns null for every position, so item lookups have to go through getData.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	/**
	 * Builds a complete row for one record, choosing the info or chat layout and starting any
	 * image fetches the cache cannot satisfy.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder Listviewholder = null;
		// Fetched here because the display handlers created below write into imageCache.
		imageCache = LruCacheImg.getInstance();

		if (Listviewholder == null) {
			Listviewholder = new ListViewHolder();
		}

		// A new row is inflated on every call, so each row starts from the layout defaults and no
		// visibility or image from another row carries over.
		convertView = mInflater.inflate(R.layout.layout_msg_item, null);

		// The info and chat parts share one layout, so all their children are looked up here and
		// later shown or hidden as a group.
		Listviewholder.textView1 = (TextView) convertView
				.findViewById(R.id.textView1);
		Listviewholder.TextView02 = (TextView) convertView
				.findViewById(R.id.TextView02);
		Listviewholder.TextView01 = (TextView) convertView
				.findViewById(R.id.TextView01);
		Listviewholder.ImageView03 = (ImageView) convertView
				.findViewById(R.id.ImageView03);
		Listviewholder.ImageView04 = (ImageView) convertView
				.findViewById(R.id.ImageView04);
		Listviewholder.ImageView02 = (ImageView) convertView
				.findViewById(R.id.ImageView02);
		Listviewholder.textView4 = (TextView) convertView
				.findViewById(R.id.textView4);
		Listviewholder.rlInfo = (RelativeLayout) convertView
				.findViewById(R.id.rlInfo);
		Listviewholder.relativeLayout2 = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout2);
		Listviewholder.ioc = (XCRoundRectImageView) convertView
				.findViewById(R.id.ioc);
		Listviewholder.ImageView10 = (ImageView) convertView
				.findViewById(R.id.ImageView10);
		Listviewholder.TextView03 = (TextView) convertView
				.findViewById(R.id.TextView03);
		Listviewholder.rlRight = (RelativeLayout) convertView
				.findViewById(R.id.rlRight);
		Listviewholder.rlContent = (RelativeLayout) convertView
				.findViewById(R.id.rlContent);
		Listviewholder.ImgHeadPortrait = (XCRoundRectImageView) convertView
				.findViewById(R.id.ImgHeadPortrait);
		Listviewholder.textView3 = (TextView) convertView
				.findViewById(R.id.textView3);
		Listviewholder.ImageView05 = (ImageView) convertView
				.findViewById(R.id.ImageView05);
		Listviewholder.TxtAgentName = (TextView) convertView
				.findViewById(R.id.TxtAgentName);
		Listviewholder.textime = (TextView) convertView
				.findViewById(R.id.textime);
		Listviewholder.textservice = (TextView) convertView
				.findViewById(R.id.textservice);
		Listviewholder.TextView04 = (TextView) convertView
				.findViewById(R.id.TextView04);
		Listviewholder.textView2 = (TextView) convertView
				.findViewById(R.id.textView2);
		Listviewholder.TxtAgentPM = (TextView) convertView
				.findViewById(R.id.TxtAgentPM);
		Listviewholder.imageView1 = (ImageView) convertView
				.findViewById(R.id.imageView1);
		Listviewholder.ivMsgHead = (XCRoundRectImageView) convertView
				.findViewById(R.id.ivMsgHead);
		Listviewholder.tvMsgName = (TextView) convertView
				.findViewById(R.id.tvMsgName);
		Listviewholder.tvMsgTalk = (TextView) convertView
				.findViewById(R.id.tvMsgTalk);
		Listviewholder.tvMsgContent = (TextView) convertView
				.findViewById(R.id.tvMsgContent);
		Listviewholder.rlMsg = (RelativeLayout) convertView
				.findViewById(R.id.rlMsg);
		Listviewholder.vLine = convertView.findViewById(R.id.vLine);
		Listviewholder.relativeLayout3 = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout3);
		Listviewholder.khrs = (TextView) convertView.findViewById(R.id.khrs);

		// 适应
		ScreenFit sf = new ScreenFit(mContext);
		// Each child goes to ScreenFit.setFit with the parent layout type name, two flags and, for
		// some views, four extra numbers; the arguments are fixed, so every row is fitted the same
		// way.
		sf.setFit(Listviewholder.imageView1, "RelativeLayout", true, true, 0.0,
				0.0, 15.0, 0.0);
		sf.setFit(Listviewholder.ivMsgHead, "RelativeLayout", true, true, 20.0,
				20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.tvMsgName, "RelativeLayout", false, false,
				20.0, 5.0, 0.0, 0.0);
		sf.setFit(Listviewholder.tvMsgTalk, "RelativeLayout", false, false,
				5.0, 0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.tvMsgContent, "RelativeLayout", false, true,
				0.0, 0.0, 0.0, 5.0);
		sf.setFit(Listviewholder.rlMsg, "RelativeLayout", true, false);
		sf.setFit(Listviewholder.vLine, "RelativeLayout", false, true);
		sf.setFit(Listviewholder.relativeLayout2, "RelativeLayout", true, true);
		sf.setFit(Listviewholder.rlRight, "RelativeLayout", false, true, 0.0,
				0.0, 20.0, 0.0);
		sf.setFit(Listviewholder.rlContent, "RelativeLayout", false, true);
		sf.setFit(Listviewholder.rlInfo, "RelativeLayout", true, false, 0.0,
				20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.ImageView03, "RelativeLayout", true, true,
				0.0, 20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.ImageView04, "RelativeLayout", true, true,
				0.0, 20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.ImageView02, "RelativeLayout", true, true);
		sf.setFit(Listviewholder.TxtAgentPM, "RelativeLayout", false, false,
				5.0, 0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.textView4, "RelativeLayout", true, true, 0.0,
				50.0, 0.0, 0.0);
		sf.setFit(Listviewholder.ImgHeadPortrait, "RelativeLayout", true, true,
				20.0, 20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.ImageView05, "RelativeLayout", true, true,
				0.0, 0.0, 10.0, 5.0);
		sf.setFit(Listviewholder.ioc, "RelativeLayout", true, true);
		sf.setFit(Listviewholder.TxtAgentName, "RelativeLayout", false, false,
				20.0, 0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.textView2, "RelativeLayout", false, false,
				20.0, 15.0, 0.0, 0.0);
		sf.setFit(Listviewholder.textView3, "RelativeLayout", false, false,
				21.0, 0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.textime, "RelativeLayout", false, false, 10.0,
				0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.TextView02, "RelativeLayout", false, false,
				20.0, 0.0, 0.0, 0.0);
		sf.setFit(Listviewholder.textView1, "RelativeLayout", false, true);
		sf.setFit(Listviewholder.ImageView10, "RelativeLayout", true, true,
				0.0, 20.0, 0.0, 0.0);
		sf.setFit(Listviewholder.khrs, "RelativeLayout", false, true);

		// The new DisplayMetrics is replaced at once by the resources' own metrics object.
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; // 当前屏幕分辨率宽度
		int screenHeight = dm.heightPixels;
		// 平分角度 (当前分辨率 除以 目标厂商分辨率 得到 细分 或 放大 倍数 )
		WidthProportion = (double) screenWidth / WidthAndHeight.width;
		HeightProportion = (double) screenHeight / WidthAndHeight.height;

		convertView.setTag(Listviewholder);
        //赋值
		Listviewholder.TxtAgentName.setText(mDataList.get(position).getBroker()
				+ "");
		Listviewholder.TxtAgentPM.setText(mDataList.get(position)
				.getBrokerUserTypeDisplay() + "");
		Listviewholder.khrs.setText(mDataList.get(position).getCustomerNum()
				+ "");
		Listviewholder.TextView01.setText(mDataList.get(position)
				.getRecommendNum() + "");
		Listviewholder.textView2.setText(mDataList.get(position).getHouseName()
				+ "");
		// Price and unit name are joined with no separator into one label.
		Listviewholder.textView3.setText(mDataList.get(position)
				.getHouseUnitPrice()
				+ mDataList.get(position).getHouseUnitName());

		// Type 1 gets the normal badge and hides rlRight, khrs and textView1; type 2 only swaps
		// the badge; any other type keeps the freshly inflated defaults.
		if (mDataList.get(position).getBrokerUserType() == 1) {
			Listviewholder.ioc.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.normal));
			Listviewholder.rlRight.setVisibility(View.GONE);
			Listviewholder.khrs.setVisibility(View.GONE);
			Listviewholder.textView1.setVisibility(View.GONE);
		}
		if (mDataList.get(position).getBrokerUserType() == 2) {
			Listviewholder.ioc.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.jin));
		}
		// 加载图片Brokerhumanhead
		String borkerThumbnail = mDataList.get(position).getBrokerHumanHead();
		// The tag is set to the image key before any fetch, so the display handler can later check
		// that this view still wants this image.
		Listviewholder.ImgHeadPortrait.setTag(borkerThumbnail);
		// On a miss the handler must be created before getImg, because the new GetImgThread copies
		// uiqueuehandler while being constructed; reversing the order would send the image to the
		// previous request's view.
		if (imageCache.getBitmapFromMemCache(borkerThumbnail) == null) {
			uiqueuehandler = new UIqueuehandler(Listviewholder.ImgHeadPortrait,
					borkerThumbnail);
			getImg(borkerThumbnail);
		} else {
			Listviewholder.ImgHeadPortrait.setImageBitmap(imageCache
					.getBitmapFromMemCache(borkerThumbnail));
		}

		// 已送达不是聊天列表
		if (mDataList.get(position).getLastSendMessage() == null) {
			// A null last message selects the info layout; any non-null value, even an empty one,
			// selects the chat layout in the else branch.
			Listviewholder.rlInfo.setVisibility(View.VISIBLE);
			Listviewholder.rlMsg.setVisibility(View.GONE);
			Listviewholder.textime.setText(mDataList.get(position)
					.getCreateDate() + "");
			Listviewholder.textservice.setText(mDataList.get(position)
					.getService() + "");
			Listviewholder.TextView03.setText(mDataList.get(position)
					.getSubject() + "");
			// An empty car service shows the text 无 instead of a blank field.
			if (mDataList.get(position).getCarService().equals("")) {
				Listviewholder.TextView04.setText("无");
			} else {
				Listviewholder.TextView04.setText(mDataList.get(position)
						.getCarService() + "");
			}
			// Appending "" turns a null thumbnail into the key "null", so the tag and the cache
			// key are never null here.
			String houseThumbnail = mDataList.get(position).getHouseThumbnail()
					+ "";
			Listviewholder.ImageView05.setTag(houseThumbnail);
			// Same cache-or-fetch steps as the broker image; the earlier GetImgThread already
			// holds its own handler copy, so reassigning the field does not redirect it.
			if (imageCache.getBitmapFromMemCache(houseThumbnail) == null) {
				uiqueuehandler = new UIqueuehandler(
						Listviewholder.ImageView05, houseThumbnail);
				getImg(houseThumbnail);
			} else {
				Listviewholder.ImageView05.setImageBitmap(imageCache
						.getBitmapFromMemCache(houseThumbnail));
			}
			Listviewholder.textView4.setText(mDataList.get(position)
					.getGuestNum() + "");
			// 最多七张图
			for (int i = 0; i < mDataList.get(position).getGuests().size()
					&& i != 7; i++) {
				// 动态添加图片
				XCRoundRectImageView mImageView = new XCRoundRectImageView(
						mContext);
				// The loop stops when i reaches 7, so only guests 0 to 6 get an avatar. Each view
				// is added before its params are read, because addView gives it
				// RelativeLayout.LayoutParams, which the cast below relies on.
				Listviewholder.relativeLayout3.addView(mImageView);
				// 设置图片位置..mImageView
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView
						.getLayoutParams();
				// With WidthProportion 2.0, guest i=3 is 90 px wide and starts 3 * 52.5 * 2.0 =
				// 315 px from the left, leaving a 15 px gap between avatars; height scales with
				// HeightProportion.
				params.height = (int) (45 * HeightProportion);
				params.width = (int) (45 * WidthProportion);
				params.setMargins((int) (i * 52.5 * WidthProportion), 0, 0,
						0);
				mImageView.setLayoutParams(params);
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// 加载图片
				String indexb = mDataList.get(position).getGuests().get(i)
						.getGuestHumanHead();
				// Tagging comes before the fetch, so LittleImgHandler can match the result against
				// this exact view.
				mImageView.setTag(indexb);
				// The guest chain uses its own field and thread; littleImgHandler must be set
				// before getLittleImg for the same copy-on-construction reason.
				if (imageCache.getBitmapFromMemCache(indexb) == null) {
					littleImgHandler = new LittleImgHandler(mImageView,
							indexb);
					getLittleImg(indexb);
				} else {
					mImageView.setImageBitmap(imageCache
							.getBitmapFromMemCache(indexb));
				}
			}

		}
		// 信息列表
		else {
			// Chat layout: only the sender name, the message and the sender avatar are filled.
			Listviewholder.rlInfo.setVisibility(View.GONE);
			Listviewholder.rlMsg.setVisibility(View.VISIBLE);
			Listviewholder.tvMsgName.setText(mDataList.get(position)
					.getLastSend() + "");
			Listviewholder.tvMsgContent.setText(mDataList.get(position)
					.getLastSendMessage() + "");

			// 加载图片
			String LastSendHumanHead = mDataList.get(position)
					.getLastSendHumanHead();
			Listviewholder.ivMsgHead.setTag(LastSendHumanHead);
			// The chat avatar uses the UIMsgqueuehandler chain, whose request asks for a smaller
			// size than the broker chain.
			if (imageCache.getBitmapFromMemCache(LastSendHumanHead) == null) {
				msg1muiqueuehandler = new UIMsgqueuehandler(
						Listviewholder.ivMsgHead, LastSendHumanHead);
				getMsgImg(LastSendHumanHead);
			} else {
				Listviewholder.ivMsgHead.setImageBitmap(imageCache
						.getBitmapFromMemCache(LastSendHumanHead));
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views; a new holder is filled on every getView call.
	 */
	public final class ListViewHolder {
		private TextView TextView04;
		public TextView TxtAgentName;
		private TextView TextView03;
		private TextView textView4;
		private TextView TxtAgentPM;
		private RelativeLayout relativeLayout2;

		private RelativeLayout rlInfo;
		private RelativeLayout rlContent;
		private XCRoundRectImageView ioc;
		private ImageView ImageView10;
		public TextView textView1;
		public TextView TextView02;
		public TextView TextView01;
		private RelativeLayout rlRight;
		private ImageView ImageView04;
		private ImageView ImageView03;

		private XCRoundRectImageView ImgHeadPortrait;
		public TextView textView3;
		public ImageView ImageView05;
		private ImageView ImageView02;
		public TextView textservice, textime;
		public TextView textView2;
		private ImageView imageView1;

		private RelativeLayout rlMsg;
		private XCRoundRectImageView ivMsgHead;
		private TextView tvMsgName;
		private TextView tvMsgTalk;
		private TextView tvMsgContent;
		private View vLine;
		private RelativeLayout relativeLayout3;
		private TextView khrs;


	}

	/**
	 * 启动线程获取消息头像图片
	 * 
	 * @param str
	 */
	public void getMsgImg(String str) {
		// Each request runs on its own thread; the Runnable captures msg1muiqueuehandler when it
		// is constructed here, before start.
		Thread mGetMsgImgThread = new Thread(new GetMsgImgThread(str));
		mGetMsgImgThread.start();
	}

	/**
	 * 创建用来发送获取服务器图片消息的线程类
	 */
	public class GetMsgImgThread implements Runnable {
		String thum;
		private UIMsgqueuehandler handler = msg1muiqueuehandler; // this row's handler, taken before the next row replaces the field

		public GetMsgImgThread(String str1) {
			this.thum = str1;
		}

		@Override
		public void run() {
			// prepare lets this worker own handlers, so GetMsgImgHandler created below binds to
			// this thread, and Looper.loop at the end keeps the thread dispatching its messages.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 当前屏幕分辨率宽度
			double WidthProportion = (double) screenWidth / WidthAndHeight.width; // 当前宽度除以目标宽度得出的比值

			// 首先setURL
			String url = null;
			// 创建当前线程的handler
			GetMsgImgHandler gih = new GetMsgImgHandler(handler,
					thum);

			// 创建请求对象
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext,
					gih);

			// 创建请求URL
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					"abc", mContext.MODE_PRIVATE);
			// The request carries the value stored under Guid (empty if none), the image key and a
			// size of the width ratio times 100 cut to an int, so a ratio of 1.5 sends 150.
			url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""),
					thum,
					((int) (WidthProportion * 100)) + ""

			});

			// 异步获取数据
			queryById.handleHttpGet("https://app-server.example:8008/api/Upload" + url);

			Looper.loop();

		}
	}

	// 显示图片
	@SuppressLint("HandlerLeak")
	private class UIMsgqueuehandler extends Handler {
		private ImageView iv;
		private String thum;

		/**
		 * Created on the thread that runs getView, so its messages are handled there; it pauses
		 * that thread for 100 ms before storing the view and key.
		 */
		public UIMsgqueuehandler(ImageView but, String thum) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.thum = thum;
		};

		/**
		 * Only what 1 is handled. The bitmap is shown and cached under thum only while the view's
		 * tag still equals thum, so a view tagged for another image ignores the late result. Any
		 * exception, such as from a null tag, is printed and the message is dropped.
		 */
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			switch (msg.what) {
			case 1:
				System.out.println("收到图片转换消息 ");
				try {
					if (iv.getTag().toString().equals(thum)) {
						/* 将Bitmap设定到ImageView */
						Bitmap bm = (Bitmap) msg.obj;
						iv.setImageBitmap(bm);
						imageCache.addBitmapToMemoryCache(thum, bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};

	}

	/**
	 * 将服务器返回的Base64图片解码后交给显示handler
	 */
	@SuppressLint("HandlerLeak")
	private class GetMsgImgHandler extends Handler {
		private UIMsgqueuehandler muiqueuehandler;
		private String thum;

		public GetMsgImgHandler(UIMsgqueuehandler uiqhandler, String str) {
			muiqueuehandler = uiqhandler;
			thum = str;
		}

		/**
		 * msg.what is read as the HTTP status and msg.obj as the Base64 body, and only 200 is
		 * decoded. An empty body leaves bitmap null, which is still forwarded. Any other status is
		 * only logged, so the view keeps its layout default.
		 */
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			/* 取得从服务器获得的数据 */
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;

				if (!imgStr.equals("")) {
					// Base64.DEFAULT tolerates line breaks in the body; decodeStream returns null
					// when the bytes are not a recognised image.
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				try {
					// Sent as what 1, the only case the display handler acts on.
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

	// /////////////////////////以下处理普通消息列表的图片/////////////////////////////////////////////
	/**
	 * 启动线程获取图片
	 * 
	 * @param str
	 */
	public void getImg(String str) {
		// Same thread-per-request pattern as getMsgImg, capturing uiqueuehandler at construction.
		Thread mGetImgThread = new Thread(new GetImgThread(str));
		mGetImgThread.start();
	}

	/**
	 * 创建用来发送获取服务器图片消息的线程类
	 */
	public class GetImgThread implements Runnable {
		String thum;
		private UIqueuehandler handler = uiqueuehandler; // this image's handler, taken before the next image replaces the field

		public GetImgThread(String str1) {
			this.thum = str1;
		}

		@Override
		public void run() {
			// Binds GetImgHandler to this worker's looper; the thread then waits in Looper.loop
			// for the reply.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 当前屏幕分辨率宽度
			double WidthProportion = (double) screenWidth / WidthAndHeight.width; // 当前宽度除以目标宽度得出的比值

			// 首先setURL
			String url = null;
			// 创建当前线程的handler
			GetImgHandler gih = new GetImgHandler(handler, thum);

			// 创建请求对象
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext,
					gih);

			// 创建请求URL
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					"abc", mContext.MODE_PRIVATE);
			// The size factor here is 550, so a ratio of 2.0 requests 1100, against 100 for chat
			// avatars and 80 for guests.
			url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), thum,
					((int) (WidthProportion * 550)) + "" });

			// 异步获取数据
			queryById.handleHttpGet("https://app-server.example:8008/api/Upload" + url);

			Looper.loop();

		}
	}

	// 显示图片
	@SuppressLint("HandlerLeak")
	private class UIqueuehandler extends Handler {
		private ImageView iv;
		private String thum;

		public UIqueuehandler(ImageView but, String thum) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.thum = thum;
		};

		/**
		 * Same tag check as UIMsgqueuehandler: a mismatched tag means the bitmap is neither shown
		 * nor cached.
		 */
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			switch (msg.what) {
			case 1:
				System.out.println("收到图片转换消息 ");
				try {
					if (iv.getTag().toString().equals(thum)) {
						/* 将Bitmap设定到ImageView */
						Bitmap bm = (Bitmap) msg.obj;
						iv.setImageBitmap(bm);
						imageCache.addBitmapToMemoryCache(thum, bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};

	}

	/**
	 * 将服务器返回的Base64图片解码后交给显示handler
	 */
	@SuppressLint("HandlerLeak")
	private class GetImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;
		private String thum;

		public GetImgHandler(UIqueuehandler uiqhandler, String str) {
			muiqueuehandler = uiqhandler;
			thum = str;
		}

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			/* 取得从服务器获得的数据 */
			int statusCode = msg.what;
			// Same status and Base64 handling as GetMsgImgHandler, but forwarding to the broker
			// and house display handler.
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;

				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				try {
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

	// 获取访客头像小图
	public void getLittleImg(String indexb) {
		// Starts one thread per guest avatar; the Runnable copies littleImgHandler when it is
		// constructed.
		Thread mLittleImgThread = new Thread(new getLittleImgThread(indexb));
		mLittleImgThread.start();

	}

	public class getLittleImgThread implements Runnable {
		String thumb = "";
		private LittleImgHandler handler = littleImgHandler; // this guest's handler, taken before the next guest replaces the field

		public getLittleImgThread(String indexb) {
			thumb = indexb;
		}

		@Override
		public void run() {
			// The reply handler is created after prepare so it belongs to this thread's looper.
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 当前屏幕分辨率宽度
			double WidthProportion = (double) screenWidth / WidthAndHeight.width; // 当前宽度除以目标宽度得出的比值

			// 首先setURL
			String geturl = null;
			// 创建当前线程的handler
			getLittleImgHandler gi = new getLittleImgHandler(handler);
			// 创建请求对象
			AsyncDataProcClient queryById = new AsyncDataProcClient(mContext,
					gi);

			// 创建请求URL
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					"abc", mContext.MODE_PRIVATE);
			// The size factor is 80, so a ratio of 2.0 requests 160.
			geturl = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), thumb,
					((int) (WidthProportion * 80)) + "" });

			queryById.handleHttpGet("https://app-server.example:8008/api/Upload" + geturl);
			Looper.loop();
		}
	}

	/**
	 * Receives the HTTP reply for a guest avatar; it carries no key and closes the byte stream
	 * after forwarding the bitmap.
	 */
	@SuppressLint("NewApi")
	private class getLittleImgHandler extends Handler {
		private LittleImgHandler muiqueuehandler;

		public getLittleImgHandler(LittleImgHandler littleImgHandler) {
			muiqueuehandler = littleImgHandler;
		}

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			/* 取得从服务器获得的数据 */
			InputStream input = null;
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				Bitmap bitmap = null;

				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}

				// Forwards what 1 with the decoded bitmap, or null when the body was empty.
				muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();

				// Only a non-empty body creates a stream, so input is closed only in that case.
				if (input != null)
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
	}

	/**
	 * Display side of the guest chain: created on the getView thread and holding the avatar view
	 * and its key.
	 */
	private class LittleImgHandler extends Handler {
		private ImageView iv;
		private String thumb;

		public LittleImgHandler(ImageView but, String indexb) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = but;
			this.thumb = indexb;

		};

		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			switch (msg.what) {
			case 1:
				System.out.println("收到图片转换消息 ");
				try {
					// The bitmap is shown and cached under thumb only while the view's tag still
					// equals thumb.
					if (iv.getTag().toString().equals(thumb)) {
						/* 将Bitmap设定到ImageView */
						String s = iv.getTag() + "";
						Bitmap bm = (Bitmap) msg.obj;
						iv.setImageBitmap(bm);
						imageCache.addBitmapToMemoryCache(thumb, bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	}

}
