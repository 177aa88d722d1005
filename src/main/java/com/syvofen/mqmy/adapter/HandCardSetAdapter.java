/*
 * Shows hand-card entries as rows with number, gender, category and an optional checkbox. Checked
 * states come from a SparseBooleanArray shared with the caller and are looked up by position. A
 * flag controls whether the checkboxes are shown. getView inflates or recycles the row, finds its
 * views again, and applies the flag and check state before setting the texts. Name fills the
 * number view, Gender is mapped to a character, and HandCateroryName fills the name view.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HandCardSetAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	Context context;
	/**
	 * The holder of the row being bound. It is shared with showAndHideCheckBox, which reads it
	 * rather than taking a parameter.
	 */
	ViewHolder holder;
	
	private boolean isShowCheckBox = false;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中
	
	
	public class ViewHolder {
		public TextView num;
		public TextView sex;
		public TextView name;
		public CheckBox choiceno;
	}

	public HandCardSetAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context,SparseBooleanArray stateCheckedMap) {
		super();
		this.lists = lists;
		this.context = context;
		// The caller's array object is stored, so checks the caller makes are read by position on
		// later binds. Absent positions are unchecked.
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
			convertView = View.inflate(context, R.layout.config_hand_card_set_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.num = (TextView) convertView.findViewById(R.id.card_set_num);
		holder.sex = (TextView) convertView.findViewById(R.id.card_set_sex);
		holder.name = (TextView) convertView.findViewById(R.id.card_set_name);
		holder.choiceno = (CheckBox) convertView.findViewById(R.id.card_set_choiceno);
		// Must follow the lookup of holder.choiceno, because the method uses the field set just
		// above.
		showAndHideCheckBox();
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		// The Name value must be non-null for toString(). When StringUtils.isNotEmpty rejects it,
		// the number view is cleared so that a recycled row shows no old text.
		if (StringUtils.isNotEmpty(lists.get(position).get("Name").toString())) {
			holder.num.setText(lists.get(position).get("Name").toString());
		}else{
			holder.num.setText("");
		}
		
		// Only the string "1" maps to 男. Every other Gender value, including "0" or an empty
		// string, shows 女.
		if (lists.get(position).get("Gender").toString().equals("1")) {
			holder.sex.setText("男");
		}else{
			holder.sex.setText("女");
		}
		holder.name.setText(lists.get(position).get("HandCateroryName").toString());//手牌分类
		return convertView;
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
