/*
 * Binds each plan map to a grid cell with a check box, a picture, a name and a price. The checks
 * are kept by position in the caller's SparseBooleanArray and the check box visibility in
 * isShowCheckBox. Both are read on every bind, so the caller changes either one and then calls
 * notifyDataSetChanged.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of the meal plan settings: the plan's picture, name and price, and a CheckBox for the
 * batch actions. Each row map needs Name, Price and PlanImg.
 */
public class MealSetAdapter extends BaseAdapter {

    /**
     * 套餐设置
     */

    Context context;
    ArrayList<HashMap<String, Object>> lists;
    /**
     * Holds the cell being bound; getView assigns it before showAndHideCheckBox reads it.
     */
    ViewHolder holder;
    private boolean isShowCheckBox = false;
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * A single loader is made in the constructor and fetches the pictures for all cells.
     */
    BitmapUtils bitmapUtils;

    public MealSetAdapter(ArrayList<HashMap<String, Object>> list, Context context,
                          SparseBooleanArray stateCheckedMap) {
        lists = list;
        this.context = context;
        // The caller's map is kept, not copied, so its checks show on the next redraw.
        this.stateCheckedMap = stateCheckedMap;
        bitmapUtils = new BitmapUtils(context);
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
            convertView = View.inflate(context, R.layout.config_meal_set_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up on every bind, not only at inflation, so the holder always
        // refers to the current cell.
        holder.choiceno = (CheckBox) convertView.findViewById(R.id.meal_set_checkbox);
        holder.img = (ImageView) convertView.findViewById(R.id.meal_set_img);
        holder.name = (TextView) convertView.findViewById(R.id.meal_set_name);
        holder.price = (TextView) convertView.findViewById(R.id.meal_set_price);

        showAndHideCheckBox();
        // A position missing from the map reads as false, so the cell shows unchecked.
        holder.choiceno.setChecked(stateCheckedMap.get(position));
        holder.name.setText(lists.get(position).get("Name").toString());
        // The price is shown as stored, with no formatting; for example, a Price of 38 shows as
        // ¥38.
        holder.price.setText("¥" + lists.get(position).get("Price").toString());

        // The default picture is set first so a reused cell never keeps another plan's image.
        holder.img.setImageResource(R.mipmap.xiangmu);

        String imageUrl = lists.get(position).get("PlanImg").toString();
        // An empty PlanImg keeps the default picture. Otherwise the path is appended to
        // ServerContent.IP_IMAGE and loaded into the cell.
        if (StringUtils.isNotEmpty(imageUrl)) {
            bitmapUtils.display(holder.img, ServerContent.IP_IMAGE + imageUrl);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView name, price;
        public ImageView img;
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

    /**
     * This takes effect only when a cell is next bound, so call notifyDataSetChanged to redraw the
     * cells already on screen.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

}
