/*
 * Shows the details of one broker-hosted house event and lets the user sign up, comment, share and
 * open maps, house pages and pictures. onCreateView binds the views, scales them to the screen,
 * wires the listeners, then starts the detail request. Every network call runs on a new thread
 * that prepares a Looper and hands an AsyncDataProcClient one of the Handler fields. The Handler
 * receives the HTTP status in msg.what and the payload in msg.obj, then updates the screen. A
 * detail reply fills the views, which starts avatar downloads, a visitor post and a house request.
 * A successful signup posts an automatic comment, which reloads the details. The handlers share
 * yyi, he, content, littleImgHandler and loadProgressDialog.
 */
package com.garravel.app.yoyo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.adapter.YYDiscussAdapter;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.Guests;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.entity.MessageList;
import com.garravel.app.entity.Share;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.housemian.GeocoderActivity;
import com.garravel.app.housemian.HouseTypeActivity;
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
import java.io.Serializable;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assumes its host activity is MyyDetailsActivity and that the starting intent carries an int
 * extra "id"; both are read without checks.
 */
public class InviteDetailsFragment extends Fragment{
	/**
	 * flag的作用是判断是否为当前页
	 * 只有页面翻动后的当前页可编辑
	 */
	boolean flag=false;
	
	/**
	 * btnSubmit 提交意见
	 * btnStartYY 报名
	 * btnDiscuss 发表意见
	 * btnShare 分享
	 */
	private Button btnSubmit,btnStartYY,btnDiscuss,btnShare;
	/**
	 * Comment input inside rlAll; its text decides whether btnSubmit has a click listener at all.
	 */
	public EditText etSay;
	/**
	 * Bottom bar with the signup, discuss and share buttons; the code keeps it visible exactly
	 * when rlAll is gone.
	 */
	public FrameLayout rlBottom;
	private ScrollView scrollView1;
/**
 * Overlay holding etSay and btnSubmit, shown while a comment is being typed.
 */
public RelativeLayout rlAll;
	private RelativeLayout rlAllbottom,top;
	/**
	 * 评论listview数组
	 */
	private List<MessageList> msg;
	private YYDiscussAdapter yyda;
	/**
	 * 分享
	 */
	private List<Share> listShare;
	/**
	 * Share template picked by startShare from listShare; when nothing in the list matches, it
	 * keeps whatever it held before.
	 */
	private Share sh;
private TextView khrs;
	/**
	 * One dialog shared by the detail, house, share and image requests. Every handler dismisses it
	 * and then replaces it with a fresh instance, so the first reply to arrive closes it even
	 * while other requests are still running.
	 */
	CustomProgressDialog loadProgressDialog;
	private View view;
	private XCRoundRectImageView ImgHeadPortrait,ioc;
	private TextView TxtAgentName,TxtAgentPM,textView1,tvRefereeNum,tvReferee,tvPrice,tvTime,tvAddress,tvFood,tvCar,tvMsg,tvLocation,tvContent,tvNum,textView4;
	private RelativeLayout rlImg,rlTop,rlRight,rlContent,rlLocation,rlUpDown,rl8;
	private ListView listView1;
	private ImageView ivFood,ivCar,ivTime,ivMsg,ivPic,ivLocation,iv3,ivNoMsg;
	private TextView tvNoMsg;
	/**
	 * 此次活动的详细信息
	 */
	private YYInfo yyi;
	/**
	 * 0是已折叠，1是已展开
	 */
	private int state=0;
	/**
	 * Screen-to-design ratios set in createImg and read in setValue for the comment list height.
	 */
	private double WidthProportion,HeightProportion;
	private LruCacheImg lci;
	/**
	 * 图片解码处理
	 */
private LittleImgHandler littleImgHandler;
	
	private RelativeLayout bottom;
	private ImageView down_info;	
	/**
	 * Taken from the intent extra "id" and sent as the first value of the detail query.
	 */
	private int houseId;
	/**
	 * Stays null until houseInfoHandler parses a reply; the picture click returns early while it
	 * is null.
	 */
	public HouseEntity he;
	/**
	 * Scroll position saved when the intro expands and restored through runnable1 when it
	 * collapses.
	 */
	private float savedScrollY = 0F;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
        // init must run first, because the later steps read the views, loadProgressDialog and
        // houseId that it assigns.
        view = inflater.inflate(R.layout.layout_yy_details, null);
        // 初始化ShareSDK
        ShareSDK.initSDK(getActivity());
        
        //加载组件
        init();
        
        //根据屏幕的分辨率进行组件大小于布局的调整
       setWidthAndHeight();
       
       //点击事件
       setOnclick();
       
       //获取活动的详细信息
       yyDetailInfo();
       
       return view;
	}

	/**
	 * Re-runs the same detail request used at creation, replacing yyi and rebuilding the views
	 * from the new reply.
	 */
	public void refresh(){
		//更新——重新获取此次活动的详情
		yyDetailInfo();
	}
	
	/*
	 * 获取当前fragment是否属于当前界面
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
	 */
    @Override 
    public void setUserVisibleHint(boolean isVisibleToUser){ 
        // flag follows the visibility hint, so the keyboard layout listener only reacts while this
        // fragment is reported visible to the user.
        super.setUserVisibleHint(isVisibleToUser); 
        if (isVisibleToUser) { 
         this.flag=true ;
        } else {
         this.flag=false ;
         }
    }
    
    /**
	 * 开启新线程向服务器发送报名请求
	 */
	public void startYY(){
		// The caller has already disabled btnStartYY. startYYHandler enables it again on failure,
		// and yyDetailInfoHandler enables it after the reload that follows success.
		new Thread(new startYYThread()).start();
	}
	
	/**
	 * 对于组件的点击事件
	 */
	private void setOnclick(){
// Guesses the keyboard state from layout sizes. A root view much taller than the scroll view means
// the keyboard has taken space. For example, a root of 1920 and a scroll view of 1200 give 720,
// which is over 450, so the comment overlay is shown.
scrollView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				//该fragment为当前界面时才执行
				if(flag){
				int heightDiff = scrollView1.getRootView().getHeight() - scrollView1.getHeight();
				// The first five layout passes seen while visible are ignored, so heights measured
				// during the first layouts do not toggle the overlay.
				layoutCount++;
				if (layoutCount > 5) {
				    if (heightDiff > 450) { // 说明键盘打开了
				    	rlAll.setVisibility(View.VISIBLE);
						rlBottom.setVisibility(View.GONE);;
						etSay.requestFocus();
						etSay.setFocusable(true);
						etSay.setFocusableInTouchMode(true);
				    } else {// 说明键盘关闭了
				    	rlAll.setVisibility(View.GONE);
						rlBottom.setVisibility(View.VISIBLE);;
				    } 
			    }  
			}}
		});

		// Starts with no listener; the TextWatcher attached by btnDiscuss adds one only once the
		// input holds non-blank text.
		btnSubmit.setOnClickListener(null);
		
		btnStartYY.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止连续被点击
				btnStartYY.setClickable(false);
				//报名
				startYY();
				
			}
		});
		
		ivNoMsg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				//重新获取活动信息
				yyDetailInfo();
			}
		});
		
		tvNoMsg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				
				//重新获取活动信息
				yyDetailInfo();
			}
		});
		
		rlUpDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//0 是已折叠
				if(state==0){
					savedScrollY=scrollView1.getScrollY();
					down_info.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.upred));
					tvContent.setVisibility(View.VISIBLE);
					state=1;
					
				}
				//1是已展开
				else if(state==1){
					// State 1: the scroll restore is posted 10 ms later, so it runs after this
					// click returns and the collapsed layout can take effect.
					Handler handler = new Handler();
					handler.postDelayed(runnable1, 10);
					down_info.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.downred));
					tvContent.setVisibility(View.GONE);		
					state=0;
				}
			}
		});
		rlLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击房屋名称（位置标识）则显示地图标识
				Intent i=new Intent(getActivity(),GeocoderActivity.class);
				// Passes the house name, location text and raw X/Y values from the last detail
				// reply on to the map screen.
				i.putExtra("AreaName",yyi.getHouseName());
				i.putExtra("LocationDisplay",yyi.getHouseLocationDisplay());
				i.putExtra("LocationX",yyi.getHouseLocationX());
				i.putExtra("LocationY",yyi.getHouseLocationY());
				startActivity(i);
			}
		});
		
		ivPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看房屋图片
				if(he==null) return;//房屋信息尚未取到
				// An empty picture list only shows a toast; otherwise the whole list is passed as
				// a Serializable extra, along with the marker "2" under key "i".
				if(he.getPictures().size()==0){
					Toast.makeText(getActivity(), "目前无楼盘大图",Toast.LENGTH_LONG).show();
				}
				else {
				Intent i=new Intent(getActivity(),HouseTypeActivity.class);
				i.putExtra("i", "2");
				i.putExtra("pic", (Serializable) he.getPictures());
				startActivity(i);}
			}
		});
		
		
		btnDiscuss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示的时候键盘上移
				rlAll.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.GONE);
				rlAll.bringToFront();
				etSay.requestFocus();
				etSay.setFocusable(true);
				etSay.setFocusableInTouchMode(true);					
				// toggleSoftInput flips the keyboard state, so here it opens the keyboard that is
				// normally hidden when this button is tapped.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
				// Blank or whitespace-only input greys the submit button and removes its listener.
				// Any other text turns it orange and attaches a listener that copies the untrimmed
				// text into content and calls submit.
				etSay.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@SuppressLint("NewApi") @Override
					public void afterTextChanged(Editable s) {
						if(etSay.getText().toString().trim().length()==0){
							btnSubmit.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shapegraybuttonbackwhite));
							btnSubmit.setTextColor(getActivity().getResources().getColor(R.color.deepgray));
							btnSubmit.setOnClickListener(null);
						}
						else	{
						btnSubmit.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shapeorangebuttonbackorange));
						btnSubmit.setTextColor(getActivity().getResources().getColor(R.color.bai));
						btnSubmit.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								content=etSay.getText().toString();
								submit();
							}
						});}
					}
				});
				
				//点击键盘以外的地方键盘收回
				rlAll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						// Same toggle as above, used here to close the keyboard before swapping
						// the overlay back to the bottom bar.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
						rlAll.setVisibility(View.GONE);
						rlBottom.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//分享响应
				//防止连续点击
				btnShare.setClickable(false);
				//启动线程，向服务器获取分享的相关信息
				share();
			}
		});
		
		tvAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the house page only when the activity was started with comefrom equal to
				// 1; any other value leaves the tap without effect.
				if(getActivity().getIntent().getExtras().getInt("comefrom")==1){
					Intent i=new Intent(getActivity(),HousingDetailsActivity.class);
					i.putExtra("houseId", yyi.getHouseId());
					i.putExtra("thumbnail",yyi.getHouseThumbnail());
					startActivity(i);
				}
			}
		});

	}
	
	/**
	 * Posted by the collapse branch to bring the scroll view back to savedScrollY.
	 */
	private Runnable runnable1 = new Runnable(){
		   @Override
		   public void run() {
		    scrollView1.scrollTo(0,(int) savedScrollY);
		   }
		  };
	
	/**
	 * Text sent by submitThread. startYYHandler sets it to the fixed signup line, and
	 * submitHandler compares against the same literal to skip its success toast.
	 */
	private String content="";
	/**
	 * Counts layout passes seen while visible; only the keyboard listener reads it.
	 */
	private int layoutCount=0;

	/**
	 * 发表意见
	 */
	public void submit(){
		// 防止连续被点击
		btnSubmit.setOnClickListener(null);
		// The listener was cleared just before this, so a double tap cannot send twice. If the
		// post fails, the listener comes back only when the input text changes.
		new Thread(new submitThread()).start();
	}


	
	

	/**
	 * 发表意见的线程
	 */
	public class submitThread implements Runnable {
		private Activity activity = getActivity(); // taken on sending, as the screen may be left before the thread runs

		@Override
		public void run() {
			// prepare gives this worker thread a Looper for the client; loop then blocks the
			// thread to process messages queued to that Looper.
			Looper.prepare();
			//发起请求
			AsyncDataProcClient submit = new AsyncDataProcClient(
					activity, submitHandler);
			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					"abc", Context.MODE_PRIVATE);
			// Posts, in order: the comment text, event id, house id, broker id, broker head image,
			// broker name and the Guid stored in the "abc" preferences.
			submit.handleHttpPost(
					"https://house-api.example:8008/api/HouseBrokerSubjectMessage",
					RequestHelper.submitReq.makeHttpEntity(new String[]{content,yyi.getId()+"",yyi.getHouseId()+"",yyi.getBrokerId()+"",yyi.getBrokerHumanHead()+"",yyi.getBroker()+"",sharedPreferences.getString("Guid", "")}), null);
			Looper.loop();
		}

	}
	/**
	 * 用作提交意见的返回结果处理Handler
	 */
	private Handler submitHandler = new Handler() {
		@SuppressLint("ShowToast") @Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			// msg.what carries the HTTP status and msg.obj the parsed JSON reply.
			int statusCode = msg.what;
			JSONObject response = (JSONObject) msg.obj;
			if (statusCode == HttpStatus.SC_OK) {
				try {
					// Continues only when HttpHelper.toastFalse returns true for the reply.
					if (HttpHelper.toastFalse(response, getActivity())) {
						//报名后自动发出的评论不提示评论成功
						if(!content.equals("我报名了！")){
							Toast.makeText(getActivity(), "评论成功",

									Toast.LENGTH_LONG).show();}
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						etSay.setText("");
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						rlAll.setVisibility(View.GONE);
						rlBottom.setVisibility(View.VISIBLE);
						// Reloads the details so the new comment appears and the list height is
						// recomputed.
						yyDetailInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
			
				Toast.makeText(getActivity(), "评论失败",
						Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * 开启新线程向服务器获取分享的相关信息
	 */
	private void share(){
		// The thread is started first and the dialog shown after; shareHandler dismisses it.
		new Thread(new shareThread()).start();
		loadProgressDialog.show();
	}
	
	/**
	 * 开启分享
	 */
	private void startShare(){
		//判断分享者是否为此次活动的置业经理
int j=3;
SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
		"abc", Context.MODE_PRIVATE);

		if(sharedPreferences.getString("Id","").equals(yyi.getBrokerId()+""))
		{
			j=2;
		}
		//匹配当前分享者的身份
		for(int i=0;i<listShare.size();i++){
			if(j==listShare.get(i).getShareInType()){
				sh=listShare.get(i);
			}
		}
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		//对分享内容的修改
		String info=sh.getInfo();
		// Fills the template placeholders with fields from the current yyi before the text is
		// handed to the share dialog.
		info=info.replace("{HouseName}", yyi.getHouseName());
		info=info.replace("{CreateDate}", yyi.getCreateDate());
		info=info.replace("{Subject}", yyi.getSubject());
		info=info.replace("{Service}", yyi.getService());
		info=info.replace("{CarService}", yyi.getCarService());

		System.out.println(info+"---");
		
		
		
		
		
		// title标题
		oks.setTitle(sh.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(sh.getUrl());
		// text是分享文本
		oks.setText(info);
		// imagePath是图片的本地路径
		String img=Environment.getExternalStorageDirectory() + "/share.png";
	
		oks.setImagePath(img);
		// url是分享的链接
		oks.setUrl(sh.getUrl());
		// comment是对这条分享的评论
		oks.setComment(sh.getInfo());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(sh.getUrl());

		// 启动分享GUI
		
		oks.show(getActivity());}
	/**
	 * 分享的线程
	 */
	public class shareThread implements Runnable {

		@Override
		public void run() {

			// Fetches the share templates for the stored Guid; shareHandler parses them and then
			// opens the share dialog.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), shareHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			String url = RequestHelper.shareReq.makeRequestStr(new String[] {
					sharedPreferences.getString("Guid", "") });
			queryById
					.handleHttpGet("https://house-api.example:8008/api/ShareInfo"
							+ url);
			Looper.loop();
		}

	}

	/**
	 * 用作分享的返回结果处理Handler
	 */
	private Handler shareHandler = new Handler() {
		@SuppressLint("ShowToast") @Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the screen was left before the answer came
			Gson g = new Gson();
			int statusCode = msg.what;
			if (statusCode == HttpStatus.SC_OK) {
				// The reply is read as a JSON array of Share objects; startShare runs only on
				// status 200.
				String jsonStr = msg.obj.toString();

				listShare = g.fromJson(jsonStr,
						new TypeToken<List<Share>>() {
						}.getType());
				startShare();
				
			} else {
			
				Toast.makeText(getActivity(), "发起分享失败",
						Toast.LENGTH_LONG).show();
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
		}
			// Runs on success and failure alike, so the dialog closes and the share button becomes
			// tappable again in both cases.
			loadProgressDialog.dismiss();
			loadProgressDialog = new CustomProgressDialog(getActivity(),
					"正在加载...");
			btnShare.setClickable(true);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 回调结果处理
	 * onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity result triggers a full detail reload, whatever the request or
		// result code.
		super.onActivityResult(requestCode, resultCode, data);
		//重新加载活动详情
		yyDetailInfo();
		
	}
	
	/**
	 * 根据当前设备的分辨率，相对原画布进行组件大小、布局等的适配
	 */
	private void setWidthAndHeight() {
		// ScreenFit adapts each view's size and margins from the design canvas to this screen; the
		// string names the type of layout the view is placed in.
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(etSay, "RelativeLayout", true, true, 20, 0, 0, 10, 10,10,10,10);
		sf.setFit(btnSubmit, "RelativeLayout", true,true,20,0,0,10);
		sf.setFit(rlAllbottom, "RelativeLayout", false,false);
		sf.setFit(top, "RelativeLayout", true,false);
		sf.setFit(bottom, "RelativeLayout", true,false);
		sf.setFit(ivNoMsg, "RelativeLayout",true, true,0,0,0,20);
		sf.setFit(rlTop, "RelativeLayout", true, false);
		sf.setFit(ImgHeadPortrait, "RelativeLayout", true, true,30,20,0,0);
		sf.setFit(TxtAgentName, "RelativeLayout", false, false,20,0,0,0);
		sf.setFit(ioc, "RelativeLayout", true, true);
		sf.setFit(TxtAgentPM, "RelativeLayout", false,false,5,0,0,0);
		sf.setFit(textView1, "RelativeLayout", false, true);
		sf.setFit(rlRight, "RelativeLayout", false, true,0,0,20,0);
		sf.setFit(tvRefereeNum, "RelativeLayout", false, false);
		sf.setFit(tvReferee, "RelativeLayout", false, false,20,0,0,0);
		sf.setFit(khrs, "RelativeLayout", false, true);
		sf.setFit(rlContent, "RelativeLayout", true, false);
		sf.setFit(tvPrice, "RelativeLayout", false, false,21,0,0,0);
		sf.setFit(ivFood, "RelativeLayout", true, true,0,20,0,0);
		sf.setFit(ivCar, "RelativeLayout", true, true,0,20,0,0);
		sf.setFit(tvTime, "RelativeLayout", false, false,10,0,0,0);
		sf.setFit(ivTime, "RelativeLayout", true, true,0,20,0,0);
		sf.setFit(tvAddress, "RelativeLayout", false, false,30,15,0,0);
		sf.setFit(tvFood, "RelativeLayout", false, false);
		sf.setFit(tvCar, "RelativeLayout", false, false);
		sf.setFit(ivMsg, "RelativeLayout", true, true,0,20,0,0);
		sf.setFit(tvMsg, "RelativeLayout", false, false);
		sf.setFit(ivPic, "RelativeLayout", true, true,0,0,30,5);
		sf.setFit(rlLocation, "RelativeLayout", true, false);
		sf.setFit(tvLocation, "RelativeLayout", false, false,15,0,0,0);
		sf.setFit(iv3, "RelativeLayout", true, true,0,0,15,0);
		sf.setFit(ivLocation, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(tvContent, "RelativeLayout", false, true,0,15,0,0);
		sf.setFit(rlUpDown, "RelativeLayout", true, false);
		sf.setFit(rl8, "RelativeLayout", true, false);
		sf.setFit(tvNum, "RelativeLayout", false, false,20,0,0,0);
		sf.setFit(rlImg, "RelativeLayout", true, false);
		sf.setFit(textView4, "RelativeLayout", true, false,20,0,0,0);
		sf.setFit(rlBottom, "RelativeLayout", true, false);
		sf.setFit(btnStartYY,"FrameLayout", true,true);
		sf.setFit(btnDiscuss, "FrameLayout", true, true,10,5,0,0);
		sf.setFit(btnShare, "FrameLayout", true, true,0,5,10,0);

			
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		scrollView1=(ScrollView) view.findViewById(R.id.scrollView1);
		
		top=(RelativeLayout) view.findViewById(R.id.top);
		bottom=(RelativeLayout) view.findViewById(R.id.bottom);
		rlAllbottom=(RelativeLayout) view.findViewById(R.id.rlAllbottom);
		
		btnSubmit=(Button) view.findViewById(R.id.btnSubmit);
		etSay=(EditText) view.findViewById(R.id.etSay);
		rlAll=(RelativeLayout) view.findViewById(R.id.rlAll);
		// Empty placeholder until the first detail reply replaces it.
		yyi=new YYInfo();
		
		//报名、评论、分享按钮
		btnStartYY=(Button) view.findViewById(R.id.btnStartYY);
		btnDiscuss=(Button) view.findViewById(R.id.btnDiscuss);
		btnShare=(Button) view.findViewById(R.id.btnShare);
		
		//正在加载对话框的创建
		loadProgressDialog = new CustomProgressDialog(this.getActivity(), "正在加载...");


		//接收传递过来的变量
		houseId=getActivity().getIntent().getExtras().getInt("id");
		
		//图片加载相关
		lci=LruCacheImg.getInstance();
		ImgHeadPortrait=(XCRoundRectImageView) view.findViewById(R.id.ImgHeadPortrait);
		ioc=(XCRoundRectImageView)  view.findViewById(R.id.ioc);
	ivFood=(ImageView) view.findViewById(R.id.ivFood);
	ivCar=(ImageView) view.findViewById(R.id.ivCar);
	ivTime=(ImageView) view.findViewById(R.id.ivTime);
	ivMsg=(ImageView) view.findViewById(R.id.ivMsg);
	ivPic=(ImageView) view.findViewById(R.id.ivPic);
	ivLocation=(ImageView) view.findViewById(R.id.ivLocation);
	iv3=(ImageView) view.findViewById(R.id.iv3);
	down_info=(ImageView) view.findViewById(R.id.down_info);
	
	
		rlImg=(RelativeLayout) view.findViewById(R.id.rlImg);
		rlTop=(RelativeLayout) view.findViewById(R.id.rlTop);
		rlRight=(RelativeLayout) view.findViewById(R.id.rlRight);
		rlContent=(RelativeLayout) view.findViewById(R.id.rlContent);
		rlLocation=(RelativeLayout) view.findViewById(R.id.rlLocation);
		rlUpDown=(RelativeLayout) view.findViewById(R.id.rlUpDown);
		rl8=(RelativeLayout) view.findViewById(R.id.rl8);
		rlBottom=(FrameLayout) view.findViewById(R.id.rlBottom);
		tvNum=(TextView) view.findViewById(R.id.tvNum);
		TxtAgentName=(TextView) view.findViewById(R.id.TxtAgentName);
		TxtAgentPM=(TextView) view.findViewById(R.id.TxtAgentPM);
		textView1=(TextView) view.findViewById(R.id.textView1);
		tvRefereeNum=(TextView) view.findViewById(R.id.tvRefereeNum);
		tvReferee=(TextView) view.findViewById(R.id.tvReferee);
		khrs=(TextView) view.findViewById(R.id.khrs);
		tvPrice=(TextView) view.findViewById(R.id.tvPrice);
		tvTime=(TextView) view.findViewById(R.id.tvTime);
		tvAddress=(TextView) view.findViewById(R.id.tvAddress);
		tvFood=(TextView) view.findViewById(R.id.tvFood);
		tvCar=(TextView) view.findViewById(R.id.tvCar);
		tvMsg=(TextView) view.findViewById(R.id.tvMsg);
		tvLocation=(TextView) view.findViewById(R.id.tvLocation);
		tvContent=(TextView) view.findViewById(R.id.tvContent);
		textView4=(TextView) view.findViewById(R.id.textView4);
		listView1=(ListView) view.findViewById(R.id.listView1);
		ivNoMsg=(ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg=(TextView) view.findViewById(R.id.tvNoMsg);
		
		
		//初始化标题栏收藏点击事件
		((MyyDetailsActivity) getActivity()).iv_collect.setClickable(false);
		
	}
	
	/**
	 * 对于组件中相关值的赋值，最后收藏标识也在此处进行了设置
	 */
	private void setValue() {
		TxtAgentName.setText(yyi.getBroker());
		TxtAgentPM.setText(yyi.getBrokerUserTypeDisplay());
		//类型1：普通标识，不显示邀客人数
		if(yyi.getBrokerUserType()==1){
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.normal));
			khrs.setVisibility(View.INVISIBLE);
			textView1.setVisibility(View.INVISIBLE);
			rlRight.setVisibility(View.INVISIBLE);
		}
		//类型2：金牌标识
		if(yyi.getBrokerUserType()==2){
			ioc.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.jin));
		}
		khrs.setText(yyi.getCustomerNum()+"");
		tvRefereeNum.setText(yyi.getRecommendNum()+"");
		tvAddress.setText(yyi.getHouseName());
		// Joins the unit price and the unit name with no separator.
		tvPrice.setText(yyi.getHouseUnitPrice()+yyi.getHouseUnitName());
		tvTime.setText(yyi.getCreateDate());
		tvFood.setText(yyi.getService());
		tvCar.setText(yyi.getCarService());
		tvMsg.setText(yyi.getSubject());
		tvLocation.setText(yyi.getHouseAddress());
		tvContent.setText(yyi.getHouseIntro());
		locationX=yyi.getHouseLocationX();
		locationY=yyi.getHouseLocationY();
		textView4.setText("总共有"+yyi.getMessageList().size()+"条评论");
		tvNum.setText("共有"+yyi.getGuestNum()+"人看过   "+yyi.getPeopleNum()+"人报名参加");
		//创建报名的人的头像
		createImg(yyi.getGuests().size());
		
		//获取置业经理头像
		String brokerThum=yyi.getBrokerHumanHead();
		// On a cache miss, littleImgHandler must be assigned before getLittleImg, because the new
		// thread object copies the field when it is created.
		if (lci.getBitmapFromMemCache(brokerThum) == null) {
			littleImgHandler = new LittleImgHandler(ImgHeadPortrait, brokerThum);
			getLittleImg(brokerThum);
		} else {
			ImgHeadPortrait.setImageBitmap(lci.getBitmapFromMemCache(brokerThum));
		}
		
		//获取房屋头像
		String houseThum=yyi.getHouseThumbnail();
		if (lci.getBitmapFromMemCache(houseThum) == null) {
			littleImgHandler = new LittleImgHandler(ivPic, houseThum);
			getLittleImg(houseThum);
		} else {
			ivPic.setImageBitmap(lci.getBitmapFromMemCache(houseThum));
		}
		
		//控制评论的listview高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView1.getLayoutParams();
		// Sizes the list to fit every comment so the scroll view does not need to scroll it. For
		// example, 4 comments with HeightProportion 1.5 give 4 × 116.5 × 1.5 = 699 px.
		params.height=(int) (yyi.getMessageList().size()*116.5*HeightProportion);
		
		listView1.setLayoutParams(params);//将设置好的布局参数应用到控件中 
	
		setListView();
		// Sends the visitor record on every detail load, including the reloads after comments and
		// signups.
		sendMsg();
		//根据报名id和收藏id设置收藏标识
		((MyyDetailsActivity) getActivity()).setClickable(yyi.getId(),yyi.getFavoritesId());
		//初始化收藏图片
		if(yyi.getFavoritesId()!=0){
			((MyyDetailsActivity) getActivity()).iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collected_pic)); 
			((MyyDetailsActivity) getActivity()).state=1;
		}else{
			((MyyDetailsActivity) getActivity()).iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_pic));
			((MyyDetailsActivity) getActivity()).state=0;
		}
		//回滚到顶部
		scrollView1.smoothScrollTo(0,0);
		
	}
	
	private void sendMsg(){
		// Posts this visit to the server; sendMsgHandler only logs the result.
		new Thread(new sendMsgThread()).start();
	}
	private String locationX,locationY;
	/**
	 * 设置评论listview
	 */
	private void setListView(){
		// Builds a new adapter over the reply's message list on every load instead of updating the
		// old one.
		msg=yyi.getMessageList();
		yyda=new YYDiscussAdapter(getActivity(), msg);
		listView1.setAdapter(yyda);
	}
	/**
	 * 创建报名者的头像
	 * @param num	报名人数
	 */
	private void createImg(int num){
		// The ratios are screen pixels over the WidthAndHeight design size; a 1080-pixel-wide
		// screen on a 720-wide design gives 1.5.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		WidthProportion=(double) width/WidthAndHeight.width;
		HeightProportion=(double) height/WidthAndHeight.height;
		for(int i=0;i<yyi.getGuests().size();i++){
			//屏幕上只显示7个头像，报名更多的人不显示
			if(i==7){
				break;
			}
XCRoundRectImageView mImageView = new XCRoundRectImageView(getActivity());
			
			// Added before reading the layout params, so rlImg has already attached
			// RelativeLayout.LayoutParams that the cast below can use.
			rlImg.addView(mImageView);
		
		
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
				params.height=(int) (45*HeightProportion);
				params.width=(int) (45*WidthProportion);
			
				// Avatars sit 55 design units apart, starting 20 units from the left. For i = 2
				// and a ratio of 1.5 that is (2 × 55 + 20) × 1.5 = 195 px, while the top margin
				// stays at 20 raw pixels.
				params.setMargins((int) ((i*55+20)*WidthProportion), 20, 0, 0);

				mImageView.setLayoutParams(params);
				mImageView.setScaleType(ScaleType.FIT_XY);
			String thum=yyi.getGuests().get(i).getGuestHumanHead();
			mImageView.setTag(thum);
				if (lci.getBitmapFromMemCache(thum) == null) {
					littleImgHandler = new LittleImgHandler(mImageView, thum);
					getLittleImg(thum);
				} else {
					mImageView.setImageBitmap(lci.getBitmapFromMemCache(thum));
				}}

				}
			
		/**
		 * 开启线程获取图片，并显示加载对话框
		 * @param indexb 图片的key值
		 */
		public void getLittleImg(String indexb) {
			// The thread object is built here, on the caller's thread, so it picks up whatever
			// littleImgHandler holds at this moment. Each call shows the shared dialog again.
			new Thread(new getLittleImgThread(indexb)).start();
			loadProgressDialog.show();
		}



		
		/**
		 * 获取此次活动详细信息
		 */
		public void yyDetailInfo() {
			// Shows the shared dialog; the dialog is dismissed on failure, or through the house or
			// image replies that follow success.
			new Thread(new yyDetailInfoThread()).start();
			loadProgressDialog.show();
		}
		/**
		 * 根据房屋id获取房屋信息
		 */
		public void houseInfo() {
			// Shows no dialog of its own; houseInfoHandler dismisses whichever dialog is current.
			new Thread(new HouseInfoThread()).start();
		}
		
		/**
		 * 开启新线程向服务器获取房屋信息
		 *
		 */
		public class HouseInfoThread implements Runnable {
			@Override
			public void run() {
				Looper.prepare();
				AsyncDataProcClient queryById = new AsyncDataProcClient(
						getActivity(), houseInfoHandler);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				// Reads the house id from yyi, so this only makes sense after yyDetailInfoHandler
				// has stored a parsed reply.
				String url = RequestHelper.queryByIdHouseReq
						.makeHttpUrl(new String[] { yyi.getHouseId()+ "", sharedPreferences
								.getString("Guid", "") });
				queryById.handleHttpGet("https://house-api.example:8008/api/house/"
						+ url);
				Looper.loop();
			}
		}
		
		/**
		 * 开启新线程向服务器获取此次活动信息
		 *
		 */
		public class yyDetailInfoThread implements Runnable {
			@Override
			public void run() {
				Looper.prepare();
				AsyncDataProcClient queryById = new AsyncDataProcClient(
						getActivity(), yyDetailInfoHandler);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				String url = RequestHelper.queryByYYIdReq
						.makeHttpUrl(new String[] { houseId+ "", sharedPreferences
								.getString("Guid", "") });
				queryById.handleHttpGet("https://house-api.example:8008/api/HouseBrokerSubject"
						+ url);
				Looper.loop();
			}
		}
		
		/**
		 * 报名的线程
		 */
		public class startYYThread implements Runnable {

			@Override
			public void run() {
				Looper.prepare();
				AsyncDataProcClient startYY = new AsyncDataProcClient(
						getActivity(), startYYHandler);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				// Sends the event, house and broker ids together with the stored Guid as form
				// parameters.
				startYY.handleHttpPostParams(
						"https://house-api.example:8008/api/HouseBrokerSubjectSignup",
						RequestHelper.startYYReq.makeRequestParams(new String[] {yyi.getId()+"", 
								yyi.getHouseId()+"",yyi.getBrokerId()+"",sharedPreferences
								.getString("Guid", "") }));
				Looper.loop();
			}

		}

		/**
		 * 用作报名操作的Handler
		 *
		 */
		private Handler startYYHandler = new Handler() {
			@SuppressLint("ShowToast") @Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return; // the screen was left before the answer came
				JSONObject response = (JSONObject) msg.obj;
				int statusCode = msg.what;
				if (statusCode == HttpStatus.SC_OK) {
					try {
						if (HttpHelper.toastFalse(response, getActivity())) {
							Toast.makeText(getActivity(), "报名成功", Toast.LENGTH_LONG).show();
							// Success chains straight into submit with the fixed signup text, so
							// an automatic comment is posted and submitHandler then reloads the
							// details.
							content="我报名了！";
							submit();
						} else {
							//报名未成功，恢复报名按钮可点击
							btnStartYY.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");
					// A non-200 reply shows nothing to the user; it only logs and makes the button
					// tappable again.
					btnStartYY.setClickable(true);
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * 用作获取更详细房屋信息的Handler
		 *
		 */
		private Handler houseInfoHandler = new Handler() {
			@SuppressLint("ShowToast") @Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return; // the screen was left before the answer came
				Gson g = new Gson();
				int statusCode = msg.what;
				if (statusCode == HttpStatus.SC_OK) {
					String jsonStr = msg.obj.toString();

					// Once he is set, the picture thumbnail opens the house pictures.
					he = g.fromJson(jsonStr,
							new TypeToken<HouseEntity>() {
							}.getType());
					loadProgressDialog.dismiss();
					loadProgressDialog = new CustomProgressDialog(getActivity(),
							"正在加载...");
					// Success reveals the content and the bottom bar and hides the retry views.
					scrollView1.setVisibility(View.VISIBLE);
					rlBottom.setVisibility(View.VISIBLE);
					tvNoMsg.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);

				} else {

					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");
					loadProgressDialog.dismiss();
					loadProgressDialog = new CustomProgressDialog(getActivity(),
							"正在加载...");
					// Failure hides the content and shows the retry image and text. Tapping either
					// one retries the detail request, not just this house request.
					tvNoMsg.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.VISIBLE);
					scrollView1.setVisibility(View.GONE);
					rlBottom.setVisibility(View.GONE);
				}

				super.handleMessage(msg);
			}
		};
		
		/**
		 * 用作获取此次活动信息的Handler
		 *
		 */
		private Handler yyDetailInfoHandler = new Handler() {
			@SuppressLint("ShowToast") @Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return; // the screen was left before the answer came
				Gson g = new Gson();
				int statusCode = msg.what;
				if (statusCode == HttpStatus.SC_OK) {
					String jsonStr = msg.obj.toString();

					yyi = g.fromJson(jsonStr,
							new TypeToken<YYInfo>() {
							}.getType());
					// Views are filled from the new yyi first; houseInfo then reads the house id
					// from the same object.
					setValue();
					houseInfo();
					tvNoMsg.setVisibility(View.GONE);
					ivNoMsg.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);
					rlBottom.setVisibility(View.VISIBLE);

				} else {

					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");
					loadProgressDialog.dismiss();
					loadProgressDialog = new CustomProgressDialog(getActivity(),
							"正在加载...");
					tvNoMsg.setVisibility(View.VISIBLE);
					ivNoMsg.setVisibility(View.VISIBLE);
					scrollView1.setVisibility(View.GONE);
					rlBottom.setVisibility(View.GONE);
				}
				//恢复报名按钮可点击
				btnStartYY.setClickable(true);
				
				super.handleMessage(msg);
			}
		};
		
		/**
		 * 自定义图片显示操作类，显示解码后的图片并存入缓存
		 */
		private class LittleImgHandler extends Handler {
			private String thumbKey;
			private ImageView imageView;

			/**
			 * 构造时即对图片要存放的位置及相应的key值进行记录
			 * 
			 * @param link
			 *            解析完成后的图片要转给的位置
			 * @param indexb
			 *            key值
			 */
			public LittleImgHandler(ImageView link, String indexb) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				imageView = link;
				thumbKey = indexb;
			}

			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) return; // the screen was left before the answer came
				System.out.println("开始处理界面");
				// Only what = 1 from getLittleImgHandler carries an image. The bitmap is null when
				// the server sent an empty string, and in that case the view is cleared.
				if (msg.what == 1) {
					System.out.println("收到图片转换消息 ");
					try {
						String s=imageView.getTag()+"";
						Bitmap bitmap = (Bitmap) msg.obj;
						imageView.setImageBitmap(bitmap);
						// The image is cached under the server key, so later loads of the same key
						// skip the network.
						lci.addBitmapToMemoryCache(thumbKey, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
				// Every image reply closes the shared dialog, even while other downloads are still
				// pending.
				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
			}
		}
		
		/**
		 * 解码服务器返回的图片数据，并转给LittleImgHandler显示
		 *
		 */
		@SuppressLint("NewApi") private class getLittleImgHandler extends Handler {
			/**
			 * Built on the download thread after Looper.prepare, so the Base64 decoding runs off
			 * the UI thread and only the finished bitmap is forwarded.
			 */
			private LittleImgHandler targetHandler;

			public getLittleImgHandler(LittleImgHandler targetHandler) {
				this.targetHandler = targetHandler;
			}

			@SuppressLint("ShowToast") @Override
			public void handleMessage(Message msg) {
				int statusCode = msg.what;
				if (statusCode == HttpStatus.SC_OK) {
					String imgStr = msg.obj.toString();
					byte[] b = null;
					InputStream input = null;
					Bitmap bitmap = null;
					// An empty payload still forwards a null bitmap, so the target handler still
					// runs. A non-200 status forwards nothing, so that handler's dismiss is
					// skipped for this image.
					if (!imgStr.equals("")) {
						b = Base64.decode(imgStr, Base64.DEFAULT);

						input = new ByteArrayInputStream(b);
						bitmap = BitmapFactory.decodeStream(input, null, null);
					}
					targetHandler.obtainMessage(1, bitmap).sendToTarget();
					try {
						if (input != null)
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
		 * 根据key值自定义的网络请求图片的获取线程
		 *
		 */
		public class getLittleImgThread implements Runnable {
			/**
			 * Server key of the image to download; it is also the key the bitmap is cached under.
			 */
			String thumbKey = "";
			// 创建时（主线程）记下这张图片的显示handler，线程运行时littleImgHandler可能已换成下一张图片的
			private LittleImgHandler handler = littleImgHandler;

			public getLittleImgThread(String indexb) {
				thumbKey = indexb;
			}

			@Override
			public void run() {
				Looper.prepare();
				DisplayMetrics dm = new DisplayMetrics();
				dm = getActivity().getResources().getDisplayMetrics();
				int width = dm.widthPixels;

				// Requests the image scaled to the screen. If the screen is twice
				// WidthAndHeight.width wide, the size sent is 540 × 2 = 1080.
				double WidthProportion = (double) width / WidthAndHeight.width;
				// 根据屏幕等比百分比匹配图片大小
				getLittleImgHandler gi = new getLittleImgHandler(
						handler);
				AsyncDataProcClient queryById = new AsyncDataProcClient(
						getActivity(), gi);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				// The request parameters are the stored Guid, the image key and the requested
				// size.
				String url = RequestHelper.getImgReq
						.makeHttpUrl(new String[] {
								sharedPreferences.getString("Guid", ""),
								thumbKey,
								(int) (540 * WidthProportion) + "" });
				queryById
						.handleHttpGet("https://house-api.example:8008/api/Upload"
								+ url);
				Looper.loop();
			}

		}

	
		
		/**
		 * 加载活动详情后向服务器发送访客请求的线程
		 *
		 */
		public class sendMsgThread implements Runnable {
			@Override
			public void run() {
				Looper.prepare();
				// Records this visit with the event, house and broker ids and the stored Guid; the
				// reply only reaches the log.
				AsyncDataProcClient sendMsg = new AsyncDataProcClient(
						getActivity(), sendMsgHandler);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				sendMsg.handleHttpPostParams(
						"https://house-api.example:8008/api/HouseBrokerSubjectGuest",
						RequestHelper.sendMsgReq.makeRequestParams(new String[] {yyi.getId()+"", 
								yyi.getHouseId()+"",yyi.getBrokerId()+"",sharedPreferences
								.getString("Guid", "") }));
				Looper.loop();
			}

		}

		/**
		 * 访客请求的返回结果处理Handler
		 *
		 */
		private Handler sendMsgHandler = new Handler() {
			@SuppressLint("ShowToast") @Override
			public void handleMessage(Message msg) {
				Gson g = new Gson();
				int statusCode = msg.what;
				if (statusCode == HttpStatus.SC_OK) {
					String jsonStr = msg.obj.toString();
					System.out.println("getCode failt");
					
				} else {

					System.out.println("getCode failt");
					System.out.println(statusCode + ":statusCode ");
				}
				
				super.handleMessage(msg);
			}
		};
}
