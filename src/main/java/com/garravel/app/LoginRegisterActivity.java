/*
 * Shows the login and register screens as two ViewPager pages, switched by two tab labels styled
 * as a left/right toggle. Tapping a label moves the pager, and the page-change listener swaps the
 * two labels' backgrounds and text colors. A touch outside the focused EditText hides the soft
 * keyboard. A double press of back exits the app, while the return image just finishes this
 * activity.
 */
package com.garravel.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravel.app.adapter.MyFragmentPagerAdapter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

import java.util.ArrayList;

/**
 * 登录界面管理Activity
 */
public class LoginRegisterActivity extends BaseActivity {
    protected static final String TAG = "LoginRegisterActivity";
    //控件
    private RelativeLayout rlTitle;
    private RelativeLayout relativeLayout1;
    private RelativeLayout rl1;
    private TextView tvLogin; //登录文本显示
    private TextView tvReg;//注册文本显示
    private ImageView imgReturnHouses; //返回图片
    /**
     * Never assigned here, so the pager always starts on page 0, the login page.
     */
    private int currIndex;
    /**
     * Static so other classes can switch between the login and register pages; it holds the pager
     * of the latest instance.
     */
    public static ViewPager mPager; //底部导航改变时的切换
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_mine_login_register);
        MyActivityManager mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
        // initView must come first, because setHeightAndWidth and the label listeners use the
        // views it finds.
        initView();
        setHeightAndWidth();
        InitViewPager();
    }

	/**
	 * 双击两次返回随后退出程序实现
	 */
	private long exitTime = 0;
	/**
	 * A back press inside 2000 ms of the previous one exits the app. Otherwise it shows a toast
	 * and records the time. Back is always consumed, because flag stays true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

    public void InitViewPager() {
        mPager = (ViewPager)findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        Fragment mineLoginFragment = new MineLoginFragment();			//登录界面
        Fragment mineRegisterFragment = new MineRegisterFragment();		//注册界面
        fragmentList.add(mineLoginFragment);
        fragmentList.add(mineRegisterFragment);
        // Page 0 is the login fragment and page 1 the register fragment, matching the txListener
        // indexes.
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));	//初始化页卡
        mPager.setCurrentItem(currIndex);
        // The listener is attached after setCurrentItem, so the first page's label styling is not
        // set by onPageSelected.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());	//设置页卡选择监听器
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Relies on the views that initView found; the return image gets an extra 15 as its first
     * offset.
     */
    private void setHeightAndWidth() {
        ScreenFit sf = new ScreenFit(this);
        sf.setFit(rlTitle, "RelativeLayout", true, false);
        sf.setFit(relativeLayout1, "RelativeLayout", true, false);
        sf.setFit(rl1, "RelativeLayout", true, false);
        sf.setFit(tvLogin, "RelativeLayout", true, true);      //登录界面左边的文本
        sf.setFit(tvReg, "RelativeLayout", true, true);
        sf.setFit(imgReturnHouses, "RelativeLayout", true, true, 15, 0, 0, 0);      //返回图标点击
    }

    private void initView(){
        //控件初始化
        rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
        relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
        rl1 = (RelativeLayout)findViewById(R.id.rl1);
        tvLogin = (TextView)findViewById(R.id.tvLogin);
        tvReg = (TextView)findViewById(R.id.tvReg);
        imgReturnHouses = (ImageView)findViewById(R.id.imgReturnHouses);
        //注册监听事件
        tvLogin.setOnClickListener(new txListener(0));
        tvReg.setOnClickListener(new txListener(1));
        // Finishing here returns to the previous activity instead of exiting, unlike the double
        // back press.
        imgReturnHouses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               LoginRegisterActivity.this.finish();
            }
        });
    }

    //Viewpager的监听事件
    public class txListener implements View.OnClickListener{
        /**
         * The pager position the label selects: 0 for login, 1 for register.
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
    //实现ViewPager的监听事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            // On login, the login label gets a white left background and btntext color, and
            // register gets an orange right background and the bai color; position 1 reverses
            // this. Other positions do not occur with two pages.
            if(position == 0){
                Resources resource = getBaseContext().getResources();
                tvReg.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightorange));
                tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftwhite));
                ColorStateList csl = resource.getColorStateList(R.color.btntext);
                ColorStateList cslb = resource.getColorStateList(R.color.bai);
                //这里可以通过选中的tab改变字体颜色
                tvReg.setTextColor(cslb);
                tvLogin.setTextColor(csl);
            }else if(position == 1){
                // Mirror of the login case, so the active page's label is always white with
                // btntext text.
                Resources resource = getBaseContext().getResources();
                tvReg.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecirclerightwhite));
                tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapecircleleftorange));
                ColorStateList csl = resource.getColorStateList(R.color.btntext);
                ColorStateList cslb = resource.getColorStateList(R.color.bai);
                //这里可以通过选中的tab改变字体颜色
                tvReg.setTextColor(csl);
                tvLogin.setTextColor(cslb);
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 获取当前ToucherEvent坐标，相对于软键盘不在的区域，进行隐藏操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, and only when the focused view is an
        // EditText and the touch falls outside it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // After the keyboard is hidden, this listener makes the next press on that
                    // field clear and re-take focus. It returns false, so the field still handles
                    // the touch normally.
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                v.clearFocus();
                                v.requestFocus();
                            }
                            return false;
                        }
                    });
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        // Other actions skip the keyboard check. They go to the window first, then to onTouchEvent
        // if nothing consumed them.
        if(getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return onTouchEvent(ev);
    }

    //如果上面的EditText是我们要进行隐藏的，此处进行过滤
    public boolean isShouldHideInput(View v, MotionEvent event){
        // Returns true only for an EditText hit outside its box in window coordinates. A null or
        // non-EditText view returns false.
        if(v != null && (v instanceof EditText)){
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For a field
            // at left 40, top 300, size 600x80, a touch at (100,350) keeps the keyboard, while one
            // at (100,500) hides it.
            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }


}
