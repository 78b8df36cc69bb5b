/*
 * Shows one seller's page: a header image, the seller name, an HTML description and a paged
 * product list backed by a pull-to-refresh XListView. The seller id comes from the host activity's
 * intent in onAttach, and loadData sends it with the current page number. The success listener
 * fills the header from each response and appends that page's goods to productList, which the
 * adapter shares. The HTML subtitle is parsed once on htmlThread, with its images fetched there,
 * and the result is posted back through localHandler to detailsText. onRefresh, onLoadMore and the
 * error listener each adjust PAGE_TAG, the page counter they share.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.utils.ImageLoader;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.parser.SellerInfoBean;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.home.bean.GoodsGroup;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情页面
 */
public class BusinessDetailsFragment extends CommonFragment implements XListView.XListViewListener {
    /**
     * Pull gestures on this list call back into onRefresh and onLoadMore through the
     * XListViewListener set in initViews.
     */
    private XListView listView;
    /**
     * The same list object is handed to the adapter, so pages are appended here and shown after
     * notifyDataSetChanged; onRefresh clears it.
     */
    private ArrayList<Product2> productList = new ArrayList<>();
    private BaseListAdapter<Product2> adapter;
    private WebView detailWebView;
    private ImageView headerImage;
    private TextView businessName;
    private List<String> imageUrls;
    private ScrollView detailScrollView;
    private TextView detailsText;
    /**
     * Makes sure htmlThread is started at most once, because a Thread object can only be started
     * once.
     */
    private boolean firstLoad = true;
    private String sellerId = "";
    /**
     * Written by the success listener just before htmlThread starts, then read by that thread.
     */
    private String detailHtml = "";
    /**
     * One-based page number sent as the "page" parameter.
     */
    private int PAGE_TAG = 1;

    // 获取上一个界面传递过来的商家 id
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sellerId = activity.getIntent().getStringExtra("id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_details, container, false);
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
        setTitle(R.string.business_details);
        headerImage = (ImageView) view.findViewById(R.id.business_details_img);
        businessName = (TextView) view.findViewById(R.id.business_details_business);
        // Tapping the seller name toggles the description panel between GONE and VISIBLE;
        // detailScrollView is assigned a few lines below, before any tap can arrive.
        businessName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailScrollView.getVisibility() == View.GONE) {
                    detailScrollView.setVisibility(View.VISIBLE);
                } else {
                    detailScrollView.setVisibility(View.GONE);
                }
            }
        });
        detailScrollView = (ScrollView) view.findViewById(R.id.scroll_view_detatil);
        detailsText = (TextView) view.findViewById(R.id.business_details_business2);
        detailWebView = (WebView) view.findViewById(R.id.webview_business_details);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        listView = (XListView) view.findViewById(R.id.listView_business);
        listView.setXListViewListener(this);
        // Both pull gestures stay off until a response with a goods list turns them on in the
        // success listener.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        initAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Product2 product = (Product2) adapterView.getItemAtPosition(i);
                // A null item gets a toast instead of opening the product detail.
                if (product != null) {
                    Navigator.openProductDetail(BusinessDetailsFragment.this, product.getGoodsId());
                } else {
                    ToastUtil.makeText(getContext(), "此产品不存在", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new BaseListAdapter<Product2>(getActivity(), productList,
                R.layout.item_home_product_list) {

            @Override
            public void convert(ViewHolder vh, Product2 item, int position) {
                CardView cardView = (CardView) vh.getView(R.id.item_layout_home_category);
                vh.setText(R.id.category_name, item.getGoodsName());
                vh.setText(R.id.category_rating_count,
                        String.format(BusinessDetailsFragment.this.getResources().getString(R.string.category_rating_count), item.getRatingCount()));
                //现价
                vh.setText(R.id.category_price_new, String.format(BusinessDetailsFragment.this.getResources().getString(R.string.category_price),
                        item.getPrice()));
                //原价
                TextView tvOld = (TextView) cardView.findViewById(R.id.category_price_old);
                // setFlags replaces the text paint's flags with strike-through plus anti-aliasing,
                // so the original price shows crossed out.
                tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //添加中划线
                vh.setText(R.id.category_price_old, String.format(BusinessDetailsFragment.this.getResources().getString(R.string.category_price),
                        item.getOgPrice()));
                vh.setText(R.id.category_saleNum, String.format(BusinessDetailsFragment.this.getResources()
                        .getString(R.string.category_saleNum), item.getSold()));
                ImageView imageView = (ImageView) vh.getView(R.id.category_image);
                ImageLoader.loadImage(BusinessDetailsFragment.this.getContext(), imageView, item.getImgUrl());
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into the bundle before the superclass saves its state, so the bundle
        // always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    // 请求商家信息分页数据
    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getSellerInfo");
        // Concatenating with "" turns the id and page into strings, so page 2 is sent as "2".
        params.addKey("seller_id").addValue("" + sellerId);
        params.addKey("page").addValue("" + PAGE_TAG);
        requestBuilder.setBuilder(params);
        // setUrl is given the class name of SellerInfoBean here rather than an address.
        requestBuilder.setUrl(SellerInfoBean.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(),
                createErrorListener(), requestBuilder);
    }

    /**
     * Created while the fragment is built, so it uses that thread's looper and handleMessage can
     * set text on views; only what 0x101 is acted on.
     */
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x101)
                detailsText.setText((Spanned) msg.obj);
            super.handleMessage(msg);
        }
    };

    private Response.Listener<Object> createSuccessListener() {

        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object obj) {
                Logger.info(obj.toString());
                Logger.info(" data success to load" + obj.toString());
                // Removing any pending 0x903 before sending keeps at most one of them queued on
                // the inherited handler.
                handler.removeMessages(0x903);
                handler.sendEmptyMessage(0x903);
                // 刷新停止
                listView.stopRefresh();
                listView.stopLoadMore();
                final ResultInfo result = (ResultInfo) obj;
                if (result.getCode() == 0) {
                    // The result object is cast to GoodsGroup only when the code is 0; any other
                    // code skips all view updates.
                    GoodsGroup uninfo = (GoodsGroup) result.getObject();
                    if (!StringUtils.isEmpty(uninfo.getSubtitle())) {
                        detailHtml = uninfo.getSubtitle();
                        // Later pages may carry a subtitle again, but only the first one is
                        // rendered.
                        if (firstLoad) {
                            htmlThread.start();
                            firstLoad = false;
                        }
                    }
                    if (!StringUtils.isEmpty(uninfo.getTitle()))
                        businessName.setText(uninfo.getTitle());
                    imageUrls = uninfo.getImages();
                    if (imageUrls != null && imageUrls.size() > 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerImage.getLayoutParams();
                        params.width = AppConstants.screenWidth;
                        // The header keeps a fixed ratio: with a screen width of 1080, 1080 * 0.47
                        // = 507.6 is truncated to a height of 507.
                        params.height = (int) (params.width * 0.47);
                        headerImage.setLayoutParams(params);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrls.get(0), headerImage, ImageOptions.defaultOptions);
                    }
                        List<Product2> list = uninfo.getGoods();
                        if (list != null) {
                            listView.setPullRefreshEnable(true);
                            // A page of fewer than 10 goods is treated as the last one; 7 items
                            // disables load-more, while 10 or more keeps it on.
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Goods are appended rather than replaced, so each load-more page adds
                            // to the earlier ones.
                            productList.addAll(list);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Runs Html.fromHtml off the main thread, because the image getter below opens network streams
     * while parsing.
     */
    Thread htmlThread = new Thread(new Runnable() {

        // The message is obtained once, when the runnable is created, and is filled and sent at
        // the end of run.
        Message msg = Message.obtain();

        @Override
        public void run() {
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    Drawable drawable = null;
                    try {
                        // Each img source is opened as a URL here, on htmlThread; a malformed URL
                        // or an I/O failure is printed and yields a null drawable for that image.
                        URL url = new URL(s);
                        InputStream is = url.openStream();
                        try {
                            drawable = Drawable.createFromStream(is, null);
                        } finally {
                            is.close();
                        }
                        if (drawable != null) {
                            // Bounds are set to the image's intrinsic size so the span has a
                            // non-zero area to draw in.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            };
            // A null tag handler means only the standard tags Html understands are converted.
            Spanned spanned = Html.fromHtml(detailHtml, imageGetter, null);
            msg.what = 0x101;
            msg.obj = spanned;
            // The spanned text travels as msg.obj with what 0x101, the one value localHandler acts
            // on.
            localHandler.sendMessage(msg);
        }
    });

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                // Returns before touching views once the fragment has no activity or is detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes the increment made by onLoadMore so a retry asks for the same page: a
                // failed page 3 resets the counter to 2, while page 1 stays 1.
                if (PAGE_TAG > 1) {
                    --PAGE_TAG;
                }
                handler.removeMessages(0x903);
                handler.sendEmptyMessage(0x903);
                if (!isDetached()) {
                    handler.removeMessages(0x906);
                    handler.sendEmptyMessage(0x906);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request goes out, so the first page's goods replace the
        // old ones.
        productList.clear();
        PAGE_TAG = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before loading; the error listener steps it back if the
        // request fails.
        ++PAGE_TAG;
        loadData();
    }
}
