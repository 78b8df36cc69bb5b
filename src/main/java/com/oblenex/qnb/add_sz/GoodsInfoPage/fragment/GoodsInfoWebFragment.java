/*
 * Shows the product's rich description in a WebView inside the detail page's lower content area.
 * When the view is built, it loads a server page for the product id given at construction, which the
 * fragment arguments keep across re-creation. Network images stay blocked until the page finishes
 * loading.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.home.bean.ProductDetail;

/**
 * Description:
 * 商品详情图文详情页
 */

public class GoodsInfoWebFragment extends Fragment {
    public WebView webView;
    private WebSettings webSettings;
    private ProductDetail goodsInfo;
    private LayoutInflater inflater;

    /**
     * initWebView reads getId from this object to build the page address.
     */
    public GoodsInfoWebFragment(ProductDetail goodsInfo) {
        Bundle args = new Bundle();
        args.putSerializable("goodsInfo", goodsInfo);
        setArguments(args);
    }

    public GoodsInfoWebFragment() {
    }

    /**
     * 图文详情主界面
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
        goodsInfo = (ProductDetail) getArguments().getSerializable("goodsInfo");
        View mainView = inflater.inflate(R.layout.fragment_item_info_web, null);

        //初始化WebView的设置
        initWebView(mainView);

        return mainView;
    }

    /**
     * 初始化WebView的设置
     */
    public void initWebView(View mainView) {
        // The product id is appended as the last query parameter.
        String url = "http://www.shop.example/jr/?m=Home&c=Index&a=hotText&product_id=" + goodsInfo.getId();
        webView = (WebView) mainView.findViewById(R.id.wv_detail);
        //不获取焦点
        webView.setFocusable(false);
        //加载指定的连接
        webView.loadUrl(url);
        //获取WebView设置
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        //不显示缩放
        webSettings.setBuiltInZoomControls(false);
        //不允许用户缩放
        webSettings.setSupportZoom(false);
        //加载时显示图像
        webSettings.setLoadsImagesAutomatically(true);
        //设置WebView渲染顺序为最高优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are held back on first load. DetailWebViewClient clears this flag in
        // onPageFinished, so text renders before images.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        // Uses a cached copy of each resource when one exists, even if it has expired, and goes to
        // the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置webView的客户端
        webView.setWebViewClient(new DetailWebViewClient());
    }

    /**
     * An inner class, so it can reach the enclosing fragment's webSettings, which initWebView
     * assigns before installing this client.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView the navigation is handled here, so tapped links
            // inside the page are not loaded.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成后再加载网络图片
            webSettings.setBlockNetworkImage(false);
        }

    }
}
