/*
 * Second step of a house commission form: it shows the house from the "houseinfo" extra with its
 * brokers, and on submit posts the customer's details to the HouseCustomer endpoint. onCreate
 * looks up views, scales them and wires clicks, then reads the house and resets the static state
 * to 1. The house must be read before setList, which uses it to build the broker list. Submitting
 * shows a progress dialog and starts HouseCustomerThread, which builds the POST from the intent
 * extras and the broker at index state-1. The reply reaches houseCustomerHandler, which dismisses
 * the dialog and, on success, opens SuccessfullyActivity.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garravel.app.R;
import com.garravel.app.adapter.AgentAdapter;
import com.garravel.app.entity.HouseBrokers;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.HttpHelper;
import com.garravel.app.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionNextActivity extends BaseActivity{
	private ImageView imgReturnComm;
	private ImageView ImageView16;
	private Button btnSubmit;
	private ListView listAgent;
	private RelativeLayout rlTitle;
	private RelativeLayout rlxyb;
	CustomProgressDialog loadProgressDialog;
	HouseEntity he;
	private RelativeLayout relativeLayout1,ptsa;
	private TextView textView2,textView3;
	/**
	 * Selected broker, counted from 1; the submit thread picks broker index state-1, and the value
	 * is also passed on to SuccessfullyActivity.
	 */
	public static int state=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_commission_next);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		initView();
		setWidthAndHeight();
		setOnCLick();
		he =(HouseEntity) getIntent().getExtras().getSerializable("houseinfo");
		// Reset on every creation because the field is static and would otherwise keep the value
		// left by an earlier instance of this screen.
		state=1;
		setList();
	}
	private void setList() {
		textView2.setText(he.getName());
		// The leading empty string forces string concatenation, so the price and unit name are
		// joined as text; for example, 5000 and "/m2" give "5000/m2".
		textView3.setText(""+he.getUnitPrice()+he.getUnitName());
		AgentAdapter aa=new AgentAdapter(this, getData());
		listAgent.setAdapter(aa);
	}
	private void setWidthAndHeight() {
		ScreenFit sf=new ScreenFit(this);
		
		sf.setFit(listAgent, "RelativeLayout", false, true);
		sf.setFit(btnSubmit, "RelativeLayout", true, false);
		sf.setFit(imgReturnComm, "RelativeLayout", true, true,15,0,0,0);
		sf.setFit(ImageView16, "RelativeLayout", true, true,0,0,15,0);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlxyb, "RelativeLayout", true, false);
		sf.setFit(relativeLayout1, "RelativeLayout", true, false);
		sf.setFit(ptsa, "RelativeLayout", true, false);
		sf.setFit(textView2, "RelativeLayout", false, false,20,0,0,0);
		sf.setFit(textView3, "RelativeLayout", false, false,10,0,0,0);
		
	}
	private void setOnCLick() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HouseCustomer();
			}
		});
		imgReturnComm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		listAgent=(ListView) findViewById(R.id.listAgent);
		loadProgressDialog = new CustomProgressDialog(this,
				"正在提交...");
		btnSubmit= (Button) findViewById(R.id.btnSubmit);
		imgReturnComm= (ImageView) findViewById(R.id.imgReturnComm);
		ImageView16= (ImageView) findViewById(R.id.ImageView16);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		rlxyb=(RelativeLayout) findViewById(R.id.rlxyb);
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		ptsa=(RelativeLayout) findViewById(R.id.ptsa);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		// Raises rlxyb above its siblings in the z-order so it draws over any views it overlaps.
		rlxyb.bringToFront();
	}
	/**
	 * Builds one map per broker for AgentAdapter, where "agent" and "UserTypeDisplay" both hold
	 * the user type display. Only the first broker gets state "1", so three brokers yield states
	 * "1", "0", "0".
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < he.getHouseBrokers().size(); i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("img",he.getHouseBrokers().get(i).getHumanHead());
			map.put("name", he.getHouseBrokers().get(i).getName());
			map.put("agent", he.getHouseBrokers().get(i).getUserTypeDisplay());
			map.put("UserTypeDisplay", he.getHouseBrokers().get(i).getUserTypeDisplay());
			
			if(i==0){
				map.put("state","1");
			}else{
				map.put("state","0");
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Runs the request off the main thread and shows the progress dialog, which
	 * houseCustomerHandler dismisses for any status that comes back.
	 */
	public void HouseCustomer() {
		new Thread(new HouseCustomerThread()).start();
		loadProgressDialog.show();
	}

	public class HouseCustomerThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread a message loop before AsyncDataProcClient is created on it;
			// Looper.loop at the end then blocks the thread running that loop.
			Looper.prepare();
			try {
				// Pauses the worker for one second before the request is built; an interrupt is
				// only printed, and the request still goes out.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AsyncDataProcClient houseCustomerPost = new AsyncDataProcClient(
					CommissionNextActivity.this, houseCustomerHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					MODE_PRIVATE);
			// Reads the house from the intent again into a local variable that shadows the field.
			HouseEntity he =(HouseEntity)getIntent().getExtras().getSerializable("houseinfo");
			String brokerIdStr="";
			String brokerNameStr="";
			String BrokerHumanHead="";
			// Picks the broker whose zero-based index equals state-1, so state 1 selects the first
			// broker; if no index matches, the three broker strings stay empty.
			for (int i = 0; i < he.getHouseBrokers().size(); i++) {
				if(i==state-1){
					brokerIdStr=he.getHouseBrokers().get(i).getBrokerId()+"";
					brokerNameStr=he.getHouseBrokers().get(i).getName();
					BrokerHumanHead=he.getHouseBrokers().get(i).getHumanHead();
				}
			}
			// Make the request
			houseCustomerPost.handleHttpPostParams("https://api.example:8008/api/HouseCustomer",
					RequestHelper.houseCustomerReq.makeRequestParams(new String[] {
							sharedPreferences.getString("Guid",""),//用户ID
							getIntent().getExtras().getString("name"),//名字
							getIntent().getExtras().getString("phone"),//电话
							getIntent().getExtras().getString("sex"),//性别
							getIntent().getExtras().getString("price"),//意向价格
							getIntent().getExtras().getString("floor"),//楼层
							getIntent().getExtras().getString("housetype"),//房屋类型
							brokerIdStr,//经济人ID
							he.getId()+"",//房屋ID
							brokerNameStr,//经济人NAME
							BrokerHumanHead//经济人头像
							}));

			Looper.loop();
		}

	}

	// 提交房屋ID
	private Handler houseCustomerHandler = new Handler() {
		// Created during activity construction on the main thread, so handleMessage runs there and
		// can touch the dialog and start activities. msg.what is read as the status code and
		// msg.obj as the JSON reply.
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			Gson gson = new Gson();
			int statusCode = msg.what;
			loadProgressDialog.dismiss();
			// Only status 200 is handled; any other status is just printed, and the screen stays
			// open.
			if (statusCode == 200) {
				try {
					if (HttpHelper.toastFalse(response,
							CommissionNextActivity.this)) {
						Intent intent = new Intent(
								CommissionNextActivity.this,
								SuccessfullyActivity.class);
						
						intent.putExtra("name",getIntent().getExtras().getString("name"));
						intent.putExtra("phone",getIntent().getExtras().getString("phone"));
						intent.putExtra("state", state);
						Bundle b = new Bundle();
						// Passes the field he, read in onCreate, not the worker thread's local
						// copy.
						b.putSerializable("houseinfo", he);
						intent.putExtras(b);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("getCode failt");
				System.out.println(statusCode + ":statusCode ");
			}
			super.handleMessage(msg);
		}
	};
}
