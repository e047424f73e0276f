/*
 * Shows one YYInfo record (broker, house, service and subject fields plus two thumbnails) and lets
 * the user delete it. The first time the fragment becomes visible, setUserVisibleHint either
 * reuses MsgDetailsFragment.yyi or starts yyDetailInfoThread, whose AsyncDataProcClient reply
 * reaches yyDetailInfoHandler; both paths end in setValue. setValue takes each thumbnail from
 * LruCacheImg or downloads it: GetImgThread requests it, GetImgHandler Base64-decodes the reply,
 * and UIqueuehandler puts the bitmap on the view and caches it. The delete button runs
 * deleteMsgThread, and deleteMsgHandler finishes the activity on success. Each background thread
 * reports back through a Handler, and loadProgressDialog is shared by all of these paths.
 */
package com.garravel.app.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDeleteFragment extends Fragment {
	private View view;
	public ImageView ImageView05;
	private ImageView ImageView02, ImageView03, ImageView04,
			ImageView10;
	public TextView TextView01, TextView02, TextView04;
	private TextView TextView03;
	public TextView textView1, textView2, textView3,textView21,textservice;
	private TextView textView11;
	public TextView tvNoMsg;
	public ImageView ivNoMsg;
	private TextView TxtAgentPM;
	public TextView TxtAgentName, textime;
	public XCRoundRectImageView ioc;
	public XCRoundRectImageView ImgHeadPortrait;
	private Button btnDel;
	private RelativeLayout rlAll,rlBottom;
	/**
	 * The record on screen. deleteMsgThread reads its id, so a delete only works after a load has
	 * filled it.
	 */
	private YYInfo yyi;
	private LruCacheImg lci;
	/**
	 * Set just before each getImg call. GetImgThread copies it at construction, so each download
	 * keeps its own target view even after the field is overwritten for the next image.
	 */
	private UIqueuehandler uiqueuehandler;
	CustomProgressDialog loadProgressDialog;
	private double WidthProportion, HeightProportion;
	private RelativeLayout rlRight, rlContent;
	private TextView khrs;
	/**
	 * 0 means details have not been requested yet. setUserVisibleHint sets it to 1 when it starts
	 * a load, and a failed detail response sets it back to 0, so the next time the page becomes
	 * visible it tries again.
	 */
	private int state=0;
	private View vLine;
	private RelativeLayout relativeLayout2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.deletemsg_fragment, null);
		// init must run first, because setWidthAndHeight and setOnclick use the view fields that
		// init looks up.
		init();
		setWidthAndHeight();
		setOnclick();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only on the first visible call while state is 0, so swiping back to this page does
		// not fetch the record again.
		if (isVisibleToUser&&state==0) {
			loadProgressDialog = new CustomProgressDialog(getActivity(),
					"正在加载...");
			loadProgressDialog.show();
			// If MsgDetailsFragment already holds a record in its static field, that object is
			// shown directly and no request is made.
			if (MsgDetailsFragment.yyi != null) {
				yyi = MsgDetailsFragment.yyi;
				setValue();
			} else {
				yyDetailInfo();
			}
			state=1;
		}
	}

	private Handler yyDetailInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson g = new Gson();
			int statusCode = msg.what;
			// 200 means success. msg.obj's text is parsed by Gson into a YYInfo, and then the
			// content area is shown and the empty-state views are hidden.
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
				yyi = g.fromJson(jsonStr, new TypeToken<YYInfo>() {
				}.getType());
				setValue();
				loadProgressDialog.dismiss();
				// After dismissing, the field gets a new dialog that is not shown, so later
				// dismiss calls, such as the one in setValue, always have an object to work on.
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				rlBottom.setVisibility(View.VISIBLE);
				textView11.setVisibility(View.VISIBLE);
				textView21.setVisibility(View.VISIBLE);
				rlAll.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				
			} else {
				// Any status other than 200 resets state so loading can be retried, and shows
				// ivNoMsg and tvNoMsg. Tapping either of them calls yyDetailInfo again.
				state=0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":" + "statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.GONE);
				textView11.setVisibility(View.GONE);
				textView21.setVisibility(View.GONE);
				rlAll.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	public void yyDetailInfo() {
		// Dismisses any dialog from an earlier attempt before showing a new one, so retries from
		// the empty-state views do not stack dialogs.
		if (loadProgressDialog != null) {
			loadProgressDialog.dismiss();
		}
		new Thread(new yyDetailInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class yyDetailInfoThread implements Runnable {
		public void run() {
			// Gives the worker thread its own message loop. Looper.loop at the end of run then
			// keeps the thread processing messages.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(getActivity(),
					yyDetailInfoHandler);
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
					"abc", Context.MODE_PRIVATE);
			// The request path is built by queryByYYIdReq.makeHttpUrl from the int extra "id" of
			// the hosting activity's intent, turned into text (42 becomes "42"), and the "Guid"
			// string from the "abc" preferences, which defaults to empty.
			String url = RequestHelper.queryByYYIdReq
					.makeHttpUrl(new String[] {
							getActivity().getIntent().getExtras().getInt("id")+"",
							sharedPreferences.getString("Guid", "") });
			queryById
					.handleHttpGet("https://api.housing.example:8008/api/HouseBrokerSubject" + url);
			Looper.loop();
		}
	}

	private Handler deleteMsgHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson g = new Gson();
			int statusCode = msg.what;
			// Unlike the detail handler, this reply is used as a JSONObject, not as text.
			JSONObject obj = (JSONObject) msg.obj;
			if (statusCode == 200) {
				try {
					// Only when HttpHelper.toastFalse returns true does the activity set result
					// code 1 and close, which lets its caller see that a delete happened. A false
					// return leaves the screen open.
					if (HttpHelper.toastFalse(obj, getActivity())) {
						getActivity().setResult(1);
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":" + "statusCode ");
			}
			// Runs for both outcomes, so the submit dialog never stays on screen after a reply.
			loadProgressDialog.dismiss();
			loadProgressDialog = new CustomProgressDialog(getActivity(),
					"正在加载...");
			super.handleMessage(msg);
		}
	};

	private void setValue() {
		// Appending "" turns each value into text; a null value shows as "null".
		TxtAgentName.setText(yyi.getBroker() + "");
		TxtAgentPM.setText(yyi.getBrokerUserTypeDisplay() + "");
		khrs.setText(yyi.getCustomerNum() + "");
		TextView01.setText(yyi.getRecommendNum() + "");
		textView2.setText(yyi.getHouseName() + "");
		textView3.setText(yyi.getHouseUnitPrice() + yyi.getHouseUnitName() + "");
		textime.setText(yyi.getCreateDate()+"");
		textservice.setText(yyi.getService()+"");
		TextView03.setText(yyi.getSubject()+"");
		// An empty car-service value shows a fixed placeholder instead of blank text.
		if(yyi.getCarService().equals("")){
			TextView04.setText("无");
		}else{
			TextView04.setText(yyi.getCarService()+"");
		}
		// Broker type 1 uses the normal badge and hides rlRight, khrs and textView1. Type 2 uses
		// the jin badge. Any other type leaves the layout as inflated.
		if (yyi.getBrokerUserType() == 1) {
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.normal));
			rlRight.setVisibility(View.GONE);
			khrs.setVisibility(View.GONE);
			textView1.setVisibility(View.GONE);
		}
		if (yyi.getBrokerUserType() == 2) {
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.jin));
		}
		String borkerThumbnail = yyi.getBrokerHumanHead();
		// The tag records which image this view wants. UIqueuehandler compares it with its own key
		// before applying a downloaded bitmap.
		ImgHeadPortrait.setTag(borkerThumbnail);
		// On a cache miss the handler is created before getImg, because the GetImgThread built
		// inside getImg copies the current uiqueuehandler field.
		if (lci.getBitmapFromMemCache(borkerThumbnail) == null) {
			 
			uiqueuehandler = new UIqueuehandler(ImgHeadPortrait, borkerThumbnail);
			getImg(borkerThumbnail);
		} else {
			ImgHeadPortrait
					.setImageBitmap(lci.getBitmapFromMemCache(borkerThumbnail));
		}
		// Unlike the broker head, appending "" makes a null house thumbnail the key "null".
		String houseThumbnail = yyi.getHouseThumbnail() + "";
		ImageView05.setTag(houseThumbnail);
		if (lci.getBitmapFromMemCache(houseThumbnail) == null) {
			 
			uiqueuehandler = new UIqueuehandler(ImageView05, houseThumbnail);
			getImg(houseThumbnail);
		} else {
			ImageView05.setImageBitmap(lci.getBitmapFromMemCache(houseThumbnail));

		}
        // Dismissed here as well, because the static-record path in setUserVisibleHint never goes
        // through a handler.
        loadProgressDialog.dismiss();
        rlBottom.setVisibility(View.VISIBLE);
		textView11.setVisibility(View.VISIBLE);
		textView21.setVisibility(View.VISIBLE);
		rlAll.setVisibility(View.VISIBLE);
	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	private class GetImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;
		private String thum;

		public GetImgHandler(UIqueuehandler uiqhandler, String str) {
			muiqueuehandler = uiqhandler;
			thum = str;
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
				// An empty reply skips decoding, so a null bitmap is still forwarded to the view's
				// handler.
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				try {
					// Message code 1 is the only code that UIqueuehandler acts on.
					muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":" + "statusCode ");
			}
			super.handleMessage(msg);
		}
	}

	public void getImg(String str) {
		new Thread(new GetImgThread(str)).start();
	}

	public class GetImgThread implements Runnable {
		String thum;
		private UIqueuehandler handler = uiqueuehandler; // this image's handler, taken before the next image replaces the field

		public GetImgThread(String str) {
			thum = str;
		}

		public void run() {
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// This local shadows the field of the same name. The requested size is 550 scaled by
			// the screen width over WidthAndHeight.width; for example, 1080 px over 720 gives 1.5,
			// which requests 825.
			double WidthProportion = (double) width / WidthAndHeight.width;
			GetImgHandler gih = new GetImgHandler(handler, thum);
			AsyncDataProcClient queryById = new AsyncDataProcClient(getActivity(),
					gih);
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
					"abc", Context.MODE_PRIVATE);
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""),
					thum, 
					(int) (WidthProportion * 550) + "" });
			queryById.handleHttpGet("https://api.housing.example:8008/api/Upload"
					+ url);
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	private class UIqueuehandler extends Handler {
		private ImageView iv;
		private String thum;

		public UIqueuehandler(ImageView but, String str) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			iv = but;
			thum = str;
		}

		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {
					// If the view's tag no longer matches this key, the result is dropped and
					// nothing is cached. Exceptions such as a null tag are caught and printed.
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

	private void setOnclick() {
		// Both empty-state views clear themselves and repeat the detail request.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyDetailInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyDetailInfo();
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMsg();
			}
		});
	}

	private void setWidthAndHeight() {
		// The view fields are fitted to the screen through ScreenFit, so init must already have
		// filled them.
		ScreenFit sf = new ScreenFit(getActivity());
		// 垂直分隔线
		sf.setFit(vLine, "RelativeLayout", false, true);
		sf.setFit(relativeLayout2, "RelativeLayout", true, true);
		sf.setFit(rlRight, "RelativeLayout", false, true, 0, 0, 20,0);
		sf.setFit(rlContent, "RelativeLayout", true, true);
		sf.setFit(ImageView03, "RelativeLayout", true, true, 0, 20,0, 0);
		sf.setFit(ImageView04, "RelativeLayout", true, true, 0, 20,0, 0);
		sf.setFit(ImageView02, "RelativeLayout", true, true, 0, 20,0, 0);
		sf.setFit(TxtAgentPM, "RelativeLayout", false, false, 5, 0,0, 0);
		sf.setFit(ImgHeadPortrait, "RelativeLayout", true, true, 20,20, 0, 0);
		sf.setFit(ImageView05, "RelativeLayout", true, true, 0, 0,
				10, 5);
		sf.setFit(ioc, "RelativeLayout", true, true);
		sf.setFit(TxtAgentName, "RelativeLayout", false, false, 20, 0, 0,
				0);
		sf.setFit(textView2, "RelativeLayout", false, false, 20, 15, 0, 0);
		sf.setFit(textView3, "RelativeLayout", false, false, 21, 0, 0, 0);
		sf.setFit(textime, "RelativeLayout", false, false, 10, 0, 0, 0);
		sf.setFit(TextView02, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(textView1, "RelativeLayout", false, true);
		sf.setFit(ImageView10, "RelativeLayout", true, true, 0, 20,0, 0);
		sf.setFit(khrs, "RelativeLayout", false, true);
		sf.setFit(rlAll, "RelativeLayout", false, true, 0, 20, 0, 0);
		sf.setFit(textView11, "RelativeLayout", false, false, 0, 30, 0, 0);
		sf.setFit(rlBottom, "RelativeLayout", true, false);
		sf.setFit(btnDel, "RelativeLayout", true, true);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);

	}

	private void init() {
		// Shared image cache, read by setValue and filled by UIqueuehandler.
		lci = LruCacheImg.getInstance();
		ivNoMsg=(ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg=(TextView) view.findViewById(R.id.tvNoMsg);
		textView21 = (TextView) view.findViewById(R.id.textView21);
		btnDel = (Button) view.findViewById(R.id.btnDel);
		textView11=(TextView) view.findViewById(R.id.textView11);
		rlAll=(RelativeLayout) view.findViewById(R.id.rlAll);
		rlBottom=(RelativeLayout) view.findViewById(R.id.rlBottom);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView02 = (TextView) view.findViewById(R.id.TextView02);
		TextView01 = (TextView) view.findViewById(R.id.TextView01);
		ImageView03 = (ImageView) view.findViewById(R.id.ImageView03);
		ImageView04 = (ImageView) view.findViewById(R.id.ImageView04);
		ImageView02 = (ImageView) view.findViewById(R.id.ImageView02);
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		ioc = (XCRoundRectImageView) view.findViewById(R.id.ioc);
		ImageView10 = (ImageView) view.findViewById(R.id.ImageView10);
		TextView03 = (TextView) view.findViewById(R.id.TextView03);
		rlRight = (RelativeLayout) view.findViewById(R.id.rlRight);
		rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
		ImgHeadPortrait = (XCRoundRectImageView) view
				.findViewById(R.id.ImgHeadPortrait);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		ImageView05 = (ImageView) view.findViewById(R.id.ImageView05);
		TxtAgentName = (TextView) view.findViewById(R.id.TxtAgentName);
		textime=(TextView) view.findViewById(R.id.textime);
		textservice=(TextView) view.findViewById(R.id.textservice);
		TextView04 = (TextView) view.findViewById(R.id.TextView04);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		TxtAgentPM = (TextView) view.findViewById(R.id.TxtAgentPM);
		vLine=view.findViewById(R.id.vLine);
		khrs=(TextView) view.findViewById(R.id.khrs);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Screen size divided by the reference size in WidthAndHeight; for example, a width of
		// 1080 over 720 gives 1.5.
		WidthProportion = (double) width / WidthAndHeight.width;
		HeightProportion = (double) height / WidthAndHeight.height;
	}

	public void deleteMsg() {
		// The worker thread starts before the dialog is shown. deleteMsgHandler dismisses the
		// dialog whatever the status.
		new Thread(new deleteMsgThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(),
				"正在提交...");
		loadProgressDialog.show();
	}

	public class deleteMsgThread implements Runnable {
		

		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(getActivity(),
					deleteMsgHandler);
			// HTTP DELETE on the record's id appended to the base path, handled by
			// deleteMsgHandler.
			queryById.handleHttpDelete("https://api.housing.example:8008/api/HouseBrokerSubject/"
					+ yyi.getId()
					);
			Looper.loop();
		}
	}
}
