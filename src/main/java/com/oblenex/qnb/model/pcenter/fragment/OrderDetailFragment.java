/*
 * Shows one order's details for the logged-in member and offers the actions that the order's state
 * allows. onCreate reads the order id from the host intent, registers a receiver for order refresh
 * and delete broadcasts, and starts loading. The load response fills the text views and goods
 * list, then updateActionButtons wires the left and right buttons to cancel, delete, pay or
 * remind. Those actions send POST requests or an Alipay payment, report through toasts, and send
 * broadcasts that the receiver turns into a reload or into closing the screen.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.oblenex.qnb.model.pcenter.adapter.OrderGoodsAdapter;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.parser.OrderDetailParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.ListViewUtils;

public class OrderDetailFragment extends CommonFragment {
    private Activity activity;
    private Context context;
    /**
     * Read once in onCreate; every request here calls getMemberId on it for the member_id field.
     */
    private InfoPanel userInfo;
    /**
     * Set only by a successful load response, so updateActionButtons and the button handlers that
     * read it run only after a load with code 0.
     */
    private Order order;
    private TextView orderNumView;
    private TextView stateView;
    private TextView timeView;
    private TextView addressView;
    private TextView nameView;
    private TextView priceView;
    private TextView numsView;
    private TextView freightView;
    private TextView remarkView;
    private TextView totalView;
    private ListView goodsListView;
    private TextView addressTextView;
    private TextView leftButton;
    private TextView rightButton;
    private String orderId;
    /**
     * Chooses what the title bar's back button does; see onAttach for its default.
     */
    private boolean returnToMain;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;

        // When the intent has no flag extra, this is true, so back opens MainActivity instead of
        // only finishing.
        returnToMain = this.activity.getIntent().getBooleanExtra(IntentKeys.flagKey, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the "id" extra and later posted as order_id by loadData.
        this.orderId = activity.getIntent().getStringExtra("id");

        userInfo = UserManager.getInstance(getActivity()).getUser();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        filter.addAction(AppConstants.orderDeleteAction);
        // Registered for both order actions here and unregistered in onDestroy, so broadcasts
        // reach this fragment for its whole lifetime, even while its view is gone.
        activity.registerReceiver(receiver, filter);

        // The receiver reuses startLoading for reloads, so the first load and later refreshes
        // follow the same path.
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_product_order_info, container, false);

        initViews(view);

        return view;
    }

    /**
     * Must run before a load response arrives, since the response listener writes straight into
     * these views.
     */
    private void initViews(View view) {
        goodsListView = (ListView) view.findViewById(R.id.goods_order_detail_list);

        orderNumView = (TextView) view.findViewById(R.id.order_info_num);
        stateView = (TextView) view.findViewById(R.id.order_info_state);
        timeView = (TextView) view.findViewById(R.id.order_info_time);
        addressView = (TextView) view.findViewById(R.id.order_info_address);

        nameView = (TextView) view.findViewById(R.id.order_info_name);
        priceView = (TextView) view.findViewById(R.id.order_info_price);
        numsView = (TextView) view.findViewById(R.id.order_info_nums);
        freightView = (TextView) view.findViewById(R.id.order_info_yunfei);
        remarkView = (TextView) view.findViewById(R.id.order_info_text);

        totalView = (TextView) view.findViewById(R.id.order_info_total);

        leftButton = (TextView) view.findViewById(R.id.order_info_left_btn);
        rightButton = (TextView) view.findViewById(R.id.order_info_right_btn);

        addressTextView = (TextView) view.findViewById(R.id.order_info_address_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitleBar();
    }

    private void setupTitleBar() {
        setTitle(R.string.order_detail);

        setLeftButton(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // True opens the main activity on its first tab (index 0); false finishes the host
                // activity and returns to whatever screen started it.
                if (returnToMain) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra(IntentKeys.tabIdKey, 0);
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Posts member_id and order_id. setUrl receives the OrderDetailParser class name, not an
        // address, and the listener receives the result as a ResultInfo.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://api.shop.example/jr/?m=Home&c=Member&a=getOrderInfo");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("order_id").addValue(orderId);
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(OrderDetailParser.class.getName());

        RequestSender.sendRequest(getActivity(), createOrderListener(), createErrorListener(), builder);

    }

    /**
     * Shared by every request in this fragment. Click handlers disable a button before sending, so
     * on failure both buttons are enabled again, then the error is logged and toasted with no
     * retry.
     */
    private ErrorListener createErrorListener() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                Logger.info(" data failed to load" + error.getMessage());
                ToastUtil.showToast(context,"失败,请重试");
            }
        };
    }

    private Listener<Object> createOrderListener() {
        return new Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());

                ResultInfo result = (ResultInfo) response;
                // A response that arrives after the fragment is detached is dropped without
                // touching any view.
                if (!isDetached()) {
                    // Removing first keeps at most one success message queued when responses
                    // arrive close together.
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                    // Only code 0 renders. Any other code leaves the previous contents on screen,
                    // even though the success message has already been sent.
                    if (result.getCode() == 0) {
                        order = (Order) result.getObject();
                        if (order != null) {
                            orderNumView.setText("订单号：" + order.getOrderId());
                            numsView.setText("X" + order.getProductNum());
                            totalView.setText("共计" + order.getProductNum() + "件商品  合计￥" + order.getTotalPrice());
                            // An empty message and the literal text "null" both show only the
                            // label with an empty line.
                            if (!StringUtils.isEmpty(order.getExtMsg()) && !order.getExtMsg().equals("null")) {
                                remarkView.setText("留言\n" + order.getExtMsg());
                            } else {
                                remarkView.setText("留言\n");
                            }
                            freightView.setText("￥" + order.getExpressPrice());
                            priceView.setText("￥" + order.getProductPrice());

                            // When there is no address the view is hidden. No later load makes it
                            // visible again.
                            if (order.getAddr() != null) {
                                addressView.setText(order.getAddr().getName() + "\n" + order.getAddr().getPhone() + "\n" + order.getAddr().getAddress());
                            } else addressView.setVisibility(View.GONE);

                            timeView.setText("提交时间：" + order.getBuyTime());
                            stateView.setText("状态：" + order.getState());
                            OrderGoodsAdapter adapter = new OrderGoodsAdapter(getActivity(), order.getGoodsList());
                            goodsListView.setAdapter(adapter);

                            // 计算高度
                            ListViewUtils.setListViewHeight(goodsListView, context);
                            // Buttons are chosen only after the order is set, because
                            // updateActionButtons reads its state text.
                            updateActionButtons();
                        }
                    }
                }
            }
        };
    }

    /**
     * Asks for confirmation first. Only onConfirm sends the cancelOrder request, and dismissing
     * the dialog enables the left button again.
     */
    public void cancelOrder(final Order order) {
        ConfirmDialog dg = new ConfirmDialog(context, "取消订单", "确认取消订单？", "确定", "取消");
        dg.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://api.shop.example/jr/?m=Home&c=Member&a=cancelOrder");
                params.addKey("member_id").addValue(userInfo.getMemberId() + "");
                params.addKey("order_id").addValue(order.getOrderId());
                builder.setBuilder(params);
                builder.usePost();
                // Cancel, delete and remind all pass the AddCartRequest class name, and their
                // listeners read only the code and the message of the ResultInfo.
                builder.setUrl(AddCartRequest.class.getName());

                RequestSender.sendRequest(context, createCancelListener(), createErrorListener(), builder);
            }

            @Override
            public void onCancel() {
                leftButton.setEnabled(true);
            }
        });

        dg.show();
    }

    private Listener<Object> createCancelListener() {
        return new Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());

                ResultInfo result = (ResultInfo) response;
                // On code 0 this both broadcasts a refresh and calls loadData directly. This
                // fragment's receiver also gets the refresh and, while reloadOnChange is true,
                // starts a load of its own. Other codes show the server message.
                if (result.getCode() == 0) {
                    ToastUtil.showToast(context, "取消成功");
                    Intent it = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(it);
                    loadData();
                } else {
                    ToastUtil.showToast(context, result.getMessage());
                }
            }
        };
    }

    /**
     * Same confirm-then-post flow as cancelOrder, with the delOrder action.
     */
    public void deleteOrder(final Order order) {

        ConfirmDialog dg = new ConfirmDialog(context, "删除订单", "确认删除订单？", "确定", "取消");
        dg.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://api.shop.example/jr/?m=Home&c=Member&a=delOrder");
                params.addKey("member_id").addValue(userInfo.getMemberId() + "");
                params.addKey("order_id").addValue(order.getOrderId());
                builder.setBuilder(params);
                builder.usePost();
                builder.setUrl(AddCartRequest.class.getName());

                RequestSender.sendRequest(context, createDeleteListener(), createErrorListener(), builder);
            }

            @Override
            public void onCancel() {
                leftButton.setEnabled(true);
            }
        });

        dg.show();
    }

    private Listener<Object> createDeleteListener() {
        return new Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());

                ResultInfo result = (ResultInfo) response;

                // On success the delete broadcast goes out, and this fragment's own receiver
                // answers it by closing the activity. Failure shows the server message.
                if (result.getCode() == 0) {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "删除成功");
                    Intent it = new Intent(AppConstants.orderDeleteAction);
                    getActivity().sendBroadcast(it);
                } else {
                    ToastUtil.showToast(context, result.getMessage());
                }
            }
        };
    }

    /**
     * Disables the right button until one of the four payment callbacks enables it again. The
     * Alipay trade number is the order id and the fee is the order's pay money.
     */
    private void payBalance(Order order) {
        rightButton.setEnabled(false);
        AlipayPayer payer = new AlipayPayerImpl();
        AlipayOrder o = new AlipayOrder();
        o.setAccount(AlipayConfig.PARTNER);
        o.setRemark(AlipayConfig.SELLER_ID);
        o.setNotifyUrl("http://api.shop.example/notify.php");
        Logger.info(">>>>>>>>>>", o.getTradeNo() + "");
        o.setSubject(" 订单余下付款 ");
        o.setTradeNo(order.getOrderId());
        o.setTotalFee(order.getPayMoney());
        // film is parsed as a number. A value of 0 gives the body 团购 and 2 gives 爆款. Any other
        // number leaves the body unset.
        switch (Integer.parseInt(order.getFilm())){
            case 0:
                o.setBody("团购");
                break;
            case 2:
                o.setBody("爆款");
                break;
        }
        // The callback runs after the payment flow ends. Each of the four outcomes enables the
        // right button again and toasts its result when a context is held.
        payer.pay2(context, o, new AlipayPayer.AlipayPaymentCallback() {
            @Override
            public void onFail(String message) {
                rightButton.setEnabled(true);
                if (context != null) {
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onOtherResult(String message) {
                rightButton.setEnabled(true);
                if (context != null) {
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onCancel() {
                rightButton.setEnabled(true);
                if (context != null) {
                    ToastUtil.showToast(context, R.string.alipay_cancel_promt);
                }
            }

            @Override
            public void onSuccess() {
                rightButton.setEnabled(true);
                if (context != null) {
                    ToastUtil.showToast(context, R.string.alipay_success_promt);
                }

                // A successful payment refreshes only through this broadcast. The receiver here
                // reloads while reloadOnChange is true.
                context.sendBroadcast(new Intent(AppConstants.orderRefreshAction));
            }
        });
    }


    /**
     * Sent at once with no confirmation, unlike cancel and delete. The click handler disabled the
     * right button before calling this.
     */
    public void remindSeller(final Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://api.shop.example/jr/?m=Home&c=Member&a=remind");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());

        RequestSender.sendRequest(context, createRemindListener(), createErrorListener(), builder);

    }

    private Listener<Object> createRemindListener() {
        return new Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());

                ResultInfo result = (ResultInfo) response;
                if (result.getCode() == 0) {
                    ToastUtil.showToast(context, "提醒成功");
                } else {
                    ToastUtil.showToast(context, result.getMessage());
                }
            }
        };
    }

    /**
     * Compares the state text exactly with fixed labels, so unknown or differently spelled states
     * fall to the last branch. Each branch sets only some properties. A button it does not touch
     * keeps the text, listener and visibility from an earlier call. For example, for 待发货 the left
     * button is hidden and the right one sends a reminder.
     */
    public void updateActionButtons() {
        // Awaiting payment: the left button cancels through a confirm dialog, and the right button
        // starts the Alipay payment.
        if (order.getState().equals("待付款")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.pay_order_soon);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.delete_order);
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    leftButton.setEnabled(true);
                    cancelOrder(order);
                }
            });
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.setEnabled(false);
                    payBalance(order);
                }
            });

        } else if (order.getState().equals("待发货")) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.wait_to_deliver);
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rightButton.setEnabled(false);
                    remindSeller(order);
                }
            });
        } else if (order.getState().equals("已使用")) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.del_order);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });
        } else if (order.getState().equals("已过期") || order.getState().equals("已完成") ) {

            // Expired and completed orders, and cancelled orders below, show only a delete button.
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.del_order);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });

        }else if ( order.getState().equals("已取消")) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.del_order);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setEnabled(false);
                    deleteOrder(order);
                }
            });
            rightButton.setVisibility(View.GONE);
        }
        else {
            // Any state not listed above hides both buttons.
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the activity would hold a receiver
        // that points at a destroyed fragment.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever requestCode is, marks the right button as reviewed and stops it
        // taking clicks.
        if(resultCode==Activity.RESULT_OK){
            rightButton.setText("已评价");
            rightButton.setClickable(false);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Both checks run, but an intent has one action, so at most one branch fires for each
            // broadcast.
            if(action.equals(AppConstants.orderRefreshAction)){
                Logger.info("订单状态修改成功后，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                if(reloadOnChange){
                    startLoading(OrderDetailFragment.this);
                }
            }
            if(action.equals(AppConstants.orderDeleteAction)){
                Logger.info("删除订单，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                // The refresh goes out for other screens. This receiver also gets it, but only
                // later, because delivery is queued on the main thread. By then reloadOnChange is
                // false, so no reload of the deleted order starts while the activity finishes.
                Intent it = new Intent(AppConstants.orderRefreshAction);
                getActivity().sendBroadcast(it);
                reloadOnChange=false;
                getActivity().finish();
            }



        }
    };

    /**
     * True until a delete broadcast arrives. After that, refresh broadcasts no longer trigger a
     * reload.
     */
    boolean reloadOnChange=true;

}
