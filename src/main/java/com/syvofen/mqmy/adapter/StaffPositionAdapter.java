/*
 * Sets CheckedNameAdapter to the position layout, its name and check views, and the key
 * PositionName. The check box stays hidden until the caller shows it.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Position cells of the 员工职位 grid (PositionName).
 */
public class StaffPositionAdapter extends CheckedNameAdapter {

	public StaffPositionAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_staff_position_item, R.id.staff_position_name,
				R.id.staff_position_choice_cb, "PositionName", false);
	}
}
