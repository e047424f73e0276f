/*
 * Confirmation screen that shows a house, a contact name and phone, and a broker avatar, with
 * buttons to go back, text the phone number, or open the commission screen for the house. onCreate
 * binds the views, scales them with ScreenFit, wires the buttons and fills in the values, in that
 * order. The avatar is looked up in the LruCacheImg memory cache by its Thumbnail key. On a miss,
 * getImg starts a worker thread that waits a second and requests the image at a size scaled to the
 * screen. The reply arrives in getImgHandler, which decodes the Base64 text, shows the bitmap and
 * stores it in the cache under the same key.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SuccessfullyActivity extends BaseActivity {

	private Button btnSendMessages;
	private ImageView ImageView06;
	private Button returnLP;//返回
	private TextView txtPhone;//电话
	private TextView txtHoseParameter;//房屋参数
	private Button Button01;
	private TextView TextView04;
	/**
	 * Avatar identifier of the selected broker; it is both the memory-cache key and a parameter of
	 * the image request, so setValue must assign it before getImg runs.
	 */
	public String Thumbnail;
	/**
	 * House from the "houseinfo" extra; it supplies the name shown, the broker list and the id
	 * sent to the commission screen.
	 */
	HouseEntity he;
	private LruCacheImg lci = null;
	private RelativeLayout rlTitle;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout RelativeLayout01;
	private RelativeLayout RelativeLayout03;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout5;
	private ImageView imageView1;
	private ImageView ImageView12;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView TextView01;
	private TextView TextView02;
	private TextView textView7;
	private View view;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_successfully);
		MyActivityManager mam=MyActivityManager.getInstance();
		// Hands this activity to the object returned by MyActivityManager.getInstance().
		mam.pushOneActivity(this);
		// initView must come first, because the three calls after it dereference the fields it
		// assigns.
		initView();
		setWidthAndHeight();
		setOnclick();
		setValue();
	}
	
	   /**
	    * Created as a field while the activity is constructed on the main thread, so its messages
	    * are handled on the main thread, where views may be touched; what carries the HTTP status
	    * and obj carries the Base64-encoded image text.
	    */
	   @SuppressLint("NewApi")
		private Handler getImgHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		int statusCode = msg.what;
	    		if (statusCode == 200) {		
	    			String imgStr=msg.obj.toString();
	    			byte[] b = null;
	    			InputStream input = null;
	    			Bitmap bitmap = null;
	    			// An empty payload skips decoding, so bitmap stays null and the image view is
	    			// cleared; decodeStream also returns null for bytes it cannot decode.
	    			if(!imgStr.equals("")){
	    				 b = Base64.decode(imgStr,Base64.DEFAULT);
	    				 input = new ByteArrayInputStream(b);
	    				 bitmap = BitmapFactory.decodeStream(input, null, null);
	    				}
	    			ImageView06.setImageBitmap(bitmap);
	    			// Caches the bitmap under Thumbnail, so a later setValue with the same key
	    			// shows it without a request.
	    			lci.addBitmapToMemoryCache(Thumbnail,bitmap);
	    			
	    			// input is non-null only when decoding ran, so the close is skipped for an
	    			// empty payload.
	    			if (input != null) {
	    			try {
	    				input.close();
	    				} catch (IOException e) {
	    				e.printStackTrace();
	    				}
	    			}
	    			} else {
	    			// 请求失败
	    			System.out.println("getCode failt");
	    			System.out.println(statusCode+":statusCode "); 
	    			Toast.makeText(SuccessfullyActivity.this,
	    			"服务器返回错误码：" + statusCode, Toast.LENGTH_SHORT).show();
	    			}
	    			super.handleMessage(msg);
	    	}
	    };
		/**
		 * Runs the download off the main thread; the result comes back through getImgHandler.
		 */
		public void getImg() {
			new Thread(new getImgThread()).start();
			}
			public class getImgThread implements Runnable {
			public void run() {
			// Gives this worker thread a message queue; Looper.loop() at the end then blocks the
			// thread while it processes messages for that queue.
			Looper.prepare();
			try {
				// Waits one second before building and sending the image request.
				Thread.sleep(1000);
				} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
			DisplayMetrics dm = new DisplayMetrics();
			int screen_width=getResources().getDisplayMetrics().widthPixels;//获取当前屏幕宽度
			// Ratio of the real screen width to the design width in WidthAndHeight. For example, a
			// 1080 px screen over a design width of 720 gives 1.5, so the size requested below
			// becomes (int)(80 * 1.5) = 120.
			double WidthProportion=screen_width/Double.valueOf(WidthAndHeight.width);
			
			AsyncDataProcClient queryById = new AsyncDataProcClient(SuccessfullyActivity.this,getImgHandler);
			SharedPreferences getSharedPreferences = getSharedPreferences("abc", Context.MODE_PRIVATE); 
			// Request parameters, in order: the Guid stored in the "abc" preferences (an empty
			// string if none was saved), the Thumbnail key, and the scaled size as text.
			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
			getSharedPreferences.getString("Guid", ""),Thumbnail,""+(int)(80 * WidthProportion)
			});
			queryById.handleHttpGet("https://upload-host.example:8008/api/Upload" + url);
			Looper.loop();
			}
			}
	
	private void setValue() {
		lci=LruCacheImg.getInstance();
		// All extras read here (houseinfo, name, phone, state) are expected to be present; a null
		// extras bundle or a null house would throw.
		he =(HouseEntity) getIntent().getExtras().getSerializable("houseinfo");
		textView4.setText(getIntent().getExtras().getString("name"));
		txtPhone.setText(getIntent().getExtras().getString("phone"));
		txtHoseParameter.setText(he.getName());
		// state is a 1-based broker position, so state 1 picks the first broker; a missing extra
		// reads as 0 and gives index -1, which throws.
		Thumbnail=he.getHouseBrokers().get(getIntent().getExtras().getInt("state")-1).getHumanHead();
	    // A cache hit shows the bitmap at once; a miss starts the delayed download.
	    if(lci.getBitmapFromMemCache(Thumbnail)==null){
	    	getImg();
	    }
	    else{
	    	ImageView06.setImageBitmap(lci.getBitmapFromMemCache(Thumbnail));
	    }
	}

	private void setOnclick() {
		returnLP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSendMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An smsto: URI with the trimmed phone text opens a messaging app addressed to
				// that number, with an empty body.
				Uri uri = Uri.parse("smsto:" + txtPhone.getText().toString().trim());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				startActivity(it);
			}
		});
		
		Button01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SuccessfullyActivity.this,MyCommissionActivity.class);				
				intent.putExtra("houseId", he.getId());
				startActivity(intent);
				// Finishing after starting the commission screen takes this screen off the back
				// stack.
				finish();
			}
		});
	}

	private void setWidthAndHeight() {
		// Must run after initView, since every field passed here is bound there; each call gives
		// ScreenFit a view, the layout type name "RelativeLayout" and two flags, and some calls
		// add four int values.
		ScreenFit sf = new ScreenFit(SuccessfullyActivity.this);
		sf.setFit(rlTitle,"RelativeLayout",true,false);
		sf.setFit(relativeLayout1,"RelativeLayout",true,false);
		sf.setFit(relativeLayout2,"RelativeLayout",true,false);
		sf.setFit(RelativeLayout01,"RelativeLayout",true,false);
		sf.setFit(RelativeLayout03,"RelativeLayout",true,false);
		sf.setFit(relativeLayout4,"RelativeLayout",true,false);
		sf.setFit(relativeLayout3,"RelativeLayout",false,false);
		
		sf.setFit(imageView1,"RelativeLayout", false,false,0,40,0,0);
		
		sf.setFit(ImageView12,"RelativeLayout", true,true,0,0,15,0);
		sf.setFit(ImageView06,"RelativeLayout", true,true,30,0,0,0);
		
		sf.setFit(textView2, "RelativeLayout", false,false,0,30,0,0);
		sf.setFit(textView3, "RelativeLayout", false,true,15,0,0,0);
		sf.setFit(textView4, "RelativeLayout", false,false,15,0,0,0);
		
		sf.setFit(TextView01, "RelativeLayout", false,true,15,0,0,0);
		sf.setFit(txtPhone, "RelativeLayout", false,false,15,0,0,0);
		
		sf.setFit(TextView02, "RelativeLayout", false,true,15,0,0,0);
		sf.setFit(txtHoseParameter, "RelativeLayout", false,false,15,0,0,0);
		sf.setFit(textView7, "RelativeLayout", false,true,15,0,0,0);
		
	    sf.setFit(btnSendMessages, "RelativeLayout", true, true,0,0,20,0);
		sf.setFit(returnLP, "RelativeLayout", true, true);
		sf.setFit(Button01, "RelativeLayout", true, true);
	    sf.setFit(view, "RelativeLayout", true,false);
		
	}
	/**
	 * Binds each view field to its id in activity_house_successfully; an id absent from the layout
	 * leaves its field null, and later setup would throw.
	 */
	private void initView() {
		TextView04=(TextView) findViewById(R.id.TextView04);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		RelativeLayout03=(RelativeLayout) findViewById(R.id.RelativeLayout03);
		relativeLayout4=(RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout3=(RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout5=(RelativeLayout) findViewById(R.id.relativeLayout5);
		
		imageView1=(ImageView) findViewById(R.id.imageView1);
		ImageView12=(ImageView) findViewById(R.id.ImageView12);
		ImageView06=(ImageView) findViewById(R.id.ImageView06);
		txtHoseParameter=(TextView) findViewById(R.id.txtHoseParameter);
		
		textView7=(TextView) findViewById(R.id.textView7);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		textView4=(TextView) findViewById(R.id.textView4);
		TextView01=(TextView) findViewById(R.id.TextView01);
		txtPhone=(TextView) findViewById(R.id.txtPhone);
		TextView02=(TextView) findViewById(R.id.TextView02);
		
		Button01=(Button) findViewById(R.id.Button01);
		btnSendMessages=(Button) findViewById(R.id.btnSendMessages);
		returnLP=(Button) findViewById(R.id.returnLP);
		
		view=findViewById(R.id.view);
	}
}
