/*
 * Shows a fixed web page in a WebView, with an about title and a back icon that finishes the
 * activity. Message MSG_LOAD_SUCCESS goes to the shared handler 100 ms after creation and again each time a
 * page finishes loading. loadData does nothing, since the WebView loads its own content. When the
 * view goes away, the WebView's settings are turned off and it is destroyed.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class MallWebFragment extends CommonFragment {
	private WebView webView;
	private CommonFragment hostFragment;
	
	@Override
	public void loadData() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostFragment = this;
		handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_mypoint_rule, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initWebView(view);	
	}

	private void initWebView(View view) {
		setTitle("关于");
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		webView = (WebView) view.findViewById(R.id.rule_webview);
		webView.setWebViewClient(createWebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Maps screen density to a default zoom: 120 dpi gives CLOSE, 240 gives FAR, and 160 or
		// any other value gives MEDIUM.
		int densityInt = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
		switch (densityInt) {
		case 120:
			density = WebSettings.ZoomDensity.CLOSE;
			break;
		case 160:
			density = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 240:
			density = WebSettings.ZoomDensity.FAR;
			break;
		}
		webView.getSettings().setDefaultZoom(density);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl("http://m.mtime.cn/?mod=movie");
	}

	private WebViewClient createWebViewClient() {
		return new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Removing the queued copy first keeps at most one MSG_LOAD_SUCCESS pending, even when several
				// pages finish in a row.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
			}
			
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null if the view was never built, in which case there is nothing to tear down.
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
		((ViewGroup)getActivity().getWindow().getDecorView()).removeAllViews();   
	}
}
