/*
 * Shows the member's points balance and a web page whose address the server returns, with a button
 * that opens the points purchase screen. The user is read in onCreate and startLoading runs on
 * every onResume, so data is fetched again each time the fragment resumes. loadData POSTs the
 * member id to the myScores endpoint, and MemberScoreParser turns the reply into a PointsResult.
 * The success listener loads the returned URL into the WebView and fills the balance text, and
 * both listeners report to the inherited handler.
 */
package com.oblenex.qnb.model.pcenter.fragment;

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
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.parser.MemberScoreParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class MyAccountPointsFragment extends CommonFragment {

  private PointsResult pointsResult;
  private TextView pointsText;
  private TextView buyButton;
  private WebView webView;
  /**
   * Set by loadUser in onCreate, which runs before onResume triggers loadData, so the member id is
   * read from it only after it has been assigned.
   */
  private InfoPanel userAccount;

  public void loadUser() {
    userAccount = UserManager.getInstance(getActivity()).getUser();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadUser();

  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();

    // Runs on every resume, so each return to this fragment fetches the balance and page again.
    startLoading(this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_my_points, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupTitle();
    initViews(view);
  }

  private void initViews(View view) {
    pointsText = (TextView) view.findViewById(R.id.pecenter_mypoints);
    buyButton = (TextView) view.findViewById(R.id.pecenter_buypoints);
    buyButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Navigator.openBuyPoint(MyAccountPointsFragment.this);
      }
    });
    webView = (WebView) view.findViewById(R.id.pecenter_points_web);
  }

  private void setupTitle() {
    setTitle(R.string.my_point);
    setTitleMode(AppConstants.currentPage);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
  }

  @Override public void loadData() {
    RequestBuilder builder = new RequestBuilder();
    RequestParams params = new RequestParams();
    params.setBaseUrl("http://www.service.example/jr/?m=Home&c=Member&a=myScores");
    params.addKey("member_id").addValue("" + userAccount.getMemberId());
    builder.setBuilder(params);
    Logger.debug(">>>>>>", "requestData: " + params);
    builder.usePost();
    builder.setUrl(MemberScoreParser.class.getName());
    RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
  }

  private Response.Listener<Object> createSuccessListener() {
    return new Response.Listener<Object>() {
      @Override public void onResponse(Object response) {
        Logger.info(response.toString());
        pointsResult = (PointsResult) response;
        if (getActivity() != null && !isDetached()) {
          // A null URL shows a long failure toast and finishes the activity. Execution still
          // continues to the WebView settings below, but the page load and the success message are
          // skipped because they sit under a non-null check.
          if (pointsResult.getUrl() == null) {
            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
            getActivity().finish();
          }

          webView.setVerticalScrollBarEnabled(false);
          webView.setHorizontalScrollBarEnabled(false);
          // JavaScript is enabled before any URL is loaded, so the page's scripts run on its first
          // load.
          webView.getSettings().setJavaScriptEnabled(true);
          if (pointsResult.getUrl() != null) {
            if(pointsResult.getUrl().contains("://")){
              webView.loadUrl(pointsResult.getUrl());
            }else {
              webView.loadUrl("http://"+pointsResult.getUrl());
            }
            Logger.debug(">>>>>>>>>>>>>", "onResponse:http://"+pointsResult.getUrl());
            // Any exception from reading the score or setting the text is only printed, so the
            // success message below is still sent.
            try {
              pointsText.setText("可用宝币：" + pointsResult.getMemberScores());
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Sent only when a URL was present; a null URL finishes the activity without
            // signalling success.
            handler.removeMessages(MSG_LOAD_SUCCESS);
            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
          }
        }
      }
    };
  }

  private Response.ErrorListener createErrorListener() {
    return new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Logger.error(" data failed to load" + error.getMessage());
        // The failure message is skipped once the fragment is detached. Unlike the success path,
        // this check does not look at getActivity().
        if (!isDetached()) {
          handler.removeMessages(MSG_LOAD_FAILED);
          handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
      }
    };
  }
}
