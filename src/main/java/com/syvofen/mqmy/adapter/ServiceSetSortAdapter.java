/*
 * Sets CheckedNameAdapter to the service category layout, its name and check views, and the key
 * CategoryName. The check box is hidden until the caller shows it.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service category cells of ServiceSetSortActivity (CategoryName).
 */
public class ServiceSetSortAdapter extends CheckedNameAdapter {

	public ServiceSetSortAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_service_sort_item, R.id.service_sort_item_name,
				R.id.service_sort_item_check, "CategoryName", false);
	}
}
