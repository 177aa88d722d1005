package com.syvofen.mqmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvofen.mqmy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out text labels left to right, wrapping into new rows, and lets the user select them. A
 * label's data is the text it was given; positions are the indexes in the list passed to
 * setLabels.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

	public enum SelectType {
		/** Labels can't be selected (the default). */
		NONE,
		/** Any number of labels, up to maxSelect, can be selected. */
		MULTI
	}

	public interface OnLabelClickListener {
		void onLabelClick(TextView label, Object data, int position);
	}

	public interface OnLabelSelectChangeListener {
		void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
	}

	private final List<Object> datas = new ArrayList<Object>();
	/** Selected positions, in the order they were selected. */
	private final List<Integer> selects = new ArrayList<Integer>();
	private SelectType selectType = SelectType.NONE;
	private int maxSelect;
	private OnLabelClickListener labelClickListener;
	private OnLabelSelectChangeListener selectChangeListener;
	private final int gap;

	public LabelsView(Context context) {
		this(context, null);
	}

	public LabelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = dp(8);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Replaces the labels; the selection is cleared. */
	public void setLabels(List<String> labels) {
		removeAllViews();
		datas.clear();
		selects.clear();
		for (int i = 0; i < labels.size(); i++) {
			TextView label = new TextView(getContext());
			label.setText(labels.get(i));
			label.setPadding(dp(12), dp(6), dp(12), dp(6));
			label.setTag(i);
			label.setOnClickListener(this);
			datas.add(labels.get(i));
			addView(label);
			show(label, false);
		}
	}

	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
		if (selectType == SelectType.NONE) {
			clearSelects();
		}
	}

	public void setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	/** Selects these positions (up to maxSelect), after clearing the current selection. */
	public void setSelects(List<Integer> positions) {
		clearSelects();
		if (selectType != SelectType.MULTI) {
			return;
		}
		for (Integer position : positions) {
			if (position >= 0 && position < getChildCount() && !selects.contains(position)
					&& (maxSelect <= 0 || selects.size() < maxSelect)) {
				select(position, true);
			}
		}
	}

	/** Positions of the selected labels. */
	public List<Integer> getSelectLabels() {
		return new ArrayList<Integer>(selects);
	}

	/** Data of the selected labels. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getSelectLabelDatas() {
		List<T> list = new ArrayList<T>();
		for (Integer position : selects) {
			list.add((T) datas.get(position));
		}
		return list;
	}

	public void setOnLabelClickListener(OnLabelClickListener listener) {
		labelClickListener = listener;
	}

	public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
		selectChangeListener = listener;
	}

	/** A tap toggles the label (when labels can be selected), then reports the click. */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (selectType == SelectType.MULTI) {
			if (selects.contains(position)) {
				select(position, false);
			} else if (maxSelect <= 0 || selects.size() < maxSelect) {
				select(position, true);
			}
		}
		if (labelClickListener != null) {
			labelClickListener.onLabelClick((TextView) v, datas.get(position), position);
		}
	}

	private void clearSelects() {
		for (Integer position : new ArrayList<Integer>(selects)) {
			select(position, false);
		}
	}

	private void select(int position, boolean isSelect) {
		if (isSelect) {
			selects.add(position);
		} else {
			selects.remove(Integer.valueOf(position));
		}
		TextView label = (TextView) getChildAt(position);
		show(label, isSelect);
		if (selectChangeListener != null) {
			selectChangeListener.onLabelSelectChange(label, datas.get(position), isSelect, position);
		}
	}

	/** A selected label is blue with white text; the others are white with gray text. */
	private void show(TextView label, boolean isSelect) {
		label.setSelected(isSelect);
		label.setBackgroundResource(isSelect ? R.drawable.shape_textview_blue : R.drawable.shape_textview_witch);
		label.setTextColor(getResources().getColor(isSelect ? R.color.white : R.color.text_graytwo));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			if (lineWidth > 0 && bounded && lineWidth + gap + w > maxWidth) {
				height += lineHeight + gap;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? gap : 0) + w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			widest = Math.max(widest, lineWidth);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + gap;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + gap;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
