/*
 * Shows a code passed in through the launching intent. onAttach copies the code and state extras,
 * and onViewCreated sets the title and then fills two labels. It also loads a JavaScript-enabled
 * WebView whose page URL carries the code as its number parameter. loadData is left empty, so
 * nothing is fetched apart from that page.
 */
package com.oblenex.qnb.model.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class QRCodeFragment extends CommonFragment {
	private WebView webView;
	private String qrCode;
	private String state;
	private String orderId;
	private TextView codeNumberView;
	private TextView stateView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Extras are read in onAttach so they are set before onViewCreated reads them. A missing
		// code stays null, and string concatenation turns it into the text null in both the label
		// and the URL.
		qrCode = activity.getIntent().getStringExtra("code");
		state = activity.getIntent().getStringExtra("state");
		orderId = activity.getIntent().getStringExtra("orderId");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.product_code, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitle(view);
		setupViews(view);
	}

	public void setupViews(View view) {
		codeNumberView = (TextView) view.findViewById(R.id.code_number);
		stateView = (TextView) view.findViewById(R.id.state);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		codeNumberView.setText("编码：" + qrCode);
		stateView.setText(state);
		String url = "http://www.shop.example/jr/?m=Home&c=Member&a=QRCode&number="
				+ qrCode;
		webView.loadUrl(url);

	}

	private void setupTitle(View view) {
		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.two_code);
	}

	@Override
	public void loadData() {

	}

}
