/*
 * Shows a screen of news channels: a header with a back arrow and a title from the launching
 * intent, above a tab strip bound to a pager that holds one NewsMvpFragment per channel. onCreate
 * reads the intent extras before building the views, so the header shows the passed title. Each
 * fragment gets its channel key from an array whose order matches the tab titles.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.MVP_news.ui.Fragment.NewsMvpFragment;
import com.oblenex.qnb.add_sz.GoodsInfoPage.adapter.ItemTitlePagerAdapter;
import com.oblenex.qnb.add_sz.widget.NoScrollViewPager;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.statusBarUtil.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {
    public PagerSlidingTabStrip tabStrip;
    public NoScrollViewPager viewPager;
    private NewsMvpFragment currentFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    public TextView  titleText;
    private TextView headerTitle;
    private ImageView headerLeftIcon;
    private String classId = "";
    private String tag = "";
    private String subtitle = "";
    /**
     * This default is replaced in onCreate by the intent's "title" extra, which is null when the
     * extra is absent.
     */
    private String title = "商品列表";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        classId = getIntent().getStringExtra("class_id");
        title = getIntent().getStringExtra("title");
        initViews();
    }

    /**
     * Expects the layout set in onCreate to contain every view id looked up here.
     */
    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.news_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content_news);
        titleText = (TextView) findViewById(R.id.tv_title);
        headerTitle= (TextView) findViewById(R.id.header_title);
        headerTitle.setText(title);
        headerLeftIcon= (ImageView) findViewById(R.id.header_left_icon);
        headerLeftIcon.setVisibility(View.VISIBLE);
        headerLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whatever launched it.
                finish();
            }
        });
        // Channel keys for each fragment, in the same order as the tab titles below
        String[] NamesEnglish= {"hot","recomment","joke","yangshengtang","shifanghua","baguajing","technology","finance","likelife"
                ,"fashionbang","hotmother","support","travel","job","delicous","oldToday","study",
                "sports"};
        String[] Names = new String[] {"热点","推荐", "搞笑", "养生堂", "私房话","娱乐","科技","金融","居家","时尚","家庭","知识","旅行","工作",
                "美味","历史","教育","体育"};
        // Index 0 is built before the loop and the rest inside it, so after the loop
        // currentFragment holds the last channel's fragment.
        currentFragment =new NewsMvpFragment(NamesEnglish[0]);
        fragments.add(currentFragment);
        // The bound comes from Names, so NamesEnglish must have at least as many entries; both
        // hold 18.
        for (int i = 1; i < Names.length; i++) {
            currentFragment =new NewsMvpFragment( NamesEnglish[i]);
            fragments.add(currentFragment);
        }
        // The adapter pairs fragments and titles by index, so fragments.get(3) appears under
        // Names[3].
        viewPager.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragments,
                Names));
        // With a limit of 18, the pager keeps every channel alive instead of recreating pages
        // while swiping.
        viewPager.setOffscreenPageLimit(Names.length);
        // Must follow setAdapter, because the strip builds its tabs from the pager's adapter.
        tabStrip.setViewPager(viewPager);
        // Page changes are observed through the strip, which takes over the pager's own listener
        // and forwards events.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                fragments.get(pos).onPause();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

}
