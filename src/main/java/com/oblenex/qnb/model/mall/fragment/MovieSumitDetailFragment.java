/*
 * Shows the detail screen for one movie ticket order and runs that order's actions. onAttach reads
 * the order id, an action flag and the price from the host activity's intent. loadData fetches the
 * detail, and its listener stores the order, phone and status, rebuilds the bottom buttons and
 * fills the views and the code list. Those buttons, chosen by status, run the pay, cancel, delete,
 * confirm-receipt or comment flows. Each flow posts the member id and order id and toasts the
 * server message on failure. Successful cancel and confirm broadcast a refresh; delete broadcasts
 * a delete action, which this fragment's own receiver registered in onCreate answers by finishing
 * the activity.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.blehelper.mylibrary.AlertDialogUtil;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayer;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.dialog.ConfirmDialog;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.adapter.CodeAdapter;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.parser.MovieOrderDetailParser;
import com.oblenex.qnb.model.pcenter.activities.PingLunActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MovieSumitDetailFragment extends CommonFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private ImageView moviePhoto;
    private TextView movieNameText,startTimeText,roomText,addressText,infoText;
    private ListViewForScrollView codeList;
    private TextView totalText,leftButton,rightButton;
    private LinearLayout bottomLayout; // 按钮区域的总布局
    private ImageButton phoneButton;
    private String phone;
    /**
     * Read from the intent extra "orderId"; sent as order_id with every request and used as the
     * payment trade number.
     */
    private String orderId;
    /**
     * Price string taken from the intent as is; shown in the total text and passed unchanged as
     * the payment total fee.
     */
    private String price;
    /**
     * Null until the first successful detail response. The button click handlers that read it are
     * installed only by updateButtons, which runs after it is set.
     */
    private CodeStatusBean order;
    private CodeAdapter codeAdapter;
    /**
     * Intent extra "action", default 0. With 0 the bottom area stays hidden because updateButtons
     * does nothing, and the header back icon opens the main activity instead of finishing.
     */
    private int actionType;
    private InfoPanel userInfo;
    /**
     * Copied from the order state on each load; updateButtons branches on its exact string value.
     */
    private String orderStatus;
    /**
     * Shared backing list of the code adapter, emptied and refilled on each load and handed to the
     * send-to-friends screen.
     */
    private List<String> codes = new ArrayList<String>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        orderId = activity.getIntent()
                .getStringExtra("orderId");
        Intent intent = getActivity().getIntent();
        // getIntExtra falls back to 0 when the extra is absent, which selects the hidden-buttons
        // mode.
        actionType = intent.getIntExtra("action", 0);
        price = intent.getStringExtra("price");

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; its member id goes into the cancel, delete and confirm requests.
        userInfo = UserManager.getInstance(getActivity()).getUser();
        // Registered here while the activity is attached; onDestroy unregisters the same receiver
        // object.
        registerReceiver2();
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.movie_detail, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because setupHeader writes to totalText, which initViews
        // assigns.
        initViews(view);
        setupHeader(view);
    }

    public void initViews(View view){

        //影院图片
        moviePhoto=(ImageView)view.findViewById(R.id.movie_photo);
        //影院名称
        movieNameText=(TextView)view.findViewById(R.id.movieName);
        //开场时间
        startTimeText=(TextView)view.findViewById(R.id.start_time1);
        //房间号
        roomText=(TextView)view.findViewById(R.id.room);
        //影院地址
        addressText=(TextView)view.findViewById(R.id.movie_address);
        infoText=(TextView)view.findViewById(R.id.movie_text2);
        //电话按钮
        phoneButton=(ImageButton)view.findViewById(R.id.phone_contact);
        //两张码
        codeList = (ListViewForScrollView) view.findViewById(R.id.movie_two_code);
        // The adapter holds the codes list itself, so later changes to codes appear after
        // notifyDataSetChanged without a new adapter.
        codeAdapter = new CodeAdapter(getActivity(),codes);
        codeList.setAdapter(codeAdapter);
        codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's item is turned into its string and passed on as the code to
                // display.
                Navigator.openTwoCode(MovieSumitDetailFragment.this,
                        parent.getItemAtPosition(position).toString());
            }
        });
        //订单合计
        totalText = (TextView)view.findViewById(R.id.movie_info_total);
        totalText.setText("合计￥"+price);
        bottomLayout = (LinearLayout)view.findViewById(R.id.movie_info_bottom);
        // Only the 0 mode hides the area here; in other modes visibility is decided by
        // updateButtons once the status is known.
        if (actionType==0){
            bottomLayout.setVisibility(View.GONE);
        }

        rightButton = (TextView) view.findViewById(R.id.movie_order_right_btn);
        leftButton = (TextView) view.findViewById(R.id.movie_order_left_btn);

        //拨打电话
        phoneButton.setOnClickListener(this);

    }


    /**
     * Builds a payment order whose trade number is orderId, total fee is the price string and body
     * is the movie name, then starts payment. Every outcome is shown as a toast; success also
     * shows a dialog and reloads.
     */
    private void payOrder( CodeStatusBean order) {
        AlipayPayer payer = new AlipayPayerImpl();//阿里支付
        AlipayOrder alipayOrder = new AlipayOrder();
        alipayOrder.setRemark(AlipayConfig.SELLER_ID);
        alipayOrder.setAccount(AlipayConfig.PARTNER);
        alipayOrder.setSubject("电影");
        alipayOrder.setNotifyUrl("http://www.shop.example/notify.php");
        Logger.debug(">>>>>>>>>>", alipayOrder.getTotalFee()+"");
        alipayOrder.setTradeNo(orderId);
        alipayOrder.setTotalFee(price);
        alipayOrder.setBody(order.getMovieName());
        // 开始支付
        payer.pay2(getActivity(), alipayOrder,
                new AlipayPayer.AlipayPaymentCallback() {

                    @Override
                    public void onFail(String errorInfo) {
                        // Payment results can arrive after the fragment has left its activity, so
                        // each callback checks for a null activity before showing anything.
                        if (getActivity()!=null){
                            ToastUtil.showToast(getActivity(), errorInfo);
                        }

                    }

                    @Override
                    public void onOtherResult(String message) {
                        if (getActivity()!=null){
                            ToastUtil.showToast(getActivity(), message);
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (getActivity()!=null){
                            ToastUtil.showToast(getActivity(), R.string.alipay_cancel_promt);
                        }

                    }

                    @Override
                    public void onSuccess() {
                        if (getActivity()==null){
                            return;
                        }
                        ToastUtil.showToast(getActivity(), R.string.alipay_success_promt);

                        AlertDialogUtil.show(getActivity(), "付款成功",
                                "购买成功,可以到个人中心查看详细信息",
                                "知道了");
                        // Reloads so the new status rebuilds the bottom buttons and the codes are
                        // fetched again.
                        clearAndReload();
                    }
                });
    }




    /**
     * Both the header back icon and the right text are routed to this fragment's onClick, which
     * tells them apart by view id.
     */
    private void setupHeader(View view) {
        setLeftButton(R.drawable.back, this);
        setTitle(R.string.order_detail);
        setRightButton(R.string.send2friend, this);
        totalText.setText("合计￥"+price);
    }


    /*************************** 删除订单 ********************************/
    public void showDeleteOrderDialog( CodeStatusBean order) {
        // A request is sent only from onConfirm; choosing the negative button does nothing.
        ConfirmDialog cd = new ConfirmDialog(getActivity(), "取消订单", "确认取消订单？",
                "确定", "取消");
        cd.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams rp = new RequestParams();
                rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=delOrder");
                rp.addKey("member_id").addValue(userInfo.getMemberId() + "");
                rp.addKey("order_id").addValue(orderId);
                builder.setBuilder(rp);
                builder.usePost();
                // The name passed to setUrl is the same one the cancel and confirm requests use,
                // while loadData passes the detail parser's name; each listener casts the response
                // to ResultInfo.
                builder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(getActivity(),
                        createDeleteListener(), createErrorListener(), builder);
            }

            @Override
            public void onCancel() {
            }
        });
        cd.show();
    }

    private Response.Listener<Object> createDeleteListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                ResultInfo result = (ResultInfo) response;
                // A code of 0 counts as success; any other code shows the server's message and
                // leaves the screen unchanged.
                if (result.getCode() == 0) {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(getActivity(), "删除成功");
                    // No reload happens here. The fragment's own receiver gets this action,
                    // rebroadcasts a refresh and finishes the activity.
                    Intent intent = new Intent(AppConstants.orderDeleteAction);
                    getActivity().sendBroadcast(intent);

                } else {
                    ToastUtil.showToast(getActivity(), result.getMessage());
                }
            }
        };
    }

    /*************************** 确认收货 ********************************/
    public void confirmReceipt( CodeStatusBean arg1) {

        // Sent at once with no confirmation dialog, unlike cancel and delete, using the orderId
        // field and the stored user.
        RequestBuilder builder = new RequestBuilder();
        RequestParams rp = new RequestParams();
        rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=confirm");
        rp.addKey("member_id").addValue(userInfo.getMemberId() + "");
        rp.addKey("order_id").addValue(orderId);
        builder.setBuilder(rp);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());

        RequestSender.sendRequest(getActivity(),
                createConfirmListener(), createErrorListener(), builder);
    }

    private Response.Listener<Object> createConfirmListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                ResultInfo result = (ResultInfo) response;
                if (result.getCode() == 0) {
                    rightButton.setEnabled(true);
                    ToastUtil.showToast(getActivity(), "确认收货成功");
                    // The refresh broadcast reaches other listening screens and this fragment's
                    // receiver. clearAndReload then refetches, so the status and buttons follow
                    // the server.
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    getActivity().sendBroadcast(intent);
                    clearAndReload();

                } else {
                    ToastUtil.showToast(getActivity(), result.getMessage());
                }
            }
        };
    }

    /**
     * Picks the bottom buttons from orderStatus by exact string match, replacing the click
     * listeners on each call so they do not pile up. A null status hides the area. Any unmatched
     * status falls into the last branch, which behaves like the cancelled or completed case.
     * Nothing happens in mode 0.
     */
    public void updateButtons() {
        if (actionType != 0) {
            // Unpaid case: the left button shows the delete_order text but opens the cancel
            // dialog, and the right button starts payment.
            if (orderStatus!=null && orderStatus.equals("待付款")){
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.delete_order);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showCancelOrderDialog(order);
                    }
                });
                rightButton.setText(R.string.pay_order_soon);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        payOrder(order);
                    }
                });
            } else if (orderStatus!=null && orderStatus.equals("待评价")) {
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(R.string.comment_and_show);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PingLunActivity.class);
                        intent.putExtra("img", order.getImg());
                        intent.putExtra("name", order.getMovieName());
                        intent.putExtra("id", orderId);
                        intent.putExtra("product_id", orderId);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });
            } else if (orderStatus==null) {
                bottomLayout.setVisibility(View.GONE);
            } else if (orderStatus!=null && orderStatus.equals("未使用")) {
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(R.string.confirm_get_goods);
                // 确认收货
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmReceipt(order);
                    }
                });
            } else if (orderStatus!=null && (orderStatus.equals("已取消") || orderStatus.equals("已完成"))) {
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                // 删除订单
                leftButton.setText(R.string.del_order);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showDeleteOrderDialog(order);
                    }
                });
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                // 删除订单
                rightButton.setVisibility(View.GONE);
                leftButton.setText(R.string.del_order);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showDeleteOrderDialog(order);
                    }
                });
            }
        }
    }

    /**
     * Sent without usePost, unlike the action requests, with only order_id. The response is parsed
     * by the named detail parser and handled by createDetailListener.
     */
    @Override
    public void loadData(){
        RequestBuilder builder = new RequestBuilder();
        RequestParams rp = new RequestParams();
        rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getCinemaInfo");
        rp.addKey("order_id").addValue(orderId);
        builder.setBuilder(rp);
        builder.setUrl(MovieOrderDetailParser.class.getName());
        RequestSender.sendRequest(getActivity(), createDetailListener(),
                createErrorListener(), builder);

    }



    private Response.Listener<Object> createDetailListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.info(" score success" + response.toString());
                // The load-success message is sent for any response, even a nonzero code. Removing
                // a pending one first keeps at most one in the queue.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ResultInfo result = (ResultInfo) response;
                if (result.getCode() == 0) {
                    order = (CodeStatusBean) result.getObject();
                    // Kept for the dial button and the send-to-friends screen.
                    phone = order.getPhone().toString();
                    orderStatus =order.getState();
                    // Buttons are rebuilt before the views are filled, and both use the order just
                    // stored.
                    updateButtons();
                    bindDetail(order);
                } else {
                    showMessage(R.string.loading_fail, 1);
                }

            }

            // Fills the text views from the order; the start time is concatenated with an empty
            // string so any type becomes text.
            private void bindDetail( CodeStatusBean order) {
                movieNameText.setText(order.getMovieName());
                startTimeText.setText(order.getStartTime()+"");
                roomText.setText(order.getHallId());
                addressText.setText(order.getAddress());
                infoText.setText(order.getPlace());
                ImageLoader.getInstance().displayImage(order.getImg(),moviePhoto, ImageOptions.defaultOptions);

                // Empties and refills the list, so a reload never duplicates codes. For example,
                // an order with two numbers yields exactly two rows.
                codes.clear();
                codeAdapter.notifyDataSetChanged();
                for (int i = 0; i < order.getNumber().size(); i++) {
                    codes.add(order.getNumber().get(i));
                }
                codeAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shared by every request here. It does nothing once the fragment has no activity or is
     * detached. Otherwise it posts the success message to end loading and then the failure
     * message, removing pending copies of each first.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" score fail" + error.getMessage());
                if (getActivity() == null || isDetached()) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_icon:
                // Mode 0 opens the main activity on tab index 1 without finishing this one; other
                // modes simply finish.
                if (actionType==0){
                    Intent intent = new Intent(getActivity(),MainActivity.class);
                    intent.putExtra(IntentKeys.tabIdKey, 1);
                    startActivity(intent);
                }else {
                    getActivity().finish();
                }

                break;
            case R.id.header_rignt_text:
                // Sends the phone, the current codes and the on-screen place and address text, so
                // its content depends on a completed load.
                Navigator.openSendToFriends(this, phone,codes,infoText.getText().toString(),addressText.getText().toString());
                break;
            case R.id.phone_contact:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phone )));
                break;
        }
    }


    /*************************** 取消订单 ********************************/

    public void showCancelOrderDialog( CodeStatusBean order) {
        // Posts the cancel request only from onConfirm; the negative button closes the dialog and
        // does nothing else.
        ConfirmDialog cd = new ConfirmDialog(getActivity(), "取消订单", "确认取消订单？",
                "确定", "取消");
        cd.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams rp = new RequestParams();
                rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=cancelOrder");
                rp.addKey("member_id").addValue(userInfo.getMemberId() + "");
                rp.addKey("order_id").addValue(orderId);
                builder.setBuilder(rp);
                builder.usePost();
                builder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(getActivity(),
                        createCancelListener(), createErrorListener(), builder);
            }

            @Override
            public void onCancel() {

            }
        });
        cd.show();
    }

    private Response.Listener<Object> createCancelListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                ResultInfo result = (ResultInfo) response;
                // On success it broadcasts a refresh for other screens and reloads, which moves
                // the status and buttons on.
                if (result.getCode() == 0) {
                    ToastUtil.showToast(getActivity(), "取消成功");
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    getActivity().sendBroadcast(intent);
                    clearAndReload();
                } else {
                    ToastUtil.showToast(getActivity(), result.getMessage());
                }
            }
        };
    }
    /**
     * Clears the codes before fetching so the old codes are not shown while the request is
     * pending.
     */
    public void clearAndReload() {
        codes.clear();
        codeAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onDestroy() {
        // Must stay paired with the registration in onCreate; getActivity is still set at this
        // point in the lifecycle.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * Handles both actions from the filter in registerReceiver2. Refresh reloads only while
     * reloadEnabled is true. Delete rebroadcasts a refresh, clears the flag and finishes the
     * activity. Because sendBroadcast delivers later, the flag is already false when this receiver
     * gets that refresh, so a deleted order is not reloaded.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.orderRefreshAction)) {
                Logger.info("订单状态修改成功后，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                if (reloadEnabled) {
                    startLoading(MovieSumitDetailFragment.this);
                }

            }
            if (action.equals(AppConstants.orderDeleteAction)) {
                Logger.info("删除订单，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                Intent intent2 = new Intent(AppConstants.orderRefreshAction);
                getActivity().sendBroadcast(intent2);
                reloadEnabled = false;
                getActivity().finish();

            }
        }
    };

    /**
     * True until a delete action arrives; it then blocks further refresh-driven reloads while the
     * activity finishes.
     */
    boolean reloadEnabled = true;

    public void registerReceiver2() {
        // 监听所有
        IntentFilter myIntentFilter = new IntentFilter();
        // One filter covers both actions, so a single receiver and a single unregister call handle
        // them.
        myIntentFilter.addAction(AppConstants.orderRefreshAction);
        myIntentFilter.addAction(AppConstants.orderDeleteAction);

        // 注册广播
        getActivity().registerReceiver(receiver, myIntentFilter);
    }
}
