/*
 * Shows one shop order's details and lets the user act on it according to the order's state. On
 * creation the fragment reads the order id from the host activity's intent, registers a receiver
 * for order refresh and delete broadcasts, and starts loading. The detail listener fills the text
 * views and calls updateButtons, which wires the two bottom buttons to return, confirm, cancel,
 * pay, remind, delete or review actions. Most actions post member_id and order_id to the server
 * and report the reply with a toast, and several broadcast the refresh action, which this
 * fragment's own receiver turns back into a reload. The order field is set only in the detail
 * listener and is read by every button handler at click time.
 */
package com.oblenex.qnb.model.shopcar.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayer;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;
import com.oblenex.qnb.dialog.ConfirmDialog;
import com.oblenex.qnb.model.pcenter.activities.PingLunActivity;
import com.oblenex.qnb.model.pcenter.activities.WuLiuActivity;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.parser.OrderDetailParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class ShopCartOrderDetailFragment extends CommonFragment {
    /**
     * Kept from onAttach because onCreate reads the launching intent through it, and the click
     * handlers start activities with it.
     */
    private Activity activity;

    private TextView orderNumText;
    private TextView orderStateText;
    private TextView orderTimeText;
    private TextView logisticsText;
    private TextView addressText;
    private TextView addressLabelText;
    private TextView productNameText;
    private TextView priceText;
    private TextView quantityText;
    private TextView freightText;
    private TextView remarkText;
    private TextView totalText;

    private TextView leftButton;
    private TextView rightButton;

    /**
     * The same object as activity, stored as a Context for toasts, broadcasts and request sending.
     */
    private Context context;

    /**
     * The id of the order to show, taken from the intent's productKey extra and sent as order_id
     * in the detail request.
     */
    private String orderId;

    /**
     * Stays null until a detail response with code 0 arrives, so the logistics click handler and
     * updateButtons depend on a successful load having happened first.
     */
    private Order order;
    /**
     * Its member id is sent as member_id in every request this fragment makes.
     */
    private InfoPanel userInfo;
    /**
     * Decides whether the title bar's back button opens MainActivity or just finishes the host
     * activity.
     */
    private boolean showBackToMain;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = activity;
        // Defaults to true when the intent carries no flagKey extra, so a plain launch returns to
        // the main screen.
        showBackToMain = activity.getIntent().getBooleanExtra(IntentKeys.flagKey, true);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach always runs before onCreate, so activity is already set here.
        orderId = activity.getIntent().getStringExtra(IntentKeys.productKey);

        userInfo = UserManager.getInstance(getActivity()).getUser();

        // The receiver is registered on the activity for both actions, and onDestroy unregisters
        // it, so it hears broadcasts for the whole fragment lifetime, even while the view is gone.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        filter.addAction(AppConstants.orderDeleteAction);
        activity.registerReceiver(actionReceiver, filter);

        // Uses the same call as the refresh branch of actionReceiver, so the first load and later
        // reloads take one path.
        startLoading(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, and must stay so that the activity
        // does not keep a receiver that calls back into a destroyed fragment.
        activity.unregisterReceiver(actionReceiver);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.fragment_product_order_info, container, false);
        initViews(fragment);
        return fragment;
    }

    private void initViews(View fragment) {
        orderNumText = (TextView) fragment.findViewById(R.id.order_info_num);
        orderStateText= (TextView) fragment.findViewById(R.id.order_info_state);
        orderTimeText = (TextView) fragment.findViewById(R.id.order_info_time);
        logisticsText = (TextView) fragment.findViewById(R.id.order_info_wuliu);
        addressText = (TextView) fragment.findViewById(R.id.order_info_address);
        productNameText = (TextView) fragment.findViewById(R.id.order_info_name);
        priceText = (TextView) fragment.findViewById(R.id.order_info_price);
        quantityText = (TextView) fragment.findViewById(R.id.order_info_nums);
        freightText = (TextView) fragment.findViewById(R.id.order_info_yunfei);
        remarkText = (TextView) fragment.findViewById(R.id.order_info_text);
        totalText = (TextView) fragment.findViewById(R.id.order_info_total);
        leftButton = (TextView) fragment.findViewById(R.id.order_info_left_btn);
        rightButton = (TextView) fragment.findViewById(R.id.order_info_right_btn);
        addressLabelText = (TextView) fragment.findViewById(R.id.order_info_address_text);
        // The click handler reads the order field when it runs, so it relies on a successful
        // detail load having set order before the user taps.
        logisticsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, WuLiuActivity.class);
                intent.putExtra("order_id",order.getOrderId());
                activity.startActivity(intent);
            }
        });
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, once the fragment's view exists, so that the title bar can be
        // set up.
        initTitleBar();
    }

    private void initTitleBar() {
        setTitle(R.string.order_detail);
        setLeftButton(R.drawable.back, new View.OnClickListener() {
            public void onClick(View v) {
                // 返回主页,根据用户需要回到主页或者上一页
                if(showBackToMain){
                    Intent intent = new Intent(getActivity(),MainActivity.class);
                    intent.putExtra(IntentKeys.tabIdKey, 0);
                    startActivity(intent);
                }else{
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public void loadData() {
        // 加载订单详情
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=getOrderInfo");
        // Concatenating with an empty string turns the member id into the string value that
        // addValue takes.
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(orderId);
        requestBuilder.setBuilder(params);
        requestBuilder.usePost();
        requestBuilder.setUrl(OrderDetailParser.class.getName());
        RequestSender.sendRequest(getActivity(), orderDetailListener(), errorListener(), requestBuilder);

    }

    /**
     * Shared by every request in this fragment. Both buttons are re-enabled because any action may
     * have disabled one of them before sending.
     */
    private Response.ErrorListener errorListener() {return new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
            Logger.info(" data failed to load" + volleyError.getMessage());
            ToastUtil.showToast(context, "失败,请重试");

        }
    };}

    private Response.Listener<Object> orderDetailListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // The reply is logged and cast before the detachment check, so a detached fragment
                // still logs it but then touches no views.
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                if (isDetached()) {
                    return;
                }
                // Any pending success message is removed first, so at most one MSG_LOAD_SUCCESS is
                // queued even when several loads finish close together.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Only code 0 updates the views. Any other code leaves the previous content and
                // buttons as they were, with no toast.
                if (0 == bean.getCode()) {
                    order = (Order) bean.getObject();
                    if (null != order) {
                        orderNumText.setText("订单号：" + order.getOrderId());
                        quantityText.setText("X"+order.getProductNum());
                        // For example, 3 products at a total of 59.70 display as "共计3件商品
                        // 合计￥59.70".
                        totalText.setText("共计"+order.getProductNum()+"件商品  合计￥"+order.getTotalPrice());
                        // The server can send the literal text "null" as the message. It is
                        // treated like an empty one, so only the "留言" label and a newline appear.
                        if(!StringUtils.isEmpty( order.getExtMsg()) && !order.getExtMsg().equals("null") ){
                            remarkText.setText("留言\n"+order.getExtMsg());
                        }else{
                            remarkText.setText("留言\n");
                        }
                        freightText.setText("￥"+order.getExpressPrice());
                        priceText.setText("￥"+order.getProductPrice());
                        // Only the first item in the goods list is shown, so the list is expected
                        // to hold at least one entry.
                        productNameText.setText(order.getGoodsList().get(0).getName());
                        // With no address object, the address text is hidden instead of showing
                        // empty lines.
                        if(order.getAddr()!=null){
                            addressText.setText(order.getAddr().getName() + "\n" + order.getAddr().getPhone() + "\n" + order.getAddr().getAddress());
                        }else {
                            addressText.setVisibility(View.GONE);
                        }
                        orderTimeText.setText("提交时间："+order.getBuyTime());
                        orderStateText.setText("状态："+order.getState());
                        // Runs last, after order is set, because every branch and click handler in
                        // updateButtons reads the order field.
                        updateButtons();
                    }
                }
            }
        };
    }

    /**
     * The click handler disables the left button before calling this method. returnListener
     * re-enables it on any reply, and errorListener re-enables it on a network failure.
     */
    public void returnGoods(final Order order) {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=returnGood");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());
        requestBuilder.setBuilder(params);
        requestBuilder.usePost();
        // Every action request uses this class name, and their listeners read only the code and
        // message of the ResultInfo they get back.
        requestBuilder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, returnListener(), errorListener(), requestBuilder);
    }

    private Response.Listener<Object> returnListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                // A successful return only shows a toast and sends no refresh, so the displayed
                // state stays the same until the next reload.
                if (0 == bean.getCode()) {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "申请退货成功");

                } else {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context,  bean.getMessage()  );

                }

            }
        };
    }
    public void confirmReceipt(final Order order) {

        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=confirm");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());
        requestBuilder.setBuilder(params);
        requestBuilder.usePost();
        requestBuilder.setUrl(AddCartRequest.class.getName());
        // The right button is not disabled before this call, so repeated taps can send several
        // confirm requests.
        RequestSender.sendRequest(context, confirmListener(), errorListener(), requestBuilder);
    }

    private Response.Listener<Object> confirmListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                // On success, the refresh broadcast reaches other screens and also this fragment's
                // own actionReceiver, which reloads through startLoading while reloadOnChange is
                // true. loadData is then also called directly.
                if (0 == bean.getCode()) {
                    rightButton.setEnabled(true);
                    ToastUtil.showToast(context, "确认收货成功");

                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(intent);
                    loadData();
                } else {
                    ToastUtil.showToast(context,  bean.getMessage()  );

                }

            }
        };
    }
    public void cancelOrder(final Order order) {

        // The request is sent only from onConfirm. Dismissing with the cancel choice just
        // re-enables the left button that the click handler disabled.
        ConfirmDialog dialog = new ConfirmDialog(context, "取消订单", "确认取消订单？",
                "确定", "取消");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                RequestBuilder requestBuilder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=cancelOrder");
                params.addKey("member_id").addValue("" + userInfo.getMemberId());
                params.addKey("order_id").addValue(order.getOrderId());
                requestBuilder.setBuilder(params);
                requestBuilder.usePost();
                requestBuilder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(context, cancelListener(), errorListener(), requestBuilder);
            }

            @Override
            public void onCancel() {
                leftButton.setEnabled(true);
            }

        });
        dialog.show();

    }

    private Response.Listener<Object> cancelListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                // The left button is re-enabled before the code is checked, so it comes back on
                // both success and failure.
                leftButton.setEnabled(true);
                if (0 == bean.getCode()) {
                    ToastUtil.showToast(context, "取消成功");
                   Intent intent = new Intent(AppConstants.orderRefreshAction);
                   context.sendBroadcast(intent);
                    // After a successful cancel, loadData refetches the order so that
                    // updateButtons can show the buttons for the new state.
                    loadData();
                } else {
                    ToastUtil.showToast(context,  bean.getMessage()  );
                }

            }
        };
    }
    public void deleteOrder(final Order order) {

        // Like cancelOrder, the request is sent only after confirmation, and onCancel re-enables
        // the left button disabled by the click.
        ConfirmDialog dialog = new ConfirmDialog(context, "删除订单", "确认删除订单？",
                "确定", "取消");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                RequestBuilder requestBuilder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=delOrder");
                params.addKey("member_id").addValue("" + userInfo.getMemberId());
                params.addKey("order_id").addValue(order.getOrderId());
                requestBuilder.setBuilder(params);
                requestBuilder.usePost();
                requestBuilder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(context, deleteListener(), errorListener(), requestBuilder);
            }

            @Override
            public void onCancel() {
                leftButton.setEnabled(true);
            }

        });
        dialog.show();
    }

    private Response.Listener<Object> deleteListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                if (0 == bean.getCode()) {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "删除成功");
                    // No reload is done here. The delete broadcast makes actionReceiver send a
                    // refresh, turn off reloadOnChange and finish the host activity.
                    Intent intent = new Intent(AppConstants.orderDeleteAction);
                    getActivity().sendBroadcast(intent);

                } else {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, bean.getMessage() );
                }
            }
        };
    }
    /**
     * The right button is re-enabled at once, because the outcome arrives through the payment
     * callback and not through a request listener.
     */
    private void payOrder(Order order){
        rightButton.setEnabled(true);
        AlipayPayer alipayPayer = new AlipayPayerImpl();
        AlipayOrder alipayOrder = new AlipayOrder();
        alipayOrder.setRemark(AlipayConfig.SELLER_ID);
        alipayOrder.setAccount(AlipayConfig.PARTNER);
        alipayOrder.setNotifyUrl("http://www.mall.example/notify.php");
        Logger.info(">>>>>>>>>>",alipayOrder.getTotalFee()+"");
        alipayOrder.setTradeNo(order.getOrderId());
        // The charged amount comes from the order's pay money, not from the total price shown on
        // screen.
        alipayOrder.setTotalFee(order.getPayMoney());
        alipayOrder.setSubject(order.getGoodsList().get(0).getName());
        // The film value must be numeric, because Integer.parseInt throws NumberFormatException
        // otherwise. 0 and 2 each set a fixed body text, and any other number leaves the body
        // unset.
        switch(Integer.parseInt(order.getFilm())){
            case 0 :
                alipayOrder.setBody("团购");
                break;
            case 2 :
                alipayOrder.setBody("爆款");
                break;
            default :
        }

        // Each result is shown as a toast, and only success triggers a refresh broadcast.
        alipayPayer.pay2(context,alipayOrder, new AlipayPayer.AlipayPaymentCallback() {
            @Override
            public void onFail(String s) {
                if(context!=null){
                    ToastUtil.showToast(context,s);
                }

            }

            @Override
            public void onOtherResult(String s) {
                if(context!=null){
                    ToastUtil.showToast(context,s);
                }

            }

            @Override
            public void onCancel() {
                if(context!=null){
                    ToastUtil.showToast(context,R.string.alipay_cancel_promt);
                }

            }

            @Override
            public void onSuccess() {
                if(context!=null){
                    ToastUtil.showToast(context,R.string.alipay_success_promt);
                }
                // The refresh broadcast reaches this fragment's receiver, so a successful payment
                // reloads the detail view and redraws the buttons for the new state.
                context.sendBroadcast(new Intent(AppConstants.orderRefreshAction));
            }
        });
    }
    /**
     * The click handler disables the right button first. remindListener never re-enables it, so
     * after any server reply it stays disabled, and only a network error through errorListener
     * turns it back on.
     */
    public void remindDelivery(final Order order) {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=remind");
        params.addKey("member_id").addValue("" + userInfo.getMemberId());
        params.addKey("order_id").addValue(order.getOrderId());
        requestBuilder.setBuilder(params);
        requestBuilder.usePost();
        requestBuilder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, remindListener(), errorListener(), requestBuilder);
    }



    private Response.Listener<Object> remindListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo bean = (ResultInfo) response;
                // Success and failure both only show a toast. No refresh is sent, because the
                // order state does not change.
                if (0 == bean.getCode()) {
                    ToastUtil.showToast(context, "提醒成功");

                } else {
                    ToastUtil.showToast(context,  bean.getMessage()  );

                }


            }
        };
    }
    /**
     * Handles both registered actions. A refresh reloads the order while reloadOnChange is true,
     * and a delete closes the screen after telling other listeners to refresh.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction can return null for an intent sent without one, and equals would then
            // throw. Only the two actions added to the filter are delivered here.
            if(action.equals(AppConstants.orderRefreshAction)){
                Logger.info("订单状态修改成功后，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                if(reloadOnChange){
                    startLoading(ShopCartOrderDetailFragment.this);
                }

            }
            if(action.equals(AppConstants.orderDeleteAction)){
                Logger.info("删除订单，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                // The refresh is broadcast again so that other screens update their order lists.
                // reloadOnChange is cleared first so that this same refresh, arriving back here,
                // does not start a load for a screen that is closing.
                Intent intents = new Intent(AppConstants.orderRefreshAction);
                getActivity().sendBroadcast(intents);
                reloadOnChange = false;
                getActivity().finish();
            }
        }
    };
    /**
     * True from creation until a delete broadcast arrives. It is never set back to true.
     */
    boolean reloadOnChange = true;
    /**
     * Picks the button layout by matching the exact state text from the server. Each branch sets
     * the visibility and labels of the logistics entry and the two buttons and installs fresh
     * click handlers. The handlers read the order field when clicked, so a later reload changes
     * what they act on.
     */
    public void updateButtons(){
        // For example, an order in state "待收货" shows a left return button and a right
        // confirm-receipt button, and the logistics entry stays clickable.
        if(order.getState().equals("待收货")||order.getState().equals("未使用")){
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.back_goods);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    returnGoods(order);
                }
            });
            logisticsText.setVisibility(View.VISIBLE);
            logisticsText.setEnabled(true);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.confirm_get_goods);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt(order);
                }
            }); if ("1".equalsIgnoreCase(order.getPayType())) {
                rightButton.setVisibility(View.GONE);
                leftButton.setClickable(false);
                String buttonText = "";
                if ("1".equalsIgnoreCase(order.getInvoice())) {
                    buttonText = "退货中";
                } else if ("2".equalsIgnoreCase(order.getInvoice())) {
                    buttonText = "已退货";
                } else if("3".equalsIgnoreCase(order.getInvoice()) ){
                    buttonText = "拒绝退货";
                    rightButton.setVisibility(View.VISIBLE);
                }
                leftButton.setText(buttonText);
            }
        }else if(order.getState().equals("待付款")){
            logisticsText.setVisibility(View.GONE);
            logisticsText.setEnabled(false);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.pay_order_soon);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.delete_order);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        }else if(order.getState().equals("待评价")){
            logisticsText.setVisibility(View.VISIBLE);
            logisticsText.setEnabled(true);
            leftButton.setVisibility(View.GONE);
            rightButton.setText(R.string.comment_and_show);
            rightButton.setVisibility(View.VISIBLE);

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context, PingLunActivity.class);
                    intent.putExtra("img",order.getGoodsList().get(0).getImg());
                    intent.putExtra("name",order.getGoodsList().get(0).getName());
                    intent.putExtra("id",order.getOrderId());
                    intent.putExtra("product_id", order.getProductId());
                    // onActivityResult does not check the request code 200, so any RESULT_OK
                    // result marks the order as reviewed.
                    startActivityForResult(intent, 200);

                }
            });
        }else if(order.getState().equals("待发货")){
            logisticsText.setVisibility(View.GONE);
            logisticsText.setEnabled(false);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.wait_to_deliver);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.setEnabled(false);
                    remindDelivery(order);
                }
            });

        }else if(order.getState().equals("已使用")){
            leftButton.setVisibility(View.VISIBLE);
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
                    Intent intent=new Intent();
                    intent.setClass(context, PingLunActivity.class);
                    intent.putExtra("img",order.getGoodsList().get(0).getImg());
                    intent.putExtra("name",order.getGoodsList().get(0).getName());
                    intent.putExtra("id",order.getOrderId());
                    intent.putExtra("product_id", order.getProductId());
                    startActivityForResult(intent, 200);
                }
            });
        }else if(order.getState().equals("已过期")||order.getState().equals("已完成")){
            logisticsText.setVisibility(View.VISIBLE);
            logisticsText.setEnabled(true);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.del_order);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });

        }else if(order.getState().equals("已取消")){
            logisticsText.setVisibility(View.GONE);
            logisticsText.setEnabled(false);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.del_order);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });
            rightButton.setVisibility(View.GONE);
        }
        else {
            logisticsText.setVisibility(View.GONE);
            logisticsText.setEnabled(false);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The right button is relabelled and made unclickable, but updateButtons on the next
        // reload sets the label and handler again from the server state.
        if(resultCode == Activity.RESULT_OK){
            rightButton.setText("已评价");
            rightButton.setClickable(false);
        }
    }
}
