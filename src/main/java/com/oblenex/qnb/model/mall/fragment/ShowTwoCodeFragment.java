/*
 * Displays the state of a single code, passed in the intent's "code" extra, and loads an image
 * page for that code into a WebView. onCreate hands the fragment to startLoading, and loadData
 * builds a request whose response is parsed by the class named in setUrl. The success listener
 * fills the number and state views and starts the WebView load. Both listeners post load messages
 * to the base fragment's shared handler.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.mall.parser.CodeStateParser;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class ShowTwoCodeFragment extends CommonFragment implements
		View.OnClickListener {

	private TextView numberView;
	private TextView stateView;
	private WebView webView;

	private String code;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.code = activity.getIntent().getStringExtra("code");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading is started as soon as the fragment is created, with this fragment passed as the
		// argument.
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.movie_code, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initTitle(view);
	}

	public void initViews(View v) {
		numberView = (TextView) v.findViewById(R.id.code_number);
		stateView = (TextView) v.findViewById(R.id.state);
		webView = (WebView) v.findViewById(R.id.webView);
		// JavaScript is turned on for the page loaded after a successful status response.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	private void initTitle(View layout) {
		setLeftButton(R.drawable.back, this);
		this.setTitle(R.string.two_code);
	}

	@Override
	public void loadData() {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getQRcodeStates");
		// The code from the intent is sent as the single parameter "number".
		params.addKey("number").addValue(code);
		builder.setBuilder(params);
		Logger.debug("=========", params.toString());
		// setUrl receives a parser class name rather than an address; the success listener casts
		// its output to a ResultInfo holding a CodeStatusBean.
		builder.setUrl(CodeStateParser.class.getName());

		RequestSender.sendRequest(getActivity(), createSuccessListener(),
				createErrorListener(), builder);
	}

	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.warn(response.toString());
				Logger.info(" success" + response.toString());
				// Removing first keeps at most one pending success message in the handler's queue.
				handler.removeMessages(MSG_LOAD_SUCCESS);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				ResultInfo obj = (ResultInfo) response;
				// Code 0 means success; any other code shows the load-failure message and leaves
				// the views untouched.
				if (obj.getCode() == 0) {
					CodeStatusBean statusBean = (CodeStatusBean) obj
							.getObject();
					numberView.setText("编码: " + code);
					stateView.setText(statusBean.getState());
					Logger.debug("+++++++++", "+++" + stateView.getText().toString());
					// The image page is addressed by the same code, appended as the number
					// parameter.
					String url = "http://www.shop.example/jr/?m=Home&c=Member&a=QRCode&number="+code;
					webView.loadUrl(url);

				} else {
					showMessage(R.string.loading_fail, Toast.LENGTH_LONG);
				}
			}

		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info("fail" + error.getMessage());
				// Skips all handler work once the fragment has no activity or is detached.
				if (getActivity() != null && !isDetached()) {
					// A success message is queued before the failure message, and both go to the
					// same handler in that order.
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
		switch (v.getId()) {
		case R.id.header_left_icon:
			getActivity().finish();
			break;
		}
	}

}
