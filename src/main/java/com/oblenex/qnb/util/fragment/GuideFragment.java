/*
 * Builds one page per drawable in PAGES from item_guide_page and makes the start button visible on
 * the last page. It then hands the pages to ViewFlow and links the CircleFlowIndicator, which
 * ViewFlow notifies as pages scroll and switch.
 */
package com.oblenex.qnb.util.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.view.CircleFlowIndicator;
import com.oblenex.qnb.util.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页点击“立即体验”进入首页。
 */
public class GuideFragment extends CommonFragment {

	private static final int[] PAGES = {R.drawable.guide_page1, R.drawable.guide_page2,
			R.drawable.guide_page3};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		ViewFlow viewFlow = (ViewFlow) view.findViewById(R.id.guide_flow);
		final CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.guide_indicator);

		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated against viewFlow to get its layout params but not attached, because
			// ViewFlow's adapter adds each page itself.
			View page = inflater.inflate(R.layout.item_guide_page, viewFlow, false);
			((ImageView) page.findViewById(R.id.guide_image)).setImageResource(PAGES[i]);
			// Only the final page shows the start button.
			if (i == PAGES.length - 1) {
				View start = page.findViewById(R.id.guide_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						indicator.reset();
					}
				});
			}
			pages.add(page);
		}
		viewFlow.setViews(pages);
		viewFlow.setFlowIndicator(indicator);
		return view;
	}
}
