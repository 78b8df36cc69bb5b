/*
 * Shows the user's food orders in three tabs. Each tab is a FoodsInfoFragment built with a string
 * argument: empty for the first tab, and the matching tab title for the other two. The tabs are
 * joined to a NoScrollViewPager through ItemTitlePagerAdapter and the tab strip. The header shows
 * a fixed title and a back icon that finishes the activity.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.Fragment.FoodsInfoFragment;
import com.oblenex.qnb.add_sz.GoodsInfoPage.adapter.ItemTitlePagerAdapter;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.add_sz.widget.NoScrollViewPager;

import java.util.ArrayList;

public class MyFoodOrderActivity extends BaseActivity {
    /**
     * tab控件
     */
    public PagerSlidingTabStrip tabStrip;
    /**
     * view页
     */
    public NoScrollViewPager viewPager;
    public TextView titleText;
    private FoodsInfoFragment currentFragment;
    /**
     * 装fragment的链表
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 当前展示的标题
     */
    private String pageTitle = "订单列表";
    private TextView headerTitle;
    private ImageView headerLeftIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfoodorder);
        initViews();

    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_food);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content_food);
        titleText = (TextView) findViewById(R.id.tv_title);

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(pageTitle);
        headerLeftIcon = (ImageView) findViewById(R.id.header_left_icon);
        headerLeftIcon.setVisibility(View.VISIBLE);
        headerLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFoodOrderActivity.this.finish();
            }
        });
        // currentFragment is reassigned on each add, so it ends up holding the last tab's
        // fragment.
        fragments.add(currentFragment = new FoodsInfoFragment(""));
        fragments.add(currentFragment = new FoodsInfoFragment("待付款"));
        fragments.add(currentFragment = new FoodsInfoFragment("待评价"));
        // Titles are given in the same order as the fragments, one per tab.
        viewPager.setAdapter(new ItemTitlePagerAdapter(
                getSupportFragmentManager(), fragments, new String[]{"我的订单", "待付款", "待评价"}));
        // A limit of 3 covers more than the two off-screen neighbours any of the three tabs can
        // have, so all tab fragments stay created once the pager has laid them out.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
    }


}
