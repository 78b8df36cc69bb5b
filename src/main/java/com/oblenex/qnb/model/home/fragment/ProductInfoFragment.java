/*
 * Shows one product's detail page and lets the user add it to the cart or start an order. The
 * product id comes from the host activity's intent, and loadData fetches the details. The success
 * listener fills the views, builds orderItem and, when the product takes options, builds the
 * option popup. A background thread re-renders the HTMl intro with its images, and localHandler
 * puts the result on screen. The clicks on the buy and add-to-cart buttons depend on the flags
 * dataLoaded and success, and on pendingAction, which sends a confirmed option choice to either
 * addToCart or goToOrder.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.activities.ProductOrderInfoActivity;
import com.oblenex.qnb.model.home.adapter.SkuAdapter;
import com.oblenex.qnb.model.home.bean.KeyValueBean;
import com.oblenex.qnb.model.home.bean.OptionGroup;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.home.bean.ProductAttrGroup;
import com.oblenex.qnb.model.home.bean.ProductInfo2;
import com.oblenex.qnb.model.home.parser.ProductDetailRequest;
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
import com.oblenex.qnb.util.view.ZoomImageView2;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductInfoFragment extends CommonFragment implements View.OnClickListener {

    /**
     * Built only by the detail success listener and passed to the order screen by goToOrder, so it
     * stays null until a response with code 0 arrives.
     */
    private Product2 orderItem;
    private String productId = "";
    private InfoPanel userInfo;

    /**
     * Becomes true only after a response succeeds; it gates the buy button, the picture-detail
     * link and the buy branch of the popup.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the raw HTML intro for imageThread, which reads it on its own thread after the success
     * listener assigns it.
     */
    private String htmlDescription = "";
    /**
     * Records which button opened the option popup, so the popup's confirm button knows whether to
     * add to the cart or go to the order.
     */
    enum PurchaseAction{
        BUY,ADD2SHOP,DEFAULT
    }
    /**
     * DEFAULT makes the popup's confirm button only dismiss the popup.
     */
    private ProductInfoFragment.PurchaseAction pendingAction = PurchaseAction.DEFAULT;

    private WebView videoView;

    private TextView addShopButton;
    private ZoomImageView2 productImageView;

    private TextView titleView;
    private TextView descriptionView;
    private TextView soldCountView;
    private TextView countdownView;

    private TextView priceView;
    private TextView originalPriceView;
    private TextView extraInfoView;
    private TextView buyNowButton;
    private TextView picDetailView;


    View rootView;

    //sku related properties
    private PopupWindow skuPopup;
    private TextView skuStockView;
    private TextView skuSummaryView;
    private ImageView skuImageView;
    private TextView nameView;
    private RecyclerView skuRecyclerView;

    private String thumbUrl;
    private List<String> imageUrls;
    /**
     * Comma-separated ids of the chosen options, rebuilt by refreshSkuSelection and sent as
     * attr_id when it is not empty.
     */
    private String attrId = "";
    /**
     * True when the product's isAttrs value is "0". In that case both buttons open the option
     * popup instead of acting directly.
     */
    private boolean success = false;
    private boolean skuConfirmed = false;
    private TextView confirmButton;
    /**
     * Raw option groups from the response, turned into skuSpecs by buildSkuSpecs.
     */
    private List<ProductAttrGroup> skuGroups;

    /**
     * Option groups shown by SkuAdapter. Each item's state is "0" when selected and "1" when not,
     * and the click listener changes those states in place.
     */
    private List<OptionGroup> skuSpecs;

    SkuAdapter skuAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The id comes from the host activity's intent, not from fragment arguments, so every
        // activity that hosts this fragment must put an "id" extra.
        productId = activity.getIntent().getStringExtra("id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and read again only in onActivityResult, so add-to-cart sees a later
        // change of user only through that path.
        userInfo = UserManager.getInstance(getActivity()).getUser();
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_product_info, container, false);
        return rootView;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle(R.string.baokuan_product);
        videoView = (WebView) view.findViewById(R.id.product_video);
        WebSettings webSettings = videoView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);

        addShopButton = (TextView) view.findViewById(R.id.add_shop);
        addShopButton.setOnClickListener(this);
        productImageView = (ZoomImageView2) view.findViewById(R.id.home_product_info_img_iv);
        productImageView.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text1);
        descriptionView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text2);
        soldCountView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text3);
        countdownView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text4);

        priceView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text5);
        originalPriceView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text6);
        originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        extraInfoView = (TextView) view.findViewById(R.id.home_gbuy_details_product_text7);
        buyNowButton = (TextView) view.findViewById(R.id.buy_now);
        // If the view is recreated after the data has loaded, the button stays enabled, because
        // dataLoaded is already true.
        if (!dataLoaded) {
            buyNowButton.setEnabled(false);
            buyNowButton.setAlpha(0.5f);
        }
        picDetailView= (TextView) view.findViewById(R.id.pic_text_detail);
        buyNowButton.setOnClickListener(this);
        picDetailView.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    /**
     * Sends a broadcast with the action "com.add.shopcar" after a successful add to the cart, so
     * any registered receiver can refresh.
     */
    private void notifyCartAdded() {
        Intent intent = new Intent();
        intent.setAction("com.add.shopcar");
        getActivity().sendBroadcast(intent);
    }
    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        // The only request parameter is product_id. The response arrives as a ResultInfo in the
        // listener built below.
        requestParams.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=gethotInfo");
        requestParams.addKey("product_id").addValue(productId);
        requestBuilder.setBuilder(requestParams);
        requestBuilder.setUrl(ProductDetailRequest.class.getName());
        RequestSender.sendRequest(getActivity(),createDetailSuccessListener(), createDetailErrorListener(), requestBuilder);
    }

    private Response.Listener<Object> createDetailSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.info(" data success to load" + response.toString());
                // Any pending MSG_LOAD_SUCCESS is removed before a new one is sent, so at most one
                // stays queued, even when no data comes with the response.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                ResultInfo resultInfo = (ResultInfo) response;
                // Data is read only when the code is 0 and the message is exactly "Success". Any
                // other result leaves the views unchanged and shows the server message, if there
                // is one.
                if (resultInfo.getCode() == 0 && "Success".equals(resultInfo.getMessage())) {
                    ProductInfo2 productInfo = (ProductInfo2) resultInfo.getObject();
                    priceView.setText(productInfo.getPrice());
                    titleView.setText(productInfo.getName());

                    Logger.debug("onResponse:",productInfo.getIsAttrs());
                    if(productInfo.getVideo()=="" || productInfo.getVideo().equals("")){

                    }else {
                        videoView.setVisibility(View.VISIBLE);
                        // The video markup is wrapped in a minimal UTF-8 HTML page, so the WebView
                        // renders it as a page body. The view is made visible only when the markup
                        // is not empty.
                        videoView.loadData(
                                " <!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" >\n" +
                                "                    <html >\n" +
                                "                    <head >\n" +
                                "                    <meta http -equiv = \"Content-Type\" content = \"text/html; charset=UTF-8\" >\n" +
                                "                    </head >\n" +
                                "                    <body >\n" +
                                                productInfo.getVideo()+
                                "                    </body >\n" +
                                "                    </html >",
                                        "text/html;charset=UTF-8", null);
                    }
                    if(productInfo.getIsAttrs().equals("0")){
                        success = true;
                    }else {
                        success = false;
                    }

                    // buildSkuSpecs must run before showSkuPopup, because the popup calls
                    // refreshSkuSelection and that method iterates skuSpecs.
                    if(success){
                        skuGroups = productInfo.getCatBeans();
                        buildSkuSpecs();
                        List<String> images = productInfo.getImages();
                        showSkuPopup(productInfo.getName(), images != null && images.size() > 0 ? images.get(0) : null);
                    }
                    htmlDescription =  productInfo.getIntro();
                    // A Thread can only be started once, so a second successful response does not
                    // re-render the intro with images. It only sets the plain text below.
                    if (imageThread.getState() == Thread.State.NEW)
                        imageThread.start();
                    // The intro first appears without images. imageThread later replaces it
                    // through localHandler.
                    descriptionView.setText(Html.fromHtml(productInfo.getIntro()));

                    soldCountView.setText("已售："+productInfo.getSellsCount()+"份");
                    countdownView.setText("剩余时间："+productInfo.getOvertime());
                    extraInfoView.setText(Html.fromHtml(productInfo.getBuyNotice()));
                    orderItem = new Product2();
                    // parseInt and the parseDouble below throw when the server sends a value that
                    // is not numeric, and in that case orderItem stays partly filled.
                    orderItem.setCouponRatio(Integer.parseInt(productInfo.getCouponRation()));
                    if(productInfo.getUserCoupon().equals("1")){
                        orderItem.setCanUseCoupon(true);
                    }else {
                        orderItem.setCanUseCoupon(false);
                    }
                    orderItem.setGoodsId(productId);
                    orderItem.setGoodsName(productInfo.getName());
                    orderItem.setImgUrl(productInfo.getUrl());
                    orderItem.setBuyNotice(productInfo.getBuyNotice());
                    orderItem.setPrice(Double.parseDouble(productInfo.getPrice()));
                    orderItem.setWePrice(productInfo.getWePrice());
                    orderItem.setOnceMin(productInfo.getOnceMin());
                    orderItem.setOnceMax(productInfo.getOnceMax());
                    orderItem.setWeight(productInfo.getWeight());
                    // The school field is split on commas, so "3,7" becomes ["3","7"], and an
                    // empty string gives a single empty entry.
                    orderItem.setSchoolIds(new ArrayList<String>(Arrays.asList(productInfo.getSchool().split(","))));
                    orderItem.setQuantity(1);
                    thumbUrl = productInfo.getUrl();
                    imageUrls = productInfo.getImages();
                    if (imageUrls!=null&&imageUrls.size()>0){
                        ImageLoader.getInstance().displayImage(imageUrls.get(0), productImageView, ImageOptions.defaultOptions);
                    }
                    dataLoaded = true;
                    // The buy button is enabled only here, after orderItem is complete, so
                    // goToOrder never sends a null item from this path.
                    buyNowButton.setEnabled(dataLoaded);
                    buyNowButton.setAlpha(1.0f);
                } else {
                    dataLoaded = false;
                    if (!StringUtils.isEmpty(resultInfo.getMessage()))
                        DialogUtil.showToast(getActivity(), resultInfo.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener createDetailErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info(" data failed to load" + volleyError.getMessage());
                // The work is skipped once the fragment has lost its activity. MSG_LOAD_SUCCESS is
                // sent before MSG_LOAD_FAILED, in the same order the success path uses.
                if (getActivity() != null && !isDetached()) {
                    dataLoaded = false;
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                    if (!isDetached()) {
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pic_text_detail:
                if (dataLoaded){
                    Navigator.openLink(getActivity(), thumbUrl);
                }
                else {
                    DialogUtil.showToast(getActivity(),"数据为空");
                }
                break;
            // Only adding to the cart checks the cached userInfo. Buying checks the login status
            // later, in goToOrder.
            case R.id.add_shop:
                if (userInfo != null) {
                    if (!success){
                        addToCart();
                    }else {
                        pendingAction = PurchaseAction.ADD2SHOP;
                        // skuPopup exists only when success is true, because showSkuPopup is
                        // called only in that case.
                        skuPopup.showAtLocation(rootView, Gravity.BOTTOM,0, 0);
                    }
                } else {
                    showMessage("请先前往登录", 2);
                }
                break;
            case R.id.buy_now:
                if (!success){
                    if (dataLoaded){
                        goToOrder();
                    }else {
                        DialogUtil.showToast(getActivity(),"数据为空");
                    }
                }else {
                    pendingAction = PurchaseAction.BUY;
                    skuPopup.showAtLocation(rootView, Gravity.BOTTOM,0, 0);
                }

                break;
            case R.id.home_product_info_img_iv:
                // An empty or missing image list makes a tap on the picture do nothing.
                if (imageUrls != null&&imageUrls.size()>0)
                    Navigator.openPictureDetails(ProductInfoFragment.this,imageUrls);
                break;
        }
    }

    /**
     * The quantity is always 1. attr_id is added only when options have been chosen, for example
     * "9,5" for two groups.
     */
    public void addToCart() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.shop.example/jr/?m=home&a=add_cart_goods&c=Index");
        requestParams.addKey("product_id").addValue(productId + "");
        requestParams.addKey("member_id").addValue(userInfo.getMemberId() + "");
        requestParams.addKey("num").addValue("1");
        if (!"".equals(attrId) && attrId != null) {
            requestParams.addKey("attr_id").addValue(attrId);
        }

        requestBuilder.setBuilder(requestParams);
        requestBuilder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(),createCartListener(),createCartErrorListener(), requestBuilder);
    }

    private Response.ErrorListener createCartErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info(" add cart failed" + volleyError.getMessage());
                if (getActivity() != null && !isDetached()) {
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    ToastUtil.showToast(getActivity(), "添加购物车，失败~");
                }
            }
        };
    }
    private Response.Listener<Object> createCartListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ResultInfo resultInfo = (ResultInfo) response;
                // Code 0 means the item was added, and only then is the broadcast sent. Code 2
                // means it was already in the cart. Any other code is treated as failure.
                if (resultInfo.getCode() == 0) {
                    ToastUtil.showToast(getActivity(), "添加购物车，成功~");
                    notifyCartAdded();
                } else if(resultInfo.getCode() == 2){
                    ToastUtil.showToast(getActivity(), "购物车已添加过该商品~");
                }else {
                    ToastUtil.showToast(getActivity(), "添加购物车，失败~");
                }
            }
        };
    }
    private void goToOrder() {
        // A user who is not logged in is sent to the login flow instead. The false flag is passed
        // as is to ProductOrderInfoActivity.
        if (StringUtils.isLoggedIn(getActivity())) {
            Intent intent = new Intent(getActivity(), ProductOrderInfoActivity.class);
            intent.putExtra(IntentKeys.productKey, orderItem);
            intent.putExtra(IntentKeys.flagKey, false);
            startActivity(intent);
        } else
            Navigator.openLogin(ProductInfoFragment.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is re-read from UserManager only for this request and result pair, so the
        // cached userInfo used by add-to-cart can change.
        if (resultCode == 801&&requestCode == 802) {
            userInfo = UserManager.getInstance(this.getActivity()).getUser();
        }
    }

    Thread imageThread = new Thread(new Runnable() {

        // The Message is obtained once, when the field is initialised, and is sent once, at the
        // end of run.
        Message msg = Message.obtain();

        @Override
        public void run() {
            // Runs on the background thread. Each img source is downloaded with a blocking URL
            // stream. A bad URL or a failed read returns null, and Html leaves that image without
            // a drawable.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        URL url = new URL(source);
                        InputStream stream = url.openStream();
                        try {
                            drawable = Drawable.createFromStream(
                                    stream, null);
                        } finally {
                            stream.close();
                        }
                        if (drawable != null) {
                            // The bounds are set to the intrinsic size, because a drawable with
                            // empty bounds would take no space in the text.
                            drawable.setBounds(0, 0,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            };
            Spanned span = Html.fromHtml(htmlDescription, imgGetter, null);
            msg.what = 0x101;
            msg.obj = span;
            // The Spanned is handed to localHandler, so the TextView is updated on the handler's
            // thread and not on this worker thread.
            localHandler.sendMessage(msg);
        }
    });
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. Only the 0x101 message is handled.
     */
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x101:
                    descriptionView.setText((Spanned)msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The popup is 3/4 of the display height, so a 1920-pixel-tall display gives 1440. It is
     * rebuilt on each successful load, replacing the earlier popup and adapter.
     */
    public void showSkuPopup(String name,String imageUrl) {
        //PopupWindow的宽高
        int height = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() * 3 / 4;

        //PopupWindow浮动下拉框布局
        LayoutInflater inflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);
        skuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        skuPopup.setFocusable(true);
        skuPopup.setOutsideTouchable(true);
        // On older platform releases a PopupWindow only reacts to outside touches when it has a
        // background, hence the empty BitmapDrawable.
        skuPopup.setBackgroundDrawable(new BitmapDrawable());


        skuStockView = (TextView) view.findViewById(R.id.tv_sku_stock);
        skuSummaryView = (TextView) view.findViewById(R.id.tv_sku);
        skuImageView = (ImageView) view.findViewById(R.id.iv_pic);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        confirmButton = (TextView) view.findViewById(R.id.confirm_bt);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty summary means every group has a selected option, or there are no groups
                // at all. Only then does the pending action run and the popup close.
                if (skuSummaryView.getText().toString().equals("")){
                    switch (pendingAction){
                        case ADD2SHOP:
                            addToCart();
                            break;
                        case BUY:
                            if (dataLoaded){
                                // The chosen ids are copied onto orderItem only for buying. Adding
                                // to the cart reads attrId directly.
                                orderItem.setAttrId(attrId);
                                goToOrder();
                            }
                            break;
                    }
                    skuConfirmed = true;
                    skuPopup.dismiss();
                }else {
                    ToastUtil.showToast(getActivity(), "请选择商品属性~");
                }
            }
        });
        ImageLoader.getInstance().displayImage(imageUrl, skuImageView, ImageOptions.defaultOptions);
        nameView.setText(name);
        skuRecyclerView = (RecyclerView) view.findViewById(R.id.id_myRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        skuRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);


        // This must follow the view lookups above, because refreshSkuSelection writes to
        // skuStockView and skuSummaryView.
        refreshSkuSelection();
        skuAdapter = new SkuAdapter(getActivity(), skuSpecs);
        skuAdapter.setOnSkuClickListener(new SkuAdapter.OnSkuClickListener() {
            @Override
            public void onSkuClick(KeyValueBean pair, int position,int optionNo) {
                // State "0" means the tapped option was selected: it is cleared and its group is
                // marked unselected. State "1" clears every option in the group and then selects
                // the tapped one, so each group has at most one option with state "0".
                switch (Integer.parseInt(pair.getState())){
                    case 0:
                        skuSpecs.get(position).getItems().get(optionNo).setState("1");
                        skuSpecs.get(position).setSelected(false);
                        refreshSkuSelection();
                        skuAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for(int i=0;i<skuSpecs.get(position).getItems().size();i++){
                            skuSpecs.get(position).getItems().get(i).setState("1");
                        }
                        skuSpecs.get(position).getItems().get(optionNo).setState("0");
                        skuSpecs.get(position).setSelected(true);
                        refreshSkuSelection();
                        skuAdapter.notifyDataSetChanged();
                       break;
                }
            }
        });
        skuRecyclerView.setAdapter(skuAdapter);
    }

    /**
     * Each option starts with state "1", meaning unselected. A null skuGroups gives an empty list,
     * which lets the confirm button proceed right away.
     */
    public void buildSkuSpecs(){
        skuSpecs = new ArrayList<>();
        List<KeyValueBean> pairs = new ArrayList<>();
        if (skuGroups != null){
            for(int i=0;i<skuGroups.size();i++){
                OptionGroup optionGroup = new OptionGroup();
                optionGroup.setName(skuGroups.get(i).getGroupName());

                List<ProductAttrBean> attrBeans = skuGroups.get(i).getAttrs();
                List<KeyValueBean> optionList =  new ArrayList<KeyValueBean>();
                // Every ProductAttrBean becomes a KeyValueBean that carries the option name, its
                // state and its id, in that order.
                for (int j=0;j<attrBeans.size();j++){
                    optionList.add(new KeyValueBean(attrBeans.get(j).getAttrName(),"1",attrBeans.get(j).getId()));
                }
                optionGroup.setItems(optionList);
                skuSpecs.add(optionGroup);
            }
        }
    }

    /**
     * 规格被选中了，计算已选中和未选中的规格
     */
    private void refreshSkuSelection() {
        // All outputs are reset first, so a deselected group's id does not remain in attrId.
        skuStockView.setText("");
        skuSummaryView.setText("");
        String toConfirmSpec = "";
        String selectedSpec = "";
        attrId = "";
        for(int i=0;i<skuSpecs.size();i++) {
            if (skuSpecs.get(i).isSelected()){
                if (selectedSpec.equals("")){
                    for (int j=0;j<skuSpecs.get(i).getItems().size();j++){
                        if(skuSpecs.get(i).getItems().get(j).getState().equals("0")){
                            selectedSpec = skuSpecs.get(i).getName() + ":"+skuSpecs.get(i).getItems().get(j).getName();
                            attrId = skuSpecs.get(i).getItems().get(j).getId();
                        }
                    }
                }else {
                    for (int j=0;j<skuSpecs.get(i).getItems().size();j++){
                        if(skuSpecs.get(i).getItems().get(j).getState().equals("0")){
                            // Later groups are put in front, so with Color:Red (id 5) selected and
                            // then Size:M (id 9), the text becomes "Size:M,Color:Red" and attrId
                            // becomes "9,5".
                            selectedSpec = skuSpecs.get(i).getName() + ":"+skuSpecs.get(i).getItems().get(j).getName() + ","+ selectedSpec ;
                            attrId = skuSpecs.get(i).getItems().get(j).getId() + "," + attrId;
                        }
                    }
                }
            }else{
                if (toConfirmSpec.equals("")){
                    toConfirmSpec = skuSpecs.get(i).getName();
                }else {
                    // Unselected group names are also put in front, so Color and Size, both
                    // unselected, give "请选择Size,Color".
                    toConfirmSpec = skuSpecs.get(i).getName() + "," + toConfirmSpec;
                }

            }
        }
        if(!toConfirmSpec.equals("")){
            skuSummaryView.setText("请选择"+ toConfirmSpec);
        }

        if(!selectedSpec.equals("")){
            skuStockView.setText("您已选择："+selectedSpec);
        }

    }

}
