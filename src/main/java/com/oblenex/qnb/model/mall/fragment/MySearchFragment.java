/*
 * Hosts a two-page ViewPager of search fragments with a single header tab whose look follows the
 * selected page. onCreate reads the starting page index from the activity intent. onViewCreated
 * styles the header from that index and then builds the pager at the same index. The page-change
 * listener restyles the tab, resumes the shown child fragment and records the new index.
 * selectedTab is the shared state: it holds the last selected page and decides whether the tab is
 * restyled.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class MySearchFragment extends CommonFragment {

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private TextView selCourseTab;
	/**
	 * Index of the page last selected; only 0 and 1 match the styling switches, any other value
	 * leaves the tab as laid out.
	 */
	private int selectedTab = 0;
	private Resources resources;
	private ImageView backIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The hosting intent must carry extras; a missing "tag" key reads as 0, so the first page
		// opens.
		Bundle data = getActivity().getIntent().getExtras();
		selectedTab = data.getInt("tag");

		// Kept here because initHeader and the page listener both read colors from it.
		resources = getResources();

	}

	@Override
	public void loadData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.mysearch, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// The header is styled from selectedTab as read in onCreate, and the pager then opens on
		// that same page, so both agree at start.
		initHeader(view);

		initViewPager(view);

	}

	public void initHeader(View view) {

		backIcon = (ImageView) view.findViewById(R.id.header_left_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		selCourseTab = (TextView) view.findViewById(R.id.top_menu_selcourse);

		// Only page 0 has a header tab, so page 1 is reached by swiping.
		selCourseTab.setOnClickListener(new PageTabClickListener(0));

		// 动态设置选中
		switch (selectedTab) {
			case 0:
				selCourseTab.setTextColor(resources.getColor(R.color.white));
				selCourseTab.setBackgroundResource(R.drawable.menu_selector_corners_left_pressed);
				break;

			case 1:
				selCourseTab.setTextColor(resources.getColor(R.color.mall));
				selCourseTab.setBackgroundResource(R.drawable.menu_selector_corners_left);
				break;

			default:
				break;
		}
	}

	private void initViewPager(View view) {

		viewPager = (ViewPager) view.findViewById(R.id.search_viewpager);

		/* 子Fragment */
		fragments = new ArrayList<Fragment>();
		SearchGBuyFragment searchProductFragment = SearchGBuyFragment.newInstance();
		SearchMovieFragment searchMovieFragment = SearchMovieFragment.newInstance();
		fragments.add(searchProductFragment);
		fragments.add(searchMovieFragment);

		// Children go to the child fragment manager so they live inside this fragment, and the
		// list order fixes the page indexes that the tab and the listener use.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(selectedTab); // 设置当前显示标签页
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

	}

	public class PageTabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public PageTabClickListener(int index) {
			this.tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Changing the page fires onPageSelected, which restyles the tab; for example, tapping
			// while on page 1 moves to page 0 and the tab turns pressed.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:

					selCourseTab.setTextColor(resources.getColor(R.color.white));
					selCourseTab.setBackgroundResource(R.drawable.menu_selector_corners_left_pressed);

					if (selectedTab == 1) {
					}

					break;
				case 1:

					// The tab is reset to unpressed only when leaving page 0, judged by
					// selectedTab, which still holds the previous page at this point.
					if (selectedTab == 0) {
						selCourseTab.setTextColor(resources.getColor(R.color.bg_main_color));
						selCourseTab.setBackgroundResource(R.drawable.menu_selector_corners_left);
					}

					break;
			}

			// A child may not be added yet when its page is first selected, so onResume is called
			// only on added ones to let the shown page refresh.
			if (fragments.get(position).isAdded()) {
				fragments.get(position).onResume();// 调用子fragment的onResume方法
			}

			// Updated last so the switch above still compares against the previous page.
			selectedTab = position;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}

}
