/*
 * Base for take-out order pages: it loads the user's points when the page opens and submits an
 * order. startPay asks orderCallback for the order parameters and posts them. On success it opens
 * payment-method selection with a payment order when the amount is above zero, and otherwise opens
 * the order page at once. payType, amount and food are kept in fields because the response
 * listener reads them later.
 */
package com.oblenex.qnb.add_sz.Food.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 外卖下单的公共部分：页面打开时加载宝币，提交订单后转到支付方式选择
 */
public abstract class FPayCommonFragment extends CommonFragment {

    protected ProgressDialog progressDialog;
    /** 组装订单参数的页面 */
    private FPayCommonFragment orderCallback;
    /**
     * Set by each startPay call and read only by the success listener.
     */
    private int payType;
    private String amount;
    private Foods.FoodBean food;

    /** 组装订单参数；params 为 null 时只回答是否已实现 */
    public abstract String buildOrderParams(RequestParams params);

    /** 加载可用宝币 */
    public abstract void loadScores();

    /**
     * Must be set before startPay, which calls buildOrderParams on this object rather than on
     * itself.
     */
    public void setOrderCallback(FPayCommonFragment orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Begins this page's loading at once; loadData below forwards it to loadScores.
        startLoading(this);
    }

    @Override
    public void loadData() {
        loadScores();
    }

    protected void showProgressDialog() {
        // Not cancelable, so it stays up until one of the two response listeners dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.order_commit_title),
                getString(R.string.order_commit_message), false, false);
    }

    /**
     * 提交订单
     *
     * @param payType   流程类型（4：外卖）
     * @param orderType 订单类型
     * @param amount    支付金额
     * @param schoolId  配送学校
     * @param food      所订外卖
     */
    protected void startPay(int payType, int orderType, String amount, String schoolId, Foods.FoodBean food) {
        this.payType = payType;
        this.amount = amount;
        this.food = food;
        // First call with null is a check only: a null or empty answer aborts before any dialog or
        // request.
        if (TextUtils.isEmpty(orderCallback.buildOrderParams(null))) {
            return;
        }
        showProgressDialog();
        RequestBuilder builder = new RequestBuilder();
        builder.usePost();
        RequestParams params = new RequestParams();
        // Second call fills the real parameters for the post.
        orderCallback.buildOrderParams(params);
        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createOrderSuccessListener(), createOrderErrorListener(), builder);
    }

    private Response.Listener<Object> createOrderSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The response may arrive after the fragment left its activity; then nothing is
                // touched.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ResultInfo info = (ResultInfo) object;
                // The server message is shown whatever the code, so a failure is reported by this
                // toast before returning.
                ToastUtil.showToast(getActivity(), info.getMessage());
                if (info.getCode() != 0) {
                    return;
                }
                String orderNo = info.getData();
                // The amount must be a decimal string. For example, "12.50" leads to
                // payment-method selection with order number, fee, food title and pay type, while
                // "0" skips payment and opens the order with its number.
                if (Double.parseDouble(amount) > 0) {
                    AlipayOrder payment = new AlipayOrder();
                    payment.setTradeNo(orderNo);
                    payment.setTotalFee(amount);
                    payment.setSubject(food.getNews_title());
                    payment.setBody("外卖");
                    payment.setPayType(payType);
                    Intent intent = new Intent(getActivity(), SelectPayWayActivity.class);
                    intent.putExtra("order", payment);
                    startActivity(intent);
                } else {
                    Navigator.openFoodProductOrder(FPayCommonFragment.this, orderNo, true);
                }
            }
        };
    }

    private Response.ErrorListener createOrderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as on success, so a late failure does not touch a gone
                // activity.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showMessage("提交订单失败，请重试", 1);
            }
        };
    }
}
