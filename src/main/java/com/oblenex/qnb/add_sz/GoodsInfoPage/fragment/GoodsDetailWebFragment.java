/*
 * Shows the product's description page in a WebView, using the product id from the arguments to
 * build the address. Network images are held back until the page finishes loading, and links
 * inside the page are not followed.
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

public class GoodsDetailWebFragment extends Fragment {

    public WebView webView;
    private LayoutInflater inflater;
    private WebSettings settings;
    private ProductDetail goods;

    public GoodsDetailWebFragment() {
    }

    public GoodsDetailWebFragment(ProductDetail good) {
        Bundle args = new Bundle();
        args.putSerializable("goods", good);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Present only when the fragment was built with the ProductDetail constructor.
        goods = (ProductDetail) getArguments().getSerializable("goods");
        View rootView = inflater.inflate(R.layout.fragment_item_detail_web, null);
        initWebView(rootView);
        return rootView;
    }

    public void initWebView(View rootView) {
        // The id is appended as a query value without any encoding.
        String url = "http://www.shop.example/jr/?m=Home&c=Index&a=hotText&product_id=" + goods.getId();
        webView = (WebView) rootView.findViewById(R.id.wv_detail);
        webView.setFocusable(false);
        webView.loadUrl(url);
        settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // images are loaded only after the page has finished
        settings.setBlockNetworkImage(true);
        // With overview mode, the page is laid out at its own viewport width and then zoomed out
        // to fit the screen. Zoom is disabled, so the scale stays fixed.
        settings.setUseWideViewPort(true);
        // A cached copy is used even if it has expired; the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new DetailWebViewClient());
    }

    /**
     * Uses the enclosing fragment's settings field, so initWebView must assign it before a page
     * can finish.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load the tapped URL and nothing else opens
            // it, so the current page stays.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears the block set in initWebView, so images start loading once the page is done.
            settings.setBlockNetworkImage(false);
        }
    }
}
