/*
 * Shows shipping tracking for one order. The host activity's intent supplies order_id and
 * seller_id, and loadData sends them to the express endpoint. The parsed ContactInfo then either
 * fills the shipping-code and carrier labels and loads its tracking page into the WebView, or
 * hides those views and shows a no-record image. Load completion reaches the CommonFragment
 * handler from three places: a 100 ms delayed message in onCreate, the response callback, and the
 * WebView's page-finished callback. The WebView is configured in initViews and released in
 * onDestroyView.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.beans.ContactInfo;
import com.oblenex.qnb.model.pcenter.parser.InvoiceParser;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 查询物流
 */
public class WebLogisticsFragment extends CommonFragment {

    private String url;
    private WebView webView;
    private TextView shippingCodeView,expressCompanyView;
    private String orderId;
    private String sellerId;
    private ImageView noRecordView;
    /**
     * Tracking page address taken from the response and passed to the WebView.
     */
    private String loadedUrl;
    private CommonFragment self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Queues a delayed success message. The response and page-finished callbacks later remove
        // and re-send it, so no more than one stays pending at a time.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 100);
        // Extras are read from the host activity's intent. Any field whose extra is absent stays
        // null, including the two ids that loadData sends.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
            }
            if(intent.hasExtra("order_id")){
                orderId = intent.getStringExtra("order_id");
            }
            if(intent.hasExtra("seller_id")){
                sellerId = intent.getStringExtra("seller_id");
            }
        }
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_logic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        setTitle("查询物流");
        // The back button finishes the whole host activity rather than popping this fragment.
        setLeftButton(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        shippingCodeView = (TextView) view.findViewById(R.id.shipping_code);
        webView = (WebView) view.findViewById(R.id.rule_webview);
        noRecordView = (ImageView) view.findViewById(R.id.no_recorder);
        expressCompanyView = (TextView) view.findViewById(R.id.experss_company);
        webView.setWebViewClient(createWebViewClient());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is enabled so that scripts on the loaded tracking page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        //支持屏幕缩放
        webView.getSettings().setSupportZoom(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Chooses the default zoom from screen density: 160 dpi gives MEDIUM, 240 dpi gives FAR
        // and 120 dpi gives CLOSE. Any other density, such as 320 dpi, matches no case and keeps
        // the MEDIUM set above.
        switch (displayMetrics.densityDpi) {
            //中等像素密度（mdpi）屏幕：'160dpi'
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            //高像素密度（hdpi）屏幕：'240dpi'
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            //低像素密度（ldpi）屏幕：'120dpi'
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webView.getSettings().setDefaultZoom(zoomDensity);
        // Enables pinch zoom together with the on-screen zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private WebViewClient createWebViewClient() {
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page completion is reported as load success again. Removing any pending copy
                // first avoids stacking messages.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
        return client;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is null if the view was never created. Its settings are switched off before
        // destroy releases it.
        if(webView != null){
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
    }

    /**
     * 获取物流信息
     */
    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getExpress");
        // Sends whatever the intent supplied, which may be null when an extra was missing.
        params.addKey("order_id").addValue(orderId);
        params.addKey("seller_id").addValue(sellerId);
        builder.setBuilder(params);
        // setUrl receives the InvoiceParser class name, and the success callback casts its output
        // to ContactInfo.
        builder.setUrl(InvoiceParser.class.getName());
        RequestSender.sendRequest(getActivity(), successListener(), errorListener(), builder);
    }

    private Response.Listener<Object> successListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null response sends no message at all, so the handler keeps whatever state the
                // delayed onCreate message produced.
                if (response != null) {
                    Logger.debug(response.toString());
                     handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    // Views are touched only while attached. The success message above is sent
                    // regardless.
                    if (!isDetached()) {
                        ContactInfo info = (ContactInfo) response;
                        // A missing ContactInfo and an empty tracking URL both take the no-record
                        // branch, even if a shipping code is present.
                        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                            loadedUrl = info.getUrl();
                            String shippingCode = info.getShippingCode();
                            String expressCompany = info.getExpressCompany();
                            // A null or empty value becomes "", so the label is cleared rather
                            // than keeping its layout text.
                            shippingCodeView.setText(TextUtils.isEmpty(shippingCode) ? "" : shippingCode);
                            expressCompanyView.setText(TextUtils.isEmpty(expressCompany) ? "" : expressCompany);
                            webView.loadUrl(loadedUrl);
                        } else {
                            // The labels and the WebView are hidden and replaced by the no-record
                            // image. None of these views are shown again within this fragment.
                            shippingCodeView.setVisibility(View.GONE);
                            expressCompanyView.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            noRecordView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(" data failed to load" + error.getMessage());
                // The failure message is sent only while attached. No views are changed, so the
                // labels keep their layout defaults.
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }
}
