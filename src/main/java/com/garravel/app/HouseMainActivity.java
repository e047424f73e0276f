/*
 * Hosts the app's main screen: a four-page ViewPager of fragments driven by a bottom tab bar, plus
 * JPush set-up and a background re-send of the stored push registration id. In onCreate, initView
 * finds the tab views, setWidthAndHeight sizes them, and InitViewPager builds the pager; the tab
 * highlight is kept in step with the pager through setBackground. A notification can open the
 * activity with a "Category" extra, which moves to the first page and bumps a badge counter
 * through the static setNum. Static fields let other classes reach the pager and badge views of
 * the latest instance.
 */
package com.garravel.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.MyReceiver;
import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.housemian.HousesFragment;
import com.garravel.app.message.MessageSweepHouse;
import com.garravel.app.mine.MineActivity;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.RequestHelper;
import com.garravel.app.yoyo.InviteMain;

import java.util.ArrayList;

import org.json.JSONObject;

public class HouseMainActivity extends BaseActivity {
    public static final String TAG = "MyHousesMain";
    /**
     * Points at the most recently created instance; it is set in onCreate and never cleared here.
     */
    public static Activity mainActivity;
    public static int one = 0;
    public static int two = 0;
    public static int three = 0;
    public static int four = 0;
    public int currIndex;
    /**
     * The pager and badge views are static so the static setNum can reach them; they are null
     * until onCreate has run initView and InitViewPager.
     */
    public static ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    MyReceiver mr;
    IntentFilter filter;
    //控件
    private ImageView imglp;
    private ImageView imgyy;
    private ImageView imgxx;
    private TextView txtlp;
    private TextView txtyy;
    private TextView txtxx;
    private RelativeLayout rlLouPan;
    private RelativeLayout rlMsg;
    private RelativeLayout rlYueYue;
    private RelativeLayout rlWoDe;
    private RelativeLayout bottomrl;
    private ImageView imgim;
    private TextView txtim;
    public static TextView tvThree;
    public static TextView tvTwo;
    public static TextView tvFour;
    String indexid;//完善信息获取
    //fragment
    HousesFragment houses;
    InviteMain atr;
    MessageSweepHouse message_sweephose;
    MineActivity mine;
    SharedPreferences.Editor editor;  //用于修改数据库
    SharedPreferences sharedPreferences; //用于读取固定的数据库
    /**
     * Listens for the JPush broadcast actions, limited to the app's package category, and routes
     * them to MyReceiver; onCreate calls it right after JPushInterface.init.
     */
    public void registerMessageReceiver() {
        mr = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("cn.jpush.android.intent.REGISTRATION");
        filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        filter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
        filter.addAction("cn.jpush.android.intent.CONNECTION");
        filter.addCategory("com.garravel.app");
        registerReceiver(mr, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_main);
        mainActivity = this;
        JPushInterface.init(this);
        registerMessageReceiver();

        //读取之前储存在本地手机中固定的数据库信息
        sharedPreferences = getSharedPreferences("abc", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        txtlp = (TextView) this.findViewById(R.id.txthose);
        txtyy = (TextView) this.findViewById(R.id.txtyy);
        txtxx = (TextView) this.findViewById(R.id.txtxx);
        txtim = (TextView) this.findViewById(R.id.txtim);

        //完善信息获得indexid参数
        if(getIntent().getStringExtra("indexid") == null){
            indexid = "";
        }else{
            indexid = getIntent().getStringExtra("indexid");
        }
        // The order matters: setWidthAndHeight sizes the views that initView finds, and
        // InitViewPager's setBackground call uses the tab images from initView and the labels
        // found just above.
        initView();
        setWidthAndHeight();
        InitViewPager();

        // This runs after InitViewPager and initView because setNum needs mPager and the badge
        // views. Category "1" bumps the tvTwo badge, "2" and "4" both bump tvFour, and any other
        // value leaves the page untouched.
        if(getIntent().getStringExtra("Category") != null){
            String Category = getIntent().getStringExtra("Category");//通知调用，判断点击什么通知到达的此页面
            if(Category.equals("1")){
                setNum(1);
            }
            if(Category.equals("2")){
                setNum(4);
            }
            if(Category.equals("4")){
                setNum(4);
            }
        }

        //自动登录刷新regid
        if(!this.sharedPreferences.getString("regid", "").equals("")){
            // The id is resent on every create, and only when an earlier session stored a
            // non-empty "regid".
            sendAPNSReg();
        }

    }

    /**
     * This handler is created with the activity on the main thread, so results from the worker in
     * sendAPNSThread are handled there. A status of 200 does nothing, and any other status is only
     * printed.
     */
    private Handler sendAPNSHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            int statusCode = msg.what;
            if (statusCode == 200) {
            }else{
                System.out.println("login failt");
                System.out.println(statusCode+":statusCode login");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the stored "regid" and "Guid" values from the "abc" preferences; the reply reaches
     * sendAPNSHandler through AsyncDataProcClient.
     */
    public class sendAPNSThread implements Runnable {

        @Override
        public void run() {
            // A Looper must exist on this worker thread before anything here creates a Handler
            // without an explicit looper. loop() then serves its message queue until the answer is handed on.
            Looper.prepare();
            AsyncDataProcClient codePost = new AsyncDataProcClient(HouseMainActivity.this, sendAPNSHandler);
            codePost.handleHttpPostParams("https://app-server.example:8008/api/APNSReg"
                    , RequestHelper.sendAPNSReq.makeRequestParams(new String[] { HouseMainActivity.this.sharedPreferences.getString("regid", ""), HouseMainActivity.this.sharedPreferences.getString("Guid", "")}));
            Looper.loop();
        }
    }

    /**
     * Each call starts a new thread, and that thread's loop() keeps it alive after the request.
     */
    public void sendAPNSReg(){
        new Thread(new sendAPNSThread()).start();
    }

    /**
     * Moves to page 0 and bumps a badge. For example, with two at 0, setNum(1) shows "1" on tvTwo,
     * and a second call shows "2". Cases 2 and 3 do nothing, and the counters are never reset
     * here.
     */
    public static void setNum(int which){
        switch (which){
            case 1:
                mPager.setCurrentItem(0);
                tvTwo.setText((++two)+"");
                tvTwo.setVisibility(View.VISIBLE);
                tvTwo.bringToFront();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                mPager.setCurrentItem(0);
                tvFour.setText((++four)+"");
                tvFour.setVisibility(View.VISIBLE);
                tvFour.bringToFront();
                break;
        }
    }
    //为角标赋值
    private void changeNum(String num) {
        // Unlike setNum(4), this replaces the tvFour text with the given string and leaves the
        // four counter alone.
        mPager.setCurrentItem(0);
        tvFour.setText(num+"");
        tvFour.setVisibility(View.VISIBLE);
        tvFour.bringToFront();
    }

    /**
     * The list order fixes the page positions: 0 houses, 1 InviteMain, 2 MessageSweepHouse, 3
     * MineActivity; txListener indexes and setBackground ids depend on it.
     */
    public void InitViewPager() {
        mPager = (ViewPager)findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        houses = new HousesFragment();
        atr = new InviteMain();
        message_sweephose = new MessageSweepHouse();
        mine = new MineActivity();
        fragmentList.add(houses);
        fragmentList.add(atr);
        fragmentList.add(message_sweephose);
        fragmentList.add(mine);
        // With four pages, a limit of three keeps every fragment alive while the user swipes
        // between them.
        mPager.setOffscreenPageLimit(3);//设置缓存三个页面
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));	//初始化页卡
        mPager.setCurrentItem(currIndex);
        // currIndex is still 0 here, so setBackground takes its default branch and highlights only
        // the first tab; no other view is changed at this point.
        setBackground(currIndex);

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());	//设置页卡选择监听器
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The views must already be found by initView, otherwise null references are passed to
     * ScreenFit.
     */
    private void setWidthAndHeight(){
        ScreenFit sf = new ScreenFit(this);
        sf.setFit(rlLouPan, "RelativeLayout", false, false, 39, 0, 0, 0);   //楼盘
        sf.setFit(rlYueYue, "RelativeLayout", false, false, 74, 0, 0, 0);   //约约

        sf.setFit(rlMsg, "RelativeLayout", false, false, 0, 0, 74, 0);   //消息
        sf.setFit(rlWoDe, "RelativeLayout", false, false, 0, 0, 39, 0);   //我

        sf.setFit(imglp, "RelativeLayout", true, true);       //楼盘logo
        sf.setFit(imgyy, "RelativeLayout", true, true);       //约约logo
        sf.setFit(imgxx, "RelativeLayout", true, true);       //消息logo
        sf.setFit(bottomrl, "RelativeLayout", true, false);
        sf.setFit(imgim, "RelativeLayout", true, true);       //我的logo
        sf.setFit(tvFour, "RelativeLayout", true, true, 0, 0, 27, 0);       //角标
        sf.setFit(tvTwo, "RelativeLayout", true, true, 0, 0, 267, 0);       //角标
        sf.setFit(tvThree, "RelativeLayout", true, true, 0, 0, 147, 0);       //角标

    }
    /**
     * Each tab container is mapped to a 0-based pager position that matches the order of
     * fragmentList in InitViewPager.
     */
    private void initView() {
        tvThree = (TextView)findViewById(R.id.tvThree);
        tvFour = (TextView)findViewById(R.id.tvFour);
        tvTwo = (TextView)findViewById(R.id.tvTwo);
        rlLouPan = (RelativeLayout)findViewById(R.id.rlLouPan);
        rlYueYue = (RelativeLayout)findViewById(R.id.rlYueYue);
        rlMsg = (RelativeLayout)findViewById(R.id.rlMsg);
        rlWoDe = (RelativeLayout)findViewById(R.id.rlWoDe);
        this.bottomrl = (RelativeLayout) this.findViewById(R.id.bottomrl);
        imglp = (ImageView)findViewById(R.id.imglp);
        imgyy = (ImageView)findViewById(R.id.imgyy);
        imgxx = (ImageView)findViewById(R.id.imgxx);
        imgim = (ImageView)findViewById(R.id.imgim);
        //注册监听
        rlLouPan.setOnClickListener(new txListener(0));
        rlYueYue.setOnClickListener(new txListener(1));
        rlMsg.setOnClickListener(new txListener(2));
        rlWoDe.setOnClickListener(new txListener(3));
    }
    //Viewpager的监听事件
    public class txListener implements View.OnClickListener{
        /**
         * Holds the pager position (0 to 3) that the tab selects.
         */
        private int index = 0;
        public txListener(int position){
            index = position;
        }
        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }
    //设置底部导航图片以及颜色切换
    public void setBackground(int id) {
        // The id is 1-based (1 = first tab through 4 = fourth). Each case gives the chosen tab the
        // btntext color and its selected icon, and resets the other three to hui and their plain
        // icons.
        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.btntext);			//选中时的字体颜色
        ColorStateList cslh = resource.getColorStateList(R.color.hui);			//默认字体颜色
        //判断id切换
        switch (id) {
            case 1:
                // Only the text colors depend on the lookup; the icons below are set either way.
                if(csl != null){
                    txtlp.setTextColor(csl);
                    txtyy.setTextColor(cslh);
                    txtxx.setTextColor(cslh);
                    txtim.setTextColor(cslh);
                }
                imglp.setBackgroundResource(R.drawable.lpxz1);
                imgyy.setBackgroundResource(R.drawable.yywx);
                imgxx.setBackgroundResource(R.drawable.wxx);
                imgim.setBackgroundResource(R.drawable.imw);
                break;
            case 2:
                if(csl != null){
                    txtlp.setTextColor(cslh);
                    txtyy.setTextColor(csl);
                    txtxx.setTextColor(cslh);
                    txtim.setTextColor(cslh);
                }
                imglp.setBackgroundResource(R.drawable.lpwx);
                imgyy.setBackgroundResource(R.drawable.yyxz);
                imgxx.setBackgroundResource(R.drawable.wxx);
                imgim.setBackgroundResource(R.drawable.imw);
                break;
            case 3:
                if(csl != null){
                    txtlp.setTextColor(cslh);
                    txtyy.setTextColor(cslh);
                    txtxx.setTextColor(csl);
                    txtim.setTextColor(cslh);
                }
                imglp.setBackgroundResource(R.drawable.lpwx);
                imgyy.setBackgroundResource(R.drawable.yywx);
                imgxx.setBackgroundResource(R.drawable.xzx);
                imgim.setBackgroundResource(R.drawable.imw);
                break;
            case 4:
                if(csl != null){
                    txtlp.setTextColor(cslh);
                    txtyy.setTextColor(cslh);
                    txtxx.setTextColor(cslh);
                    txtim.setTextColor(csl);
                }
                imglp.setBackgroundResource(R.drawable.lpwx);
                imgyy.setBackgroundResource(R.drawable.yywx);
                imgxx.setBackgroundResource(R.drawable.wxx);
                imgim.setBackgroundResource(R.drawable.imx);
                break;
            // Reached from InitViewPager with 0; unlike cases 1 to 4, it changes only the first
            // tab's text and icon.
            default:
                if(csl != null){
                    txtlp.setTextColor(csl);
                }
                imglp.setBackgroundResource(R.drawable.lpxz1);
        }
    }
    //实现ViewPager的监听事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            // Pager positions are 0-based but setBackground ids are 1-based, so selecting position
            // 2 (messages) calls setBackground(3).
            setBackground(position+1);   //设置导航文字颜色的改变
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
    /**
     * 连续按两次返回键就退出
     */
    private long exitTime = 0;
    /**
     * Back is handled as a double press that exits the app; every other key goes to the
     * superclass. A single back press never just finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exits only if the last press was within 2000 ms. With exitTime 0, a press at t=10000
            // gives a gap of 10000 and shows the toast; a second press at t=11500 gives 1500 and
            // exits.
            if((System.currentTimeMillis()-exitTime) > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();   //获取系统时间
            } else {
                onDestroy();
                finish();
                System.exit(0);
            }
            return true;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
