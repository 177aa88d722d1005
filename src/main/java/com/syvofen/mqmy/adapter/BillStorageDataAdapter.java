/*
 * Binds a caller's list of row maps to bill_storage_data_item rows with three text views. Each new
 * row finds its views once and keeps them in a ViewHolder on the row's tag. A recycled row reuses
 * that holder and only its texts are reset.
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
 * Binds the line items of an in-stock, out-stock or transfer bill under the three-column header
 * (商品名称, 数量, 金额). Each row map must hold CommodityName, Amount and Money.
 */
public class BillStorageDataAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Held as given, not copied, so the caller adds rows to it and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> lists;
	
	public BillStorageDataAdapter(ArrayList<HashMap<String, Object>> lists,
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
		// The row position also serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row takes the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.bill_storage_data_item, null);
			holder.CommodityName = (TextView) convertView.findViewById(R.id.commodity_name_item);
			holder.Amount = (TextView) convertView.findViewById(R.id.amount_item);
			holder.Money = (TextView) convertView.findViewById(R.id.money_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each value is shown through toString, so numbers appear as they are stored, for example
		// 2 shows as 2.
		holder.CommodityName.setText(lists.get(position).get("CommodityName").toString());//商品名称
		holder.Amount.setText(lists.get(position).get("Amount").toString());//数量
		holder.Money.setText(lists.get(position).get("Money").toString());//金额
		return convertView;
	}

	class ViewHolder {
		TextView CommodityName;//商品名称
		TextView Amount;//数量
		TextView Money;//金额
	}

}
