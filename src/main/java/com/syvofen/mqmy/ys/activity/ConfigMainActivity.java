/*
 * Shows the management menu: each tile opens one settings screen, and the header closes this one.
 * Apart from the system tile, which checks a permission flag first, clicks go straight to
 * startActivity with no data in the intent.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvofen.mqmy.R;

public class ConfigMainActivity extends BaseysAbstractActivity implements
		View.OnClickListener {

	private HeaderysTitleLayout titleLayout;
	private LinearLayout systemsetlayout, watercardlayout, handcardlayout,
			staffsetlayout, cardtypelayout, servicesetlayout, shopsetlayout,
			mealsetlayout;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_main);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_config_main);
		systemsetlayout = (LinearLayout) findViewById(R.id.system_set_layout);
		watercardlayout = (LinearLayout) findViewById(R.id.water_card_layout);
		handcardlayout = (LinearLayout) findViewById(R.id.hand_card_layout);
		staffsetlayout = (LinearLayout) findViewById(R.id.staff_set_layout);
		cardtypelayout = (LinearLayout) findViewById(R.id.card_type_layout);
		servicesetlayout = (LinearLayout) findViewById(R.id.service_set_layout);
		shopsetlayout = (LinearLayout) findViewById(R.id.shop_set_layout);
		// The shop tile is hidden once found; INVISIBLE keeps its space in the layout while it
		// takes no taps, and onClick has no case for its id, so a click would reach default
		// anyway.
		shopsetlayout.setVisibility(View.INVISIBLE);
		mealsetlayout = (LinearLayout) findViewById(R.id.meal_set_layout);

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("管理助手");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		systemsetlayout.setOnClickListener(this);
		watercardlayout.setOnClickListener(this);
		handcardlayout.setOnClickListener(this);
		staffsetlayout.setOnClickListener(this);
		cardtypelayout.setOnClickListener(this);
		servicesetlayout.setOnClickListener(this);
		shopsetlayout.setOnClickListener(this);
		mealsetlayout.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {
	}

	@Override
	public void onClick(View arg0) {
		// Each case matches one view given this listener in setListener; ids not listed do
		// nothing.
		switch (arg0.getId()) {
		case R.id.system_set_layout:
			// An IsDisplay of "0" means no permission for system settings, so a toast is shown
			// instead; any other value opens SystemSetActivity.
			if (Constant.IsDisplay.equals("0")) {
				Toast.makeText(this, "您没有此项权限!", Toast.LENGTH_SHORT).show();
			} else {
				Intent mainit = new Intent(this, SystemSetActivity.class);
				startActivity(mainit);
			}
			break;

		case R.id.water_card_layout:
			Intent waterit = new Intent(this, WaterCardActivity.class);
			startActivity(waterit);
			break;
		case R.id.hand_card_layout:
			Intent handcardit = new Intent(this, HandCardActivity.class);
			startActivity(handcardit);
			break;
		case R.id.staff_set_layout:
			Intent staffit = new Intent(this, StaffSetActivity.class);
			startActivity(staffit);
			break;
		case R.id.card_type_layout:
			Intent cardit = new Intent(this, CardTypeActivity.class);
			startActivity(cardit);
			break;
		case R.id.service_set_layout:
			Intent serviceit = new Intent(this, ServiceSetActivity.class);
			startActivity(serviceit);
			break;
		case R.id.meal_set_layout:
			Intent mealit = new Intent(this,MealSetActivity.class);
			startActivity(mealit);
			break;
		// left_image_one_nclick closes the menu with finish, returning to whichever screen started
		// it.
		case R.id.left_image_one_nclick:
			finish();
			break;
		default:
			break;
		}
	}
}
