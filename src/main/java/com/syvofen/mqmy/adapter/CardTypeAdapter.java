/*
 * Shows card types as checkable rows with a colored background. The checked states come from a
 * SparseBooleanArray that the caller supplies, and a flag decides whether the checkboxes appear at
 * all. getView inflates or recycles a row and finds its views again. It then applies the checkbox
 * flag and check state, picks a background by position modulo 6, and sets the name and validity
 * days. The flag is only read inside getView, so a change made through setShowCheckBox appears
 * only on rows bound after that change.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CardTypeAdapter extends BaseAdapter{
	ArrayList<HashMap<String, Object>> lists;
	Context context;
	/**
	 * Holds the holder for the row being bound. showAndHideCheckBox reads this field, so getView
	 * must assign it first.
	 */
	ViewHolder holder;
	
	private boolean isShowCheckBox = false;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中
	
	public CardTypeAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap) {
		super();
		this.lists = lists;
		this.context = context;
		// The caller's array object is kept, so checks the caller records by position appear here
		// on the next bind. Positions with no entry read as false.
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_card_type_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are found again on every call, so recycled rows also get them, even though the
		// holder is already attached as the tag.
		holder.cardlayout = (RelativeLayout) convertView.findViewById(R.id.card_type_layout);
		holder.name = (TextView) convertView.findViewById(R.id.card_type_name);
		holder.choiceno = (CheckBox) convertView.findViewById(R.id.card_type_choice_img);
		holder.time = (TextView) convertView.findViewById(R.id.card_type_time);
		// This must run after holder.choiceno is set just above, because the method works on the
		// shared holder field.
		showAndHideCheckBox();
		
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		// Backgrounds repeat every six rows. For example, position 7 gives 7 % 6 = 1 (blue), and
		// position 12 gives 0 (green).
		if (position % 6 == 0) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_green);
		} else if (position % 6 == 1) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_blue);
		} else if (position % 6 == 2) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_pink);
		} else if (position % 6 == 3) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_yellow);
		} else if (position % 6 == 4) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_green2);
		}else if (position % 6 == 5) {
			getcolor(holder.cardlayout,R.drawable.shape_layout_pink2);
		}
		holder.name.setText(lists.get(position).get("Name").toString());
		// ExpDateSpan is shown as a number of days after the label. The key must be non-null at
		// every position.
		holder.time.setText("有效期："+lists.get(position).get("ExpDateSpan").toString()+"天");
		return convertView;
	}
	/**
	 * 修改颜色
	 * 
	 * @param v
	 */
	public void getcolor(View v,int r) {
		// The drawable is looked up through the context's resources with the deprecated
		// getDrawable(int) form, which is why getView carries the SuppressWarnings annotation.
		Resources resources = context.getResources();
		Drawable drawable = resources.getDrawable(r);
		// 将背景样式设置到控件中
		v.setBackgroundDrawable(drawable);
	}
	public class ViewHolder {
		public RelativeLayout cardlayout;
		public TextView name;
		public CheckBox choiceno;
		public TextView time;
	}
	/**
	 * Shows or hides the checkbox of the holder currently in the field, according to
	 * isShowCheckBox.
	 */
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

    /**
     * This only stores the flag. Rows already drawn keep their old visibility until getView binds
     * them again.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }
}
