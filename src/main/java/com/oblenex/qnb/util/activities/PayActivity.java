/*
 * Base for order-placing screens. A subclass calls submitOrder, which stores the order fields,
 * asks buildOrderParams to validate and then fill the request, shows a blocking dialog and POSTs
 * through RequestSender. Both listeners dismiss the dialog. On a result code of 0, a positive
 * amount builds an AlipayOrder and opens SelectPayWayActivity with it. A zero amount opens an
 * order screen chosen by payType.
 */
package com.oblenex.qnb.util.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单生成页面
 */
public abstract class PayActivity extends BaseActivity {
    /**
     * payType is compared with 0, 2 and 3 here. Only 0 and 2 lead to a screen on the zero-amount
     * path.
     */
    private int payType;
    /**
     * orderCode receives the goods name and orderId the goods id, but only when a product is
     * passed. With a null product they keep earlier values. orderNo is set from the server reply.
     */
    private String amount, orderCode, orderId, remark, orderNo, createTime;
    private int productType;
    /**
     * Created only on the positive-amount path and sent to SelectPayWayActivity under the key
     * "order".
     */
    AlipayOrder payment;
    /**
     * 显示订单提交信息
     */
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * @param payType     流程类型
     * @param productType 产品类型
     * @param amount      支付金额
     * @param remark      备注
     * @param product     商品对象
     */
    protected void submitOrder(final int payType, final int productType, final String amount, String remark, Product2 product) {
        Logger.error("", "Taking Order request data");
        this.payType = payType;
        this.productType = productType;
        this.amount = amount;
        if (product != null) {
            this.orderCode = product.getGoodsName();
            this.orderId = product.getGoodsId();
        }
        this.remark = remark;
        SimpleDateFormat formatter = new SimpleDateFormat("");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        createTime = formatter.format(curDate);
        // buildOrderParams is called twice. With null it acts as a check, and an empty result
        // aborts before any dialog or request. With the real RequestParams it fills the request.
        if (TextUtils.isEmpty(buildOrderParams(null))) {
            return;
        }
        showProgressDialog();
        RequestBuilder mBuilder = new RequestBuilder();
        mBuilder.usePost();
        RequestParams params = new RequestParams();
        buildOrderParams(params);
        mBuilder.setBuilder(params);
        if (this.payType == 0)
            Logger.verbose("" + params);
        else if (this.payType == 2) {
            Logger.verbose("" + params);
        } else if (this.payType == 3) {
            Logger.verbose("" + params);
        }
        mBuilder.setUrl(AddCartRequest.class.getName());
        // The request carries two listeners: loadFirstOrder handles any response, and initViews
        // handles network or parse errors.
        RequestSender.sendRequest(this, loadFirstOrder(), initViews(), mBuilder);
    }

    protected void showProgressDialog() {
        // The last two arguments make the dialog non-indeterminate and not cancelable. The user
        // cannot dismiss it, so every listener must dismiss it.
        progressDialog = ProgressDialog.show(this, getString(R.string.order_commit_title),
                getString(R.string.order_commit_message), false, false);
    }

    /**
     * Builds the success listener. Nothing happens on a nonzero result code except showing the
     * server message.
     */
    private Response.Listener<Object> loadFirstOrder() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                Logger.error("", "object====" + object.toString());
                // Stops once the activity is marked destroyed, before touching the dialog or
                // starting another screen.
                if (null == this || destroyed) {
                    return;
                }
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                // Responses that are not ResultInfo are ignored after the dialog closes.
                if (object instanceof ResultInfo) {
                    final ResultInfo info = (ResultInfo) object;
                    if (info.getCode() == 0) {
                        ToastUtil.showToast(getApplicationContext(),
                                info.getMessage());
                        orderNo = info.getData();
                        // amount must parse as a decimal, since parseDouble throws otherwise. For
                        // example, "12.5" takes the payment path, while "0" or "0.00" takes the
                        // zero-amount branch.
                        if (Double.parseDouble(amount) > 0) {
                            Logger.verbose(amount + "");
                            // Must run before putSerializable, because it builds payment from the
                            // orderNo assigned just above.
                            deleteSuccessListener();
                            Intent intent = new Intent(PayActivity.this,
                                    SelectPayWayActivity.class);
                            Bundle b1 = new Bundle();
                            b1.putSerializable("order", payment);
                            intent.putExtras(b1);
                            startActivity(intent);
                        } else {
                            // payType 0 opens OrderDetailActivity with the new order id and film
                            // set to "0". payType 2 opens the shop-cart order. Any other type
                            // starts no screen.
                            if (payType == 0) {
                                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                                intent.putExtra("id", orderNo);
                                intent.putExtra("film", "0");
                                intent.putExtra(IntentKeys.flagKey, true);
                                startActivity(intent);
                            } else if (payType == 2) {
                                Navigator.openShopCartOrder(PayActivity.this, orderNo, true);
                            }
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(),
                                info.getMessage());
                    }
                }
            }
        };
    }

    /**
     * @return 组装订单参数
     */
    public abstract String buildOrderParams(RequestParams params);

    /**
     * Builds the error listener. It only closes the dialog, so the user sees no message.
     */
    private Response.ErrorListener initViews() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null == this || destroyed) {
                    return;
                }
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        };
    }

    /**
     * Copies the stored order state into a new AlipayOrder. The goods name becomes the subject and
     * the amount string becomes the total fee.
     */
    private void deleteSuccessListener() {
        payment = new AlipayOrder();
        payment.setTradeNo(orderNo);
        payment.setTotalFee(amount);
        payment.setSubject(orderCode);
        payment.setPayType(payType);
        if (payType == 0) {
            payment.setBody("");
        } else if (payType == 2) {
            payment.setBody("");
        } else if (payType == 3) {
            payment.setBody("");
        }
    }

}
