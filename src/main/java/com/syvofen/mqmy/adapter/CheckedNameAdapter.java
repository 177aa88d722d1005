package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows or grid cells that show one value of each row's map and a CheckBox for edit mode: the shape
 * of the management screens' simple adapters, which name their layout, views and key.
 */
public class CheckedNameAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists;
	Context context;
	/**
	 * A single holder shared by the whole adapter; showAndHideCheckBox reads this field.
	 */
	ViewHolder holder;

	private final int layout;
	private final int nameId;
	private final int checkId;
	private final String key;
	private boolean isShowCheckBox;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中

	/**
	 * stateCheckedMap is the caller's instance, so checks set by the caller show here.
	 */
	CheckedNameAdapter(ArrayList<HashMap<String, Object>> lists, Context context,
			SparseBooleanArray stateCheckedMap, int layout, int nameId, int checkId, String key,
			boolean showCheckBox) {
		super();
		this.lists = lists;
		this.context = context;
		this.stateCheckedMap = stateCheckedMap;
		this.layout = layout;
		this.nameId = nameId;
		this.checkId = checkId;
		this.key = key;
		this.isShowCheckBox = showCheckBox;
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
			holder = new ViewHolder();
			convertView = View.inflate(context, layout, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name = (TextView) convertView.findViewById(nameId);
		holder.choiceno = (CheckBox) convertView.findViewById(checkId);
		showAndHideCheckBox();

		// Positions absent from the map read as unchecked.
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		holder.name.setText(lists.get(position).get(key).toString());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public CheckBox choiceno;
	}

	private void showAndHideCheckBox() {
		if (isShowCheckBox) {
			holder.choiceno.setVisibility(View.VISIBLE);
		} else {
			holder.choiceno.setVisibility(View.GONE);
		}
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	/**
	 * Only rows bound afterwards pick this up, so visible rows redraw after notifyDataSetChanged.
	 */
	public void setShowCheckBox(boolean showCheckBox) {
		isShowCheckBox = showCheckBox;
	}
}
