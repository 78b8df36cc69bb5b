/*
 * Shows one article as HTML in a WebView. onCreate starts CommonFragment's loading flow, which
 * later calls loadData. loadData appends the query string that the launching Intent carries under
 * IntentKeys.urlKey to a fixed base address and sends it through RequestSender, naming
 * TextDataParser as the response type. The success listener loads the returned text into the
 * WebView, and both listeners end by posting a load-state message to the shared handler.
 */
package com.oblenex.qnb.util.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.model.pcenter.parser.TextDataParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;

/**
 * 文章详情：标题和文章接口的查询串由启动的 Intent 传入，内容以网页显示。
 */
public class ArticleFragment extends CommonFragment {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_article, container, false);
		webView = (WebView) view.findViewById(R.id.article_web);
		// The content is later passed in as UTF-8 as well, so the default encoding matches it.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(getActivity().getIntent().getStringExtra("title"));
		setTitleMode(TITLE_MODE_BACK);
	}

	@Override
	public void loadData() {
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.appserver.example/jr/?"
				+ getActivity().getIntent().getStringExtra(IntentKeys.urlKey));
		RequestBuilder builder = new RequestBuilder();
		builder.setBuilder(params);
		builder.setUrl(TextDataParser.class.getName());
		RequestSender.sendRequest(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// The response can arrive after the fragment has left its activity, and then there
				// is nothing to update.
				if (getActivity() == null) {
					return;
				}
				String content = (String) response;
				// An empty body counts as a failure, which brings up the tap-to-retry state.
				if (content.length() == 0) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The WebView is left as it was, and the failure state lets the user tap to load
				// again.
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		}, builder);
	}
}
