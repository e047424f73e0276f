/*
 * Displays twelve project parameters from the HouseParameter Parcelable stored under "info" in the
 * launching Intent's extras. onCreate finds the twelve TextViews, scales the title bar, then
 * copies one public field of the parcel into each view and wires the back button to finish(). The
 * link between each view and each field is purely positional.
 */
package com.garravel.app.housemian;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.entity.HouseParameter;
import com.garravel.app.util.BaseActivity;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.ScreenFit;

/**
 * 楼盘参数：显示HouseDetailsFragment以Bundle "info"传入的HouseParameter
 */
public class HouseParameterActivity extends BaseActivity {
	private RelativeLayout rlTitle;
	private TextView imgReturn;
	private TextView tvOpenTime, tvDevelopers, tvPropertyCompany, tvPropertyType,
			tvBuildType, tvCoveredArea, tvDecoration, tvAllNum, tvCarNum,
			tvVolumeRate, tvGreeningRate, tvPropertyCosts;
	private HouseParameter hp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_parameter);
		// Registers this screen in the shared activity list, which also drops entries that are
		// already finishing.
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		init();
		setWidthAndHeight();
		setValue();
		setOnclick();
	}

	private void init() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		imgReturn = (TextView) findViewById(R.id.imgReturn);
		// The layout ids are generic, so the field each view shows is fixed only by this list and
		// the matching line in setValue: TextView01 is the opening time, down to TextView12 for
		// property costs.
		tvOpenTime = (TextView) findViewById(R.id.TextView01);
		tvDevelopers = (TextView) findViewById(R.id.TextView02);
		tvPropertyCompany = (TextView) findViewById(R.id.TextView03);
		tvPropertyType = (TextView) findViewById(R.id.TextView04);
		tvBuildType = (TextView) findViewById(R.id.TextView05);
		tvCoveredArea = (TextView) findViewById(R.id.TextView06);
		tvDecoration = (TextView) findViewById(R.id.TextView07);
		tvAllNum = (TextView) findViewById(R.id.TextView08);
		tvCarNum = (TextView) findViewById(R.id.TextView09);
		tvVolumeRate = (TextView) findViewById(R.id.TextView10);
		tvGreeningRate = (TextView) findViewById(R.id.TextView11);
		tvPropertyCosts = (TextView) findViewById(R.id.TextView12);
	}

	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);
		// The back button gets both dimensions scaled, plus a 15-design-pixel left margin
		// converted with the width ratio.
		sf.setFit(imgReturn, "RelativeLayout", true, true, 15, 0, 0, 0);
	}

	private void setValue() {
		// setValue must run after init, because every line below writes into a view that init
		// looked up.
		hp = getIntent().getExtras().getParcelable("info");
		tvOpenTime.setText(hp.openTime);
		tvDevelopers.setText(hp.developers);
		tvPropertyCompany.setText(hp.propertyCompany);
		tvPropertyType.setText(hp.propertyType);
		tvBuildType.setText(hp.buildType);
		tvCoveredArea.setText(hp.coveredArea);
		tvDecoration.setText(hp.decoration);
		tvAllNum.setText(hp.allNum);
		tvCarNum.setText(hp.carNum);
		tvVolumeRate.setText(hp.volumeRate);
		tvGreeningRate.setText(hp.greeningRate);
		// The field name PropertyCosts is used as declared on HouseParameter.
		tvPropertyCosts.setText(hp.PropertyCosts);
	}

	private void setOnclick() {
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
