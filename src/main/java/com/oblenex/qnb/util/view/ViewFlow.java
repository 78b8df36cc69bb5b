/*
 * A ViewPager over a fixed list of page views. setViews copies the pages and installs an adapter
 * that adds and removes those same views. setFlowIndicator links a ViewFlowListener, which then
 * hears raw scroll offsets from onScrollChanged and page switches from the listener added in init.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滑动切换的一组页面，滚动和切换时通知所连接的指示器。
 */
public class ViewFlow extends ViewPager {

	private final List<View> views = new ArrayList<View>();
	private ViewFlowListener indicator;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					// Until an indicator is linked, page switches are not reported.
					indicator.onSwitched(views.get(position), position);
				}
			}
		});
	}

	public void setViews(List<View> pages) {
		views.clear();
		// The pages are copied, so later changes to the caller's list do not reach the pager.
		views.addAll(pages);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = views.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public int getViewsCount() {
		return views.size();
	}

	public void setFlowIndicator(ViewFlowListener flowIndicator) {
		indicator = flowIndicator;
		// Gives the indicator a back reference, for example so it can read getViewsCount.
		indicator.setViewFlow(this);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.onScrolled(l, t, oldl, oldt);
		}
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
