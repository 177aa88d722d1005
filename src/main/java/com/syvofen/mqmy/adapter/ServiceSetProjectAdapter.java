/*
 * Binds a caller-supplied list of service-item maps to list rows. Each row shows a name, two
 * prices prefixed with "¥", a rebate label, an image and an optional checkbox. getView inflates or
 * recycles a row and stores its ViewHolder in the shared holder field. showAndHideCheckBox then
 * reads that same field, so the holder must be assigned before that call. Checked states come from
 * the caller's SparseBooleanArray, keyed by list position. Checkbox visibility follows
 * isShowCheckBox.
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

public class ServiceSetProjectAdapter extends BaseAdapter {

    /**
     * 项目设置
     */

    Context context;
    /**
     * Holds the caller's list by reference, so later changes to it show up once rows are rebound.
     * Each map must contain SerElement, MemberPrice, SalePrice, IsRebate and SerImgPath, because
     * getView calls toString on each of them; a missing key throws NullPointerException.
     */
    ArrayList<HashMap<String, Object>> lists;
    ViewHolder holder;
    private boolean isShowCheckBox = false;
    /**
     * The constructor replaces this with the caller's map. A position with no entry reads as
     * false, so its row starts unchecked.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    BitmapUtils bitmapUtils;

    public ServiceSetProjectAdapter(ArrayList<HashMap<String, Object>> list, Context context,
                                    SparseBooleanArray stateCheckedMap) {
        lists = list;
        this.context = context;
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
            convertView = View.inflate(context, R.layout.config_service_project_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up again on every bind, for new and recycled rows alike, so the
        // holder saves only the allocation.
        holder.choiceno = (CheckBox) convertView.findViewById(R.id.service_project_checkbox);
        holder.img = (ImageView) convertView.findViewById(R.id.service_project_img);
        holder.name = (TextView) convertView.findViewById(R.id.service_project_name);

        holder.huj = (TextView) convertView.findViewById(R.id.tv2);
        holder.xmj = (TextView) convertView.findViewById(R.id.tv4);
        holder.isrebatetype = (TextView) convertView.findViewById(R.id.isrebate_type);

        showAndHideCheckBox();
        holder.choiceno.setChecked(stateCheckedMap.get(position));
        holder.name.setText(lists.get(position).get("SerElement").toString());
        holder.huj.setText("¥" + lists.get(position).get("MemberPrice").toString());
        holder.xmj.setText("¥" + lists.get(position).get("SalePrice").toString());

        // Only the exact string "1" shows the rebate label. Any other value hides it, so a
        // recycled row never keeps the label from an earlier item.
        if (lists.get(position).get("IsRebate").toString().equals("1")) {
            holder.isrebatetype.setVisibility(View.VISIBLE);
        } else {
            holder.isrebatetype.setVisibility(View.GONE);
        }

        // The default image is set first, so a recycled row does not keep the previous item's
        // picture. If the path is empty, this default stays in place.
        holder.img.setImageResource(R.mipmap.xiangmu);

        String imageUrl = lists.get(position).get("SerImgPath").toString();
        System.out.println(imageUrl);
        if (StringUtils.isNotEmpty(imageUrl)) {
            // IP_IMAGE has no trailing slash, so the stored path is appended as it is: a path
            // "/a.jpg" becomes IP_IMAGE + "/a.jpg".
            bitmapUtils.display(holder.img, ServerContent.IP_IMAGE + imageUrl);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView isrebatetype, name, huj, xmj;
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
     * Only stores the flag. Rows change when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

}
