/*
 * Shows one product's detail page from the ProductDetail handed to the constructor. onCreateView
 * binds the views, fills the title, prices and comment count, and loads two banners: the product
 * images and the recommended items, grouped two per page. The lower content area holds two child
 * fragments, a web detail page and a config page, and two tabs with an animated cursor switch
 * between them. onClick, switchFragment and updateTabCursor share currentFragment, tabIndex and
 * cursorOffset. Opening or closing the slide layout also changes the host activity's title view,
 * tab strip and pager.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.gxz.PagerSlidingTabStrip;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.add_sz.GoodsInfoPage.activity.GoodsInfoPageActivity;
import com.oblenex.qnb.add_sz.GoodsInfoPage.widget.SlideDetailsLayout;
import com.oblenex.qnb.util.view.CircleImageView;
import com.oblenex.qnb.model.home.adapter.BannerHolder;
import com.oblenex.qnb.model.home.bean.ProductDetail;
import com.oblenex.qnb.util.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 商品信息主页界面
 */

public class GoodsInfoFragment_new extends Fragment implements View.OnClickListener, SlideDetailsLayout.SlideDetailsListener {
    //初始化Fragment列表
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the tab labels in tab order, index 0 for detail and index 1 for config, matching the
     * values onClick stores in tabIndex.
     */
    private List<TextView> tabTextViews;
    /**
     * The child fragment now shown in fl_content. switchFragment reads it before onClick replaces
     * it.
     */
    private Fragment currentFragment;
    public ConvenientBanner imageBanner, recommendBanner;
    public FrameLayout contentFrame;
    public LinearLayout currentGoodsLayout, activityLayout, commentLayout, recommendLayout, pullUpLayout;
    public TextView titleText, newPriceText, oldPriceText, currentGoodsText, commentCountText, goodCommentText;
    public GoodsConfigFragment configFragment;
    public GoodsInfoWebFragment detailFragment;
    private String goodsId = "";
    private int tabIndex;
    /**
     * The cursor's current x translation in pixels, the start point of the next cursor animation.
     */
    private float cursorOffset;
    private List<String> itemImageUrls = new ArrayList<>();
    private List<String> imageUrls;
    public GoodsInfoPageActivity activity;
    private ArrayList<Product2> recommendItems = new ArrayList<>();
    private InfoPanel dataManager;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private LayoutInflater inflater;
    private ProductDetail goodsInfo;

    private PagerSlidingTabStrip tabStrip;
    private SlideDetailsLayout slideLayout;
    private ScrollView scrollView;
    private CircleImageView upButton;
    private LinearLayout detailTab, configTab;
    private TextView detailTabText, configTabText;
    private View cursorView;

    /**
     * The ProductDetail goes into the fragment arguments, which onCreate reads back, also after the
     * system re-creates the fragment with the no-argument constructor. Every bind and load step
     * reads from it.
     */
    public GoodsInfoFragment_new(ProductDetail goodsInfo) {
        Bundle args = new Bundle();
        args.putSerializable("goodsInfo", goodsInfo);
        setArguments(args);
    }

    public GoodsInfoFragment_new() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a ClassCastException unless the host activity is a GoodsInfoPageActivity.
        // onSlideStateChanged later uses this reference.
        activity = (GoodsInfoPageActivity) context;
        goodsId = activity.getIntent().getStringExtra("id");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on activity, which onAttach sets earlier in the fragment lifecycle.
        dataManager = UserManager.getInstance(activity).getUser();
        goodsInfo = (ProductDetail) getArguments().getSerializable("goodsInfo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // imageBanner is bound in onCreateView, which runs before onResume. This call is paired
        // with the no-argument call in onPause.
        imageBanner.a(3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        imageBanner.a();
    }

    /**
     * 商品信息主页界面
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View mainView = inflater.inflate(R.layout.fragment_goods_info, null);
        //获取各控件并设置监听
        bindViews(mainView);
        bindClickListeners();

        initTabs();
        return mainView;
    }

    /**
     * Every click target goes through this fragment's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        //设置按钮点击事件
        upButton.setOnClickListener(this);
        currentGoodsLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        pullUpLayout.setOnClickListener(this);
        detailTab.setOnClickListener(this);
        configTab.setOnClickListener(this);
        //设置滑动监听
        slideLayout.setOnSlideDetailsListener(this);
    }

    /**
     * Besides finding the views, this fills them with product data and loads both banners. Because
     * of this, it also creates the child fragments.
     */
    private void bindViews(View mainView) {
        //获取各控件
        tabStrip = (PagerSlidingTabStrip) mainView.findViewById(R.id.psts_tabs);
        upButton = (CircleImageView) mainView.findViewById(R.id.fab_up_slide);
        slideLayout = (SlideDetailsLayout) mainView.findViewById(R.id.sv_switch);
        scrollView = (ScrollView) mainView.findViewById(R.id.sv_goods_info);
        cursorView = mainView.findViewById(R.id.v_tab_cursor);
        imageBanner = (ConvenientBanner) mainView.findViewById(R.id.vp_item_goods_img);
        recommendBanner = (ConvenientBanner) mainView.findViewById(R.id.vp_recommend);
        contentFrame = (FrameLayout) mainView.findViewById(R.id.fl_content);
        currentGoodsLayout = (LinearLayout) mainView.findViewById(R.id.ll_current_goods);
        activityLayout = (LinearLayout) mainView.findViewById(R.id.ll_activity);
        commentLayout = (LinearLayout) mainView.findViewById(R.id.ll_comment);
        recommendLayout = (LinearLayout) mainView.findViewById(R.id.ll_recommend);
        pullUpLayout = (LinearLayout) mainView.findViewById(R.id.ll_pull_up);
        detailTab = (LinearLayout) mainView.findViewById(R.id.ll_goods_detail);
        configTab = (LinearLayout) mainView.findViewById(R.id.ll_goods_config);
        detailTabText = (TextView) mainView.findViewById(R.id.tv_goods_detail);
        configTabText = (TextView) mainView.findViewById(R.id.tv_goods_config);
        titleText = (TextView) mainView.findViewById(R.id.tv_goods_title);
        newPriceText = (TextView) mainView.findViewById(R.id.tv_new_price);
        oldPriceText = (TextView) mainView.findViewById(R.id.tv_old_price);
        currentGoodsText = (TextView) mainView.findViewById(R.id.tv_current_goods);
        commentCountText = (TextView) mainView.findViewById(R.id.tv_comment_count);
        goodCommentText = (TextView) mainView.findViewById(R.id.tv_good_comment);

        titleText.setText(goodsInfo.getName());
        newPriceText.setText(goodsInfo.getNowPrice());
        oldPriceText.setText(goodsInfo.getPrice());
        // A null comment count shows as "(0)". A count of 12 shows as "(12)".
        commentCountText.setText(goodsInfo.getComment() == null ? "(0)" : "(" + goodsInfo.getComment() + ")");

        //加载图片轮播数据
        loadImageBanner();
        //加载推荐数据
        loadRecommend();

        //设置原价格的删除线
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //隐藏返回顶部的按钮
        upButton.setVisibility(View.GONE);
        //设置轮播页指示圆点
        imageBanner.a(new int[]{R.mipmap.index_white, R.mipmap.index_red});
        imageBanner.a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置推荐轮播页指示圆点
        recommendBanner.a(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_red});
        recommendBanner.a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * 初始化选项卡控件
     */
    private void initTabs() {
        fragments = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        // The order added here is the order updateTabCursor matches against tabIndex.
        tabTextViews.add(detailTabText);
        tabTextViews.add(configTabText);
    }

    /**
     * 加载商品推荐数据
     */
    public void loadRecommend() {
        //判断推荐商品列表是否为空
        if (goodsInfo.getSpList() != null && goodsInfo.getSpList().size() > 0) {
            //不为空则设置推荐列表数据
            recommendItems.clear();
            recommendItems.addAll(goodsInfo.getSpList());
            //将推荐商品列表分为两两一组
            List<List<Product2>> twoRecommendItems = pairRecommendItems(recommendItems);
            //根据商品数量判断是否可以手动轮动和循环
            recommendBanner.setManualPageable(recommendItems.size() != 1);
            // The rule counts items: exactly one item turns off manual paging and looping, and two
            // or more turn both on.
            recommendBanner.setCanLoop(recommendItems.size() != 1);
            // The anonymous factory returns a new BannerHolder on each call. The pages are the
            // pairs built by pairRecommendItems.
            recommendBanner.a(new CBViewHolderCreator() {
                @Override
                public Object a() {
                    return new BannerHolder();
                }
            }, twoRecommendItems);
        }

        //初始化子Fragment
        initFragments(goodsInfo);
    }

    /**
     * 初始化子Fragment数据
     *
     * @param goodsInfo goodsInfo
     */
    public void initFragments(ProductDetail goodsInfo) {
        // Called only from loadRecommend, whether or not the recommended list is empty, so
        // configFragment, detailFragment and fragmentManager are always assigned.
        configFragment = new GoodsConfigFragment();

        //传入商品详细信息至图文详情Fragment
        detailFragment = new GoodsInfoWebFragment(goodsInfo);

        fragments.add(configFragment);
        fragments.add(detailFragment);

        //设置默认初始页
        currentFragment = detailFragment;
        fragmentManager = getChildFragmentManager();
        // The detail fragment is shown first with replace. The config fragment is added to
        // fl_content on its first tab tap, in switchFragment.
        fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment).commitAllowingStateLoss();
    }

    /**
     * 控件的点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转至拖动详情Tab页面
            case R.id.ll_pull_up:
                slideLayout.smoothOpen(true);
                break;
            //平滑回到页面顶部
            case R.id.fab_up_slide:
                // Scrolls the upper content back to the top, then closes the slide layout back to
                // the goods view.
                scrollView.smoothScrollTo(0, 0);
                slideLayout.smoothClose(true);
                break;
            //跳转到图文详情
            case R.id.ll_goods_detail:
                // tabIndex must be set before updateTabCursor. That method animates the cursor
                // from cursorOffset to tabIndex times the cursor width and saves the result as the
                // new offset. With a 200 px cursor, tapping config moves it from 0 to 200, and
                // tapping detail moves it from 200 back to 0.
                tabIndex = 0;
                //更改滑块位置
                updateTabCursor();
                // switchFragment runs before currentFragment is reassigned, because it compares
                // the target against the fragment still shown.
                switchFragment(currentFragment, detailFragment);
                currentFragment = detailFragment;

                break;
            //跳转到参数配置
            case R.id.ll_goods_config:
                tabIndex = 1;
                //更改滑块位置
                updateTabCursor();
                switchFragment(currentFragment, configFragment);
                currentFragment = configFragment;
                break;
            default:
                break;
        }
    }

    /**
     * 加载商品详情图片数据
     */
    public void loadImageBanner() {
        //获取商品图片列表
        imageUrls = goodsInfo.getImages();
        itemImageUrls.clear();

        //如果数据源不为空设置数据源至轮播图控件
        if (imageUrls != null) {
            //把图片列表添加到数据源中
            itemImageUrls.addAll(imageUrls);
            //加载轮播图
            imageBanner.a(new CBViewHolderCreator() {
                @Override
                public Object a() {
                    return new com.oblenex.qnb.add_sz.GoodsInfoPage.adapter.BannerHolder();
                }
            }, itemImageUrls);
        }
    }

    /**
     * 滑动详情的状态变更的监听事件
     *
     * @param state SlideState
     */
    @Override
    public void onSlideStateChanged(SlideDetailsLayout.SlideState state) {
        //根据当前状态更改控件的显示与隐藏
        if (state == SlideDetailsLayout.SlideState.OPEN) {
            // While details are open, the up button is shown, setNoScroll(true) is passed to the
            // activity's pager, the title view appears and the activity's tab strip is hidden.
            upButton.setVisibility(View.VISIBLE);
            activity.viewPager.setNoScroll(true);
            activity.titleView.setVisibility(View.VISIBLE);
            activity.tabStrip.setVisibility(View.GONE);
        } else {
            // Every state other than OPEN undoes the open branch.
            upButton.setVisibility(View.GONE);
            activity.viewPager.setNoScroll(false);
            activity.titleView.setVisibility(View.GONE);
            activity.tabStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据选中的Tab更新滑块的位置
     */
    private void updateTabCursor() {
        //创建滑块位移动画
        TranslateAnimation anim = new TranslateAnimation(cursorOffset, tabIndex * cursorView.getWidth(), 0, 0);
        //设置结束后的状态
        anim.setFillAfter(true);
        //设置动画持续时间
        anim.setDuration(50);
        //更新X轴偏移值
        cursorOffset = tabIndex * cursorView.getWidth();
        //设置控件的动画
        cursorView.startAnimation(anim);

        // The selected tab's label turns text_red and every other label turns text_black.
        for (int i = 0; i < tabTextViews.size(); i++) {
            //根据点击的选项卡索引，变更选中的文字颜色
            tabTextViews.get(i).setTextColor(i == tabIndex ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.text_black));
        }
    }

    /**
     * 切换Fragment
     *
     * @param fromFragment 原Fragment
     * @param toFragment   目标Fragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // Tapping the tab that is already showing does nothing, so no transaction is started.
        if (currentFragment != toFragment) {
            transaction = fragmentManager.beginTransaction();
            //判断目标Fragment是否已经添加进去
            if (!toFragment.isAdded()) {
                // A fragment's first display adds it to fl_content. After that it is only hidden
                // and shown, so its view is kept between switches.
                transaction.hide(fromFragment).add(R.id.fl_content, toFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 将推荐商品列表分为两两一组
     *
     * @param sourceList 源列表
     * @return List<List<Product2>> 结果列表
     */
    public static List<List<Product2>> pairRecommendItems(List<Product2> sourceList) {
        // Groups the list in pairs and keeps order. Five items give [[0,1],[2,3],[4]], and an
        // empty list gives an empty result.
        List<List<Product2>> sortedList = new ArrayList<>();

        //判断源数据个数是偶数还是奇数，计算出结果列表数量
        int rounds = sourceList.size() / 2;
        // This rounds up, so an odd count adds one more group for the last item on its own.
        if (sourceList.size() % 2 != 0) {
            rounds = sourceList.size() / 2 + 1;
        }

        //遍历源列表，将数据向结果列表中添加
        for (int i = 0; i < rounds; i++) {
            List<Product2> product2List = new ArrayList<>();
            // The limit becomes 1 once the index reaches the list end. With size 3 and i = 1, k =
            // 0 adds index 2, then k = 1 meets 1 < 1 and stops.
            for (int k = 0; k < (i * 2 + k == sourceList.size() ? 1 : 2); k++) {
                product2List.add(sourceList.get(i * 2 + k));
            }
            //将结果添加到结果列表中
            sortedList.add(product2List);
        }
        return sortedList;
    }
}
