/*
 * Collects a name, bank, opening branch and card number, and returns them to the calling activity.
 * The confirm button accepts the form only when every field holds non-blank text. It then puts the
 * trimmed values into a result Intent with code 99 and closes. The return image closes the
 * activity without setting a result, so the caller gets the default cancelled result.
 */
package com.garravel.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravel.app.R;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

/**
 * 绑定银行卡页面
 */
public class BindCardActivity extends BaseActivity {

	private TextView tvName, tvBank, tvOpen, tvNum, tvAttention;
	private RelativeLayout rlTitle, rlName, rlBank, rlOpen, rlNum, rlSure;
	private ImageView imgReturn;
	private EditText etName, etBank, etOpen, etNum;
	private Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_bindcard);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setOnclick();
	}

	private void setOnclick() {
		// Finishing here sets no result, so the caller receives RESULT_CANCELED with no data.
		imgReturn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each field is trimmed before it is checked, so input of only spaces counts as
				// empty. For example, etNum holding "   " fails the check: the else branch shows
				// the toast, and no result is set.
				if (!etName.getText().toString().trim().equals("")
						&& !etBank.getText().toString().trim().equals("")
						&& !etOpen.getText().toString().trim().equals("")
						&& !etNum.getText().toString().trim().equals("")) {
					Intent intent = new Intent();
					// The extras use the keys name, bank, open and num, and each value is trimmed
					// again here. The caller must read these exact keys.
					intent.putExtra("name", etName.getText().toString()
							.trim());
					intent.putExtra("bank", etBank.getText().toString()
							.trim());
					intent.putExtra("open", etOpen.getText().toString()
							.trim());
					intent.putExtra("num", etNum.getText().toString()
							.trim());
					// The caller has to test for result code 99 to tell a completed form from a
					// back press.
					setResult(99, intent);
					Toast.makeText(BindCardActivity.this, "提交成功",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(BindCardActivity.this, "请输入完整信息",
							Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	private void setWidthAndHeight() {
		// Reads fields that init assigned, so it must run after init in onCreate.
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		sf.setFit(rlSure, "RelativeLayout", true, false);
		sf.setFit(rlName, "RelativeLayout", true, false);
		sf.setFit(rlBank, "RelativeLayout", true, false);
		sf.setFit(rlOpen, "RelativeLayout", true, false);
		sf.setFit(rlNum, "RelativeLayout", true, false);
		sf.setFit(imgReturn, "RelativeLayout", true, true, 20.0, 0, 0, 0);
		sf.setFit(btnSure, "RelativeLayout", true, true);
		sf.setFit(tvOpen, "RelativeLayout", false, false, 20.0, 0, 0, 0);
		sf.setFit(tvName, "RelativeLayout", false, false, 20.0, 0, 0, 0);
		sf.setFit(tvBank, "RelativeLayout", false, false, 20.0, 0, 0, 0);
		sf.setFit(tvNum, "RelativeLayout", false, false, 20.0, 0, 0, 0);
		sf.setFit(tvAttention, "RelativeLayout", false, true, 0, 40.0, 0, 0);
		sf.setFit(etName, "RelativeLayout", true, false, 30.0, 0, 0, 0);
		sf.setFit(etBank, "RelativeLayout", true, false, 30.0, 0, 0, 0);
		sf.setFit(etOpen, "RelativeLayout", true, false, 30.0, 0, 0, 0);
		sf.setFit(etNum, "RelativeLayout", true, false, 30.0, 0, 0, 0);
	}

	private void init() {
		// Every view is looked up once here. A missing id in layout_bindcard would leave its field
		// null for the calls that follow.
		tvName = (TextView) findViewById(R.id.tvName);
		tvBank = (TextView) findViewById(R.id.tvBank);
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvAttention = (TextView) findViewById(R.id.tvAttention);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlName = (RelativeLayout) findViewById(R.id.rlName);
		rlBank = (RelativeLayout) findViewById(R.id.rlBank);
		rlOpen = (RelativeLayout) findViewById(R.id.rlOpen);
		rlNum = (RelativeLayout) findViewById(R.id.rlNum);
		rlSure = (RelativeLayout) findViewById(R.id.rlSure);
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		etName = (EditText) findViewById(R.id.etName);
		etBank = (EditText) findViewById(R.id.etBank);
		etOpen = (EditText) findViewById(R.id.etOpen);
		etNum = (EditText) findViewById(R.id.etNum);
		btnSure = (Button) findViewById(R.id.btnSure);
	}

}
