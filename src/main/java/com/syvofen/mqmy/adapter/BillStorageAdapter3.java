/*
 * Binds a list of string-keyed maps, one per stocktaking bill, to rows built from the
 * bill_storage_item3 layout. Each row shows the document number, time, warehouse and the DealMemo
 * remark. Rows are inflated once and then recycled, with their text views cached in a ViewHolder
 * kept as the view's tag. The status pair is looked up again on every call and switched by
 * DocumentStatus. Count, items and ids come straight from the caller's list and the position.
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

public class BillStorageAdapter3 extends BaseAdapter {
	
	Context context;
	ArrayList<HashMap<String, Object>> lists;
	TextView bill_state,bill_state_zf;
	
	
	public BillStorageAdapter3(ArrayList<HashMap<String, Object>> lists,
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
					.inflate(context, R.layout.bill_storage_item3, null);
			holder.SystemDocumentNumber = (TextView) convertView.findViewById(R.id.bill_number);
			holder.DocumentTime = (TextView) convertView.findViewById(R.id.bill_time);
			holder.HappenHouse = (TextView) convertView.findViewById(R.id.bill_warehouse);
			holder.DealMemo = (TextView) convertView.findViewById(R.id.remarks_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The status views are looked up from the current row each time. They are kept in adapter
		// fields rather than in the holder.
		bill_state = (TextView) convertView.findViewById(R.id.bill_state);
		bill_state_zf = (TextView) convertView.findViewById(R.id.bill_state_zf);
		
		// For example, DocumentStatus "1" makes bill_state visible and hides bill_state_zf. "0"
		// does the opposite.
		if(lists.get(position).get("DocumentStatus").toString().equals("0")){
			bill_state.setVisibility(View.GONE);
			bill_state_zf.setVisibility(View.VISIBLE);
		}else if(lists.get(position).get("DocumentStatus").toString().equals("1")){
			bill_state.setVisibility(View.VISIBLE);
			bill_state_zf.setVisibility(View.GONE);
		}
		// All four keys, including DealMemo, must map to non-null values, or toString() throws
		// while the row is being bound.
		holder.SystemDocumentNumber.setText(lists.get(position).get("SystemDocumentNumber").toString());//单据编号
		holder.DocumentTime.setText(lists.get(position).get("DocumentTime").toString());//盘点时间
		holder.HappenHouse.setText(lists.get(position).get("HappenHouse").toString());//发生仓库
		holder.DealMemo.setText(lists.get(position).get("DealMemo").toString());//备注
		return convertView;
	}

	class ViewHolder {
		TextView HappenHouse;//发生仓库
		TextView DocumentTime;//盘点时间
		TextView DealMemo;//备注
		TextView SystemDocumentNumber;//单据编号
	}

}
