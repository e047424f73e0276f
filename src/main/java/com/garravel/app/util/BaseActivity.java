/*
 * Extends FragmentActivity so subclasses can use getSupportFragmentManager; onCreate adds nothing
 * to the parent's behavior.
 */
package com.garravel.app.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类。不设置布局：子类在 super.onCreate 之后自行 requestWindowFeature 和 setContentView。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
