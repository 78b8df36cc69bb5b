/*
 * Shows the details of one product order and lets the user act on it according to the order's
 * state. The order id comes from the host activity's intent and is sent to the order detail
 * endpoint. The parsed ProductBrief then fills the views, builds a local Order and sets up the
 * bottom buttons for that state. The remind, cancel, delete, confirm and pay actions post to their
 * own endpoints. On success they broadcast refresh or delete intents, which the fragment's own
 * receiver turns into a reload or into closing the screen.
 */
package com.oblenex.qnb.add_sz.Food.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.Food.Activity.MyFoodOrderActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayer;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;
import com.oblenex.qnb.model.home.parser.OrderDetailParser;
import com.oblenex.qnb.model.home.bean.ProductBrief;
import com.oblenex.qnb.model.pcenter.activities.PingLunActivity;
import com.oblenex.qnb.model.pcenter.beans.Goods;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 爆款订单详情fagment
 *
 *
 */
public class FProductOrderDetailsFragment extends CommonFragment {

    /**
     * Set to getActivity() in onAttach and used as the context for requests, toasts and
     * broadcasts.
     */
    private Context context;
    private Activity activity;
    /**
     * Stays null until the first successful load reaches bindOrder, so click handlers that run
     * earlier must check it.
     */
    private Order order;
    private InfoPanel userInfo;
    /**
     * Order id from the launching intent; it is sent to every endpoint and used as the Alipay
     * trade number.
     */
    private String orderId;
    /**
     * Filled from the loaded brief in bindOrder; the QR code URL and express tracking use it, not
     * orderId.
     */
    private String orderNumber;
    private TextView productName;
    private TextView productPrice;
    private TextView productCount;
    private TextView orderCode;
    private TextView buyNotice;

    private TextView orderTotal;        //共计

    private TextView orderStateText;   //状态

    private TextView leftButton;


    private TextView rightButton;
    /**
     * Read from the intent with a default of true, so when the extra is absent the back button
     * opens the order list.
     */
    private boolean returnToOrders;

    private RelativeLayout addressLayout;
    private LinearLayout qrCodeLayout;

    private TextView codeNumber;
    private TextView stateText;
    private WebView webView;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = activity;
        // The user's member id is sent with every remind, cancel, delete and confirm request.
        userInfo = UserManager.getInstance(context).getUser();
        orderId = activity.getIntent().getStringExtra(IntentKeys.productKey);
        returnToOrders = activity.getIntent().getBooleanExtra(IntentKeys.flagKey, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to the base class's loading mechanism; the receiver calls the same
        // method to reload after an order change.
        startLoading(this);
        // Registered here and unregistered in onDestroy, so the two calls must move together.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_order_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // Back goes either to the food order list on tab 0 or just finishes the host activity,
        // depending on the launch flag.
        super.setLeftButton(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (returnToOrders) {
                    Intent intent = new Intent(getActivity(), MyFoodOrderActivity.class);
                    intent.putExtra(IntentKeys.tabIdKey, 0);
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
            }
        });
        super.setTitle(R.string.order_detail);
        codeNumber = (TextView) view.findViewById(R.id.code_number);
        stateText = (TextView) view.findViewById(R.id.state);
        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript is enabled for the QR code page that bindOrder loads when an order is
        // awaiting receipt.
        webView.getSettings().setJavaScriptEnabled(true);
        codeNumber.setText("编码："+orderNumber);

        qrCodeLayout = (LinearLayout) view.findViewById(R.id.ll_qrcode);

        productName = (TextView) view.findViewById(R.id.product_name);
        productPrice = (TextView) view.findViewById(R.id.product_price);
        productCount = (TextView) view.findViewById(R.id.product_count);
        orderCode = (TextView) view.findViewById(R.id.order_code);
        buyNotice = (TextView) view.findViewById(R.id.product_order_info_buy_notice);

        addressLayout = (RelativeLayout) view.findViewById(R.id.address_manager_layout);
        // Opens express tracking with the loaded order number and state; clicks before the first
        // load are ignored because order is still null.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                Navigator.openExpressTracking(FProductOrderDetailsFragment.this, orderNumber, order.getState());
            }
        });

        orderTotal = (TextView) view.findViewById(R.id.order_info_total);

        leftButton = (TextView) view.findViewById(R.id.pro_buy_left_btn);

        rightButton = (TextView) view.findViewById(R.id.pro_buy_right_btn);

        orderStateText = (TextView) view.findViewById(R.id.order_info_state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a constant key and value before the superclass saves state, so the saved bundle
        // always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    /**
     * 订单详情接口
     */
    @Override
    public void loadData() {
        // The endpoint and the order_id parameter go into RequestParams. The parser class name is
        // passed through setUrl.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=wm_Order");
        params.addKey("order_id").addValue(orderId);
        builder.setBuilder(params);
        builder.setUrl(OrderDetailParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(), createLoadErrorListener(), builder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                Logger.info(" score success" + response.toString());
                // Removing any pending copy before sending keeps at most one success message
                // queued on the base class handler.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // The parser is expected to deliver a ResultInfo; code 0 carries a ProductBrief,
                // and any other code shows the server message instead.
                ResultInfo  resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                   ProductBrief brief = (ProductBrief) resultInfo.getObject();
                    bindOrder(brief);
                } else {
                    showMessage(resultInfo.getMessage(), 1);
                }
            }
        };
    }

    private Response.ErrorListener createLoadErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the handler messages once the fragment has lost its activity or been
                // detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Both the success and the failed message are queued, each after clearing any
                // pending copy of itself.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    /**
     * Copies the brief into the views, keeps an Order built from it, and wires the bottom buttons
     * by exact state string. Each button is hidden, relabelled and given a listener per branch.
     * State strings that match no branch hide both buttons.
     */
    private void bindOrder(final ProductBrief brief) {
        productName.setText(brief.getProductName());
        orderStateText.setText("状态：" + brief.getState());
        productPrice.setText("￥" +brief.getPayMoney() + "(含运费)");
        productCount.setText("x" + brief.getNum());
        orderCode.setText("编码："+brief.getOrderId());
        // Saved here because the address click, the QR URL and the awaiting-shipment share action
        // all read this field later.
        orderNumber = brief.getOrderId();
        buyNotice.setText(Html.fromHtml(brief.getCue()));

        // The Order keeps the intent's orderId rather than the brief's order id, so action
        // requests use the id the screen was opened with.
        order = new Order();
        order.setOrderId(orderId);
        order.setState(brief.getState());
        order.setProductId(brief.getProductId());
        order.setPayMoney(brief.getPayMoney());
        order.setProductNum(brief.getNum());

        Goods goods = new Goods();
        goods.setName(brief.getProductName());
        goods.setImg(brief.getImg());

        // Awaiting receipt: shows the QR panel in place of the address row and loads the QR page
        // for the order number into the WebView.
        if (brief.getState().equals("待收货")){
            qrCodeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            codeNumber.setText("编码："+orderNumber);
            stateText.setText(order.getState());
            String url = "http://www.shop.example/jr/?m=Home&c=Member&a=QRCode&number="+orderNumber;
            webView.loadUrl(url);
        }

        // With num 2 and payMoney 39.9 this reads "共计2件商品  合计￥39.9".
        orderTotal.setText("共计" + order.getProductNum() + "件商品" + "  合计￥" + order.getPayMoney());

        if (brief.getState().equals("待收货")|| brief.getState().equals("未使用")) {
            // Awaiting receipt or unused: the header button shares brief.getOrderId(). Both bottom
            // buttons stay hidden, although the right one is still labelled and wired for
            // confirming receipt.
            setRightButton(R.string.send2friend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openSendToFriend(FProductOrderDetailsFragment.this, brief.getOrderId());
                }
            });
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            rightButton.setText(R.string.confirm_get_goods);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt(order);
                }
            });
        } else if (brief.getState().equals("待付款")) {
            // Awaiting payment: the left button deletes the order through the cancel endpoint and
            // the right button starts Alipay.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.pay_order_soon);

            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.delete_order);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled to block a second submit; the action error listener re-enables it,
                    // and a successful cancel closes the screen.
                    leftButton.setEnabled(false);
                    cancelOrder(order);
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.setEnabled(false);
                    payOrder(order);
                }
            });

        } else if (brief.getState().equals("待评价")) {
            // Awaiting review: the header button shares orderId, and the right button opens the
            // review screen with request code 200, whose result onActivityResult handles.
            setRightButton(R.string.send2friend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openSendToFriend(FProductOrderDetailsFragment.this, orderId);
                }
            });

            leftButton.setVisibility(View.GONE);

            rightButton.setText(R.string.comment_and_show);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(context, PingLunActivity.class);
                    intent.putExtra("id", order.getOrderId());
                    intent.putExtra("product_id", order.getProductId());
                    startActivityForResult(intent, 200);
                }
            });
        } else if (brief.getState().equals("待发货")) {
            // Awaiting shipment: the header button shares orderNumber, and the right button sends
            // a reminder to the seller.
            setRightButton(R.string.send2friend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openSendToFriend(FProductOrderDetailsFragment.this, orderNumber);
                }
            });

            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.wait_to_deliver);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.setEnabled(false);
                    remindSeller(order);
                }
            });
        } else if (brief.getState().equals("已使用")) {
           // Used: the delete button is wired but hidden, and only the review button is shown.
           leftButton.setVisibility(View.GONE);
            leftButton.setText(R.string.del_order);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.comment_and_show);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(context, PingLunActivity.class);
                    intent.putExtra("id", order.getOrderId());
                    intent.putExtra("product_id", order.getProductId());
                    startActivityForResult(intent, 200);
                }
            });
        } else if (brief.getState().equals("已过期") || brief.getState().equals("已完成")) {
            // Expired or completed: both buttons end up hidden, even though the left one is
            // labelled and wired for delete.
            leftButton.setVisibility(View.GONE);
            leftButton.setText(R.string.del_order);

            rightButton.setVisibility(View.GONE);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });
        } else if (brief.getState().equals("已取消")) {
            // Cancelled: same layout as the expired case, with both buttons hidden.
            leftButton.setVisibility(View.GONE);
            leftButton.setText(R.string.del_order);

            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }
    /**
     * Posts member_id and order_id to the remind endpoint. The response is parsed as a ResultInfo
     * and only shown as a toast.
     */
    public void remindSeller(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=remind");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());

        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        // Shares createActionErrorListener with the other actions, so a network failure re-enables
        // whichever button started it.
        RequestSender.sendRequest(context, createRemindListener(), createActionErrorListener(), builder);
    }

    private Response.Listener<Object> createRemindListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                    ToastUtil.showToast(context, "提醒成功");
                } else {
                    ToastUtil.showToast(context, resultInfo.getMessage());
                }
            }
        };
    }

    /**
     * Posts member_id and order_id to the cancel endpoint; on the detail screen this is reached
     * from the delete button of an unpaid order.
     */
    public void cancelOrder(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=wmcancelOrder");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());

        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createCancelListener(), createActionErrorListener(), builder);
    }

    private Response.Listener<Object> createCancelListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                    ToastUtil.showToast(context, "取消成功");
                    // The refresh broadcast lets other registered screens reload before this
                    // activity finishes.
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(intent);
                    activity.finish();
                } else {
                    ToastUtil.showToast(context, resultInfo.getMessage());
                }
            }
        };
    }

    /**
     * Posts member_id and order_id to the delete endpoint; on success the delete broadcast drives
     * closing the screen through the receiver.
     */
    public void deleteOrder(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=delOrder");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());

        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createDeleteListener(), createActionErrorListener(), builder);
    }

    private Response.Listener<Object> createDeleteListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                    // Re-enabled here because the click handler disabled it, even though the
                    // receiver will finish the activity.
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "删除成功");
                    // The delete broadcast reaches this fragment's receiver, which stops further
                    // reloads, sends a refresh for other screens and finishes.
                    Intent intent = new Intent(AppConstants.orderDeleteAction);
                    context.sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(context, resultInfo.getMessage());
                }
            }
        };
    }

    /**
     * Posts member_id and order_id to the confirm-receipt endpoint.
     */
    public void confirmReceipt(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=confirm");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());

        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createConfirmListener(), createActionErrorListener(), builder);
    }

    private Response.Listener<Object> createConfirmListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                if (resultInfo.getCode() == 0) {
                    rightButton.setEnabled(true);
                    ToastUtil.showToast(context, "确认收货成功");
                    // The refresh broadcast makes this fragment reload through its receiver while
                    // shouldReload is true, so the screen shows the new state.
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(context, resultInfo.getMessage());
                }
            }
        };
    }

    /**
     * Used by all four POST actions. It re-enables both buttons, because any of them may have been
     * disabled by the click that sent the request.
     */
    private Response.ErrorListener createActionErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                Logger.info(" data failed to load" + error.getMessage());
                ToastUtil.showToast(context, "失败,请重试");
            }
        };
    }

    /**
     * Builds an Alipay order from the loaded Order and hands it to AlipayPayerImpl.pay2. Each
     * callback reports its outcome with a toast.
     */
    private void payOrder(Order order) {
        // The button is re-enabled before paying, so the user can start payment again after a fail
        // or a cancel.
        rightButton.setEnabled(true);
        AlipayPayer alipayPayer = new AlipayPayerImpl();
        AlipayOrder alipayOrder = new AlipayOrder();
        alipayOrder.setAccount(AlipayConfig.PARTNER);
        alipayOrder.setRemark(AlipayConfig.SELLER_ID);
        alipayOrder.setNotifyUrl("http://www.shop.example/notify.php");
        alipayOrder.setSubject("订单余款");
        // The trade number is the intent's order id and the total fee is the brief's payMoney.
        alipayOrder.setTradeNo(order.getOrderId());
        alipayOrder.setTotalFee(order.getPayMoney());
        alipayOrder.setBody("爆款");
        alipayPayer.pay2(context, alipayOrder, new AlipayPayer.AlipayPaymentCallback() {

            @Override
            public void onFail(String code) {
                if (context != null) {
                    ToastUtil.showToast(context, code);
                }
            }

            @Override
            public void onOtherResult(String message) {
                if (context != null) {
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onCancel() {
                if (context != null) {
                    ToastUtil.showToast(context, R.string.alipay_cancel_promt);
                }
            }

            @Override
            public void onSuccess() {
                if (context != null) {
                    ToastUtil.showToast(context, R.string.alipay_success_promt);
                }
                // After a successful payment the refresh broadcast reloads this detail screen
                // through the receiver.
                Intent intent = new Intent(AppConstants.orderRefreshAction);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Handles the two order actions registered in registerReceiver. A refresh reloads the order
     * while shouldReload is true. A delete clears shouldReload, sends a refresh for other screens
     * and finishes the activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.orderRefreshAction)) {
                Logger.info("订单状态修改成功后，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                if (shouldReload) {
                    startLoading(FProductOrderDetailsFragment.this);
                }
            }
            if (action.equals(AppConstants.orderDeleteAction)) {
                Logger.info("删除订单，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                // Cleared before the follow-up refresh is sent, so this fragment's own receiver
                // skips reloading a deleted order when that refresh arrives.
                shouldReload = false;
                //关闭详情页
                Intent intent1 = new Intent(AppConstants.orderRefreshAction);
                // Sent through the fragment's context field, because the onReceive parameter named
                // context shadows it.
                FProductOrderDetailsFragment.this.context.sendBroadcast(intent1);

                activity.finish();
            }

        }
    };
    /**
     * Starts true and is cleared only when the delete broadcast arrives; once cleared, refresh
     * broadcasts no longer reload this fragment.
     */
    boolean shouldReload = true;

    /**
     * Listens on the host activity for both order actions; onCreate calls it once and onDestroy
     * unregisters it.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        filter.addAction(AppConstants.orderDeleteAction);
        activity.registerReceiver(receiver, filter);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. RESULT_OK marks the order as reviewed and
        // stops the right button from taking clicks.
        if (resultCode == Activity.RESULT_OK){
            rightButton.setText("已评价");
            rightButton.setClickable(false);
        }
    }
}
