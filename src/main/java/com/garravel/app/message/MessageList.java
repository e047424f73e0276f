/*
 * Activity whose two title tabs switch the fl_message container between MessageDetails and
 * MessageImmediatelyDelete. Each tab click swaps the title background drawable between its left
 * and right versions. It gives the chosen tab the btntext colour list and the other tab bai, then
 * replaces the fragment. The screen starts on the message tab through a simulated click at the end
 * of initview. The imgRMM button goes back to HouseMainActivity with "indexid" set to "3".
 */
package com.garravel.app.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravel.app.HouseMainActivity;
import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;

/**
 * 在消息页面上面显示模块选择
 */
public class MessageList extends BaseActivity {
	protected static final String TAG = "MessageList";
	private ImageView Img_title_bg;
	private TextView Txt_title_message;
	private TextView Txt_title_deleteMessage;
	private ImageView imgRMM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; calling it afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_details);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(MessageList.this);
		initview();
	}

	/**
	 * Both listeners must be set and both title TextViews found before the simulated click runs,
	 * because each listener recolours both tabs.
	 */
	private void initview() {
		imgRMM = (ImageView) findViewById(R.id.imgRMM);
		imgRMM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageList.this, HouseMainActivity.class);
				intent.putExtra("indexid", "3");
				startActivity(intent);
			}
		});
		Img_title_bg = (ImageView) findViewById(R.id.title_bg);
		Txt_title_message = (TextView) findViewById(R.id.txt_title_message);
		Txt_title_message.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("Recycle") 
			@Override
			public void onClick(View v) {
				// 设置背景
				Img_title_bg.setBackgroundResource(R.drawable.title_left);
				// 设置点击与未点击颜色改变
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				Txt_title_message.setTextColor(csl);
				Txt_title_deleteMessage.setTextColor(cslb);
				// 设置fragment
				FragmentManager fm = getSupportFragmentManager();
				// 开启Fragment事务
				FragmentTransaction ft = fm.beginTransaction();
				MessageDetails message_details = new MessageDetails();
				// Both fragments are added under the same TAG, so a lookup by TAG finds whichever
				// one is currently shown.
				ft.replace(R.id.fl_message, message_details, TAG);    
				ft.commit();// 提交事务
			}
		});
		// This view has to be assigned before the message tab's click first runs, because that
		// listener sets its text colour. That is why the simulated click comes after this
		// assignment.
		Txt_title_deleteMessage = (TextView) findViewById(R.id.txt_title_deleteMessage);
		Txt_title_deleteMessage.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("Recycle") 
			@Override
			public void onClick(View v) {
				// 设置背景
				Img_title_bg.setBackgroundResource(R.drawable.title_right);
				// 设置点击与未点击颜色改变
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.btntext);
				ColorStateList cslb = resource.getColorStateList(R.color.bai);
				Txt_title_message.setTextColor(cslb);
				Txt_title_deleteMessage.setTextColor(csl);
				// 设置fragment
				FragmentManager fm = getSupportFragmentManager();
				// 开启Fragment事务
				FragmentTransaction ft = fm.beginTransaction();
				MessageImmediatelyDelete delete = new MessageImmediatelyDelete();
				ft.replace(R.id.fl_message, delete, TAG);
				ft.commit();
			}
		});
		// 模仿点击事件 通过模拟点击方式找那个出现座页
		Txt_title_message.performClick();

	}
}
