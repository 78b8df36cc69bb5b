/*
 * Shows the product intro screen: it inflates its layout, sets the title and the title mode taken
 * from AppConstants.currentPage, and looks up the WebView.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

/** 商品详情界面 */
public class ProductIntroFragment extends CommonFragment {

	private WebView introWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_intro, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitle();
		initWebView(view);
	}

	/** 设置标题的左右按钮 */
	private void setupTitle() {
		setTitle(R.string.product_introduct);
		// The mode comes from a shared static value, so this screen follows whatever
		// AppConstants.currentPage holds when its view is created.
		setTitleMode(AppConstants.currentPage);
	}

	/** 初始化WebView */
	private void initWebView(View view) {
		// The WebView is only looked up here; this class loads no content into it.
		introWebView = (WebView) view.findViewById(R.id.intro_webview);
	}

	@Override
	public void loadData() {
	}
}
