/*
 * Lists projects as rows with an optional checkbox, an icon, a name and an editable times field.
 * The adapter records what is typed into each row. A single TextWatcher per EditText uses the
 * EditText's tag, which getView sets to the row position, to store the text in saveMap and to pass
 * it on to MealSetSelectitemActivity.saveEditData. When rows are bound again, saved text wins over
 * the map's TotalTimes. gettype decides whether the times field is shown. Touch listeners switch
 * the row's descendant focusability so that the EditText can take focus when touched directly.
 */
package com.syvofen.mqmy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.ys.activity.MealSetSelectitemActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MealSetSelectAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> lists;
	private Context context;
	private String gettype;
	private BitmapUtils bitmapUtils;
	private int selectedEditTextPosition = -1;
	private boolean isShowCheckBox = false;//是否显示
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();//记录是否被选中
	/**
	 * Maps a row position to the last text its times field held. Filled by the watcher, both for
	 * typing and for the setText calls made in getView.
	 */
	HashMap<Integer,String> saveMap;//用来存储点击之后EditText的值
	
	
	public class ViewHolder{
		public CheckBox choiceno;
		public ImageView img;
		public TextView name;
		public EditText times;
	}
	
	
	public MealSetSelectAdapter(ArrayList<HashMap<String, Object>> lists,
			Context context, SparseBooleanArray stateCheckedMap,String gettype) {
		super();
		this.lists = lists;
		this.context = context;
		this.stateCheckedMap = stateCheckedMap;
		this.gettype = gettype;
		// Created once per adapter, using the adapter's context.
		bitmapUtils = new BitmapUtils(context);
		saveMap = new HashMap<Integer,String>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_meal_select_item, null);
			holder.choiceno = (CheckBox) convertView.findViewById(R.id.meal_select_checkbox);
			holder.img = (ImageView) convertView.findViewById(R.id.meal_select_img);
			holder.name = (TextView) convertView.findViewById(R.id.meal_select_name);
			holder.times = (EditText) convertView.findViewById(R.id.meal_select_et);
			// One watcher per field, added when the row view is made; reused views keep it.
			final EditText tempEditText = holder.times;
			holder.times.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				
					// The tag is the position given by the latest getView for this view. Text
					// typed into a recycled view is therefore stored under the row it currently
					// shows.
					Integer tag = (Integer)tempEditText.getTag();
					saveMap.put(tag, s.toString());
					MealSetSelectitemActivity.saveEditData(tag, s.toString());
			}});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		showAndHideCheckBox(holder);
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		holder.img.setImageResource(R.mipmap.xiangmu);
		holder.name.setText(lists.get(position).get("ProjectName").toString());//项目名称
		// The tag must be set before setText below, because setText fires the watcher. Otherwise
		// the value would be saved under the view's previous position.
		holder.times.setTag(position);
		holder.times.clearFocus();
		// When gettype is empty, the field's visibility is left as it was. A non-numeric gettype
		// makes parseInt throw NumberFormatException.
		if (StringUtils.isNotEmpty(gettype)) {
			int type = Integer.parseInt(gettype);
			// For example, gettype "3" or "5" shows the field, while "4" hides it.
			if ((type == 3) || (type == 5)) {
				holder.times.setVisibility(View.VISIBLE);
				// A saved value takes precedence, so text typed earlier survives scrolling.
				// Without one, TotalTimes is shown, and the watcher then records it in saveMap
				// too.
				if(saveMap.get(position)!=null){
					holder.times.setText(saveMap.get(position));
				}else{
					holder.times.setText(lists.get(position).get("TotalTimes").toString());
				}
			}else {
				holder.times.setVisibility(View.GONE);
			}
		}
		
		Log.e("TAG", saveMap.toString());
			
		
		 // Touching the EditText lets its parent pass focus to descendants, so the field can get
		 // focus. The parent is assumed to be a ViewGroup.
		 holder.times.setOnTouchListener(new View.OnTouchListener() {  
		 
		 @Override  
		 public boolean onTouch(View v, MotionEvent event) {  
		     ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);  
		     return false;  
		 }  
		 
		 });  
		 // Touching the row itself blocks descendant focus again, so the row keeps focus instead
		 // of the EditText. Both listeners return false, so the touch is still handled normally.
		 convertView.setOnTouchListener(new View.OnTouchListener() {  
		 
		 @Override  
		 public boolean onTouch(View v, MotionEvent event) {  
		     ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);  
		     return false;  
		 }  
		 
		 });  
		 
		 if(selectedEditTextPosition != -1 && position == selectedEditTextPosition){  
			 //有直接请求焦点的函数 
			 holder.times.requestFocus();  
		 }else {
			 holder.times.clearFocus();
		}
		return convertView;
	}
	/**
	 * Takes the holder as a parameter, so it shows or hides the checkbox of exactly the row being
	 * bound.
	 */
	private void showAndHideCheckBox(ViewHolder holder) {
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
        // Only stores the flag. The checkboxes change on the next getView for each row.
        isShowCheckBox = showCheckBox;
    }
}
