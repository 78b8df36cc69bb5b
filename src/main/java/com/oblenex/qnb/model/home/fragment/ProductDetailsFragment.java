/*
 * Shows a web page in a WebView; the address travels in the arguments Bundle so it is still there
 * when the framework recreates the fragment through the no-argument constructor.
 */
package com.oblenex.qnb.model.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblenex.qnb.R;

/**
 * 商品图文详情：在网页中显示给定地址
 */
public class ProductDetailsFragment extends Fragment {

	private static final String KEY_URL = "url";

	/**
	 * Needed by the framework for recreation; the url then comes back from the saved arguments.
	 */
	public ProductDetailsFragment() {
	}

	public ProductDetailsFragment(String url) {
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		WebView webView = (WebView) view.findViewById(R.id.product_details_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link loads inside this WebView instead of handing them to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		// Expects arguments to have been set, as the url constructor does; with none,
		// getArguments() returns null and this line throws.
		webView.loadUrl(getArguments().getString(KEY_URL));
	}
}
