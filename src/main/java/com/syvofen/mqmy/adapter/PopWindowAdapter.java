/*
 * Binds a caller's list of maps to config_pop_list_item rows that show one text each. Nothing is
 * cached on the row, so every bind looks up the text view again, on a fresh or a recycled row.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Branch rows of PopupWindowList, showing each branch's Name.
 */
public class PopWindowAdapter extends BaseAdapter {
	/**
	 * Held as given, not copied; changes show after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> lists;
	Context context;

	public PopWindowAdapter(Context context, ArrayList<HashMap<String, Object>> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated; a recycled row keeps its layout and only its text is
			// replaced.
			convertView = View.inflate(context, R.layout.config_pop_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.pop_list_name);
		name.setText(lists.get(position).get("Name").toString());
		return convertView;
	}
}
