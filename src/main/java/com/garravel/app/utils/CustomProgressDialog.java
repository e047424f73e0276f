/*
 * Builds a loading dialog from the CustomProgressDialog style and layout, and puts the given
 * message in its tipTextView before the caller shows it.
 */
package com.garravel.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garravel.app.R;

/**
 * 加载中对话框：转圈 + 提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
	}
}
