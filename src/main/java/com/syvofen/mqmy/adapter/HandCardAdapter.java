/*
 * Sets CheckedNameAdapter to the hand-card category layout, its name and check views, and the key
 * HandCateroryName. The check box starts hidden until the caller turns it on.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hand-card category cells of HandCardTypeActivity (HandCateroryName).
 */
public class HandCardAdapter extends CheckedNameAdapter {

	public HandCardAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super(lists, context, stateCheckedMap, R.layout.config_hand_card_type_item, R.id.hand_type_item_name,
				R.id.hand_type_item_choice, "HandCateroryName", false);
	}
}
