/*
 * Shows a menu of two rows that open HandCardTypeActivity and HandCardSetActivity, plus a header
 * whose click closes the screen. findViews finds the views and setListener wires them all to the
 * single onClick here; nothing is fetched.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvofen.mqmy.R;

public class HandCardActivity extends BaseysAbstractActivity implements
		View.OnClickListener {

	public HeaderysTitleLayout titleLayout;
	public RelativeLayout hamdtypelayout, hamdsetlayout;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_config_hand);
		hamdtypelayout = (RelativeLayout) findViewById(R.id.hamd_type_layout);
		hamdsetlayout = (RelativeLayout) findViewById(R.id.hamd_set_layout);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("手牌管理");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		hamdtypelayout.setOnClickListener(this);
		hamdsetlayout.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; both rows start their screen with an empty intent, and finish
		// returns to the caller.
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.hamd_type_layout:
			Intent inttype = new Intent(this,HandCardTypeActivity.class);
			startActivity(inttype);
			break;
		case R.id.hamd_set_layout:
			Intent intset = new Intent(this,HandCardSetActivity.class);
			startActivity(intset);
			break;
		default:
			break;
		}
	}

}
