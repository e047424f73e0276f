/*
 * Shows one broker subject's details, comments and guest avatars, and lets the user post a comment
 * or long-press one to delete it. Each network call runs on a new thread that prepares its own
 * Looper, and the Handler fields receive the reply as an HTTP status in msg.what and the body in
 * msg.obj. A successful detail load replaces the static yyi, and setValue then fills every view
 * from it. It also starts avatar downloads, which decode Base64 on the worker thread and pass a
 * Bitmap to a LittleImgHandler. Views must be found in init before setWidthAndHeight and
 * setOnclick use them.
 */
package com.garravel.app.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.YYDiscussAdapter;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailsFragment extends Fragment {

	/**
	 * Static and public, so it is shared by every instance of this fragment; submitThread reads
	 * its text from a worker thread when building the POST body.
	 */
	public static EditText etSay;
	/**
	 * Static toggle for the intro text, where 0 means collapsed and 1 means expanded, so the value
	 * outlives one instance of the fragment.
	 */
	private static int state = 0;
	private XCRoundRectImageView ImgHeadPortrait;
	private int houseId;
	private ImageView down_info;
	private RelativeLayout rlImg, rlTop, rlRight, rlContent, rlUpDown, rl8, rlBottom;
	private TextView TxtAgentName, TxtAgentPM, tvNum, textView1, tvDel, tvNoMsg;
	private TextView tvRefereeNum, tvReferee, khrs, tvPrice, tvAddress, tvContent, textView4;
	private ImageView ivNoMsg;
	private ListView listView1;
	private YYDiscussAdapter yyda;
	/**
	 * Holds an empty YYInfo from init until the details arrive, then the parsed reply, and null
	 * after a failed load.
	 */
	public static YYInfo yyi;
	/**
	 * After setListView this is the same list object that yyi.getMessageList() returns, so
	 * removing an item here also lowers the count used for the list height.
	 */
	private List<com.garravel.app.entity.MessageList> msgList;
	/**
	 * Screen size divided by the reference size in WidthAndHeight, computed in createImg and used
	 * to scale the list height and avatar layout.
	 */
	private double WidthProportion, HeightProportion;
	private String locationX, locationY;
	private ScrollView scrollView1;
	private XCRoundRectImageView ioc;
	private LruCacheImg imageCache;
	CustomProgressDialog loadProgressDialog;
	/**
	 * 0 until a detail load succeeds, and reset to 0 by a failed load, so setUserVisibleHint
	 * starts another load the next time the page is shown.
	 */
	private int state1 = 0;
	/**
	 * Server id of the comment chosen by long press, placed in the DELETE URL; it stays -1 until a
	 * long press happens.
	 */
	private int msgId = -1;
	private Button btnSubmit;
	private View view;
	/**
	 * Static scroll offset saved when the intro is expanded and restored by runnable1 when it
	 * collapses.
	 */
	private static float scrollY = 0;
	private int index;
	/**
	 * The most recently built avatar handler, which each getLittleImgThread copies as soon as it
	 * is created.
	 */
	private LittleImgHandler littleImgHandler;

	/**
	 * Handler() with no looper binds to the thread that constructs the fragment, so this body runs
	 * there and may touch views.
	 */
	private Handler deleteMsgHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson g = new Gson();
			JSONObject jo = (JSONObject) msg.obj;
			int statusCode = msg.what;

			if (statusCode == 200) {
				try {

					if (HttpHelper.toastFalse(jo, getActivity())) {
						getActivity().setResult(1);
						// index is the long-pressed position; the item leaves the list only after
						// the server reply passes HttpHelper.toastFalse.
						msgList.remove(index);
						 yyda = new YYDiscussAdapter(getActivity(), msgList);
						 listView1.setAdapter(yyda);
						 RelativeLayout.LayoutParams
						 params=(RelativeLayout.LayoutParams)listView1.getLayoutParams();
						 // Height is one row of 116.5 design units per remaining comment, scaled
						 // to the screen, so 4 comments with HeightProportion 1.5 give 699 pixels.
						 params.height=(int)(yyi.getMessageList().size()*116.5*HeightProportion);
						 listView1.setLayoutParams(params);
						 setListView();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			// Each dismiss is followed by a fresh dialog, so a later show() call, such as the one
			// in getLittleImg, always has an instance to use.
			loadProgressDialog.dismiss();
			loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
			super.handleMessage(msg);
		}
	};
	/**
	 * Bound to the fragment's thread like the other field handlers, and it runs once the POST
	 * started by submitThread gets a reply.
	 */
	private Handler submitHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			int statusCode = msg.what;
			JSONObject jo = (JSONObject) msg.obj;
			if (statusCode == 200) {
				try {

					if (HttpHelper.toastFalse(jo, getActivity())) {
						Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_LONG).show();
						getActivity().setResult(1);						
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// Clearing the text runs the TextWatcher, which greys the submit button
						// and removes its click listener.
						etSay.setText("");
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Reloads all details so the new comment appears, which rebuilds the list
						// and resets its height.
						yyDetailInfo();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Restores the offset saved in scrollY when the intro was expanded.
	 */
	private Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			scrollView1.scrollTo(0, (int) scrollY);

		}
	};
	/**
	 * The guest POST reply is only logged and never changes the screen.
	 */
	private Handler sendMsgHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Gson g = new Gson();
			int statusCode = msg.what;

			if (statusCode == 200) {

				String jo = msg.obj.toString();
				System.out.println("getCode failt");

			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.layout_msg_details, null);
		// init must run first because setWidthAndHeight and setOnclick use the views it finds.
		init();
		setWidthAndHeight();

		setOnclick();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// load the details only the first time the page becomes visible
		if (isVisibleToUser && state1 == 0) {

			// Happens at most once per successful load, since yyDetailInfoHandler sets state1 back
			// to 0 on failure.
			yyDetailInfo();
			state1 = 1;
		}
	}

	/**
	 * deleteMsg runs on the fragment's thread, and deleteMsgHandler cannot run there until this
	 * method returns, so the dialog is always assigned before the handler dismisses it.
	 */
	public void deleteMsg() {
		new Thread(new deleteMsgThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在提交...");
		loadProgressDialog.show();

	}

	public class deleteMsgThread implements Runnable {

		@Override
		public void run() {

			// Gives this worker thread a message queue. The loop call at the end of run() blocks
			// and keeps processing that queue until AsyncDataProcClient quits it once the answer is handed on.
			Looper.prepare();

			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), deleteMsgHandler);
			// The server id chosen in the long-press listener is appended to the URL path.
			queryById
					.handleHttpDelete("https://api.example:8008/api/HouseBrokerSubjectMessage/"
							+ msgId);

			Looper.loop();

		}

	}

	private void setOnclick() {
		listView1.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// msgId is the server id sent in the DELETE request. index is the list position
				// removed once the server confirms.
				msgId = msgList.get(position).getId();
				index = position;
				deleteMsg();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		ivNoMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty-state views hides them and retries the load.
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyDetailInfo();

			}
		});
		tvNoMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				yyDetailInfo();
			}
		});
		rlUpDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Expanding records the current scroll offset, and collapsing scrolls back to it.
				if (state == 0) {

					scrollY = scrollView1.getScrollY();
					down_info.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(R.drawable.upred));
					tvContent.setVisibility(View.VISIBLE);
					state = 1;
				} else if (state == 1) {

					Handler handler = new Handler();
					// Posted 10 ms later, so the scroll runs after the call that hides the intro
					// text below.
					handler.postDelayed(runnable1, 10);
					down_info.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(R.drawable.downred));
					tvContent.setVisibility(View.GONE);
					state = 0;
				}

			}
		});

		etSay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {

				// Whitespace-only input counts as empty, so the button turns grey and loses its
				// listener; any other text turns it orange and wires it to submit().
				if (etSay.getText().toString().trim().length() == 0) {
					btnSubmit
							.setBackgroundDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.shapegraybuttonbackwhite));
					btnSubmit.setTextColor(getActivity().getResources()
							.getColor(R.color.deepgray));
					btnSubmit.setOnClickListener(null);

				} else {
					btnSubmit
							.setBackgroundDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.shapeorangebuttonbackorange));
					btnSubmit.setTextColor(getActivity().getResources()
							.getColor(R.color.bai));
					btnSubmit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							submit();
						}
					});
				}
			}
		});
		tvAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only callers that put comefrom = 1 in the intent can open the house details from
				// the address line.
				int from = getActivity().getIntent().getExtras()
						.getInt("comefrom");
				if (from == 1) {
					Intent i = new Intent(getActivity(),
							HousingDetailsActivity.class);
					i.putExtra("houseId", yyi.getHouseId());
					i.putExtra("thumbnail", yyi.getHouseThumbnail());
					startActivity(i);
				}
			}
		});
	}

	public void submit() {

		new Thread(new submitThread()).start();
	}

	public class submitThread implements Runnable {
		private Activity activity = getActivity(); // taken on sending, as the screen may be left before the thread runs

		@Override
		public void run() {

			Looper.prepare();

			AsyncDataProcClient submit = new AsyncDataProcClient(activity,
					submitHandler);

			SharedPreferences sharedPreferences = activity
					.getSharedPreferences("abc",
							activity.MODE_PRIVATE);
			// Fields are sent in this order: comment text, subject id, house id, broker id, broker
			// head, broker name and the stored Guid, which is an empty string if it was never
			// saved.
			submit.handleHttpPost(
					"https://api.example:8008/api/HouseBrokerSubjectMessage",
					RequestHelper.submitReq.makeHttpEntity(new String[] {
							etSay.getText().toString(),
							yyi.getId() + "",
							yyi.getHouseId() + "",
							yyi.getBrokerId() + "",
							yyi.getBrokerHumanHead() + "",
							yyi.getBroker() + "",
							sharedPreferences.getString("Guid", "") }), null);

			Looper.loop();

		}

	}

	/**
	 * Uses only views found in init, so it must run after init.
	 */
	private void setWidthAndHeight() {

		ScreenFit sf = new ScreenFit(getActivity());

		sf.setFit(etSay, "RelativeLayout", true, true, 20, 0, 0, 10, 10, 10,
				10, 10);
		sf.setFit(tvDel, "RelativeLayout", false, false, 0, 0, 20, 0);
		sf.setFit(btnSubmit, "RelativeLayout", true, true, 20, 0, 0, 0);
		sf.setFit(rlBottom, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
		sf.setFit(rlTop, "RelativeLayout", true, false);
		sf.setFit(ImgHeadPortrait, "RelativeLayout", true, true, 30, 20, 0, 0);
		sf.setFit(TxtAgentName, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(ioc, "RelativeLayout", true, true);
		sf.setFit(TxtAgentPM, "RelativeLayout", false, false, 5, 0, 0, 0);
		sf.setFit(textView1, "RelativeLayout", false, true);
		sf.setFit(rlRight, "RelativeLayout", false, true, 0, 0, 20, 0);
		sf.setFit(tvRefereeNum, "RelativeLayout", false, false);
		sf.setFit(tvReferee, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(khrs, "RelativeLayout", false, true);
		sf.setFit(rlContent, "RelativeLayout", true, false);
		sf.setFit(tvPrice, "RelativeLayout", false, false, 21, 0, 0, 0);
		sf.setFit(tvAddress, "RelativeLayout", false, false, 30, 15, 0, 0);
		sf.setFit(tvContent, "RelativeLayout", false, true, 0, 15, 0, 0);
		sf.setFit(rlUpDown, "RelativeLayout", true, false);
		sf.setFit(rl8, "RelativeLayout", true, false);
		sf.setFit(tvNum, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(rlImg, "RelativeLayout", true, false);
		sf.setFit(textView4, "RelativeLayout", true, false, 20, 0, 0, 0);
	}

	private void init() {
		tvDel = (TextView) view.findViewById(R.id.tvDel);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		etSay = (EditText) view.findViewById(R.id.etSay);
		// A blank YYInfo, so code that reads yyi before the first load does not get null.
		yyi = new YYInfo();
		rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);
		scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
		houseId = getActivity().getIntent().getExtras().getInt("id");
		imageCache = LruCacheImg.getInstance();
		ImgHeadPortrait = (XCRoundRectImageView) view
				.findViewById(R.id.ImgHeadPortrait);
		ioc = (XCRoundRectImageView) view.findViewById(R.id.ioc);
		down_info = (ImageView) view.findViewById(R.id.down_info);
		rlImg = (RelativeLayout) view.findViewById(R.id.rlImg);
		rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		rlRight = (RelativeLayout) view.findViewById(R.id.rlRight);
		rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
		rlUpDown = (RelativeLayout) view.findViewById(R.id.rlUpDown);
		rl8 = (RelativeLayout) view.findViewById(R.id.rl8);
		tvNum = (TextView) view.findViewById(R.id.tvNum);
		TxtAgentName = (TextView) view.findViewById(R.id.TxtAgentName);
		TxtAgentPM = (TextView) view.findViewById(R.id.TxtAgentPM);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		tvRefereeNum = (TextView) view.findViewById(R.id.tvRefereeNum);
		tvReferee = (TextView) view.findViewById(R.id.tvReferee);
		khrs = (TextView) view.findViewById(R.id.khrs);
		tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		textView4 = (TextView) view.findViewById(R.id.textView4);
		listView1 = (ListView) view.findViewById(R.id.listView1);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);

	}

	/**
	 * Runs only from yyDetailInfoHandler after a successful parse, and by then yyDetailInfo has
	 * already created loadProgressDialog, which getLittleImg shows.
	 */
	private void setValue() {

		TxtAgentName.setText(yyi.getBroker());
		TxtAgentPM.setText(yyi.getBrokerUserTypeDisplay());
		// Broker type 1 gets the normal badge and hides the customer count and the right-hand
		// panel; type 2 only changes the badge.
		if (yyi.getBrokerUserType() == 1) {
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.normal));
			khrs.setVisibility(View.INVISIBLE);
			textView1.setVisibility(View.INVISIBLE);
			rlRight.setVisibility(View.INVISIBLE);
		}
		if (yyi.getBrokerUserType() == 2) {
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.jin));
		}
		khrs.setText(yyi.getCustomerNum() + "");
		tvRefereeNum.setText(yyi.getRecommendNum() + "");

		tvAddress.setText(yyi.getHouseName());

		tvPrice.setText(yyi.getHouseUnitPrice() + "" + yyi.getHouseUnitName());
		tvContent.setText(yyi.getHouseIntro());
		locationX = yyi.getHouseLocationX();
		locationY = yyi.getHouseLocationY();
		textView4.setText("总共有" + yyi.getMessageList().size() + "条评论");
		tvNum.setText("共有" + yyi.getGuestNum() + "人看过   " + yyi.getPeopleNum()
				+ "人报名参加");
		// createImg also computes WidthProportion and HeightProportion, which the list height
		// below depends on, so it must run before that height is set.
		createImg(yyi.getGuests().size());

		String brokerThum = yyi.getBrokerHumanHead();
		// A cache hit shows the head image at once; a miss builds a handler for this view and
		// starts a download.
		if (imageCache.getBitmapFromMemCache(brokerThum) == null) {
			
			 littleImgHandler = new LittleImgHandler(
			 ImgHeadPortrait, brokerThum);
			getLittleImg(brokerThum);
		} else {
			ImgHeadPortrait.setImageBitmap(imageCache
					.getBitmapFromMemCache(brokerThum));
		}
		yyi.getHouseThumbnail();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView1
				.getLayoutParams();
		params.height = (int) (yyi.getMessageList().size() * 116.5* HeightProportion);
		listView1.setLayoutParams(params);
		setListView();
		scrollView1.smoothScrollTo(0, 0);
		// Each successful detail load also posts a guest record for this subject.
		sendMsg();
	}

	private void sendMsg() {

		new Thread(new sendMsgThread()).start();

	}

	public class sendMsgThread implements Runnable {

		@Override
		public void run() {

			Looper.prepare();

			AsyncDataProcClient sendMsg = new AsyncDataProcClient(getActivity(),
					sendMsgHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc",
							getActivity().MODE_PRIVATE);
			sendMsg.handleHttpPostParams(
					"https://api.example:8008/api/HouseBrokerSubjectGuest",
					RequestHelper.sendMsgReq.makeRequestParams(new String[] {
							yyi.getId() + "", yyi.getHouseId() + "",
							yyi.getBrokerId() + "",
							sharedPreferences.getString("Guid", "") }));

			Looper.loop();

		}

	}

	private void setListView() {

		// Points msgList at yyi's own list, which the delete handler later shrinks in place.
		msgList = yyi.getMessageList();
		yyda = new YYDiscussAdapter(getActivity(), msgList);

		listView1.setAdapter(yyda);

	}

	private void createImg(int num) {

		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		WidthProportion = (double) width / WidthAndHeight.width;
		HeightProportion = (double) height / WidthAndHeight.height;

		// show at most 7 guest avatars
		for (int i = 0; i < yyi.getGuests().size(); i++) {
			// Stops after index 6, so at most seven avatars are added even when there are more
			// guests.
			if (i == 7) {
				break;
			}
			XCRoundRectImageView mImageView = new XCRoundRectImageView(
					getActivity());

			rlImg.addView(mImageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			params.height = (int) (45 * HeightProportion);

			params.width = (int) (45 * WidthProportion);
			// Avatars step 55 design units apart from a 20-unit start, so avatar i=2 at
			// WidthProportion 1.5 gets a left margin of (2*55+20)*1.5 = 195 pixels; the top margin
			// of 20 is not scaled.
			params.setMargins((int) ((i * 55 + 20) * WidthProportion), 20, 0, 0);
			mImageView.setLayoutParams(params);
			mImageView.setScaleType(ScaleType.FIT_XY);
			String thum = yyi.getGuests().get(i).getGuestHumanHead();
			mImageView.setTag(thum);
			if (imageCache.getBitmapFromMemCache(thum) == null) {
				littleImgHandler = new LittleImgHandler(mImageView, thum);
				getLittleImg(thum);
			} else {
				mImageView.setImageBitmap(imageCache
						.getBitmapFromMemCache(thum));
			}
		}
	}

	/**
	 * Needs loadProgressDialog to be non-null; this holds because only setValue and createImg call
	 * it, after yyDetailInfo has run.
	 */
	public void getLittleImg(String imgKey) {

		new Thread(new getLittleImgThread(imgKey)).start();
		loadProgressDialog.show();
	}

	public class getLittleImgThread implements Runnable {
		String imgKey = "";
		// taken when the task is created, before the next image replaces the field
		private LittleImgHandler targetHandler = littleImgHandler;

		public getLittleImgThread(String imgKey) {
			this.imgKey = imgKey;
		}

		@Override
		public void run() {

			Looper.prepare();

			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			double WidthProportion = (double) width / WidthAndHeight.width;
			// Built after Looper.prepare, so this handler belongs to the worker thread and decodes
			// the image off the fragment's thread.
			getLittleImgHandler gi = new getLittleImgHandler(targetHandler);
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), gi);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc",
							getActivity().MODE_PRIVATE);
			// Asks for an image 80 design units wide, so a screen 1.5 times the reference width
			// requests 120.
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), imgKey,
					(int) (WidthProportion * 80) + "" });

			queryById.handleHttpGet("https://api.example:8008/api/Upload"
					+ url);

			Looper.loop();

		}

	}

	/**
	 * Created on the fragment's thread, so setting the bitmap on the ImageView in handleMessage
	 * happens there.
	 */
	private class LittleImgHandler extends Handler {
		private ImageView imageView;
		private String imgKey;

		public LittleImgHandler(ImageView imageView, String imgKey) {
			try {
				// Pauses the creating thread for 100 ms each time, so a load with seven uncached
				// avatars and an uncached head waits about 800 ms.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.imageView = imageView;
			this.imgKey = imgKey;
		}

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			
			System.out.println("开始处理界面");
			// what == 1 is the code getLittleImgHandler uses to pass the decoded bitmap.
			if (msg.what == 1) {
				
				System.out.println("收到图片转换消息 ");

				try {
					String s = imageView.getTag() + "";

					Bitmap bitmap = (Bitmap) msg.obj;

					imageView.setImageBitmap(bitmap);
					// Cached under the image key, so later calls to setValue or createImg show it
					// without downloading again.
					imageCache.addBitmapToMemoryCache(imgKey, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Runs for every message, even when no bitmap was delivered.
			loadProgressDialog.dismiss();
			loadProgressDialog = new CustomProgressDialog(getActivity(),
					"正在加载...");
		}
	}

	/**
	 * Turns a 200 reply into a Bitmap on the worker thread and forwards it with what = 1 to the
	 * LittleImgHandler captured for that request; replies with any other status are only logged.
	 */
	@SuppressLint("NewApi")
	private class getLittleImgHandler extends Handler {
		private LittleImgHandler target;

		public getLittleImgHandler(LittleImgHandler target) {
			this.target = target;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {

			int statusCode = msg.what;

			if (statusCode == 200) {
				// the image arrives as a Base64 string
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;
				// An empty body skips decoding, so a null bitmap is still forwarded to the target.
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}

				target.obtainMessage(1, bitmap).sendToTarget();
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
	}

	/**
	 * The thread is started before the dialog is created, but the reply is handled on the
	 * fragment's thread only after this method returns.
	 */
	public void yyDetailInfo() {

		new Thread(new yyDetailInfoThread()).start();
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
	}

	public class yyDetailInfoThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), yyDetailInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc",
							getActivity().MODE_PRIVATE);
			// The subject id comes from the intent's "id" extra each time, together with the
			// stored Guid.
			String url = RequestHelper.queryByYYIdReq.makeHttpUrl(new String[] {
					getActivity().getIntent().getExtras().getInt("id") + "",
					sharedPreferences.getString("Guid", "") });

			queryById.handleHttpGet("https://api.example:8008/api/HouseBrokerSubject"
					+ url);

			Looper.loop();

		}

	}

	private Handler yyDetailInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson g = new Gson();
			int statusCode = msg.what;

			if (statusCode == 200) {

				String jo = msg.obj.toString();

				// The whole reply replaces yyi, so fields missing from the JSON stay at their
				// YYInfo defaults.
				yyi = g.fromJson(jo, new TypeToken<YYInfo>() {
				}.getType());

				// setValue runs before the dialog swap, so an avatar download it starts shows the
				// current dialog, which is then dismissed and replaced.
				setValue();
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				scrollView1.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				rlBottom.setVisibility(View.VISIBLE);
			} else {
				// Clearing state1 lets the next visibility or a tap on the empty-state views retry
				// the load.
				yyi = null;
				state1 = 0;
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
				rlBottom.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};

}
