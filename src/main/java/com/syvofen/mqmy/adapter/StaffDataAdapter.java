/*
 * Binds a caller-supplied list of staff maps to list rows. Each row shows an employee number, sex,
 * name, position, phone, permission level and entry date, plus an optional checkbox. getView
 * inflates or recycles a row and puts its ViewHolder in the shared holder field.
 * showAndHideCheckBox reads that field, so it runs only after the holder is set. Checked states
 * are read by position from the SparseBooleanArray the caller passes in, and checkbox visibility
 * follows isShowCheckBox.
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

public class StaffDataAdapter extends BaseAdapter {

    /**
     * 员工资料
     */

    Context context;
    /**
     * The empty default list is always replaced by the constructor's argument, and that argument
     * is held by reference. A null argument makes getCount throw.
     */
    ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    ViewHolder holder;
    private boolean isShowCheckBox = false;
    /**
     * Set to the caller's map in the constructor. A position with no entry reads as false, so its
     * row shows unchecked.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();


    public StaffDataAdapter(ArrayList<HashMap<String, Object>> list, Context context,
                            SparseBooleanArray stateCheckedMap) {
        this.lists = list;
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
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.config_staff_data_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.num = (TextView) convertView.findViewById(R.id.data_num);
        holder.sex = (TextView) convertView.findViewById(R.id.data_sex);
        holder.name = (TextView) convertView.findViewById(R.id.data_name);
        holder.type = (TextView) convertView.findViewById(R.id.data_type);
        holder.phone = (TextView) convertView.findViewById(R.id.data_phone);
        holder.power = (TextView) convertView.findViewById(R.id.data_power);
        holder.time = (TextView) convertView.findViewById(R.id.data_time);
        holder.choiceno = (CheckBox) convertView.findViewById(R.id.data_item_img);

        showAndHideCheckBox();
        // Runs after showAndHideCheckBox, which uses the holder assigned just above.
        holder.choiceno.setChecked(stateCheckedMap.get(position));

        // An empty value sets "" rather than skipping the view, so a recycled row does not show
        // the previous employee's number. PositionName below is handled the same way.
        if (StringUtils.isNotEmpty(lists.get(position).get("EmployeeNumber").toString())) {
            holder.num.setText(lists.get(position).get("EmployeeNumber").toString());
        } else {
            holder.num.setText("");
        }

        // Only the exact string "1" shows male. "0", "2" or an empty string all show female.
        if (lists.get(position).get("Sex").toString().equals("1")) {
            holder.sex.setText("男");
        } else {
            holder.sex.setText("女");
        }

        holder.name.setText(lists.get(position).get("Name").toString());

        if (StringUtils.isNotEmpty(lists.get(position).get("PositionName").toString())) {
            holder.type.setText(lists.get(position).get("PositionName").toString());
        } else {
            holder.type.setText("");
        }

        // An empty phone hides the view instead of clearing it. A later row that has a number
        // makes the view visible again, so a recycled row cannot stay hidden.
        if (StringUtils.isNotEmpty(lists.get(position).get("Phone").toString())) {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(lists.get(position).get("Phone").toString());
        } else {
            holder.phone.setVisibility(View.GONE);
        }

        // The date string is shown exactly as stored, after a fixed label. As with the other
        // fields, a missing EntryDateStr key throws NullPointerException.
        holder.time.setText("入职时间:" + lists.get(position).get("EntryDateStr").toString());


        // IsAPP must parse as an int; an empty or non-numeric value throws NumberFormatException.
        // 1 is adviser, 2 or 3 is staff, 4 is owner. Other values show no permission.
        int getisapp = Integer.parseInt(lists.get(position).get("IsAPP").toString());
        if (getisapp == 1) {
            holder.power.setText("顾问权限");
        } else if (getisapp == 2 || getisapp == 3) {
            holder.power.setText("员工权限");
        } else if (getisapp == 4) {
            holder.power.setText("老板权限");
        } else {
            holder.power.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView num, sex, name, type, phone, power, time;
        public CheckBox choiceno;
    }

    private void showAndHideCheckBox() {
        if (this.isShowCheckBox) {
            holder.choiceno.setVisibility(View.VISIBLE);
        } else {
            holder.choiceno.setVisibility(View.GONE);
        }
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        // Only stores the flag. Rows pick it up when they are next bound, for example after
        // notifyDataSetChanged.
        this.isShowCheckBox = isShowCheckBox;
    }
}
