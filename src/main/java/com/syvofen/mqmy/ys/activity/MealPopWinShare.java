/*
 * Popup menu with four options; tapping any option closes the popup and shows a short toast naming
 * that option. The constructor builds and styles the window once, and showPopupWindow toggles it
 * below an anchor view.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.syvofen.mqmy.R;

public class MealPopWinShare extends PopupWindow {

	private View conentView;
	private Context context;

	public MealPopWinShare(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.config_meal_popwin_share, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(conentView);
		// Half the screen width minus 100 px, e.g. a 1080 px screen gives 440 px; the height
		// follows the content.
		this.setWidth(w / 2 - 100);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// The literal is zero, a fully transparent color; setting a background drawable lets
		// outside touches dismiss the popup on older Android versions.
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimTools);

		LinearLayout mealpopdx = (LinearLayout) conentView.findViewById(R.id.meal_pop_dx);
		LinearLayout mealpopzt = (LinearLayout) conentView.findViewById(R.id.meal_pop_zt);
		LinearLayout mealpopwy = (LinearLayout) conentView.findViewById(R.id.meal_pop_wy);
		LinearLayout mealpopje = (LinearLayout) conentView.findViewById(R.id.meal_pop_je);

		mealpopdx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Toast.makeText(context,"单项",Toast.LENGTH_SHORT).show();
			}
		});
		mealpopzt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Toast.makeText(context,"整体",Toast.LENGTH_SHORT).show();
			}
		});
		mealpopwy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Toast.makeText(context,"无忧",Toast.LENGTH_SHORT).show();
			}
		});
		mealpopje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Toast.makeText(context,"金额",Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showPopupWindow(View parent) {
		// A second call while the popup is showing hides it, so one button can both open and close
		// the menu.
		if (!this.isShowing()) {
			// The x offset is half the anchor's layout width, e.g. 200 px gives 100; for
			// MATCH_PARENT (-1) integer division gives 0. The y offset is 18 px.
			this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
		} else {
			this.dismiss();
		}
	}
}
