/*
 * Sets CheckedNameAdapter to the water card layout, its name and check views, and the key Name.
 * The check box is hidden until the caller shows it.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Water card cells of WaterCardActivity (Name).
 */
public class WaterCardAdapter extends CheckedNameAdapter {

	public WaterCardAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_water_card_item, R.id.water_card_item_name,
				R.id.water_card_item_choice, "Name", false);
	}
}
