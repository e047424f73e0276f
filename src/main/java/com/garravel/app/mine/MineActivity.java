/*
 * Shows the profile of the user identified by the "Guid" stored in the "abc" preferences. It
 * fetches the profile JSON on a worker thread, parses it with Gson into MyInfo, fills the views,
 * and loads the avatar from LruCacheImg or through a second request that returns Base64 image
 * data. Each network call runs in its own Runnable that hands AsyncDataProcClient a Handler built
 * on the fragment's thread, so all view updates happen inside the handlers. Edits made in
 * MineInfoActivity come back through onActivityResult and are posted by refresh(); a successful
 * post calls MyInfo() again. The fields state and refreshState decide when a load starts and
 * whether a new progress dialog is opened.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravel.app.HouseMainActivity;
import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.MyInfo;
import com.garravel.app.util.SaveBitmapToSDCard;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends Fragment{
	private ImageView ivNoMsg;
	private TextView tvNoMsg;
	private ScrollView scrollView1;
	/**
	 * Copied from MyInfo in setValue; nothing in this class reads them afterwards.
	 */
	private int BallotNum,RecommendNum;
	private ImageView ivState;
	/**
	 * All of these are looked up in init() from the inflated layout, so they are null until
	 * onCreateView has run.
	 */
	private RelativeLayout  rlCLientRight,rlRefereesRight,rlIncomeRight,rlCommissionRight,rlScoreRight,rlUserState,rlUserStateRight,rlBottom,rlThird,rlCommission,rlSet,rlMyFav,rlMethod,rlSecond,rlIncome,rlCLient,rlReferees,rlHead,rlTitle,rlSuggestion,rlFirst,rlScore;
	/**
	 * Shared by refresh(), MyInfo() and the image load; whichever handler finishes a flow
	 * dismisses it, so it must be assigned before any handler runs.
	 */
	CustomProgressDialog loadProgressDialog;
	private TextView tvSet,tvUserName,tvUserState,tvMember,tvReferees,tvClient,tvIncome,tvCommission,tvScore,tvState,tvMyFav,tvMethod,tvMethodRight,tvSuggestion;
	private ImageView ivHeadRight,ivSet,ivSetRight,ivMethod,ivMethodRight,ivMyFav,ivReferees,ivClient,ivCommission,ivScore,ivIncome,ivMyFavRight,ivSuggestion,ivSuggestionRight;
	private XCRoundRectImageView ivHead ;
	private Dialog dialog;
	/**
	 * 0 means the profile still needs loading when the page becomes visible; 1 means a load has
	 * been started. MyInfoHandler resets it to 0 on failure so the next visit retries.
	 */
	private int state=0;
	private View view;
	/**
	 * Last parsed profile; passed whole to MineInfoActivity and read by setValue.
	 */
	private MyInfo mi;
	/**
	 * Editable profile values kept as non-null strings, so onActivityResult can compare them with
	 * equals; they are also the fields posted by refreshThread.
	 */
	private String AccountName="",BankName="",Bank="",CardNo="",Sex="",Birthday="",Name="",UserName="",IDNumber="",Signature="",Address="",Mobile="",Id="",Thumbnail;
	private LruCacheImg lci;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: init() fills the view fields that setWidthAndHeight and setOnclick
		// both use.
		view = inflater.inflate(R.layout.activity_mine, null);
		init();
		setWidthAndHeight();
		setOnclick();
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visible tvFour badge in the host activity forces a reload: state is reset to 0 and the
		// badge and its counter are cleared before the visibility check below.
		if (HouseMainActivity.tvFour.getVisibility()==View.VISIBLE) {
			state=0;
			HouseMainActivity.four=0;
			HouseMainActivity.tvFour.setVisibility(View.GONE);
		}
		// Loads at most once per cycle. For example, a first visit with state 0 loads and sets it
		// to 1, and later visits skip the load until the badge or a failed load resets state.
		if(isVisibleToUser&&state==0){
		MyInfo();
		state=1;
		}
	}
	/**
	 * Expects dialog to have been built by create(), which only happens after an avatar has been
	 * set.
	 */
	private void show() {
		dialog.show();
	}
	/**
	 * Builds the full-screen avatar preview. It is rebuilt each time the avatar changes, because
	 * initImageView copies ivHead's drawable once at build time.
	 */
	private void create() {// 创建对象
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_dialog);// 这行一定要写在前面
		dialog.setCanceledOnTouchOutside(true);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Both sides use the display width, so the preview is a square as wide as the screen.
		p.height = d.getWidth();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		initImageView();

	}
	@SuppressLint("NewApi")
	private void initImageView() {
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		// Takes the drawable ivHead holds right now; a later change to ivHead is not seen until
		// create() runs again.
		image.setImageDrawable(ivHead.getDrawable());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 89 is handled; other results fall through to the superclass.
		if(resultCode==89){
			// Any field that differs, or a non-zero imgState extra, triggers a save. A missing
			// extra returns null, and "".equals(null) is false, so it also counts as a change.
			if (!AccountName.equals(data.getExtras().getString("AccountName"))||!BankName.equals(data.getExtras().getString("BankName"))||
					!Bank.equals(data.getExtras().getString("Bank"))||!CardNo.equals(data.getExtras().getString("CardNo"))||!Sex.equals(data.getExtras().getString("Sex"))||
					!Birthday.equals(data.getExtras().getString("Birthday"))||!Name.equals(data.getExtras().getString("Name"))||
					!UserName.equals(data.getExtras().getString("UserName"))||!IDNumber.equals(data.getExtras().getString("IDNumber"))||
					!Signature.equals(data.getExtras().getString("Signature"))||!Address.equals(data.getExtras().getString("Address"))||
					!Mobile.equals(data.getExtras().getString("Mobile"))||data.getExtras().getInt("imgState")!=0) {
				AccountName=data.getExtras().getString("AccountName");
				BankName=data.getExtras().getString("BankName");
				Bank=data.getExtras().getString("Bank");
				CardNo=data.getExtras().getString("CardNo");
				Sex=data.getExtras().getString("Sex");
				Birthday=data.getExtras().getString("Birthday");
				Name=data.getExtras().getString("Name");
				UserName=data.getExtras().getString("UserName");
				IDNumber=data.getExtras().getString("IDNumber");
				Signature=data.getExtras().getString("Signature");
				Address=data.getExtras().getString("Address");
				Mobile=data.getExtras().getString("Mobile");
				// Sends the updated values to the server; the avatar reloads later through
				// MyInfo() if the save succeeds.
				refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Built with the no-argument Handler constructor during fragment construction, so it runs on
	 * that thread's looper and may touch views.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached; without an activity there is
			// nothing to update.
			if (getActivity() == null) return;
			JSONObject response = (JSONObject) msg.obj;
			int statusCode = msg.what;
			// This local state hides the field of the same name, so the save result never changes
			// the visibility load flag.
			int state = 0;
			System.out.println(response + ":response");
			if (statusCode == 200) {
				try {
					HttpHelper.toastFalse(response, getActivity());
					state = response.getInt("IsSucess");
					if (state == 1) {
						Toast.makeText(getActivity(), "修改个人信息成功", Toast.LENGTH_LONG).show();
						// Reloads the profile. refreshState is still -1 here, so MyInfo() keeps
						// the dialog opened by refresh() instead of stacking a second one.
						MyInfo();
					} else  {
						// A failed save ends this flow, so the dialog is closed here; on success
						// it stays open until the reload finishes.
						loadProgressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loadProgressDialog.dismiss();
				System.out.println("refresh failt");
				System.out.println(statusCode + ":statusCode refresh");
				Toast.makeText(getActivity(), "服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT)
						.show();
			}
			super.handleMessage(msg);
		}
	};
	
	public class refreshThread implements Runnable {
		public void run() {
			// Gives this worker thread its own message queue before AsyncDataProcClient is created
			// on it; loop() then blocks the thread while processing that queue.
			Looper.prepare();
			AsyncDataProcClient codePost = new AsyncDataProcClient(getActivity(),
					refreshHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
				// The array order is the order makeRequestParams receives the values, with the
				// Guid always last; reordering these entries changes which field the server gets.
				RequestParams rp = RequestHelper.refreshReq.makeRequestParams(new String[]{
						Sex,Birthday,Id,Name,UserName,IDNumber,Signature,Address,Mobile,AccountName,BankName,Bank,CardNo,sharedPreferences.getString("Guid", "")});
				codePost.handleHttpPostParams("https://app-server.example:8008/api/Reg", rp);
			
			Looper.loop();
		}
	};
	public void refresh() {
		// Marks a save in progress so that the reload started after a successful save reuses this
		// progress dialog.
		refreshState=-1;
		loadProgressDialog=new CustomProgressDialog(getActivity(), "正在加载...");
		loadProgressDialog.show();
		new Thread(new refreshThread()).start();
	}
	
	private void setOnclick() {
		// Opens the edit screen with the bank fields as extras and the whole profile as a
		// Serializable; the edited values come back through onActivityResult.
		rlHead.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MineInfoActivity.class);
				i.putExtra("BankName", BankName);
				i.putExtra("Bank", Bank);
				i.putExtra("CardNo", CardNo);
				i.putExtra("AccountName", AccountName);
				Bundle b=new Bundle();
				b.putSerializable("mi", mi);
				i.putExtras(b);
				// Request code 1 is sent, but onActivityResult checks only the result code.
				startActivityForResult(i, 1);
			}
		});
		// show() needs the dialog from create(); it exists only after an avatar has been put on
		// ivHead.
		ivHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		rlReferees.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyRefereesActivity.class);
				startActivity(i);
			}
		});
		rlSet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MySetActivity.class);
				startActivity(i);
			}
		});
		rlSuggestion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MySuggestionActivity.class);
				startActivity(i);
			}
		});
		rlMethod.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyMethodActivity.class);
				startActivity(i);
			}
		});
		rlMyFav.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyFavoriteActivity.class);
				startActivity(i);
			}
		});
		rlScore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyScoreActivity.class);
				startActivity(i);
			}
		});
		rlIncome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyIncomeActivity.class);
				startActivity(i);
			}
		});
		rlCLient.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),MyCustomerActivity.class);
				startActivity(i);
			}
		});
		rlCommission.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WaitMoneyActivity.class);
				startActivity(i);
			}
		});
		// The empty-state image and text both act as a retry: they hide themselves and start a
		// fresh profile load.
		ivNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyInfo();
			}
		});
		tvNoMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				MyInfo();
			}
		});
	}
	/**
	 * Scales each view through ScreenFit, passing its container type name, two flags and, for some
	 * views, four extra ints; it relies on init() having filled the fields.
	 */
	private void setWidthAndHeight() {
		ScreenFit sf=new ScreenFit(getActivity());
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlSuggestion, "RelativeLayout", true, false);
		sf.setFit(rlSet, "RelativeLayout", true, false);
		sf.setFit(rlHead, "LinearLayout", true, false);
		sf.setFit(rlFirst, "LinearLayout", true, false);
		sf.setFit(rlReferees, "RelativeLayout", true, true);
		sf.setFit(rlCLient, "RelativeLayout", true, true);
		sf.setFit(rlCLientRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlRefereesRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlSecond, "LinearLayout", true, false);
		sf.setFit(rlIncome, "RelativeLayout", true, true);
		sf.setFit(rlIncomeRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlCommission, "RelativeLayout", true, true);
		sf.setFit(rlCommissionRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlThird, "LinearLayout", true, false);
		sf.setFit(rlScore, "RelativeLayout", false, true);
		sf.setFit(rlScoreRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlUserState, "RelativeLayout", false, true);
		sf.setFit(rlUserStateRight, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(rlBottom, "LinearLayout", true, false);
		sf.setFit(rlMyFav, "RelativeLayout", true, false);
		sf.setFit(rlMethod, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout",true, true,0,0,0,20);//没有数据
		sf.setFit(ivHead, "RelativeLayout",true, true,50,0,0,0);
		sf.setFit(ivHeadRight, "RelativeLayout",true, true,0,0,30,0);
		sf.setFit(ivReferees, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivClient, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivIncome, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivCommission, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivScore, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivMyFavRight, "RelativeLayout",true, true,0,0,20,0);
		sf.setFit(ivMyFav, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivMethod, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivMethodRight, "RelativeLayout",true, true,0,0,20,0);
		sf.setFit(ivSuggestionRight, "RelativeLayout",true, true,0,0,20,0);
		sf.setFit(ivSuggestion, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivSetRight, "RelativeLayout",true, true,0,0,20,0);
		sf.setFit(ivSet, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(ivState, "RelativeLayout",true, true,20,0,0,0);
		sf.setFit(tvUserState,"RelativeLayout", false,false);
		sf.setFit(tvUserName,"RelativeLayout", false,false,20,0,0,0);
		sf.setFit(tvMember,"RelativeLayout", true,false,20,0,0,0);
		sf.setFit(tvMyFav,"RelativeLayout", false, false,20,0,0,0);
		sf.setFit(tvMethod,"RelativeLayout", false, false,20,0,0,0);
		sf.setFit(tvMethodRight,"RelativeLayout", false, false,5,0,0,0);
		sf.setFit(tvSuggestion,"RelativeLayout", false, false,20,0,0,0);
		sf.setFit(tvSet,"RelativeLayout", false, false,20,0,0,0);
	}

	/**
	 * Binds every view field to the inflated layout. The casts must match the layout's view types,
	 * and ivHead must be an XCRoundRectImageView.
	 */
	private void init() {
		ivNoMsg=(ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg=(TextView) view.findViewById(R.id.tvNoMsg);
		ivState=(ImageView) view.findViewById(R.id.ivState);
		tvSet=(TextView) view.findViewById(R.id.tvSet);
		scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
		tvSuggestion=(TextView) view.findViewById(R.id.tvSuggestion);
		tvUserName=(TextView) view.findViewById(R.id.tvUserName);
		tvUserState=(TextView) view.findViewById(R.id.tvUserState);
		tvMember=(TextView) view.findViewById(R.id.tvMember);
		tvMyFav=(TextView) view.findViewById(R.id.tvMyFav);
		tvMethod=(TextView) view.findViewById(R.id.tvMethod);
		tvMethodRight=(TextView) view.findViewById(R.id.tvMethodRight);
		tvReferees=(TextView) view.findViewById(R.id.tvReferees);
		tvClient=(TextView) view.findViewById(R.id.tvClient);
		tvIncome=(TextView) view.findViewById(R.id.tvIncome);
		tvCommission=(TextView) view.findViewById(R.id.tvCommission);
		tvScore=(TextView) view.findViewById(R.id.tvScore);
		tvState=(TextView) view.findViewById(R.id.tvState);
		
		ivSet=(ImageView) view.findViewById(R.id.ivSet);
		ivSetRight=(ImageView) view.findViewById(R.id.ivSetRight);
		ivSuggestion=(ImageView) view.findViewById(R.id.ivSuggestion);
		ivSuggestionRight=(ImageView) view.findViewById(R.id.ivSuggestionRight);
		ivHead=(XCRoundRectImageView) view.findViewById(R.id.ivHead);
		ivHeadRight=(ImageView) view.findViewById(R.id.ivHeadRight);
		ivReferees=(ImageView) view.findViewById(R.id.ivReferees);
		ivClient=(ImageView) view.findViewById(R.id.ivClient);
		ivIncome=(ImageView) view.findViewById(R.id.ivIncome);
		ivCommission=(ImageView) view.findViewById(R.id.ivCommission);
		ivScore=(ImageView) view.findViewById(R.id.ivScore);
		ivMyFavRight=(ImageView) view.findViewById(R.id.ivMyFavRight);
		ivMyFav=(ImageView) view.findViewById(R.id.ivMyFav);
		ivMethod=(ImageView) view.findViewById(R.id.ivMethod);
		ivMethodRight=(ImageView) view.findViewById(R.id.ivMethodRight);
		rlSuggestion=(RelativeLayout) view.findViewById(R.id.rlSuggestion);
		rlTitle=(RelativeLayout) view.findViewById(R.id.rlTitle);
		rlHead=(RelativeLayout) view.findViewById(R.id.rlHead);
		rlFirst=(RelativeLayout) view.findViewById(R.id.rlFirst);
		rlReferees=(RelativeLayout) view.findViewById(R.id.rlReferees);
		rlCLient=(RelativeLayout) view.findViewById(R.id.rlCLient);
		rlCLientRight=(RelativeLayout) view.findViewById(R.id.rlCLientRight);
		rlRefereesRight=(RelativeLayout) view.findViewById(R.id.rlRefereesRight);
		rlSecond=(RelativeLayout) view.findViewById(R.id.rlSecond);
		rlIncome=(RelativeLayout) view.findViewById(R.id.rlIncome);
		rlIncomeRight=(RelativeLayout) view.findViewById(R.id.rlIncomeRight);
		rlCommission=(RelativeLayout) view.findViewById(R.id.rlCommission);
		rlCommissionRight=(RelativeLayout) view.findViewById(R.id.rlCommissionRight);
		rlThird=(RelativeLayout) view.findViewById(R.id.rlThird);
		rlScore=(RelativeLayout) view.findViewById(R.id.rlScore);
		rlScoreRight=(RelativeLayout) view.findViewById(R.id.rlScoreRight);
		rlUserState=(RelativeLayout) view.findViewById(R.id.rlUserState);
		rlUserStateRight=(RelativeLayout) view.findViewById(R.id.rlUserStateRight);
		rlBottom=(RelativeLayout) view.findViewById(R.id.rlBottom);
		rlMyFav=(RelativeLayout) view.findViewById(R.id.rlMyFav);
		rlMethod=(RelativeLayout) view.findViewById(R.id.rlMethod);
		rlSet=(RelativeLayout) view.findViewById(R.id.rlSet);
	}
	
	/**
	 * The request thread starts before the dialog is created, but its reply is handled on this
	 * thread's queue, so the dialog exists before MyInfoHandler reads it.
	 */
	public void MyInfo() {
		new Thread(new MyInfoThread()).start();
		// When a save is in progress (refreshState -1), the dialog from refresh() is already
		// showing and is reused.
		if (refreshState!=-1) {
			loadProgressDialog=new CustomProgressDialog(getActivity(), "正在加载...");
			loadProgressDialog.show();
		}
	}
	
	/**
	 * Handles the profile reply on the fragment's thread. On 200 it parses and fills the page; the
	 * progress dialog stays open because setValue or the image handler closes it.
	 */
	private Handler MyInfoHandler=new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == 200) {
				String jsonStr = msg.obj.toString();
                // Parses msg.obj's string form into MyInfo; the field names of MyInfo must match
                // the JSON keys.
                mi = g.fromJson(jsonStr, new TypeToken<MyInfo> (){}.getType());
				setValue();
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			} else {
				// Resetting state lets the next setUserVisibleHint(true) retry the load.
				state=0;
				System.out.println("refresh failt");
				System.out.println(statusCode+":statusCode ");
					loadProgressDialog.dismiss();
					tvNoMsg.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.VISIBLE);
					scrollView1.setVisibility(View.GONE);
				}
				// Runs on both branches, so any later MyInfo() call opens its own dialog again.
				refreshState=0;
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Copies the parsed profile into the string fields, fills the labels, then either shows a
	 * cached avatar or fetches it.
	 */
	private void setValue() {
		// The cache is a shared singleton, so an avatar fetched on an earlier visit is reused by
		// key.
		lci = LruCacheImg.getInstance();
		AccountName=mi.getAccountName();
		BankName=mi.getBankName();
		Bank=mi.getBank();
		CardNo=mi.getCardNo();
		// Concatenating with "" always yields a String, so Sex and Id are never null after these
		// lines.
		Sex=mi.getSex()+"";
		Birthday=mi.getBirthday();
		Name=mi.getName();
		UserName=mi.getUserName();
		IDNumber=mi.getIDNumber();
		Signature=mi.getSignature();
		Address=mi.getAddress();
		Mobile=mi.getMobile();
		Id=mi.getId()+"";
		// Null values become "" so that later equals comparisons and the request parameters always
		// get a string.
		if (AccountName==null) {
			AccountName="";
		}
		if (BankName==null) {
			BankName="";
		}
		if (Bank==null) {
			Bank="";
		}
		if (CardNo==null) {
			CardNo="";
		}
		if (Birthday==null) {
			Birthday="";
		}
		if (Sex==null) {
			Sex="";
		}
		if (Name==null) {
			Name="";
		}
		if (UserName==null) {
			UserName="";
		}
		if (IDNumber==null) {
			IDNumber="";
		}
		if (Signature==null) {
			Signature="";
		}
		if (Address==null) {
			Address="";
		}
		if (Mobile==null) {
			Mobile="";
		}
		// Concatenation turns a null name into the text "null" rather than failing.
		tvUserName.setText(mi.getName()+"");
		// Null is checked on mi, not on the Signature field, which has already been turned from
		// null into "".
		if (mi.getSignature()==null) {
			tvUserState.setText("这家伙很懒，什么也没说");
		}else{
			tvUserState.setText("个人宣言："+mi.getSignature());
		}
		tvReferees.setText(mi.getRecommendNum()+"");
		BallotNum=mi.getBallotNum();
		RecommendNum=mi.getRecommendNum();
		// The avatar key is used both as the LruCacheImg key and as a parameter of the image
		// request.
		Thumbnail=mi.getHumanHead();
		tvClient.setText(mi.getPotentialCustomersNum()+"");
		tvIncome.setText("￥"+mi.getMyIncome());
		tvCommission.setText("￥"+mi.getMyCommission());
		tvScore.setText(mi.getIntegration()+"");
		tvState.setText(mi.getUserTypeDisplay()+"");
		// On a cache miss getImg() runs and its handler closes the dialog. On a hit everything
		// happens here, including dismissing the dialog and rebuilding the preview.
		if (lci.getBitmapFromMemCache(Thumbnail)==null) {
			getImg();
		}else{
			Bitmap b=lci.getBitmapFromMemCache(Thumbnail);
			SaveBitmapToSDCard.saveBitmap1(getActivity(),b);
			ivHead.setImageBitmap(lci.getBitmapFromMemCache(Thumbnail));
			tvNoMsg.setVisibility(View.GONE);
			ivNoMsg.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE);
			loadProgressDialog.dismiss();
			// create() runs after setImageBitmap so the preview copies the new avatar.
			create();
		}
	}

	/**
	 * Fetches the profile for the stored Guid with a GET; the reply goes to MyInfoHandler.
	 */
	public class MyInfoThread implements Runnable {
		public void run() {
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), MyInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// makeHttpUrl turns the Guid into the path part that follows the login endpoint.
			String url = RequestHelper.queryAllHouse1Req
					.makeHttpUrl(new String[] { sharedPreferences.getString(
							"Guid", "") });
			queryById.handleHttpGet("https://app-server.example:8008/api/Login/"+ url);
			Looper.loop();
		}
	}
	public void getImg() {
		new Thread(new getImgThread()).start();
	}
	/**
	 * Kept as a field, so an empty image reply leaves the previously decoded bitmap in place (null
	 * on the first load).
	 */
	Bitmap bitmap=null;
	public class getImgThread implements Runnable {
		public void run() {
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// Ratio of the screen width to the design width in WidthAndHeight; the requested
			// avatar size is 150 design pixels scaled by it. On a screen twice the design width it
			// requests (int)(2.0*150) = 300.
			double WidthProportion = (double)width/WidthAndHeight.width;
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), getImgHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.getImgReq
					.makeHttpUrl(new String[] { sharedPreferences.getString("Guid", ""),Thumbnail,(int)(WidthProportion*150)+""});
			queryById.handleHttpGet("https://app-server.example:8008/api/Upload"+ url);
			Looper.loop();
		}
	}
	/**
	 * 0 normally; -1 from refresh() until MyInfoHandler runs, so a reload after a successful save
	 * keeps the existing dialog.
	 */
	private int refreshState=0;
	@SuppressLint("NewApi")
	private Handler getImgHandler=new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			int statusCode = msg.what;
			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b=null;
				InputStream input=null;
				// An empty string skips decoding, so a null bitmap or the previous one is cached
				// and shown.
				if(!imgStr.equals("")){
					// The reply body is Base64 text; it is decoded to bytes and then to a Bitmap.
					// decodeStream returns null if the bytes are not an image.
					b = Base64.decode(imgStr, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input,  null, null);
				}
				// Caches under the same key setValue checks, so the next setValue on this key
				// skips the network.
				lci.addBitmapToMemoryCache(Thumbnail, bitmap);
				SaveBitmapToSDCard.saveBitmap1(getActivity(),bitmap);
				ivHead.setImageBitmap(bitmap);
				try {
					// input stays null when nothing was decoded, so it is closed only when
					// created.
					if(input != null){
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
				// Rebuilds the preview so it holds the bitmap just set on ivHead.
				create();
			} else {
				// A failed image load hides the whole page and shows the retry views, even though
				// the text fields were already filled.
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
				System.out.println("refresh failt");
				System.out.println(statusCode+":statusCode ");
			}
			// Runs on both branches, so the preview is also rebuilt from ivHead's current drawable
			// after a failure.
			create();
			// Closes the dialog on every outcome, ending the flow started by MyInfo() or
			// refresh().
			loadProgressDialog.dismiss();
			super.handleMessage(msg);
		}
	};
}
