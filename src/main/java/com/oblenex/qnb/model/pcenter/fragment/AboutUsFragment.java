/*
 * Fetches an HTML page from the server and shows it in a WebView, reporting the outcome to the
 * inherited handler as a load-success or load-failed message. onCreateView binds the WebView
 * before a response can be rendered, and onViewCreated sets the title. onCreate calls startLoading
 * and also queues a success message that fires five seconds later unless a response removes it
 * first.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.TextDataParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class AboutUsFragment extends CommonFragment {
    /**
     * Last body received, kept as the String that was loaded into the WebView.
     */
    private String content;
    private WebView webView;

    public AboutUsFragment() {
    }

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.appserver.example/jr/?m=Home&c=Member&a=about_me");
        requestBuilder.setBuilder(requestParams);
        // setUrl is given the parser's class name, while the request address itself is set through
        // setBaseUrl.
        requestBuilder.setUrl(TextDataParser.class.getName());
        RequestSender.sendRequest(this.getActivity(), this.createSuccessListener(), this.createErrorListener(), requestBuilder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                Logger.info(o.toString());
                if (!isDetached()) {
                    // The response object is cast directly, so the value delivered for this
                    // request must be a String.
                    content = (String) o;
                    Logger.error("onResponse: ", "" + content);
                    // Renders the HTML into the WebView bound in initViews; the charset in the
                    // MIME type tells it to read the text as UTF-8.
                    webView.loadData(content, "text/html;charset=UTF-8", null);
                    // Removing first leaves exactly one success message queued, and it also drops
                    // the delayed one from onCreate if that has not fired yet.
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                // Nothing is posted once the fragment is detached.
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startLoading(this);
        // Posts a success message after 5000 ms whatever the request does; a response arriving
        // sooner removes it before sending its own.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 5000L);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupTitle();
    }

    private void setupTitle() {
        this.setTitle(R.string.person_center_about_us);
        this.setTitleMode(AppConstants.currentPage);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_pcenter_aboutus, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.about_text);
        // Sets the encoding used for content that arrives without its own charset.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onLowMemory() {
        super.onLowMemory();
    }
}
