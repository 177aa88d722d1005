/*
 * Sets CheckedNameAdapter to the work stage layout, its name and check views, and the key Name.
 * The check box stays hidden until the caller shows it.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Work stage cells of ServiceSetWorkActivity (Name).
 */
public class ServiceSetWorkAdapter extends CheckedNameAdapter {

	public ServiceSetWorkAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_service_work_item, R.id.service_work_item_name,
				R.id.service_work_item_check, "Name", false);
	}
}
