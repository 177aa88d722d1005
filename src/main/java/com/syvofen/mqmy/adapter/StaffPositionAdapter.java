package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds position cells of the 员工职位 grid. Each row map must hold PositionName.
 */
public class StaffPositionAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists;
	Context context;
	/**
	 * A single holder shared by the whole adapter; showAndHideCheckBox reads this field.
	 */
	ViewHolder holder;

	private boolean isShowCheckBox = false;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中

	/**
	 * stateCheckedMap is the caller's instance, so checks set by the caller show here.
	 */
	public StaffPositionAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super();
		this.lists = lists;
		this.context = context;
		this.stateCheckedMap = stateCheckedMap;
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
			convertView = View.inflate(context, R.layout.config_staff_position_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name = (TextView) convertView.findViewById(R.id.staff_position_name);
		holder.choiceno = (CheckBox) convertView.findViewById(R.id.staff_position_choice_cb);
		showAndHideCheckBox();

		// Positions absent from the map read as unchecked.
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		holder.name.setText(lists.get(position).get("PositionName").toString());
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
