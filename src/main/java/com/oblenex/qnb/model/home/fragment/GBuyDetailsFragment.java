/*
 * Shows the detail page for one product. onAttach takes the product id from the host activity's
 * intent, and loadData sends it, plus the member id when logged in, through RequestSender. The
 * success listener then fills in prices, title, ratings, store, favorite state, the image banner
 * and a recommendation carousel paired two per page, and builds a Product2 for the order and
 * review screens. Buy and add-to-cart act directly, or, when hasSku is set, first open a popup
 * where the user picks one option per spec group, which sets attrId. Favorites toggle through two
 * requests chosen by isFavorite, and the intro HTML is rendered once on a background thread and
 * posted back through htmlHandler.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.oblenex.blehelper.mylibrary.StrUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.BannerImageLoader;
import com.oblenex.qnb.add_sz.GoodsInfoPage.widget.SlideDetailsLayout;
import com.oblenex.qnb.add_sz.utils.event.ShowMessageEvent;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.add_sz.utils.helper.StateCache;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.home.activities.ProductOrderInfoActivity;
import com.oblenex.qnb.model.home.adapter.BannerHolder;
import com.oblenex.qnb.model.home.adapter.SkuAdapter;
import com.oblenex.qnb.model.home.bean.KeyValueBean;
import com.oblenex.qnb.model.home.bean.OptionGroup;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.home.bean.ProductAttrGroup;
import com.oblenex.qnb.model.home.bean.ProductDetail;
import com.oblenex.qnb.model.home.parser.ProductInfoParser;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.DialogUtil;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.youth.banner.Banner;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for its own widget clicks and for the pull-up layout's slide events. Loaded state lives
 * in fields that the network callbacks, the click handler, the EventBus handler and the SKU popup
 * all share.
 */
public class GBuyDetailsFragment extends CommonFragment implements View.OnClickListener, SlideDetailsLayout.SlideDetailsListener {

    /**
     * Views inside the SKU popup. They are assigned only when showSkuPopup inflates the popup, so
     * they stay null on products loaded without SKUs.
     */
    private RecyclerView skuRecyclerView;
    private TextView skuText;
    private TextView stockText;
    private ImageView picImage;
    private TextView nameText;
    private TextView confirmButton;
    /**
     * Created fresh by showSkuPopup on each load that has SKUs, and shown later by the buy and
     * add-to-cart paths anchored to the bottom of rootView.
     */
    private PopupWindow skuPopup;
    /**
     * Spec groups from the server response. buildSkuGroups copies them into skuGroups, so this
     * only matters after a successful load with hasSku true.
     */
    private List<ProductAttrGroup> specGroups;
    /**
     * Selection model for the SKU popup: one OptionGroup per spec group. Each item's state is "1"
     * for unselected or "0" for selected, and each group has a selected flag; the popup's click
     * listener keeps the two in step.
     */
    private List<OptionGroup> skuGroups;
    private TextView addShopButton;// 加入购物车
    /**
     * Records which action opened the SKU popup, so its confirm button knows whether to add to
     * cart or open the order. DEFAULT makes confirm only close the popup.
     */
    enum BuyMode {BUY, ADD2SHOP, DEFAULT}
    /**
     * Logged-in user, read from UserManager in onCreate and again after a successful login result.
     * The cart paths check it for null before using it.
     */
    private InfoPanel loginUser;
    private Banner banner;
    ArrayList<String> pictureUrls = new ArrayList<>();
    private List<String> bannerImages;// 需要显示的轮播图片
    private TextView indicatorText;// 页面指示器 layout

    private TextView footButton;// 上拉查看 保证金说明
    /**
     * Two-part layout whose lower details area opens from the foot button and is closed in
     * onDestroy.
     */
    private SlideDetailsLayout slideLayout;// 下拉layout 控件

    /**
     * Child fragment that shows the details URL in the fl_content container, replaced on each
     * successful load.
     */
    private ProductDetailsFragment detailsFragment;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private TextView titleText;// 显示title
    private TextView detailHtmlText;// 产品详情html文本
    private TextView detailText3;
    private TextView oldPriceText;// 产品原价
    private TextView newPriceText;// 产品现价
    private TextView salesText;// 月销售量
    private TextView ratingLabelText;// 评价文字
    private TextView reviewCountText;// 评价数量
    private ImageView reviewArrowImage;// 评价数量图标
    private TextView storeNameText;// 来源店铺名称
    private TextView buyNowButton;// 立即购买按钮
    private TextView favoriteButton;// 收藏按钮
    private RelativeLayout ratingLayout;
    private RelativeLayout businessLayout;
    private RatingBar ratingBar;// 评分
    private TextView storeText;//店铺
    private String productId = "";// 商品ID
    private String businessUrl = "";// 店铺地址
    private boolean isFavorite = false;// 是否已收藏
    /**
     * Passed to every login startActivityForResult call and matched again in onActivityResult, so
     * only results from these login launches trigger a reload.
     */
    private int requestCode = 0x01;// 请求码，跳转登录用到此常量
    private ArrayList<Product2> bannerProducts = new ArrayList<>();// 推荐底部轮传list
    private int reviewCount = 0;// 评论数量
    /**
     * Starts false, so initViews dims and disables the buy button. The load success listener
     * recomputes it from the stock counts, and a failed load sets it back to false.
     */
    private boolean canBuy = false;// 是否可购买，商品售罄不可购买，价格0.00不可购买
    private BuyMode buyMode = BuyMode.DEFAULT;
    /**
     * Comma-joined ids of the chosen spec options, rebuilt by refreshSkuSelection. addToCart sends
     * it only when non-empty, and the buy path copies it into product.
     */
    private String attrId = "";//规格属性ID
    /**
     * Set on each successful load: true when the response's coupon money field is exactly "0".
     * When true, both buy and add-to-cart open the SKU popup instead of acting at once.
     */
    private boolean hasSku = false;
    private boolean skuConfirmed = false;
    /**
     * Built in the load success listener and null until then, so goToOrder and the review link
     * depend on a completed load.
     */
    private Product2 product;

    private WebView videoWebView;
    private String detailUrl;

    /**
     * Carousel of recommended products. Each page holds up to two products, as grouped by
     * pairProducts.
     */
    public ConvenientBanner recommendBanner; // 底部轮传
    ScrollView scrollView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the product id from the host activity's "id" extra before loading starts. A
        // missing extra leaves it null, which the string concatenation in the requests sends as
        // the text null.
        Intent intent = activity.getIntent();
        productId = intent.getStringExtra("id");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before loading so that loadData can add member_id and the cart and favorite
        // requests can read it.
        loginUser = UserManager.getInstance(getActivity()).getUser();
        startLoading(this);
    }

    /**
     * Kept because the SKU popup is shown anchored to the bottom of this view.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_gbuy_details, container, false);
        return rootView;
    }

    /**
     * Runs on the main thread while the view exists, since registration follows onViewCreated and
     * onDestroyView. Types "1", "2" and "3" repeat the add-to-cart, store and buy-now click paths,
     * so other components can trigger them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(ShowMessageEvent showMessageEvent) {
        switch (showMessageEvent.getType()) {
            case "1":// 加入购物车
                if (loginUser != null) {
                    if (hasSku) {
                        buyMode = GBuyDetailsFragment.BuyMode.ADD2SHOP;
                        // skuPopup is created only by showSkuPopup during a successful load with
                        // hasSku true, so this branch depends on that load having happened.
                        skuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }else {
                        addToCart();
                    }
                } else {
                    showMessage("请先前往登录", 2);
                    // The login result comes back to onActivityResult, which reloads the page with
                    // the new user.
                    startActivityForResult(new Intent(getActivity(), LoginPhoneActivity.class), requestCode);
                }
                break;
            case "2":// 轮传点击事件
                Navigator.openBusinessDetail(this, businessUrl);
                break;
            case "3"://立即购买
                if (hasSku) {
                    buyMode = BuyMode.BUY;
                    skuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }else {
                    // Without SKUs, a sold-out product or a failed load leaves canBuy false, and
                    // the request does nothing.
                    if(canBuy){
                        goToOrder();
                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and drops the timer if one was set, so no scheduled task runs after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        // Collapses the pull-up details area as the fragment goes away.
        closeSlide(true);

    }

    @Override
    public void onDestroyView() {
        // Clears the cached "Position" entry and unregisters from EventBus. This matches the
        // register call in onViewCreated, so events stop reaching a fragment that has no view.
        super.onDestroyView();
        // 清空缓存的数据
        StateCache.getInstance().remove("Position");
        // 取消EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before EventBus registration, so any event delivered afterwards finds the
        // widgets and rootView already set.
        initViews(view);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }


    /**
     * 展开下拉layout
     */
    public void openSlide(boolean open) {
        // Passes the flag straight to the layout's smooth open animation.
        slideLayout.smoothOpen(open);
    }


    /**
     * 收缩下拉layout
     */
    public void closeSlide(boolean close) {
        // Passes the flag straight to the layout's smooth close animation.
        slideLayout.smoothClose(close);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle(R.string.gbuy_details);
        slideLayout = (SlideDetailsLayout) view.findViewById(R.id.slidedetails);
        // Looked up in the host activity's layout rather than this fragment's view, so it depends
        // on the activity containing that id.
        indicatorText = (TextView) getActivity().findViewById(R.id.vp_indic_tv);
        banner = (Banner) rootView.findViewById(R.id.advp);
        // BannerImageLoader decides how each URL in bannerImages is loaded into a banner page.
        banner.setImageLoader(new BannerImageLoader());
        footButton = (TextView) view.findViewById(R.id.footView);
        footButton.setOnClickListener(this);

        addShopButton = (TextView) view.findViewById(R.id.add_shop);
        addShopButton.setOnClickListener(this);

        recommendBanner = (ConvenientBanner) view.findViewById(R.id.vp_recommend);

        // Passes the white and red indicator shapes, then the centered alignment, to the
        // recommendation carousel.
        recommendBanner.a(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_red});
        recommendBanner.a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        picTextButton = (TextView) view.findViewById(R.id.pic_text_detail);
        picTextButton.setOnClickListener(this);

        newPriceText = (TextView) view.findViewById(R.id.category_price_new);
        oldPriceText = (TextView) view.findViewById(R.id.category_price_old);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
        // original price shows crossed out.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        buyNowButton = (TextView) view.findViewById(R.id.buy_now);
        // canBuy is always false at first creation, so the buy button starts disabled and half
        // transparent until the load success listener enables it and restores full alpha.
        if (!canBuy) {
            buyNowButton.setEnabled(canBuy);
            buyNowButton.setAlpha(0.5f);
        }
        titleText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text1);
        detailHtmlText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text2);
        detailText3 = (TextView) view.findViewById(R.id.home_gbuy_details_product_text3);

        salesText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text4);
        ratingLabelText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text5);
        reviewCountText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text6);
        reviewArrowImage = (ImageView) view.findViewById(R.id.home_gbuy_details_product_text6_img);
        storeNameText = (TextView) view.findViewById(R.id.home_gbuy_details_product_text7);
        ratingLayout = (RelativeLayout) view.findViewById(R.id.home_gbuy_details_product_rating_layout);
        ratingBar = (RatingBar) view.findViewById(R.id.home_gbuy_details_product_rating);
        businessLayout = (RelativeLayout) view.findViewById(R.id.home_gbuy_details_product_business_layout);

        favoriteButton = (TextView) view.findViewById(R.id.header_rignt_text1);
        storeText = (TextView) view.findViewById(R.id.tv_store);
        // The favorite button sits in the page header and is made visible only on this screen.
        favoriteButton.setVisibility(View.VISIBLE);

        // Each click registered here is dispatched by id in onClick.
        buyNowButton.setOnClickListener(this);
        storeText.setOnClickListener(this);
        banner.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.myScrollView);
        videoWebView = (WebView) view.findViewById(R.id.play_video);
        // 盛放网页
        // 支持js
         WebSettings webSettings = videoWebView.getSettings();
        // Configures the video WebView: JavaScript, file access, and database and DOM storage on;
        // form data not saved; app cache on with the default cache mode; and a wide viewport
        // without overview mode.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled( true );
        webSettings.setCacheMode( WebSettings.LOAD_DEFAULT );

        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
    }


    public void showProductDetails(String detailUrl) {
            // Creates a ProductDetailsFragment for the URL and swaps it into fl_content through
            // the child fragment manager, so each reload shows only the latest details.
            // commitAllowingStateLoss lets the commit run from a network callback even after state
            // has been saved, but then the transaction is not kept in that saved state.
            detailsFragment = new ProductDetailsFragment(detailUrl);
        // 显示商品详情
        currentFragment = detailsFragment;
        fragmentManager = getChildFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.fl_content, currentFragment)
                .commitAllowingStateLoss();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts one fixed entry into the bundle before the superclass saves, so the saved state
        // always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY","WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    // --------------------------- 获取商品详情 ----------------


    @Override
    public void loadData() {
        // 创建请求参数
        RequestBuilder builder = new RequestBuilder();
        // Builds the product-info request. product_id is always sent; member_id is added only when
        // StringUtils reports a login.
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=getProductInfo");

        params.addKey("product_id").addValue(productId + "");
        if (StringUtils.isLoggedIn(getActivity())) {
            params.addKey("member_id").addValue(loginUser.getMemberId() + "");
        }
        builder.setBuilder(params);
        // setUrl receives the parser class name rather than a URL. The success listener casts the
        // result to a ResultInfo holding a ProductDetail, so the two must stay in step.
        builder.setUrl(ProductInfoParser.class.getName());

        RequestSender.sendRequest(getActivity(), createInfoSuccessListener(), createInfoErrorListener(), builder);

        Logger.debug(">>>>>>>", "requestData: " + params);
    }

    /**
     * 创建获取商品详情成功回调
     */
    private Response.Listener<Object> createInfoSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 打印返回结果
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                // 关闭进度对话框
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                // 更新页面
                ResultInfo resultInfo = (ResultInfo) response;
                // Only code 0 together with the exact message "Success" counts as a loaded
                // product. Anything else sets canBuy false and toasts the server message, if there
                // is one.
                if (resultInfo.getCode() == 0 && "Success".equals(resultInfo.getMessage())) {
                    ProductDetail detail = (ProductDetail) resultInfo.getObject();
                    newPriceText.setText("￥" + detail.getNowPrice());
                    oldPriceText.setText("原价:￥" + detail.getPrice());
                    titleText.setText(detail.getName());
                    // detailHtml must be set before htmlThread starts, because the thread reads it
                    // once in run. A Thread starts only once, so a later reload, such as the one
                    // after login, updates this field but not the rendered intro text.
                    detailHtml = detail.getIntro();
                    // Built from the returned product id and passed to showProductDetails. The
                    // pic_text_detail click opens the same URL.
                    detailUrl = "http://www.mall.example/jr/?m=Home&c=Index&a=hotText&product_id="+detail.getId();
                    showProductDetails(detailUrl);
                    Logger.debug(">>>>>>>>", "onResponse: "+detailUrl);

                    // equals is called on the returned coupon money value, so the response must
                    // contain that field. Exactly "0" turns on the SKU flow for this load.
                    if(detail.getCouponMoney().equals("0")){
                        hasSku = true;
                    }else hasSku = false;

                    // Order matters here. specGroups is set before buildSkuGroups reads it, and
                    // buildSkuGroups fills skuGroups before showSkuPopup calls
                    // refreshSkuSelection. The popup shows the first image when the list has any,
                    // and null otherwise.
                    if (hasSku){
                        specGroups = detail.getCatBeans();
                        buildSkuGroups();
                        showSkuPopup(detail.getName(),detail.getImages() != null && !detail.getImages().isEmpty() ? detail.getImages().get(0) : null);
                    }
                    // 只在线程尚未启动时启动
                    if (htmlThread.getState() == Thread.State.NEW)
                        htmlThread.start();
                    salesText.setText("月销" + detail.getSalesCount() + "笔");
                    ratingLabelText.setText("水果评价");
                    // A null comment count is shown as zero reviews; otherwise the raw count
                    // string is shown.
                    reviewCountText.setText(detail.getComment() == null ? "0人评价" : detail.getComment() + "人评价");

                    // Float.parseFloat throws for a null or non-numeric mark, which would end this
                    // listener before the remaining fields are filled.
                    ratingBar.setRating(Float.parseFloat(detail.getCommentMark()));
                    // The arrow shows only for a positive count: "12" gives reviewCount 12 and
                    // VISIBLE, while "0" gives INVISIBLE. An empty count leaves both as they were.
                    // reviewCount also controls the rating-layout click.
                    if (!StringUtils.isEmpty(detail.getComment())) {
                        reviewCount = Integer.parseInt(detail.getComment());
                        if (reviewCount > 0) {
                            reviewArrowImage.setVisibility(View.VISIBLE);
                        } else {
                            reviewArrowImage.setVisibility(View.INVISIBLE);
                        }
                    }
                    // 加载视频功能
                    if (detailUrl.equals("")){
                        videoWebView.setVisibility( View.VISIBLE );
                        videoWebView.getSettings().setJavaScriptEnabled(true);
                        videoWebView.getSettings().setLoadWithOverviewMode(true);
                        videoWebView.getSettings().setUseWideViewPort(true);
                        videoWebView.getSettings().setSupportZoom(true);
                        videoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        videoWebView.getSettings().setBuiltInZoomControls(false);
                        if (!StringUtils.isEmpty(detailUrl)) {
                            if (detailUrl.contains("http://")){
                                videoWebView.loadUrl(detailUrl);
                            }else {
                                videoWebView.loadUrl("http://"+detailUrl);
                            }

                        }
                    }

                    storeNameText.setText(detail.getSellerName());
                    // The seller id, not a URL, is stored in businessUrl. The store clicks and
                    // event type "2" pass it to Navigator.openBusinessDetail.
                    businessUrl = detail.getSellerId();

                    // Exactly "0" means not favorited; any other value, including null, counts as
                    // favorited. isFavorite then decides which request the favorite click sends.
                    if ("0".equals(detail.getIsCollect())) {
                        favoriteButton.setText("收藏");
                        isFavorite = false;
                    } else {
                        favoriteButton.setText("已收藏");
                        isFavorite = true;
                    }
                    // 加入轮传数据
                    if (detail.getSpList() != null && detail.getSpList().size() > 0) {
                        bannerProducts.clear();
                        bannerProducts.addAll(detail.getSpList());
                        List<List<Product2>> netImages = pairProducts(bannerProducts);
                        // The check is on the product count, not the page count: one product turns
                        // off manual paging and looping, while two products make one page with
                        // both still on.
                        recommendBanner.setManualPageable(bannerProducts.size() == 1 ? false : true);
                        recommendBanner.setCanLoop(bannerProducts.size() == 1 ? false : true);
                        // Hands the carousel a creator returning a BannerHolder for each page,
                        // together with the paired product pages.
                        recommendBanner.a(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public Object a() {
                                return new BannerHolder();
                            }
                        }, netImages);
                    }
                    // Collects the fields that the order screen and the review screen receive. It
                    // is rebuilt on each successful load.
                    product = new Product2();
                    // Only "1" allows coupons; any other value, including null, disallows them.
                    if ("1".equals(detail.getIsUseCoupon())) {
                        product.setCanUseCoupon(true);
                    } else {
                        product.setCanUseCoupon(false);
                    }

                    product.setGoodsId(productId);
                    // Integer.parseInt here and Double.parseDouble below need numeric coupon ratio
                    // and current price strings, or they throw.
                    product.setCouponRatio(Integer.parseInt(detail.getCouponRatio()));
                    product.setGoodsName(detail.getName());
                    product.setCommentMark(Float.parseFloat(detail.getCommentMark()));
                    product.setSellerName(detail.getSellerName());
                    product.setSellerId(detail.getSellerId());
                    product.setPrice(Double.parseDouble(detail.getNowPrice()));
                    product.setOnceMax(detail.getOnceMax());
                    product.setBuyNotice(detail.getShipping());
                    product.setOnceMin(detail.getOnceMin());
                    product.setWeight(detail.getBrandName());
                    product.setWePrice(detail.getRating());
                    ArrayList<String> tags = new ArrayList<String>();
                    // Splits the freight field on commas into the list stored with setSchoolIds,
                    // so "3,7" gives ["3","7"]. split needs a non-null value.
                    String[] tagArray = detail.getFreight().split(",");
                    for (String tag : tagArray) {
                        tags.add(tag);
                    }
                    product.setSchoolIds(tags);
                    // Quantity is fixed at 1, matching the single unit that addToCart sends.
                    product.setQuantity(1);
                    product.setSellsReal(detail.getSellsReal()); //real sales
                    product.setTotalCount(detail.getTotalCount()); // virtual sells
                    product.setSalesCount(detail.getSalesCount()); // sells
                    // canBuy starts true and changes only when a positive total count is present.
                    // Total "100" with real sales "40" keeps it true; total "100" with "100" sold
                    // sets it false and labels the button sold out. An empty or "0" total leaves
                    // it true.
                    canBuy = true;
                    if (!StrUtil.isEmpty(product.getTotalCount()) && Integer.valueOf(product.getTotalCount()) > 0) {
                        if (Integer.valueOf(product.getTotalCount()) > Integer.valueOf(product.getSellsReal())) {
                            canBuy = true;
                        } else {
                            canBuy = false;
                            buyNowButton.setText("已售罄!");
                        }
                    }

                    // Enables the button according to canBuy but always restores full alpha,
                    // replacing the 0.5 set in initViews.
                    buyNowButton.setEnabled(canBuy);
                    buyNowButton.setAlpha(1.0f);
                    // 显示广告轮播图
                    bannerImages = detail.getImages();


                    // The banner starts only when the list is non-empty. Style constant 2 and a
                    // 3000 ms delay between pages are set before start.
                    if (bannerImages!=null && bannerImages.size()>0) {
                        banner.setBannerStyle(2);
                        banner.setDelayTime(3000);

                        banner.setImages(bannerImages);
                        banner.start();
                    }
                    // Scrolls the page back to the top 200 ms later, after the newly filled views
                    // have had time to lay out.
                    scrollHandler.sendEmptyMessageDelayed(0, 200);
                } else {
                    // A failed load keeps buying and the details link inactive.
                    canBuy = false;
                    if (!StringUtils.isEmpty(resultInfo.getMessage())) {
                        DialogUtil.showToast(getActivity(), resultInfo.getMessage());
                    }

                }

            }

        };
    }

    /**
     * Ignores the message contents, so any message posted to it resets the ScrollView to 0,0. The
     * no-argument constructor binds it to the Looper of the thread that constructs the fragment.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scrollView.scrollTo(0, 0);
            super.handleMessage(msg);
        }
    };


    /**
     * 创建获取商品详情错误回调
     */
    private Response.ErrorListener createInfoErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 打印错误结果
                Logger.info(" data failed to load" + error.getMessage());
                // Returns early once the fragment has no activity or is detached, so no widget or
                // toast is touched after the page is gone.
                if (getActivity() == null || isDetached()) {
                    return;
                } else {
                    canBuy = false;
                    // 关闭进度对话框
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    // Sends the load-success message first to end the loading state, then the
                    // load-failed message to show the failure text.
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (!isDetached()) {
                        // 显示加载失败文本
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }

            }

        };
    }
    /**
     * 添加收藏
     */
    public void addFavorite() {
        // 创建请求参数
        RequestBuilder builder = new RequestBuilder();
        // Sends product_id and member_id to the favorite endpoint. It reads loginUser directly, so
        // it must run only while a user is loaded. The response uses the same AddCartRequest
        // parser as the cart and remove requests.
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=favorite");

        params.addKey("product_id").addValue(productId + "");
        if (loginUser.getMemberId() + "" != null) {
            params.addKey("member_id").addValue(loginUser.getMemberId() + "");
        }
        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());

        RequestSender.sendRequest(getActivity(), createFavoriteSuccessListener(), createFavoriteErrorListener(), builder);

    }

    /**
     * 创建添加收藏成功回调
     */
    private Response.Listener<Object> createFavoriteSuccessListener() {
        // Only code 0 changes the state: the button is re-enabled, labelled as favorited, and
        // isFavorite is set, so the next click sends removeFavorite. Other codes change nothing
        // here, and the button keeps the disabled state that onClick gave it.
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 打印返回结果
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                // 关闭进度对话框
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ResultInfo resultInfo = (ResultInfo) response;
                // 获取返回码，0表示成功，否则失败
                if (resultInfo.getCode() == 0) {
                    DialogUtil.showToast(getActivity(), resultInfo.getMessage());
                    favoriteButton.setEnabled(true);
                    favoriteButton.setText("已收藏");
                    isFavorite = true;

                }
            }

        };
    }


    /**
     * 创建添加收藏失败回调
     */
    private Response.ErrorListener createFavoriteErrorListener() {
        // Uses the same detach check and handler messages as the product-load error listener, and
        // leaves isFavorite and the button unchanged.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 打印错误结果
                Logger.info(" data failed to load" + error.getMessage());
                if (getActivity() == null || isDetached()) {
                    return;
                } else {
                    // 关闭进度对话框
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (!isDetached()) {
                        // 显示加载失败文本
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }

            }

        };
    }

    /**
     * 取消收藏
     */
    public void removeFavorite() {
        // 创建请求参数
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        // Mirrors addFavorite for the delete endpoint. member_id is always sent, so loginUser must
        // be non-null.
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=delfavorite");

        params.addKey("product_id").addValue(productId + "");
        params.addKey("member_id").addValue(loginUser.getMemberId() + "");
        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());

        RequestSender.sendRequest(getActivity(), createRemoveFavoriteSuccessListener(), createRemoveFavoriteErrorListener(), builder);

    }

    /**
     * 创建取消收藏成功回调
     */
    private Response.Listener<Object> createRemoveFavoriteSuccessListener() {
        // On code 0, re-enables the button, restores the plain favorite label and clears
        // isFavorite, so the next click sends addFavorite.
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 打印返回结果
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                // 关闭进度对话框
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ResultInfo resultInfo = (ResultInfo) response;
                // 获取返回码，0表示成功，否则失败
                if (resultInfo.getCode() == 0) {
                    DialogUtil.showToast(getActivity(), resultInfo.getMessage());
                    favoriteButton.setEnabled(true);
                    favoriteButton.setText("收藏");
                    isFavorite = false;

                }
            }

        };
    }


    /**
     * 创建取消收藏失败回调
     */
    private Response.ErrorListener createRemoveFavoriteErrorListener() {
        // Same early return and handler messages as the other error listeners. isFavorite stays as
        // it was.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 打印错误结果
                Logger.info(" data failed to load" + error.getMessage());
                if (getActivity() == null || isDetached()) {
                    return;
                } else {
                    // 关闭进度对话框
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (!isDetached()) {
                        // 显示加载失败文本
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initViews by view id. The add_shop, buy_now and
        // tv_store branches are repeated by the EventBus handler for types "1", "3" and "2".
        switch (v.getId()) {
            case R.id.pic_text_detail:
                // canBuy also shows that a product loaded, so the details link opens only after a
                // successful load of a product that can be bought; otherwise detailUrl may still
                // be null.
                if (canBuy) {
                    Navigator.openLink(getActivity(), detailUrl);
                } else {
                    DialogUtil.showToast(getActivity(), "数据为空");
                }
                break;
            case R.id.home_gbuy_details_product_rating_layout://水果评价
                // Opens reviews only for a positive count, which also means product was built by a
                // successful load.
                if (reviewCount > 0) {
                    Navigator.openAppraise(this, product);
                }
                break;

            case R.id.home_gbuy_details_product_business_layout://进入商店
                Navigator.openBusinessDetail(this, businessUrl);
                break;
            case R.id.footView://上拉查看更多详情
                openSlide(true);
                break;
            case R.id.header_rignt_text1://收藏

               // Disables the button before sending, so repeated taps cannot send overlapping
               // requests; the success listeners re-enable it. When not logged in, the login
               // screen opens and onActivityResult reloads the page.
               if (StringUtils.isLoggedIn(getActivity())) {//文字变化即可
                   favoriteButton.setEnabled(false);
                   if (isFavorite) {
                       removeFavorite();
                   } else {
                       addFavorite();
                   }

               } else {
                   startActivityForResult(new Intent(getActivity(), LoginPhoneActivity.class), requestCode);
               }

                break;
            case R.id.tv_store:
                Navigator.openBusinessDetail(this, businessUrl);
                break;
            case R.id.add_shop://加入购物车
                // Same logic as event type "1": the SKU popup with ADD2SHOP, a direct add, or
                // login when no user is loaded.
                if (loginUser != null) {
                    if (hasSku) {
                        buyMode = BuyMode.ADD2SHOP;
                        skuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }else {
                        addToCart();
                    }
                } else {
                    showMessage("请先前往登录", 2);
                    startActivityForResult(new Intent(getActivity(), LoginPhoneActivity.class), requestCode);
                }
                break;
            case R.id.buy_now://立即购买
                // With SKUs, BUY tells the popup's confirm button to copy attrId into product and
                // open the order screen.
                if (hasSku) {
                    buyMode = BuyMode.BUY;
                    skuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }else {
                    if(canBuy){
                        goToOrder();
                    }
                }
                break;
        }
    }
//发送 加入购物车 广播
    private void sendAddCartBroadcast() {
        // Broadcasts an intent with no extras and the action com.add.shopcar after a successful
        // add, so any receiver registered for that action can react.
        Intent intent = new Intent();
        intent.setAction("com.add.shopcar");
        getActivity().sendBroadcast(intent);
    }


    private void goToOrder() {
        // When logged in, passes product with flagKey false to ProductOrderInfoActivity. Otherwise
        // it opens login with requestCode, so a successful login reloads this page instead of
        // going on to the order.
        if (StringUtils.isLoggedIn(getActivity())) {
            Intent intent = new Intent(getActivity(), ProductOrderInfoActivity.class);
            intent.putExtra(IntentKeys.itemKey, product);
            intent.putExtra(IntentKeys.flagKey, false);
            startActivity(intent);
        }else {
            startActivityForResult(new Intent(getActivity(), LoginPhoneActivity.class), requestCode);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 801 from a launch with this fragment's requestCode reloads. The user is
        // read again and loading restarts, so member-specific fields such as the favorite state
        // refresh.
        if (resultCode == 801 &&
                requestCode == this.requestCode) {
            loginUser = UserManager.getInstance(getActivity()).getUser();
            startLoading(this);

        }
    }


    // 添加到购物车
    public void addToCart() {
        // 创建请求参数
        RequestBuilder builder = new RequestBuilder();
        // Adds one unit for the current member. attr_id is added only when attrId holds a
        // selection, so products without SKUs send none. Callers check loginUser before reaching
        // this.
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=home&a=add_cart_goods&c=Index");

        params.addKey("product_id").addValue(productId + "");
        params.addKey("member_id").addValue(loginUser.getMemberId() + "");
        params.addKey("num").addValue("1");
        if (!"".equals(attrId)&&attrId!=null)
             params.addKey("attr_id").addValue(attrId);

        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());

        RequestSender.sendRequest(getActivity(), createAddCartSuccessListener(), createAddCartErrorListener(), builder);
    }

    /**
     * 创建添加购物车成功回调
     */
    private Response.Listener<Object> createAddCartSuccessListener() {
        // Maps response codes to toasts. 0 shows success and sends the cart broadcast, 2 means the
        // item is already in the cart, and any other code is a failure.
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // 关闭进度对话框
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // 更新页面
                ResultInfo resultInfo = (ResultInfo) response;
                // 获取返回码，0表示成功，否则失败
                if (resultInfo.getCode() == 0) {
                    ToastUtil.showToast(getActivity(), "添加购物车，" + "成功~");
                    sendAddCartBroadcast();
                }else if(resultInfo.getCode() == 2){
                    ToastUtil.showToast(getActivity(), "购物车已添加过该商品~");
                } else {
                    ToastUtil.showToast(getActivity(), "添加购物车，" + "失败~");
                }

            }

        };
    }

    /**
     * 创建添加购物车错误回调
     */
    private Response.ErrorListener createAddCartErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips all UI work once the fragment has no activity or is detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // 关闭进度对话框
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ToastUtil.showToast(getActivity(), "添加购物车，" + "失败~");
            }

        };
    }
    // 显示sku
    public void showSkuPopup(String name,String imgUrl){

        // Builds a new popup on each call, full width (-1 is MATCH_PARENT) and three quarters of
        // the display height; for example, a 1920 px display gives 1440. The popup is not shown
        // here. It must run after buildSkuGroups, because refreshSkuSelection below reads
        // skuGroups.
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight()*3/4;
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_layout, null);
        skuPopup = new PopupWindow(contentView,
                -1, height);

        // Being focusable and outside-touchable, with a background drawable set, lets taps outside
        // the popup and the back key dismiss it.
        skuPopup.setFocusable(true);
        skuPopup.setOutsideTouchable(true);
        skuPopup.setBackgroundDrawable(new BitmapDrawable());
        // stockText and skuText must be found before refreshSkuSelection runs, because it writes
        // to both.
        stockText = (TextView) contentView.findViewById(R.id.tv_sku_stock);
        skuText = (TextView) contentView.findViewById(R.id.tv_sku);
        picImage = (ImageView) contentView.findViewById(R.id.iv_pic);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        confirmButton = (TextView) contentView.findViewById(R.id.confirm_bt);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skuText is empty only when refreshSkuSelection found no unselected group, so
                // this is the check that every spec group has a choice. Otherwise a toast asks the
                // user to pick.
                if (skuText.getText().toString().equals("")){
                    switch (buyMode){
                        case ADD2SHOP:
                            addToCart();
                            break;
                        case BUY:
                            if(canBuy){
                                // attrId is copied into product just before ordering, so the order
                                // screen receives the selection made in this popup.
                                product.setAttrId(attrId);
                                goToOrder();
                            }
                            break;
                        default:
                            break;
                    }

                    skuConfirmed = true;
                    // The popup closes after any action, including DEFAULT, which performs none.
                    skuPopup.dismiss();
                }else {
                    ToastUtil.showToast(getActivity(), "请选择商品属性~");
                }

            }
        });
        // Loads the first product image through Universal Image Loader with the shared default
        // options.
        ImageLoader.getInstance().displayImage(imgUrl, picImage, ImageOptions.defaultOptions);
        nameText.setText(name);
        skuRecyclerView = (RecyclerView) contentView.findViewById(R.id.id_myRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        skuRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Runs before the adapter exists to show the first prompt, which lists every group because
        // all start unselected.
        refreshSkuSelection();
        skuAdapter = new SkuAdapter(getActivity(),skuGroups);

        skuAdapter.setOnSkuClickListener(new SkuAdapter.OnSkuClickListener(){
            @Override
            public void onSkuClick(KeyValueBean keyValueBean, int groupIndex, int itemIndex) {
                // State "0" means the tapped item was selected: it becomes "1" and its group is
                // marked unselected. For state "1", every item in the group is reset to "1" and
                // the tapped one set to "0", keeping at most one choice per group. Both paths then
                // rebuild the labels and attrId and redraw the list. Any other number is ignored,
                // and a non-numeric state throws.
                switch (Integer.parseInt(keyValueBean.getState())){
                    case 0:// 已选中，取消选择
                        skuGroups.get(groupIndex).getItems().get(itemIndex).setState("1");
                        skuGroups.get(groupIndex).setSelected(false);// 此组未选择
                        refreshSkuSelection();
                        skuAdapter.notifyDataSetChanged();
                        break;
                    case 1:// 未选中，选中该项
                        for(int i = 0; i<skuGroups.get(groupIndex).getItems().size();i++)
                            skuGroups.get(groupIndex).getItems().get(i).setState("1");
                        skuGroups.get(groupIndex).getItems().get(itemIndex).setState("0");
                        skuGroups.get(groupIndex).setSelected(true);// 此组已选择
                        refreshSkuSelection();
                        skuAdapter.notifyDataSetChanged();
                        break;

                }
            }
        });
        skuRecyclerView.setAdapter(skuAdapter);
    }

    public void buildSkuGroups(){
        // Replaces skuGroups with one OptionGroup per spec group, copying each attribute's name
        // and id into a KeyValueBean with state "1". A null specGroups gives an empty list, so the
        // popup has nothing to choose and confirm goes straight through.
        skuGroups = new ArrayList<>();
        List<KeyValueBean> groupBeanList = new ArrayList<>();
        if (specGroups!=null){
            for (int i =0;i<specGroups.size();i++){
                // 处于同一组的数据
                OptionGroup optionGroup = new OptionGroup();
                optionGroup.setName(specGroups.get(i).getGroupName());
                List<ProductAttrBean> productAttrBeanList = specGroups.get(i).getAttrs();
                List<KeyValueBean> keyValueList = new ArrayList<>();
                for (int j = 0;j<productAttrBeanList.size();j++){
                    KeyValueBean groupBean = new KeyValueBean(productAttrBeanList.get(j).getAttrName(), "1",productAttrBeanList.get(j).getId());
                    keyValueList.add(groupBean);
                }
                optionGroup.setItems(keyValueList);
                skuGroups.add(optionGroup);
            }
        }

    }

    private void refreshSkuSelection(){
        // Rebuilds the prompt and selection text from skuGroups. Unselected group names are joined
        // into popUpString; each selected group adds "name:option" to seletedString and its option
        // id to attrId, with each new entry put in front. Color with Red (id 5) and Size with L
        // (id 9) both chosen give "Size:L,Color:Red" and attrId "9,5". If Size is unselected,
        // skuText asks for Size.
        String popUpString = "";
        String seletedString = "";
        // Both labels are cleared first. The confirm button relies on skuText staying empty when
        // no group is left unselected.
        stockText.setText("");
        skuText.setText("");
        for (int i = 0;i<skuGroups.size();i++){
            if (skuGroups.get(i).isSelected()){//此组已选择
                if (seletedString.equals("")){
                    for (int j = 0;j<skuGroups.get(i).getItems().size();j++){
                        if (skuGroups.get(i).getItems().get(j).getState().equals("0")){
                            seletedString = skuGroups.get(i).getName() +":"+ skuGroups.get(i).getItems().get(j).getName();
                            attrId = skuGroups.get(i).getItems().get(j).getId();
                        }
                    }
                }else {
                    for (int j = 0;j<skuGroups.get(i).getItems().size();j++){
                        if (skuGroups.get(i).getItems().get(j).getState().equals("0")){
                            seletedString = skuGroups.get(i).getName() +":"+ skuGroups.get(i).getItems().get(j).getName()+","+ seletedString;
                            attrId = skuGroups.get(i).getItems().get(j).getId()+","+attrId;
                        }
                    }
                }
            }else {
                if (popUpString.equals("")){
                    popUpString = skuGroups.get(i).getName();
                }else {
                    popUpString = skuGroups.get(i).getName()+","+popUpString;
                }
            }
        }
        if (!popUpString.equals("")) skuText.setText("请选择"+popUpString);
        if (!seletedString.equals("")){
            stockText.setText("您已选择："+seletedString);

        }
    }

    @Override
    public void onSlideStateChanged(SlideDetailsLayout.SlideState dragState) {
        if (dragState == SlideDetailsLayout.SlideState.OPEN) {

        } else {

        }
    }


    /**
     * 对轮传pairs list ，两两成对
     * @param source
     * @return
     */
    public static List<List<Product2>> pairProducts(List<Product2> source){
        // Groups source into pages of two; the page count is the size divided by two, rounded up.
        // For three products, page 0 takes indexes 0 and 1. Page 1 takes index 2, then at j 1 the
        // index 3 equals the size, so the loop stops and the result is [[0,1],[2]]. An empty list
        // gives no pages.
        List<List<Product2>> result = new ArrayList<>();
        int pages = source.size()/2;
        if (source.size()%2!=0) pages = source.size()/2+1;
        for (int i =0;i<pages;i++){
            int stepCount = 2;
            List<Product2> subProducts = new ArrayList<>();
            // The bound is checked again on every pass. It stays 2 until i*2+j reaches the list
            // size, then becomes 1, which j already meets, ending a short last page.
            for (int j = 0;j<(i*2+j==source.size()?1:stepCount);j++){
                subProducts.add(source.get(i*2+j));
            }
            result.add(subProducts);
        }
        return result;
    }
    Timer timer;
    /**
     * Created in showSkuPopup. The option click listener calls notifyDataSetChanged on it after
     * each change.
     */
    SkuAdapter skuAdapter;//规格adapter
    private TextView picTextButton;// 产品详情按钮
    /**
     * Intro HTML from the last successful load, read once by htmlThread.
     */
    private String detailHtml = "";// 产品详情html文本 图文
    /**
     * Receives the rendered intro from htmlThread and sets it on detailHtmlText. Its what value
     * must match the 0x101 set in the thread. The no-argument constructor binds it to the Looper
     * of the thread that constructs the fragment.
     */
    public  Handler htmlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x101) {
                detailHtmlText.setText((CharSequence) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Renders detailHtml off the handler's thread, because the image getter opens each image URL
     * and blocks while downloading. It is created with the fragment and can start only once, which
     * the load listener checks through Thread.State.NEW.
     */
    Thread htmlThread = new Thread(new Runnable() {

        // Obtained when the Runnable is created and sent once; the thread runs at most once, so
        // the message is never reused.
        Message msg = Message.obtain();

        @Override
        public void run() {

            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    URL url;
                    InputStream is = null;
                    try {
                        // Fetches each img source while Html.fromHtml waits. A bad URL or read
                        // failure is printed and null is returned, and the bounds use the
                        // drawable's intrinsic size, so it draws at its natural pixel size.
                        url = new URL(source);
                        is = url.openStream();
                        drawable = Drawable.createFromStream(is, null); // 获取网络图片
                        if (drawable != null)
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream in finally on both success and failure; a failure to
                        // close is only printed.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return drawable;
                }
            };
            // Converts the intro to styled text with no custom tag handler, downloading images
            // through the getter as each one is reached.
            CharSequence charSequence = Html.fromHtml(detailHtml, imgGetter,
                    null);

            msg.what = 0x101;
            msg.obj = charSequence;
            // Posts the result to htmlHandler, so the TextView is updated on the handler's thread
            // rather than on this worker.
            htmlHandler.sendMessage(msg);

        }
    });


}
