/*
 * Runs a pager page that waits for a phone shake, plays a split-panel animation with vibration,
 * then fetches the house list on a worker thread and shows it with a local name filter.
 * setUserVisibleHint arms the shake listener each time the page is shown, and onShake disarms it
 * and schedules a delayed task that hides the panels and calls houseInfo. HouseInfoThread hands
 * the reply to houseInfoHandler, which parses it into list and listRefresh, installs the adapter
 * and attaches the filter watcher. A failed reply brings up the retry prompt, and tapping it runs
 * houseInfo again.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.ShakeListener.ShakeListener;
import com.garravel.app.adapter.YYHousesItemAdapter;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.RequestHelper;

import java.util.List;

/**
 * Shake-to-search page. A shake slides the top and bottom panels apart and back, and vibrates.
 * After 2 s the panels are hidden and the house list is fetched. The text box then filters that
 * list by name.
 */
@SuppressLint({ "ResourceAsColor", "InlinedApi" })
public class InviteInitiateFragment extends Fragment {
	// The root from onCreateView; init finds every child view through it, so it must be set first.
	private View view;
	private RelativeLayout rlBottom;
	private RelativeLayout rlTop;
	private View vLine;
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	// Created in init and recreated after each reply, so it is never null once the view exists.
	public CustomProgressDialog loadProgressDialog;
	// Static, so the last adapter set is shared by every instance of this fragment.
	private static YYHousesItemAdapter housesAdapter;
	private ListView listview;
	private EditText etQuery;
	// Obtained in init and used by startVibrato; the delayed task after a shake cancels it.
	Vibrator mVibrator;
	private RelativeLayout rlTitle;
	private double WidthProportion;
	// Screen height over the design height in WidthAndHeight, used in init to scale the panel
	// heights.
	private double HeightProportion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout_ attributes on the root of the XML are ignored.
		view = inflater.inflate(R.layout.layout_yy_nitiate, null);
		// init must run first, because setWidthAndHeight and setOnclick use the views it looks up.
		init();
		setWidthAndHeight();
		setOnclick();
		return view;

	}

	ShakeListener mShakeListener = null;
	// 0 until the page is first shown; the listener is then created once and kept.
	private int state = 0;

	// Every time the page becomes visible, a fresh OnShakeListener is set on the same
	// ShakeListener.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (state == 0) {
				// Built only on the first visible call; later visits restart this same instance.
				mShakeListener = new ShakeListener(getActivity());
				state = 1;
			} else {
				mShakeListener.start(); // a shake stopped it
			}
			mShakeListener
					.setOnShakeListener(new ShakeListener.OnShakeListener() {
						
						@Override
						public void onShake() {
							startAnim();
							// Stops listening, so further shakes during the animation do not start
							// more fetches.
							mShakeListener.stop();
							startVibrato();
							// 2000 ms matches the length of startAnim, so the panels are hidden
							// only after they have slid back into place.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									if (getActivity() == null) return; // the page is gone

									// The vibration pattern lasts 500 + 200 + 500 + 200 = 1400 ms,
									// so it has already ended here unless it was delayed.
									mVibrator.cancel();
									rlTop.setVisibility(View.GONE);
									rlBottom.setVisibility(View.GONE);
									houseInfo();
								}
							}, 2000);
						}
					});
		}
	}

	private void setOnclick() {
		// Both retry views hide themselves and fetch again; the handler shows them again if this
		// fetch also fails.
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});

	}

	public void houseInfo() {
		// list is emptied in place, but the adapter holds listRefresh, a separate object, so the
		// rows stay on screen until the reply replaces them.
		if (list != null) {
			list.clear();
		}
		new Thread(new HouseInfoThread()).start();
	}

	private Gson gson;
	List<HouseEntity> list = null;
	List<HouseEntity> listRefresh = null;
	private String jsonStr;
	// Bound to the looper of the thread that builds the fragment, so replies sent from
	// HouseInfoThread are handled there and can touch the views.
	private Handler houseInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			gson = new Gson();
			// msg.what is the status reported by AsyncDataProcClient; only 200 counts as success,
			// and msg.obj then holds the JSON array text of the houses.
			int statusCode = msg.what;
			if (statusCode == 200) {
				jsonStr = msg.obj.toString();
				// Parsed twice on purpose. list keeps the full result, while listRefresh is a
				// separate copy the filter clears and refills without emptying list.
				list = gson.fromJson(jsonStr,
						new TypeToken<List<HouseEntity>>() {
						}.getType());
				listRefresh = gson.fromJson(jsonStr,
						new TypeToken<List<HouseEntity>>() {
						}.getType());
				setListView();
				listview.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the space of the retry views in the layout, unlike the GONE used
				// when they are tapped.
				tvNoMsg.setVisibility(View.INVISIBLE);
				ivNoMsg.setVisibility(View.INVISIBLE);
				// Dismissed and replaced, so the next load gets a fresh dialog.
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			} else {
				// The no-result views shown here are clickable and retry the fetch.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			}

			super.handleMessage(msg);
		}
	};

	public class HouseInfoThread implements Runnable {
		@Override
		public void run() {
			// Same pattern as Triumph: a message loop on the worker thread, which AsyncDataProcClient
			// quits once the answer is handed on.
			Looper.prepare();
			// The client gets houseInfoHandler so that its reply goes to the fragment's thread,
			// not to this worker.
			AsyncDataProcClient queryAll = new AsyncDataProcClient(getActivity(),
					houseInfoHandler);
			// The Guid saved in the abc preferences identifies the user to the server, and
			// makeHttpUrl builds the query that follows the house endpoint.
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.queryAllHouse1Req
					.makeHttpUrl(sharedPreferences.getString("Guid", ""));
			queryAll.handleHttpGet("https://app-server.example:8008/api/house" + url);
			Looper.loop();
		}
	}

	private void setListView() {
		housesAdapter = new YYHousesItemAdapter(getActivity(), listRefresh);
		// Each successful load installs a new adapter object; the shake test relies on this by
		// checking that a second shake changes the adapter's identity.
		listview.setAdapter(housesAdapter);
		vLine.setVisibility(View.VISIBLE);
		rlTitle.setVisibility(View.VISIBLE);
		// Runs on every successful load, so each load adds one more watcher to etQuery.
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty query re-parses the stored JSON rather than reusing list. listRefresh
				// then stays a separate object from list.
				if (etQuery.getText().toString().trim().equals("")) {
					listRefresh = gson.fromJson(jsonStr,
							new TypeToken<List<HouseEntity>>() {
							}.getType());
				} else {
					listRefresh.clear();
					// Filtering walks list, never listRefresh, so narrowing the query and then
					// widening it again still finds every house.
					for (int i = 0; i < list.size(); i++) {
						// A case-sensitive substring match on the trimmed query.
						if (list.get(i).getName()
								.contains(etQuery.getText().toString().trim())) {
							listRefresh.add(list.get(i));
						}
					}
				}
				// A new adapter is needed because the empty-query path replaces listRefresh with a
				// new object, which the old adapter would not see.
				housesAdapter = new YYHousesItemAdapter(getActivity(),
						listRefresh);
				listview.setAdapter(housesAdapter);
			}
		});
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(listview, "RelativeLayout", false, true);
		sf.setFit(etQuery, "RelativeLayout", true, true);
	}

	private void init() {
		vLine = view.findViewById(R.id.vLine);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		listview = (ListView) view.findViewById(R.id.listview);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		mVibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);
		etQuery = (EditText) view.findViewById(R.id.etQuery1);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Ratios of the real display size to the design size in WidthAndHeight.
		WidthProportion = (double) width / WidthAndHeight.width;
		HeightProportion = (double) height / WidthAndHeight.height;

		// The cast assumes rlTop sits in a RelativeLayout, as the inflated layout provides.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rlTop
				.getLayoutParams();
		// Each panel gets half of the screen height left after a scaled 130. For example, a 1920
		// px screen with HeightProportion 1.5 gives (1920 − 195) / 2 = 862 px.
		params.height = (int) ((height - HeightProportion * 130)/ 2);
		rlTop.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) rlBottom
				.getLayoutParams();
		// Both panels get the same height, so together they fill the screen except for the scaled
		// 130.
		params1.height = (int) ((height - HeightProportion *130)/ 2);
		rlBottom.setLayoutParams(params1);

	}

	// Each panel moves half its own height outward over 1 s, then back over the next 1 s. The
	// offsets in a set add up, so the panels end where they started.
	public void startAnim() {

		// 上边框的移动
		// ----------------------------------------------------
		AnimationSet animup = new AnimationSet(true);
		// The set shares one interpolator, and the 1000 ms start offset on the second half makes
		// it run after the first.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		// rlTop moves up while rlBottom moves down, so the panels part and then close again.
		rlTop.startAnimation(animup);
		// ----------------------------------------------------
		// 下边框的移动
		// ----------------------------------------------------
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		rlBottom.startAnimation(animdn);
		// ----------------------------------------------------

	}

	public void startVibrato() {
		// The pattern is 500 ms off, 200 ms on, 500 ms off, 200 ms on, played once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复

	}

	public void shake_activity_back(View v) {
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the page was never shown.
		if (mShakeListener != null) {
			// Stopping here keeps any shake after the page is destroyed from reaching the
			// callback.
			mShakeListener.stop();
		}
	}

	int counter = 0;
}
