/*
 * Binds transfer record maps to config_staff_allot_record_item rows with six text views. A fresh
 * row looks up its six views once and stores them in a ViewHolder on its tag. A recycled row reads
 * that holder back, so each bind only resets the six texts from the row's map.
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
 * Binds transfer record rows (调拨记录). Every row map must hold EmployeeNumber, EmployeeName,
 * CurShopName, InShopName, Operator and InTimeStr.
 */
public class StaffAllotRecordAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, Object>> lists;

	/**
	 * The list is held as given, not copied, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	public StaffAllotRecordAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context) {
		super();
		this.lists = lists;
		this.context = context;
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
		// The position doubles as the id, so ids move when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating and the six lookups happen only for a fresh row. Every later bind of the same
		// view skips them through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_staff_allot_record_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.allot_record_number);
			holder.name = (TextView) convertView.findViewById(R.id.allot_record_name);
			holder.curshop = (TextView) convertView.findViewById(R.id.allot_record_curshop);
			holder.inshop = (TextView) convertView.findViewById(R.id.allot_record_inshop);
			holder.operator = (TextView) convertView.findViewById(R.id.allot_record_operator);
			holder.time = (TextView) convertView.findViewById(R.id.allot_record_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every value goes through toString, so a number such as 1001 shows as 1001, and a missing
		// key stops the bind.
		holder.number.setText(lists.get(position).get("EmployeeNumber").toString());//工号
		holder.name.setText(lists.get(position).get("EmployeeName").toString());//姓名
		holder.curshop.setText(lists.get(position).get("CurShopName").toString());//调出店铺
		holder.inshop.setText(lists.get(position).get("InShopName").toString());//调入店铺
		holder.operator.setText(lists.get(position).get("Operator").toString());//操作人
		holder.time.setText(lists.get(position).get("InTimeStr").toString());//调拨时间
		return convertView;
	}

	class ViewHolder {
		TextView number, name, curshop, inshop, operator, time;
	}
}
