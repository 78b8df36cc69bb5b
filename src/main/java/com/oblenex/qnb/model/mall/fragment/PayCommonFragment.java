/*
 * Base for fragments that submit an order to the server and then pay for it through Alipay. A
 * subclass supplies buildOrderInfo. submitOrder saves the type, id and name, checks that
 * buildOrderInfo returns something, shows a blocking progress dialog and posts the request. The
 * success listener takes the server's data as payInfo, calls the onOrderSubmitted hook and starts
 * Alipay, whose callbacks report the outcome and, for type 111, open the movie order detail. Each
 * callback returns early, or skips its screen work, once the fragment has no activity or is
 * detached.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.blehelper.mylibrary.AlertDialogUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayer;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.fragment.CommonFragment;

public abstract class PayCommonFragment extends CommonFragment {

    /**
     * Set by showProgressDialog and dismissed by both request listeners; it stays null if
     * submitOrder stops before sending.
     */
    protected ProgressDialog progressDialog;
    private String payInfo; //调用支付的容
    private String orderId;  //订单号
    private String orderPrice; //订单产品的名称
    private int payType;  //支付类型

    /** 初始化显示progressDialog */
    protected void showProgressDialog() {
        // Not cancelable, so it stays up until one of the request listeners dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.order_commit_title),
                getString(R.string.order_commit_message), false, false);
    }

    @Override
    public void loadData() {
    }

    /** 用于组装订单信息的抽象方法，由子类实现 */
    public abstract String buildOrderInfo(RequestParams orderParams);

    /** 提交订单的请求 */
    protected void submitOrder(int type,int orderType,String orderid,String name) {
        Logger.error(" cyw ", "Taking Order request data");
        this.orderId = orderid;
        this.orderPrice = name;
        this.payType = type;

        // This call passes null as a probe, so implementations must accept a null argument. An
        // empty result stops the submit before any dialog or request.
        if (TextUtils.isEmpty(buildOrderInfo(null))) {
            showMessage("请开发者组装订单信息 在 onEncapleOrderInfo 方法中", 1);
            return;
        }

        showProgressDialog();

        // 调用提交订单请求
        RequestBuilder builder = new RequestBuilder();
        builder.usePost();
        // 拼接url请求参数
        RequestParams params = new RequestParams();
        // Only type 111 gets a base URL from this method; other types get none here.
        if(type == 111){

            params.setBaseUrl("http://shop.example/jr/?m=Home&c=Index&a=sub_film");//电影的url

        }
        Logger.info("=======",""+ params);

        // The second call, now with the real params, lets the subclass add its order fields before
        // the builder takes them.
        buildOrderInfo(params);
        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(getActivity(), createOrderSuccessListener(), createOrderErrorListener(), builder);
    }

    /** 订单已提交成功（支付之前），子类可在此更新页面数据 */
    protected void onOrderSubmitted() {
    }

    /** 提交订单的 请求成功监听器 */
    private Response.Listener<Object> createOrderSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                Logger.error(" cyw ", "object====" + object.toString());
                // The response can arrive after the user has left, so nothing is shown once the
                // fragment has no activity or is detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Only a ResultInfo with code 0 goes on to payment. Any other code shows a failure
                // toast, and a response of another type ends here with just the dialog closed.
                if (object instanceof ResultInfo) {
                    ResultInfo resultInfo = (ResultInfo) object;
                    if (resultInfo.getCode() == 0) {

                        // The server's data string becomes the Alipay trade number in startAlipay,
                        // and is later passed to the movie detail screen.
                        payInfo = resultInfo.getData();
                        Logger.info("调用支付",""+payInfo);
                        onOrderSubmitted();

                        startAlipay();
                    } else {
                        ToastUtil.showToast(getActivity(), "订单提交失败");
                    }
                }
            }
        };
    }

    /** 提交订单的 请求出错监听器 */
    private Response.ErrorListener createOrderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (getActivity() == null || isDetached()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Any request error gets the same failure toast as a non-zero result code.
                ToastUtil.showToast(getActivity(), "订单提交失败");
            }
        };
    }

    /** 开启支付宝支付 */
    private void startAlipay() {

        // The order is filled from the fields saved by submitOrder: payInfo as trade number, the
        // orderid argument as total fee and the name argument as subject.
        AlipayPayer payer = new AlipayPayerImpl();
        AlipayOrder order = new AlipayOrder();

        order.setRemark(AlipayConfig.SELLER_ID); // 支付宝卖家账户
        order.setAccount(AlipayConfig.PARTNER); // 支付宝合作者账户
        order.setNotifyUrl("http://shop.example/notify.php");   //支付宝回调地址

        order.setTradeNo(payInfo);
        order.setTotalFee(orderId);
        order.setSubject(orderPrice);
        order.setBody("电影");

        // The callbacks come after the Alipay flow returns, so each one checks that the fragment
        // still has an activity and is attached before showing anything.
        payer.pay2(getActivity(), order, new AlipayPayer.AlipayPaymentCallback() {

            @Override
            public void onSuccess() {
                if (getActivity() != null && !isDetached()) {
                    ToastUtil.showToast(getActivity(), R.string.alipay_success_promt);
                }

                // 需要跳转到下一页面
                if(payType == 111 && getActivity() != null && !isDetached()){   //电影订单
                    Navigator.openMovieSubmitDetail(PayCommonFragment.this,
                            payInfo, 0, null, orderId);

                    AlertDialogUtil.show(getActivity(), "付款成功", "购买成功,可以到个人中心查看相关信息", "知道了");
                }
            }

            @Override
            public void onFail(String reason) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), reason);
            }

            @Override
            public void onOtherResult(String reason) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), reason);
            }

            @Override
            public void onCancel() {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), R.string.alipay_cancel_promt);
            }
        });
    }

}
