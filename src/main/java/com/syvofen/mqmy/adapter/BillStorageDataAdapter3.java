/*
 * Binds a list of string-keyed maps, one per commodity line of a stocktaking bill, to rows built
 * from the bill_storage_data_item3 layout. Each row shows the commodity name, SystemInventory,
 * ActualInventory and InventoryDifference. Values are shown exactly as stored in the map, so this
 * class does no arithmetic. Rows are recycled through a ViewHolder stored as the view's tag.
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

public class BillStorageDataAdapter3 extends BaseAdapter {
	
	Context context;
	ArrayList<HashMap<String, Object>> lists;
	
	public BillStorageDataAdapter3(ArrayList<HashMap<String, Object>> lists,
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
		// A null convertView means the list has no row to recycle. The layout is inflated, and its
		// four views are found once and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.bill_storage_data_item3, null);
			holder.CommodityName = (TextView) convertView.findViewById(R.id.commodity_name_item_four);
			holder.SystemInventory = (TextView) convertView.findViewById(R.id.systeminventory_itme);
			holder.ActualInventory = (TextView) convertView.findViewById(R.id.actualinventory_itme);
			holder.InventoryDifference = (TextView) convertView.findViewById(R.id.inventorydifference_itme);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All four keys must be present and non-null at every position, because toString() is
		// called on each. InventoryDifference is read from the map as given, not computed from the
		// two inventory values.
		holder.CommodityName.setText(lists.get(position).get("CommodityName").toString());
		holder.SystemInventory.setText(lists.get(position).get("SystemInventory").toString());
		holder.ActualInventory.setText(lists.get(position).get("ActualInventory").toString());
		holder.InventoryDifference.setText(lists.get(position).get("InventoryDifference").toString());
		return convertView;
	}

	class ViewHolder {
		TextView CommodityName;
		TextView SystemInventory;
		TextView ActualInventory;
		TextView InventoryDifference;
	}

}
