/*
 * Shows the details of a single hot-product order and runs the actions that state allows. onAttach
 * reads the order id and a back-navigation flag from the host activity's intent. onCreate starts
 * loading and registers a broadcast receiver, which onDestroy unregisters. loadData fetches the
 * order, and showOrderDetail fills the views, builds orderInfo and wires the bottom buttons by the
 * order's state string. Each action sends a POST request, shows a toast and, on success,
 * broadcasts a refresh or delete action. The fragment's own receiver hears that broadcast and
 * either reloads the page or finishes the activity.
 */
package com.oblenex.qnb.model.home.fragment;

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
import android.widget.RelativeLayout;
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
 * 爆款订单详情
 */
public class ProductOrderDetailsFragment extends CommonFragment {

    private TextView productName;
    // 产品价格
    private TextView productPrice;

    private TextView productCount;

    private TextView orderState;

    /**
     * Order id taken from the intent in onAttach. It is sent as order_id when loading and copied
     * into orderInfo, so every action request uses this value, not the one in the response.
     */
    private String orderId;

    private TextView orderCodeView;

    private TextView buyNotice;

    private RelativeLayout addressLayout;

    // 合计所有商品总价
    private TextView totalPrice;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Null until the first successful load, when showOrderDetail builds it. The address tap checks
     * it for null before opening tracking.
     */
    private Order orderInfo;

    /**
     * Order id as returned in the response: it is shown as the order code and passed to express
     * tracking, whereas orderId comes from the intent.
     */
    private String orderNumber;

    private Context context;
    private InfoPanel userAccount;
    private Activity activity;
    /**
     * When true, the back button opens MainActivity instead of finishing the current activity.
     */
    private boolean returnToMain;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = activity;
        userAccount = UserManager.getInstance(context).getUser();
        orderId = activity.getIntent().getStringExtra(IntentKeys.productKey);
        // A missing extra counts as true, so the default back behaviour is to return to the main
        // screen.
        returnToMain = activity.getIntent().getBooleanExtra(IntentKeys.flagKey, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregisterReceiver in onDestroy, and both use the activity
        // saved in onAttach.
        startLoading(this);
        // 注册一个广播，当订单状态改变后，需要刷新页面
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_product_order_details, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除广播
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views before any load result arrives; showOrderDetail writes into these fields
        // and needs them set first.
        bindViews(view);
    }

    private void bindViews(View view) {
    	setLeftButton(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// True opens MainActivity with tab index 0; false just finishes the host activity.
            	if(returnToMain){
            		Intent intent = new Intent(getActivity(), MainActivity.class);
                	intent.putExtra(IntentKeys.tabIdKey, 0);
            		startActivity(intent);
            	}else{
            		getActivity().finish();
            	}
            }
        });
    	setTitle(R.string.order_detail);
    	
    	productName = (TextView) view.findViewById(R.id.product_name);
        productPrice = (TextView) view.findViewById(R.id.product_price);
        productCount = (TextView) view.findViewById(R.id.product_count);
        orderCodeView = (TextView) view.findViewById(R.id.order_code);
        buyNotice = (TextView) view.findViewById(R.id.product_order_info_buy_notice);
        
        addressLayout = (RelativeLayout) view.findViewById(R.id.address_manager_layout);
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Before the first successful load, or when the state is null, a tap shows a
            	// "order does not exist" toast instead of opening tracking.
            	if(orderInfo != null && orderInfo.getState() != null){
            		Navigator.openExpressTracking(ProductOrderDetailsFragment.this, orderNumber, orderInfo.getState());
            	}else{
            		ToastUtil.showToast(context, "该订单不存在");
            	}
               
            }
        });
        totalPrice = (TextView) view.findViewById(R.id.order_info_total);
        leftButton = (TextView) view.findViewById(R.id.pro_buy_left_btn);
        rightButton = (TextView) view.findViewById(R.id.pro_buy_right_btn);
        orderState = (TextView) view.findViewById(R.id.order_info_state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=hot_Order");
        params.addKey("order_id").addValue(orderId);
        builder.setBuilder(params);
        builder.setUrl(OrderDetailParser.class.getName());
        RequestSender.sendRequest(getActivity(), createOrderDetailSuccessListener(), createOrderDetailErrorListener(), builder);
    }

    private Response.Listener<Object> createOrderDetailSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                Logger.debug(" score success" + response.toString());
                // Removing any queued success message first leaves at most one pending in the
                // handler, even if responses arrive back to back.
                ProductOrderDetailsFragment.this.handler.removeMessages(MSG_LOAD_SUCCESS);
                ProductOrderDetailsFragment.this.handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                ResultInfo result = (ResultInfo) response;
                // Code 0 means success and carries a ProductBrief; any other code is passed to
                // showMessage with the server's message text.
                if (result.getCode() == 0) {
                    ProductBrief brief = (ProductBrief) result.getObject();
                    showOrderDetail(brief);
                } else {
                    showMessage(result.getMessage(), 1);
                }
            }
        };
    }

    private Response.ErrorListener createOrderDetailErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            	// Acts only while the fragment has an activity. It posts the success message first
            	// and then the failed message, each after clearing its own earlier copy.
            	if (getActivity() != null && !isDetached()) {
                    ProductOrderDetailsFragment.this.handler.removeMessages(MSG_LOAD_SUCCESS);
                    ProductOrderDetailsFragment.this.handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (!isDetached()) {
                        ProductOrderDetailsFragment.this.handler.removeMessages(MSG_LOAD_FAILED);
                        ProductOrderDetailsFragment.this.handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }
            }
        };
    }

    /**
     * Fills the text views from the brief, rebuilds orderInfo and then chooses the bottom buttons
     * by state. Calling it again on reload replaces orderInfo and all click listeners.
     */
    private void showOrderDetail(ProductBrief brief) {
        // 商品简介
        productName.setText(brief.getProductName());
        // 订单状态
        orderState.setText("状态："+brief.getState());

        // 商品价格，运费
        productPrice.setText("￥"+brief.getPayMoney()+"(含运费)");
        // 商品个数
        productCount.setText("x"+brief.getNum());
        // 订单号
        orderCodeView.setText("编码："+brief.getOrderId());
        // Saved for the address tap, which passes it to express tracking.
        orderNumber = brief.getOrderId();
        //订单详情
        buyNotice.setText(Html.fromHtml(brief.getCue()));

        // 存储订单对象，后面需要使用
        orderInfo = new Order();
        // Uses the intent's orderId rather than brief.getOrderId(), so cancel, delete, confirm,
        // remind and pay all send the id this screen was opened with.
        orderInfo.setOrderId(orderId);
        orderInfo.setState(brief.getState());
        orderInfo.setProductId(brief.getProductId());
        orderInfo.setPayMoney(brief.getPayMoney());
        orderInfo.setProductNum(brief.getNum());
        Goods goods = new Goods();
        goods.setName(brief.getProductName());
        goods.setImg(brief.getImg());
        
        // With a count of 2 and a pay amount of 99 the text reads "共计2件商品  合计￥99".
        totalPrice.setText("共计" + orderInfo.getProductNum() + "件商品  合计￥" + orderInfo.getPayMoney());

        // 根据不同状态显示不同的按钮
        if (brief.getState().equals("待收货") || brief.getState().equals("未使用")) {
        	// The state string is matched exactly against the fixed labels; a state that matches
        	// none hides both buttons. The awaiting-receipt, awaiting-review and awaiting-shipment
        	// branches also set the base fragment's right button to open send-to-friend for
        	// orderId.
        	setRightButton(R.string.send2friend, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Navigator.openSendToFriend(ProductOrderDetailsFragment.this, orderId);
					
				}
			});
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            // For awaiting-receipt or unused orders, the only bottom action is confirming receipt.
            rightButton.setText(R.string.confirm_get_goods);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt(orderInfo);
                }
            });
        } else if (brief.getState().equals("待付款")) {
            // For an unpaid order both buttons show: the left one calls cancelOrder and the right
            // one starts an Alipay payment.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.pay_order_soon);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.delete_order);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before the request so a second tap cannot send it again while the
                    // first is pending. The shared error listener re-enables it, and so does a
                    // failed cancel response.
                    leftButton.setEnabled(false);
                    cancelOrder(orderInfo);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled on tap; payByAlipay sets it enabled again before it starts the
                    // payment.
                    rightButton.setEnabled(false);
                    payByAlipay(orderInfo);
                }
            });

        } else if (brief.getState().equals("待评价")) {
        	setRightButton(R.string.send2friend, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Navigator.openSendToFriend(ProductOrderDetailsFragment.this, orderId);
					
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
                     intent.putExtra("id", orderInfo.getOrderId());
                     intent.putExtra("product_id", orderInfo.getProductId());
                     // Request code 200 opens the review screen. onActivityResult reacts to
                     // RESULT_OK without checking the code.
                     startActivityForResult(intent, 200);
                 }
             });
        } else if (brief.getState().equals("待发货")) {
        	setRightButton(R.string.send2friend, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Navigator.openSendToFriend(ProductOrderDetailsFragment.this, orderId);
					
				}
			});
        	leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.wait_to_deliver);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays disabled after a successful reminder; only the shared error listener
                    // re-enables it.
                    rightButton.setEnabled(false);
                    remindSeller(orderInfo);
                }
            });
        } else if (brief.getState().equals("已使用")) {
        	// A used order shows both delete on the left and write-a-review on the right.
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(R.string.del_order);
        	leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    leftButton.setEnabled(false);
				deleteOrder(orderInfo);
				}
			});
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setText(R.string.comment_and_show);
        	rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, PingLunActivity.class);
					intent.putExtra("id", orderInfo.getOrderId());
					intent.putExtra("product_id", orderInfo.getProductId());
					startActivityForResult(intent, 200);
				}
			});
        	
        } else if (brief.getState().equals("已过期") ||  brief.getState().equals("已完成")) {
        	// Expired and completed orders share this layout with the cancelled branch below:
        	// delete on the left and no right button.
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(R.string.del_order);
        	rightButton.setVisibility(View.GONE);
        	leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    leftButton.setEnabled(false);
				deleteOrder(orderInfo);
				}
			});
        } else if (brief.getState().equals("已取消")) {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(R.string.del_order);
        	rightButton.setVisibility(View.GONE);
        	leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    leftButton.setEnabled(false);
				deleteOrder(orderInfo);
				}
			});
        } else {
            // Any state not listed above shows no bottom action.
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

    }

    // 商家提醒
    public void remindSeller(Order order) {
        // Posts member_id and order_id. The four action requests differ only in the endpoint
        // action name and their success listener, and all pass AddCartRequest's class name to
        // setUrl.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=remind");
        // Appending an empty string turns the member id into a string for addValue.
        params.addKey("member_id").addValue(userAccount.getMemberId()+"");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createRemindSuccessListener(), createRequestErrorListener(), builder);
    }

    private Response.Listener<Object> createRemindSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo info = (ResultInfo) response;
                // The toast shows a fixed success text on code 0 and the server's message on any
                // other code.
                if (info.getCode() == 0) {
                    ToastUtil.showToast(context, "提醒成功");
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                }
            }
        };
    }

    // 取消订单逻辑
    public void cancelOrder(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=cancelOrder");
        params.addKey("member_id").addValue(userAccount.getMemberId()+"");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createCancelSuccessListener(), createRequestErrorListener(), builder);
    }

    private Response.Listener<Object> createCancelSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo info = (ResultInfo) response;
                // The refresh broadcast also reaches this fragment's own receiver, so the page
                // reloads and shows the buttons for the new state.
                if (info.getCode() == 0) {
                    ToastUtil.showToast(context, "取消成功");
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(intent);
                } else {
                    // Only a failed cancel re-enables the left button here. A network error
                    // re-enables it through createRequestErrorListener.
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, info.getMessage());
                }
            }
        };
    }

 // 删除订单逻辑
    public void deleteOrder(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=delOrder");
        params.addKey("member_id").addValue(userAccount.getMemberId()+"");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createDeleteSuccessListener(), createRequestErrorListener(), builder);
    }

    private Response.Listener<Object> createDeleteSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo info = (ResultInfo) response;
                // Broadcasts the delete action, not the refresh action. The receiver then re-sends
                // a refresh broadcast for other listeners and finishes this activity.
                if (info.getCode() == 0) {
                    leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "删除成功");
                    Intent intent = new Intent(AppConstants.orderDeleteAction);
                    context.sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                }
            }
        };
    }
    
    // 确认收货
    public void confirmReceipt(Order order) {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=confirm");
        params.addKey("member_id").addValue(userAccount.getMemberId()+"");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, createConfirmSuccessListener(), createRequestErrorListener(), builder);
    }

    private Response.Listener<Object> createConfirmSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.info(response.toString());
                ResultInfo info = (ResultInfo) response;
                // Success broadcasts refresh, so the reloaded page shows the buttons for the
                // order's new state.
                if (info.getCode() == 0) {
                    rightButton.setEnabled(true);
                    ToastUtil.showToast(context, "确认收货成功");
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
                    context.sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                }
            }
        };
    }

    /**
     * Shared by all four action requests. Whichever button was disabled on tap becomes usable
     * again, and the user sees a retry toast.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            	leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                Logger.debug(" data failed to load" + e.getMessage());
                ToastUtil.showToast(context, "失败,请重试");
            }
        };
    }

    /**
     * Builds an Alipay order whose trade number is the order id and whose total fee is the order's
     * pay amount, with the partner and seller id from AlipayConfig. The outcome arrives through
     * one of the four callbacks below.
     */
    private void payByAlipay( Order order) {
    	rightButton.setEnabled(true);
        AlipayPayer payer = new AlipayPayerImpl();
        AlipayOrder alipayOrder = new AlipayOrder();
        alipayOrder.setAccount(AlipayConfig.PARTNER);
        alipayOrder.setRemark(AlipayConfig.SELLER_ID);
        alipayOrder.setNotifyUrl("http://www.mall.example/notify.php");
        alipayOrder.setBody("订单余款");
        alipayOrder.setTradeNo(order.getOrderId());
        alipayOrder.setTotalFee(order.getPayMoney());
        alipayOrder.setSubject("爆款");
        // Only onSuccess broadcasts refresh. Failure, other results and cancel only show a toast,
        // so the page keeps the unpaid state.
        payer.pay2(context, alipayOrder, new AlipayPayer.AlipayPaymentCallback() {
            @Override
            public void onFail(String msg) {
                if (context != null) {
                    ToastUtil.showToast(context, msg);
                }
            }
            @Override
            public void onOtherResult(String msg) {
                if (context != null) {
                    ToastUtil.showToast(context, msg);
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
                // 付款成功时，发送广播
                Intent intent = new Intent(AppConstants.orderRefreshAction);
                context.sendBroadcast(intent);
            }
        });
    }

    // 注册广播，用来监听订单的修改和删除
    public void registerRefreshReceiver() {
        // Listens for both the refresh and delete actions on the host activity; the same receiver
        // instance must be passed to unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        filter.addAction(AppConstants.orderDeleteAction);
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Cleared once a delete broadcast arrives, so later refresh broadcasts no longer start a
     * reload.
     */
    boolean shouldRefresh = true;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads through the base fragment's startLoading, unless a delete has already been
            // handled.
            if (action.equals(AppConstants.orderRefreshAction)) {
                Logger.debug("订单状态修改成功后，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                if (shouldRefresh) {
                    startLoading(ProductOrderDetailsFragment.this);
                }
            }

            if (action.equals(AppConstants.orderDeleteAction)) {
                Logger.debug("删除订单，爆款订单详情，开始重新加载数据>>>>>>>>>>>>");
                // Cleared before the refresh broadcast below is sent. When this same receiver
                // later gets that broadcast, it skips reloading while the activity finishes, and
                // other receivers of the refresh action still get notified.
                shouldRefresh = false;
                Intent i = new Intent(AppConstants.orderRefreshAction);
                ProductOrderDetailsFragment.this.context.sendBroadcast(i);
                activity.finish();
            }
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any call that returns RESULT_OK marks the right button as reviewed and makes it
    	// unclickable, whatever the request code.
    	if (resultCode == Activity.RESULT_OK) {
    		rightButton.setText("已评价");
    		rightButton.setClickable(false);
    	}
    }
}
