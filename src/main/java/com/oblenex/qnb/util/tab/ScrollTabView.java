/*
 * A row of tabs over a ViewPager: tapping a tab turns to its page, turning a page selects its
 * tab. The tabs share the width equally and scroll sideways when they do not fit.
 */
package com.oblenex.qnb.util.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollTabView extends HorizontalScrollView {

	private LinearLayout container;
	private ViewPager viewPager;

	public ScrollTabView(Context context) {
		this(context, null);
	}

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With fillViewport, the row is stretched to the scroll view's width when the tabs fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		// Old tabs are removed so the adapter can be replaced.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(position);
					}
					selectTab(position);
				}
			});
			// A zero width with weight 1 splits the row's width equally among the tabs.
			container.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Adapter and pager may be set in either order, and whichever comes second selects the
		// pager's current page.
		selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == position);
		}
		// Guards against a page number beyond the last tab, such as before any tabs exist.
		if (position < container.getChildCount()) {
			// Scrolls so the selected tab's left edge sits at the left of the view, as far as the
			// scroll range allows.
			smoothScrollTo(container.getChildAt(position).getLeft(), 0);
		}
	}
}
