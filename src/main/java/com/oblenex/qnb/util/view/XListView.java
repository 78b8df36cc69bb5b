/*
 * A ListView that adds a hidden header TextView for pull-to-refresh and a footer TextView that
 * loads more when tapped. onTouchEvent tracks a downward drag while the first row is visible and
 * grows the header's top padding with it; on release past the threshold it calls startRefresh. A
 * tap on the footer calls startLoadMore. Both report to XListViewListener, and the host ends them
 * with stopRefresh or stopLoadMore. The refreshing and loadingMore flags block a load-more during
 * a refresh and a repeated load-more while one runs.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.R;

/**
 * 下拉刷新、点击底部加载更多的列表。列表始终带一个头部行（下拉提示），
 * 所以条目点击的位置要减一。
 */
public class XListView extends ListView {

	/** 下拉超过这个距离（像素）松开即刷新 */
	private static final int PULL_DISTANCE = 60;

	private TextView headerView;
	private TextView footerView;
	private XListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float downY = -1;
	/**
	 * The base padding, 12 dp in pixels, which the pull adds to and stopRefresh restores.
	 */
	private int headerPadding;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		headerPadding = pad;
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(pad, pad, pad, pad);
		headerView.setText(R.string.xlistview_header_hint_normal);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headerView.setVisibility(View.GONE);
		// Added as not selectable, so taps on the header do not fire item clicks.
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// A refresh in progress keeps its header until stopRefresh.
		if (!enable && !refreshing) {
			headerView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Disabling also clears the load-more flag, so re-enabling allows a new load.
			loadingMore = false;
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setText(R.string.xlistview_header_hint_normal);
		headerView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
		headerView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Ignored while disabled, while a load is running, or during a refresh.
		if (!pullLoadEnable || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerView.setText(R.string.xlistview_footer_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setText(R.string.xlistview_header_loading);
		headerView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If this view did not see the ACTION_DOWN, the first move starts the tracking.
			if (downY < 0) {
				downY = ev.getRawY();
			}
			// The drag is halved: a 150 px drag pulls 75 px, which is beyond the PULL_DISTANCE of
			// 60, so the ready hint shows.
			float pulled = (ev.getRawY() - downY) / 2;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setPadding(headerPadding, headerPadding + (int) pulled, headerPadding, headerPadding);
				headerView.setText(pulled > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			if (downY >= 0 && pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				if ((ev.getRawY() - downY) / 2 > PULL_DISTANCE) {
					startRefresh();
				} else {
					// A short pull springs back, with the header reset and hidden.
					stopRefresh();
				}
			}
			// Reset so the next gesture starts its own tracking.
			downY = -1;
			break;
		}
		// The event still goes to ListView, so ordinary scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
