/*
 * Binds a list of orders to card rows, each showing the order's fields, a nested list of
 * per-seller items, and a left/right button pair whose labels and click actions are chosen by the
 * order's state string. Button clicks either send POST requests through RequestSender (remind,
 * cancel, delete, confirm receipt, request return) or open activities for paying, order detail or
 * commenting. Each response callback shows a toast, may re-enable buttons, broadcast a refresh
 * action or call the fragment's refresh, and then calls notifyDataSetChanged. The holder and
 * currentOrder fields are overwritten on every getView call, so code that reads them later acts on
 * the row bound most recently.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;
import com.oblenex.qnb.dialog.ConfirmDialog;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.model.pcenter.activities.PingLunActivity;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;
import com.oblenex.qnb.util.view.ListViewUtils;

import java.util.ArrayList;

/**
 * 订单列表页适配器
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Reassigned at the start of every getView; the empty Order only exists until the first row is
     * bound.
     */
    private Order                  currentOrder = new Order();
    /**
     * Held by reference from the constructor, so outside changes to the list show up on the next
     * notifyDataSetChanged; may be null, which getCount treats as empty.
     */
    private ArrayList<Order>       orders;
    private Context                context;
    /**
     * Passed into each SellerOrderAdapter, and its refresh() is called after a successful receipt
     * confirmation.
     */
    private OrderFragment          listener;
    /**
     * Read once in the constructor; its member id is sent with every request this adapter makes.
     */
    private InfoPanel              memberInfo;
    /**
     * Shared across all rows: each getView points it at the holder of the row being bound, and the
     * click and response callbacks read it later.
     */
    private OrderListAdapter.ViewHolder holder;


    public OrderListAdapter(Context context, ArrayList<Order> orders, OrderFragment listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        // Fetched only here, so a later change of user is not seen by an existing adapter.
        this.memberInfo = UserManager.getInstance(context).getUser();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list a fresh empty Order is returned instead of null; with a list, an
        // out-of-range position throws from ArrayList.get.
        return orders != null ? orders.get(position) : new Order();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // shrinks.
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView assumes a non-null list here, which holds because getCount returns 0 for null.
        currentOrder = orders.get(position);
        // A recycled convertView already carries its ViewHolder as a tag, so the findViewById
        // lookups run once per inflated card.
        if (null == convertView) {
            holder = new OrderListAdapter.ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the root element's
            // layout_* attributes from the XML.
            CardView item = (CardView) LayoutInflater.from(context)
                    .inflate(R.layout.item_pro_buy_list, null);

            holder.sellerList = (ListView) item.findViewById(R.id.seller_list);
            holder.orderNo = (TextView) item.findViewById(R.id.pro_buy_order_no);
            holder.orderState = (TextView) item.findViewById(R.id.pro_buy_order_state);
            holder.goodsName = (TextView) item.findViewById(R.id.pro_buy_goods_name);
            holder.goodsPrice1 = (TextView) item.findViewById(R.id.pro_buy_goods_price1);
            holder.goodsPrice = (TextView) item.findViewById(R.id.pro_buy_goods_price);
            holder.goodsNum1 = (TextView) item.findViewById(R.id.pro_buy_goods_num1);
            holder.goodsNum = (TextView) item.findViewById(R.id.pro_buy_goods_num);
            holder.leftButton = (TextView) item.findViewById(R.id.pro_buy_left_btn);
            holder.rightButton = (TextView) item.findViewById(R.id.pro_buy_right_btn);
            holder.goodsPoints = (TextView) item.findViewById(R.id.pro_buy_goods_points);
            holder.goodsImage = (ImageView) item.findViewById(R.id.pro_buy_goods_img);
            holder.friendPhone = (TextView) item.findViewById(R.id.friend_phone);
            convertView = item;
            convertView.setTag(holder);
        } else {
            holder = (OrderListAdapter.ViewHolder) convertView.getTag();
        }
        // A new seller adapter is built on every bind, so a recycled card never keeps the previous
        // order's seller rows.
        SellerOrderAdapter sellerAdapter = new SellerOrderAdapter(context, currentOrder,
                currentOrder.getSellers(), listener);
        Logger.debug("getView: ", currentOrder.toString());
        holder.sellerList.setAdapter(sellerAdapter);
        holder.sellerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.info(">>>>>>>>>>>>>>>>>>>>");
            }
        });

        ListViewUtils.setListViewHeight(holder.sellerList, context);
        // Recycled cards may carry the previous order's visibility and phone text, so these are
        // reset before the current order decides.
        holder.rightButton.setVisibility(View.VISIBLE);
        holder.friendPhone.setText("");
        holder.friendPhone.setVisibility(View.GONE);
        // The phone is shown only when it is neither the literal text "null" nor empty;
        // getSharePhone must not return null or equals throws.
        if (!(currentOrder.getSharePhone().equals("null")) && currentOrder.getSharePhone().length() > 0) {
            holder.friendPhone.setVisibility(View.VISIBLE);
            holder.friendPhone.setText("好友手机号：" + currentOrder.getSharePhone() + "");
        }
        holder.orderNo.setText("订单号：" + currentOrder.getOrderId());
        Logger.debug("订单号：",currentOrder.getOrderId()+"手机号："+currentOrder.getSharePhone());
        holder.orderState.setText(currentOrder.getState());
        holder.goodsPrice1.setText("￥" + currentOrder.getProductPrice());
        holder.goodsPrice.setText("总计:￥" + currentOrder.getTotalPrice());
        holder.goodsNum1.setText("X" + currentOrder.getProductNum());
        holder.goodsNum.setText("共" + currentOrder.getNote() + "件商品");
        // Default label, overwritten in most of the state branches below.
        holder.leftButton.setText(R.string.delete_order);
        holder.goodsPoints.setText("宝币：￥" + currentOrder.getScorePrice());

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) holder.goodsImage.getLayoutParams();
        // Makes the image a quarter of the screen width: with a width of 1080, 1080/2 = 540, times
        // 0.5 gives 270.
        layoutParams.width = (int) ((AppConstants.screenWidth/2) * 0.5);
        // Height copies width, giving a square image.
        layoutParams.height = layoutParams.width;
        holder.goodsImage.setLayoutParams(layoutParams);
        // States are matched as exact strings; a null state would throw here, and any unmatched
        // state falls through to the final else that hides both buttons.
        if (currentOrder.getState().equals("待收货") ||
                currentOrder.getState().equals("未使用")) {
            // Only orders whose film value is "0" get a return button; for any other value the
            // left button is hidden.
            if (currentOrder.getFilm().equals ("0")){
                holder.leftButton.setVisibility (View.VISIBLE);
                holder.leftButton.setText (R.string.back_goods);
                holder.leftButton.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the clicked view itself so a second tap cannot send another
                        // return request; returnListener or errorListener re-enable the shared
                        // holder's button.
                        v.setEnabled (false);
                        // The order is looked up by the captured position at click time rather
                        // than from currentOrder, which by then may belong to another row.
                        requestReturn (orders.get(position));
                    }
                });
            }else {
                holder.leftButton.setVisibility (View.GONE);
            }
            // Confirm-receipt sends immediately, without a dialog.
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(R.string.confirm_get_goods);
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt(orders.get(position));
                }
            });

            // For pay type "1" the confirm button is hidden and the left button becomes a status
            // label driven by the invoice value: "1" gives 退货中, "2" gives 已退货, "3" gives 拒绝退货 and
            // shows the confirm button again; any other value leaves the label empty.
            if ("1".equalsIgnoreCase(currentOrder.getPayType())) {
                holder.rightButton.setVisibility(View.GONE);
                // Called after setOnClickListener, so it sticks; later branches that set a click
                // listener on a recycled card make the view clickable again, as Android does on
                // setOnClickListener.
                holder.leftButton.setClickable(false);
                String desc = "";
                if ("1".equalsIgnoreCase(currentOrder.getInvoice())) {
                    desc = "退货中";
                } else if ("2".equalsIgnoreCase(currentOrder.getInvoice())) {
                    desc = "已退货";
                } else if ("3".equalsIgnoreCase(currentOrder.getInvoice())) {
                    desc = "拒绝退货";
                    holder.rightButton.setVisibility(View.VISIBLE);
                }
                holder.leftButton.setText(desc);
            }
        }else if (currentOrder.getState().equals("待付款")) {
            // Pending payment: left cancels the order after a confirmation dialog, right opens the
            // payment screen.
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(R.string.pay_order_soon);

            holder.leftButton.setVisibility(View.VISIBLE);
            holder.leftButton.setText(R.string.delete_order);
            //取消订单
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancelOrder only shows the dialog, so notifyDataSetChanged runs before the
                    // user answers.
                    cancelOrder(orders.get(position));
                    notifyDataSetChanged();
                }
            });
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the shared holder's button, which is the last bound row's, not
                    // necessarily the tapped one; payOrder re-enables that same button at once.
                    OrderListAdapter.this.holder.rightButton.setEnabled(false);
                    payOrder(orders.get(position));
                    notifyDataSetChanged();
                }
            });
        }else if (currentOrder.getState().equals("待评价")) {
            // Awaiting review: the right button opens the order detail screen.
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setText(R.string.comment_and_show);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the order id, its film value and a false flag under
                    // IntentKeys.flagKey to OrderDetailActivity.
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", orders.get(position).getOrderId());
                    intent.putExtra("film", orders.get(position).getFilm());
                    intent.putExtra(IntentKeys.flagKey, false);
                    context.startActivity(intent);
                    notifyDataSetChanged();
                }
            });
        }
        else if (currentOrder.getState().equals("待发货")) {
            // Awaiting shipment: the right button asks the server to remind the seller.
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(R.string.wait_to_deliver);
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the shared holder's button; remindListener does not re-enable it,
                    // only errorListener does.
                    OrderListAdapter.this.holder.rightButton.setEnabled(false);
                    remind(orders.get(position));
                    notifyDataSetChanged();
                }
            });
        }
        else if (currentOrder.getState().equals("已使用")) {
            // Used orders can be deleted after a dialog or commented on.
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.leftButton.setText(R.string.del_order);
            holder.leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog's onCancel and deleteListener's success path re-enable the shared
                    // holder's left button.
                    OrderListAdapter.this.holder.leftButton.setEnabled (false);
                    Logger.error ("删除订单1", "onClick: " + position);
                    deleteOrder (orders.get(position));
                    notifyDataSetChanged();
                }
            });
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(R.string.comment_and_show);
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	//点击订单评价
                    Intent intent = new Intent();
                    // Opens PingLunActivity with the order id and product id as extras "id" and
                    // "product_id".
                    intent.setClass(context, PingLunActivity.class);
                    intent.putExtra("id", orders.get(position).getOrderId());
                    intent.putExtra("product_id", orders.get(position).getProductId());
                    context.startActivity(intent);
                    notifyDataSetChanged();
                }
            });
        } 
        else if (currentOrder.getState().equals("已过期") ||
                currentOrder.getState().equals("已完成")) {
            // Expired and completed orders only offer deletion; the right button is hidden.
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.leftButton.setText(R.string.del_order);
            holder.rightButton.setVisibility(View.GONE);
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderListAdapter.this.holder.leftButton.setEnabled(false);
                    deleteOrder(orders.get(position));
                    notifyDataSetChanged();
                }
            });
        } else if (currentOrder.getState().equals("已取消")) {
            // Cancelled orders offer deletion, but unlike the other delete branches the button is
            // not disabled before the dialog opens.
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.leftButton.setText(R.string.del_order);
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOrder(orders.get(position));
                    notifyDataSetChanged();
                }
            });
            holder.rightButton.setVisibility(View.GONE);
        } else {
            // Any unrecognised state hides both buttons, so a recycled card does not keep old
            // actions.
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 订单发货通知
     *
     * @param order 订单Bean
     */
    public void remind(Order order) {
        // The five request methods share one pattern: base URL with the action, member_id and
        // order_id as parameters, sent as a POST with a success listener and the shared
        // errorListener.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=remind");
        // Concatenating with empty strings turns the member id into a string whatever its type.
        params.addKey("member_id").addValue("" + memberInfo.getMemberId() + "");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        // Sent without a dialog; the result arrives later through remindListener.
        RequestSender.sendRequest(context, remindListener(), errorListener(), builder);
    }

    private Response.Listener<Object> remindListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object json) {
                Logger.verbose(json.toString());
                ResultInfo info = (ResultInfo) json;
                // A response code of 0 means success; any other code shows the server's message.
                if (info.getCode() == 0) {
                    ToastUtil.showToast(context, "已为您提醒，物品会尽快送到您手上:)");
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 取消订单
     *
     * @param order 订单Bean
     */
    public void cancelOrder(final Order order) {
        // The request is sent only from onConfirm; dismissing with 返回 runs onCancel and sends
        // nothing.
        ConfirmDialog dialog = new ConfirmDialog(context, "取消订单", "确认取消订单？", "确认", "返回");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=cancelOrder");
                params.addKey("member_id").addValue("" + memberInfo.getMemberId() + "");
                params.addKey("order_id").addValue(order.getOrderId());
                builder.setBuilder(params);
                builder.usePost();
                builder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(context, cancelListener(), errorListener(), builder);
                // Runs right after queuing the request, before any response; the list refresh that
                // follows success comes from the broadcast in cancelListener.
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                // Re-enables the shared holder's left button in case a click disabled it.
                OrderListAdapter.this.holder.leftButton.setEnabled(true);
                notifyDataSetChanged();
            }

        });
        dialog.show();
    }

    private Response.Listener<Object> cancelListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object json) {
                Logger.verbose(json.toString());
                ResultInfo info = (ResultInfo) json;
                if (info.getCode() == 0) {
                    ToastUtil.showToast(context, "取消成功");
                    // Hides the left button of the shared holder's row, then broadcasts
                    // orderRefreshAction so any registered receiver can reload the order list.
                    holder.leftButton.setVisibility(View.GONE);
                    
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
        			context.sendBroadcast(intent);
        			
                    notifyDataSetChanged();
                } else {
                    // On failure a fixed message is shown instead of the server's message.
                    ToastUtil.showToast(context, "取消失败");
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 删除订单
     *
     * @param order 订单Bean
     */
    private void deleteOrder(final Order order) {
        // Same dialog flow as cancelOrder, but calls the delete action and handles the result in
        // deleteListener.
        ConfirmDialog dialog = new ConfirmDialog(context, "删除订单", "确认删除订单？", "确认", "返回");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                RequestBuilder builder = new RequestBuilder();
                RequestParams params = new RequestParams();
                params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=delOrder");
                params.addKey("member_id").addValue("" + memberInfo.getMemberId() + "");
                params.addKey("order_id").addValue(order.getOrderId());
                builder.setBuilder(params);
                builder.usePost();
                builder.setUrl(AddCartRequest.class.getName());
                RequestSender.sendRequest(context, deleteListener(), errorListener(), builder);
                // Runs before the response arrives; deleteListener broadcasts the refresh on
                // success.
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                OrderListAdapter.this.holder.leftButton.setEnabled(true);
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private Response.Listener<Object> deleteListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object json) {
                Logger.verbose(json.toString());
                ResultInfo info = (ResultInfo) json;
                if (info.getCode() == 0) {
                	// Re-enables the left button that the delete click disabled, through the
                	// shared holder.
                	holder.leftButton.setEnabled(true);
                    ToastUtil.showToast(context, "删除成功");
                    
                    // The list itself is not changed here; reloading is left to whoever receives
                    // orderRefreshAction.
                    Intent intent = new Intent(AppConstants.orderRefreshAction);
        			context.sendBroadcast(intent);
        			
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 确认收货
     *
     * @param order 订单Bean
     */
    public void confirmReceipt(Order order) {
        // Unlike cancel and delete, receipt is confirmed with no dialog.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=confirm");
        params.addKey("member_id").addValue("" + memberInfo.getMemberId() + "");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, confirmListener(), errorListener(), builder);
        notifyDataSetChanged();
    }

    private Response.Listener<Object> confirmListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object json) {
                Logger.verbose(json.toString());
                ResultInfo info = (ResultInfo) json;
                if (info.getCode() == 0) {
        			// On success the shared holder's right button is re-enabled and the owning
        			// fragment reloads its data through refresh().
        			holder.rightButton.setEnabled(true);
                    ToastUtil.showToast(context, "确认收货成功");
                    listener.refresh();
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 申请退货
     *
     * @param order 订单Bean
     */
    public void requestReturn(Order order) {
        // Requests a return for the order; the clicked button stays disabled until returnListener
        // or errorListener runs.
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=returnGood");
        params.addKey("member_id").addValue("" + memberInfo.getMemberId() + "");
        params.addKey("order_id").addValue(order.getOrderId());
        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(context, returnListener(), errorListener(), builder);
        notifyDataSetChanged();
    }

    private Response.Listener<Object> returnListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object json) {
                Logger.verbose(json.toString());
                ResultInfo info = (ResultInfo) json;
                if (info.getCode() == 0) {
                    // Re-enables the shared holder's left button, which undoes the
                    // setEnabled(false) from the return click only when that row was the last
                    // bound.
                    holder.leftButton.setEnabled (true);
                    ToastUtil.showToast(context, "申请退货成功");
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, info.getMessage());
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Shared by all five requests: re-enables and shows the buttons of the last bound row so the
     * user can retry.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder.leftButton.setEnabled(true);
                holder.leftButton.setVisibility (View.VISIBLE);
                holder.rightButton.setEnabled(true);
                // Concatenates the Volley error message, which may be null and then prints as
                // "null".
                Logger.info(" data failed to load" + error.getMessage());
                ToastUtil.showToast(context, "失败,请重试");
                notifyDataSetChanged();
            }
        };
    }

    /**
     * 立即支付
     *
     * @param order 订单Bean
     */
    private void payOrder(Order order) {
        // Re-enables the right button that the pay click disabled, before the payment screen
        // opens.
        holder.rightButton.setEnabled (true);
        new AlipayPayerImpl();

        // Builds the order sent to the payment screen: trade number is the order id, total fee the
        // pay amount, and pay type the film value parsed as an int.
        AlipayOrder pay = new AlipayOrder();
        pay.setTradeNo(order.getOrderId());
        pay.setTotalFee(order.getPayMoney());
        pay.setSubject("订单列表付款");
        // Integer.parseInt throws NumberFormatException if the film value is not a number, so a
        // malformed order stops the payment flow here.
        pay.setPayType(Integer.parseInt(order.getFilm()));
        pay.setRemark(AlipayConfig.SELLER_ID);
        pay.setAccount(AlipayConfig.PARTNER);
        pay.setNotifyUrl("http://www.shop.example/notify.php");
        Logger.debug(">>>>>>>>>>", "" + pay.getTotalFee());
        // The body is picked from the film value: "0" gives 团购, "2" gives 爆款, "3" gives 宝币; any
        // other value, such as "1", leaves the body unset.
        switch (Integer.parseInt(order.getFilm())) {
            case 0:
                pay.setBody("团购");
                break;
            case 2:
                pay.setBody("爆款");
                break;
            case 3:
                pay.setBody("宝币");
                break;
            default:
                break;
        }
        // The AlipayOrder is passed as a Serializable extra under the key "order" to
        // SelectPayWayActivity, which handles the actual payment.
        Intent payIntent = new Intent(context, SelectPayWayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", pay);
        payIntent.putExtras(bundle);
        context.startActivity(payIntent);

    }

    /**
     * Caches the card's child views; one instance is stored as the tag of each inflated card and
     * reused when the card is recycled.
     */
    class ViewHolder {
        private TextView orderNo;
        private TextView orderState;
        private TextView goodsName;
        private TextView goodsPrice1;
        private TextView goodsPrice;
        private TextView goodsNum1;
        private TextView goodsNum;
        private TextView leftButton;
        private TextView rightButton;
        private TextView goodsPoints;
        private TextView friendPhone;
        private ImageView goodsImage;
        private ListView sellerList;
    }

}
