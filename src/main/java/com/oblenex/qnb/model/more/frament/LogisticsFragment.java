/*
 * Shows a shipping-tracking web page, with the shipping code as a text header above it. onCreate
 * starts the loading indicator and reads the page URL and shipping code from the hosting
 * activity's intent; setupViews then configures the WebView and loads that URL, or a default
 * address when none was given. A delayed MSG_LOAD_SUCCESS is posted 100 ms after creation, and
 * another when the page finishes. onDestroyView switches settings off and destroys the WebView.
 */
package com.oblenex.qnb.model.more.frament;

import android.app.Activity;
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
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 物流查询fragment
 */
public class LogisticsFragment extends CommonFragment {

    private String pageUrl, shippingCode;
    private WebView webView;
    /**
     * Holds this fragment so it can be passed to startLoading.
     */
    private CommonFragment selfFragment;
    private TextView shippingCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selfFragment = this;
        startLoading(selfFragment);
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 100L);
        // Extras are read only when an activity is attached; absent extras leave both fields null,
        // which setupViews treats as empty.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("url")) {
                pageUrl = intent.getStringExtra("url");
            }
            if(intent.hasExtra("shipping_code")) {
            	shippingCode = intent.getStringExtra("shipping_code");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_mypoint_rule,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        setTitle("");
        setLeftButton(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        shippingCodeText = (TextView) view.findViewById(R.id.shipping_code); 
        webView = (WebView) view.findViewById(R.id.rule_webview);
        shippingCodeText.setText(TextUtils.isEmpty(shippingCode)? "" : shippingCode);
        webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        // The screen density picks the default zoom: 120 dpi gives CLOSE, 240 dpi gives FAR, and
        // 160 dpi or any other value keeps MEDIUM.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density) {
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 240:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            default:
                break;
        }
        webView.getSettings().setDefaultZoom(zoomDensity);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl("http://www.app.example");
        }
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the page finishes within 100 ms, this drops the still-pending delayed
                // message, so only one MSG_LOAD_SUCCESS stays queued.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is null when no view was ever created; its settings are reset before destroy().
        if (null != webView) {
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
        // After the base onDestroy, every view is removed from the activity's decor view.
        super.onDestroy();
        ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
    }

    @Override
    public void loadData() {
    }

}
