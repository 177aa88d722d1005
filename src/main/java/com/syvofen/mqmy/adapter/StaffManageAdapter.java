/*
 * Sets CheckedNameAdapter to the department layout, its name and check views, and the key DepName.
 * The check box is hidden until the caller shows it.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Department cells of the 部门管理 grid (DepName).
 */
public class StaffManageAdapter extends CheckedNameAdapter {

	public StaffManageAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_staff_manage_item, R.id.staff_manage_name,
				R.id.staff_manage_choice_cb, "DepName", false);
	}
}
