package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Branch rows of ConfigDeliverActivity (Name). The check box shows by default, so a single tap is seen.
 */
public class WaterCardDeliverAdapter extends CheckedNameAdapter {

	public WaterCardDeliverAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_water_deliver_item, R.id.water_deliver_name,
				R.id.water_deliver_choice_img, "Name", true);
	}
}
