/*
 * Shows the member's red-package balance and page. onCreate reads the stored user and passes the
 * fragment to startLoading. loadData posts member_id to the red-package endpoint, with
 * MemberCouponParser named as the parser. On success the Record's time field is loaded into the
 * WebView as a URL and its content field is shown as the available amount. The earn-points button
 * opens Share2FriendActivity.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.beans.Record;
import com.oblenex.qnb.model.pcenter.parser.MemberCouponParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * Comments:我的优惠券界面<br>
 *
 */
public class MyAccountCouponFragment extends CommonFragment implements View.OnClickListener{
    private TextView pointsText;
    private TextView gainPointsButton;
    /**
     * Read once in onCreate; loadData dereferences it, so a stored user must exist before loading
     * starts.
     */
    private InfoPanel user;
    private WebView couponWeb;
    private Record couponData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_my_coupon,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        couponWeb = (WebView) view.findViewById(R.id.pecenter_coupon_web);
        pointsText = (TextView) view.findViewById(R.id.pecenter_mypoints);
        gainPointsButton = (TextView) view.findViewById(R.id.pecenter_gainpoints);
        gainPointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Share2FriendActivity.class);
                startActivity(intent);
            }
        });
        initToolbar();
    }

    private void initToolbar(){
        setTitle(R.string.my_coupon);
        setTitleMode(AppConstants.currentPage);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be read before startLoading so that loadData can get the member id.
        user = UserManager.getInstance(getActivity()).getUser();
        startLoading(this);
    }

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.campus-mall.example/jr/?m=Home&c=Member&a=myRedPackage");
        // The empty-string concatenation turns the member id into the string form that addValue
        // takes.
        requestParams.addKey("member_id").addValue(""+user.getMemberId());
        requestBuilder.setBuilder(requestParams);
        Logger.debug(">>>>>>>>>>>>>", "requestData: "+requestParams);
        requestBuilder.setUrl(MemberCouponParser.class.getName());
        RequestSender.sendRequest(getActivity(),createSuccessListener(),createErrorListener(),requestBuilder);
    }

    private Response.Listener<Object> createSuccessListener(){
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.info(" score success"+response.toString());
                // MSG_LOAD_SUCCESS is sent before the views are touched, with no detach check on
                // this path.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                couponData = (Record) response;
                // Record fields are used as they come: time carries the page address and content
                // the amount, so content "12.5" shows "可用红包 : 12.5元".
                couponWeb.loadUrl(couponData.getTime());
                couponWeb.setHorizontalScrollBarEnabled(false);
                couponWeb.setVerticalScrollBarEnabled(false);
                pointsText.setText("可用红包 : "+(couponData.getContent())+"元");
            }
        };
    }

    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" score fail"+error.getMessage());
                // When the host is still attached, failure sends MSG_LOAD_SUCCESS and then
                // MSG_LOAD_FAILED, each after removing any queued copy.
                if(getActivity()!=null&&!isDetached()){
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if(!isDetached()){
                        handler.removeMessages(MSG_LOAD_FAILED);
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }
            }
        };
    }
}
