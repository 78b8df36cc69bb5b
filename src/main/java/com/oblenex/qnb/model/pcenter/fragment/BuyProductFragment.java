/*
 * Hosts the order screen: a tab strip above a ViewPager that holds five child fragments, one per
 * order list. initViews sets the title and finds both views, then runs initTabs and after it
 * initPages, which binds the tab view to the filled pager. loadData is empty here; this fragment
 * only builds the container.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.tab.DefaultTabAdapter;
import com.oblenex.qnb.util.tab.ScrollTabView;
import com.oblenex.qnb.util.tab.TabAdapter;
import com.oblenex.qnb.util.view.PagerAdapter;

public class BuyProductFragment extends CommonFragment {

    private ViewPager viewPager;
    private ScrollTabView tabView;
    private TabAdapter tabAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_buy, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a placeholder entry into the Bundle before calling super, so the saved state is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        setTitle("我的订单");
        setTitleMode(AppConstants.currentPage);
        viewPager = (ViewPager) view.findViewById(R.id.order_viewpager);
        tabView = (ScrollTabView) view.findViewById(R.id.order_tab_container);

        initTabs();
        initPages();
    }

    private void initTabs() {
        tabAdapter = new DefaultTabAdapter(getActivity());

        // Titles are positional: the Nth title labels the Nth fragment added in initPages. Both
        // lists must keep the same order and length, five each.
        tabAdapter.addTitle(getActivity().getString(R.string.order_all));
        tabAdapter.addTitle(getActivity().getString(R.string.order_paying));
        tabAdapter.addTitle(getActivity().getString(R.string.order_delivery));
        tabAdapter.addTitle(getActivity().getString(R.string.order_confirm));
        tabAdapter.addTitle(getActivity().getString(R.string.order_comment));

        tabView.setAdapter(tabAdapter);
    }

    private void initPages() {
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // Fragment.instantiate builds each page by class name with no arguments.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFragment(Fragment.instantiate(getActivity(),
                AllOrderFragment.class.getName()));

        adapter.addFragment(Fragment.instantiate(getActivity(),
                MyPayOrderlFragment.class.getName()));

        adapter.addFragment(Fragment.instantiate(getActivity(),
                WaitDOrderFragment.class.getName()));

        adapter.addFragment(Fragment.instantiate(getActivity(),
                ConfirmOrderFragment.class.getName()));

        adapter.addFragment(Fragment.instantiate(getActivity(),
                WaitCOrderFragment.class.getName()));

        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the pager already has its five pages when the tab view is
        // attached.
        tabView.setViewPager(viewPager);
    }

    @Override
    public void loadData() {
    }
}
