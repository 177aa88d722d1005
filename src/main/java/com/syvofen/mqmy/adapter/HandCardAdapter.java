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
 * Hand card category cells of HandCardTypeActivity: HandCateroryName and a CheckBox shown in edit
 * mode. Each row map must hold HandCateroryName.
 */
public class HandCardAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists;
	Context context;
	ViewHolder holder;

	private boolean isShowCheckBox = false;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中

	public HandCardAdapter(ArrayList<HashMap<String, Object>> lists,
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
			convertView = View.inflate(context, R.layout.config_hand_card_type_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name = (TextView) convertView.findViewById(R.id.hand_type_item_name);
		holder.choiceno = (CheckBox) convertView.findViewById(R.id.hand_type_item_choice);
		showAndHideCheckBox();
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		holder.name.setText(lists.get(position).get("HandCateroryName").toString());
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

	public void setShowCheckBox(boolean showCheckBox) {
		isShowCheckBox = showCheckBox;
	}
}
