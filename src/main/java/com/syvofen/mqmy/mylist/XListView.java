/*
 * Wraps a ListView with a text header row that turns a downward pull at the top into an onRefresh
 * call, and a text footer row that turns a tap, or coming to rest at the list's end, into an
 * onLoadMore call. The refreshing and loading flags block repeat calls, so each onRefresh or
 * onLoadMore must be answered by stopRefresh or stopLoadMore before another request is made.
 */
package com.syvofen.mqmy.mylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page. The header is row 0, which is why callers subtract 1 from a tapped position.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** How far, in pixels, the list must be pulled down from its top to refresh. */
	private static final int PULL_TO_REFRESH = 120;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime = "";
	/**
	 * Raw screen Y of the current press, or -1 when no press has been seen since the last release.
	 */
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header is added here, before any data, so it is row 0 and getCount includes it.
		header = row(context, "下拉刷新");
		footer = row(context, "查看更多");
		addHeaderView(header, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(android.view.Gravity.CENTER);
		// 12 dp in pixels, truncated: density 2.0 gives 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(text);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the footer and lets it ask for the next page. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The count check stops a second setPullLoadEnable(true) from adding the footer twice.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(refreshTime.length() == 0 ? "下拉刷新" : "下拉刷新  最近更新：" + refreshTime);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		// While a refresh is under way the header keeps its in-progress text; the new time shows
		// at the next stopRefresh.
		if (!refreshing) {
			stopRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getFirstVisiblePosition() == 0 && downY >= 0 && !refreshing) {
				header.setText(ev.getRawY() - downY > PULL_TO_REFRESH ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Worked out before downY is reset: a press at raw Y 300 released at 450 moved 150 px,
			// past 120, so it counts as a pull.
			boolean pulled = downY >= 0 && ev.getRawY() - downY > PULL_TO_REFRESH;
			downY = -1;
			if (pulled && getFirstVisiblePosition() == 0 && !refreshing && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			break;
		default:
			break;
		}
		// Always passes the event on, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount counts the header and footer rows, so this fires when the last row is visible;
		// requiring a first visible position past 0 keeps a list that fits on one screen from
		// loading on its own, though a footer tap still works.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
