/*
 * Binds a list of string-keyed maps, one per stock-in bill, to rows built from the
 * bill_storage_item layout. The constructor keeps the caller's list, so the count, items and rows
 * follow that list as it changes, and each row's id is simply its position. getView inflates a row
 * only when no recycled view is given and keeps its four text views in a ViewHolder stored as the
 * view's tag. On every call it fills those views from the map at that position and picks one of
 * two status views from DocumentStatus.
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

public class BillStorageAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<HashMap<String, Object>> lists;
	/**
	 * The two status views are not kept in the holder, so getView finds them in the row on every
	 * call and stores them here before using them.
	 */
	TextView bill_state,bill_state_zf;
	
	
	public BillStorageAdapter(ArrayList<HashMap<String, Object>> lists,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.bill_storage_item, null);
			holder.SystemDocumentNumber = (TextView) convertView.findViewById(R.id.bill_number);
			holder.DocumentTime = (TextView) convertView.findViewById(R.id.bill_time);
			holder.TotalAmount = (TextView) convertView.findViewById(R.id.bill_money);
			holder.HappenHouse = (TextView) convertView.findViewById(R.id.bill_warehouse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bill_state = (TextView) convertView.findViewById(R.id.bill_state);
		bill_state_zf = (TextView) convertView.findViewById(R.id.bill_state_zf);
		
		// Status "0" shows bill_state_zf and hides bill_state, and "1" does the reverse. Any other
		// value changes neither view's visibility.
		if(lists.get(position).get("DocumentStatus").toString().equals("0")){
			bill_state.setVisibility(View.GONE);
			bill_state_zf.setVisibility(View.VISIBLE);
		}else if(lists.get(position).get("DocumentStatus").toString().equals("1")){
			bill_state.setVisibility(View.VISIBLE);
			bill_state_zf.setVisibility(View.GONE);
		}
		// Every key read below must be present with a non-null value, because toString() is called
		// on each one.
		holder.SystemDocumentNumber.setText(lists.get(position).get("SystemDocumentNumber").toString());//单据编号
		holder.DocumentTime.setText(lists.get(position).get("DocumentTime").toString());//入库时间
		holder.TotalAmount.setText(lists.get(position).get("TotalAmount").toString());//入库重量
		holder.HappenHouse.setText(lists.get(position).get("HappenHouse").toString());//发生仓库
		return convertView;
	}

	class ViewHolder {
		TextView HappenHouse;//发生仓库
		TextView TotalAmount;//入库重量
		TextView DocumentTime;//入库时间
		TextView SystemDocumentNumber;//单据编号
	}

}
