/*
 * Backs a list of Profile orders. Each row shows the order number, amount, formatted order time,
 * point type and refund state, and its two buttons are wired to delete and refund actions. Both
 * actions send requests through RequestSender. They report back by broadcasting
 * AppConstants.orderRefreshAction on success and by posting load messages to the Handler supplied
 * by the owning fragment. The holder field is shared across rows: getView reassigns it for each
 * row it binds, and the listeners act on the holder that was assigned last.
 */
package com.oblenex.qnb.model.more.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Profile;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.dialog.ConfirmDialog;
import com.oblenex.qnb.dialog.ConfirmDialog.ConfirmDialogListener;
import com.oblenex.qnb.model.mall.parser.RefundParser;
import com.oblenex.qnb.model.mall.bean.RefundBean;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.DialogUtil;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<Profile> orders;
	private OrderFragment fragment;
	private Handler handler = null;
	private InfoPanel user;
	private String state;
	private OrderViewHolder holder;

	public OrderListAdapter(Context context, ArrayList<Profile> orders,
			OrderFragment fragment, Handler handler) {
		this.context = context;
		this.orders = orders;
		this.fragment = fragment;
		this.handler = handler;
		// The signed-in user is captured once here and used for member_id in delete requests;
		// refundOrder reads the user again at click time.
		user = UserManager.getInstance(this.context).getUser();
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list it returns an empty Order rather than null.
		return orders != null ? orders.get(position) : new Order();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets a new holder stored as its tag; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_pitch_orders_list, null);
			holder.orderNoView = (TextView) convertView
					.findViewById(R.id.pro_buy_order_no);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.pro_buy_order_state);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.pro_buy_goods_price1);
			holder.numView = (TextView) convertView
					.findViewById(R.id.pro_buy_goods_num1);
			holder.leftButton = (TextView) convertView
					.findViewById(R.id.pro_buy_left_btn);
			holder.rightButton = (TextView) convertView
					.findViewById(R.id.pro_buy_right_btn);
			// 点数
			holder.pointsView = (TextView) convertView
					.findViewById(R.id.pro_buy_goods_points);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		Profile profile = orders.get(position);
		if (profile != null) {
			// Reset to visible for every bound row, because a recycled row may still carry GONE
			// from a refunding or refunded state.
			holder.rightButton.setVisibility(View.VISIBLE);
			// 订单号
			holder.orderNoView.setText("订单号：" + profile.getOrderNo());
			holder.priceView.setText(String.format(
					context.getString(R.string.need_money), profile.getOrderAmount()));
			String timestamp = profile.getOrderTime();
			if (!TextUtils.isEmpty(timestamp)) {
				// The order time is in seconds since the epoch and is scaled to milliseconds. For
				// example, "1500000000" becomes 1500000000000 ms, shown in the device time zone. A
				// non-numeric value throws NumberFormatException.
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(Long.valueOf(timestamp) * 1000L));
				holder.numView.setText(date);
			} else {
				holder.numView.setText("");
			}
			// 点数
			String point = profile.getType();
			// Type "1" and "2" map to the two pitch labels; any other or empty value clears the
			// text so a recycled row does not keep an old label.
			if (!TextUtils.isEmpty(point)) {
				if ("1".equalsIgnoreCase(point)) {
					holder.pointsView
							.setText(context.getString(R.string.pitch_paper));
				} else if ("2".equalsIgnoreCase(point)) {
					holder.pointsView
							.setText(context.getString(R.string.pitch_cover));
				} else {
					holder.pointsView.setText("");
				}
			} else {
				holder.pointsView.setText("");
			}

			holder.leftButton.setText(R.string.order_delete_title);

			// Status "1" shows the refund button and "2" and "3" hide it. Any other value clears
			// the label and leaves the button visible, as set above.
			state = profile.getOrderStatus();// 订单状态
			if ("1".equalsIgnoreCase(state)) {
				holder.rightButton.setVisibility(View.VISIBLE);
				holder.statusView.setText("请退款");
			} else if ("2".equalsIgnoreCase(state)) {
				holder.rightButton.setVisibility(View.GONE);
				holder.statusView.setText("正在退款..");
			} else if ("3".equalsIgnoreCase(state)) {
				holder.rightButton.setVisibility(View.GONE);
				holder.statusView.setText("已退款");

			} else {
				holder.statusView.setText("");
			}
			// The row's Profile travels as the button tag so onClick knows which order to act on.
			holder.rightButton.setTag(profile);
			holder.rightButton.setOnClickListener(this);

			holder.leftButton.setTag(profile);
			holder.leftButton.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_left_btn:
			confirmDelete((Profile) v.getTag());
			break;
		case R.id.pro_buy_right_btn:
			refundOrder((Profile) v.getTag());
			break;
		}
	}

	// 删除订单
	public void confirmDelete(final Profile message) {
		// Nothing is sent until the user confirms; cancelling only re-enables the delete button of
		// the shared holder.
		final ConfirmDialog dialog = new ConfirmDialog(context, "删除订单",
				"确认删除订单？", "确认", "返回");
		dialog.setListener(new ConfirmDialogListener() {

			@Override
			public void onConfirm() {
				RequestBuilder builder = new RequestBuilder();

				RequestParams params = new RequestParams();
				params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Carton&a=order_del");
				// member_id comes from the user captured in the constructor; order_id is the
				// Profile id, not the order number.
				params.addKey("member_id").addValue("" + user.getMemberId());
				params.addKey("order_id").addValue(message.getId());
				builder.setBuilder(params);
				builder.usePost();
				builder.setUrl(AddCartRequest.class.getName());
				RequestSender.sendRequest(context, deleteSuccessListener(),
						deleteErrorListener(), builder);
			}

			@Override
			public void onCancel() {
				holder.leftButton.setEnabled(true);
			}
		});
		dialog.show();
	}

	// 删除订单结果监听
	private Response.Listener<Object> deleteSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.warn(response.toString());
				ResultInfo info = (ResultInfo) response;
				// On code 0 the refresh broadcast lets the list owner reload; on any other code
				// the server message is toasted and no broadcast is sent.
				if (info.getCode() == 0) {
					holder.leftButton.setEnabled(true);
					ToastUtil.showToast(context, "删除成功");
					Intent intent = new Intent(AppConstants.orderRefreshAction);
					context.sendBroadcast(intent);

				} else {
					ToastUtil.showToast(context, info.getMessage());
				}
			}

		};
	}

	// 请求失败监听
	private Response.ErrorListener deleteErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This listener is shared by delete and refund failures. It re-enables both
				// buttons of the shared holder and posts a load-failed message to the fragment's
				// handler.
				holder.leftButton.setEnabled(true);
				holder.rightButton.setEnabled(true);
				Logger.info(" data failed to load" + error.getMessage());
				handler.removeMessages(CommonFragment.MSG_LOAD_FAILED);
				handler.sendEmptyMessage(CommonFragment.MSG_LOAD_FAILED);
			}

		};
	}

	// 退款
	private void refundOrder(Profile profile) {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Carton&a=order_refund");
		params.addKey("member_id").addValue(
				"" + UserManager.getInstance(context).getUser().getMemberId());

		// Both the order number and bt_id must be non-empty; otherwise a parameter-error toast is
		// shown and no request is made.
		if (!TextUtils.isEmpty(profile.getOrderNo())
				&& !TextUtils.isEmpty(profile.getBtId())) {
			params.addKey("bt_id").addValue(profile.getBtId());
			params.addKey("order_id").addValue(profile.getId());
			builder.setBuilder(params);
			builder.setUrl(RefundParser.class.getName());
			// usePost is not called here, unlike in delete; failures go through the same error
			// listener as delete.
			RequestSender.sendRequest(context, refundSuccessListener(),
					deleteErrorListener(), builder);
			// 显示正加载动画
			handler.removeMessages(CommonFragment.MSG_SHOW_LOADING);
			handler.sendEmptyMessage(CommonFragment.MSG_SHOW_LOADING);
		} else {
			DialogUtil.showToast(context, "参数错误!");
		}

	}

	// 监听退款成功
	private Response.Listener<Object> refundSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.warn(response.toString());
				ResultInfo obj = (ResultInfo) response;
				if (obj.getCode() != 0) {
					Toast.makeText(context, obj.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(AppConstants.orderRefreshAction);
					context.sendBroadcast(intent);
					// A null RefundBean skips the extra toast; flag "2" repeats the server
					// message, and other flags add nothing beyond the broadcast.
					RefundBean object = (RefundBean) obj.getObject();
					if (object != null) {
						if (object.getFlag().equalsIgnoreCase("2")) {// 正在退款
							Toast.makeText(context,
									obj.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				}
				// 移除加载对话框
				handler.removeMessages(CommonFragment.MSG_LOAD_SUCCESS);
				// Posted for every refund response, success or not, pairing with the show-loading
				// message sent in refundOrder.
				handler.sendEmptyMessage(CommonFragment.MSG_LOAD_SUCCESS);
			}

		};
	}

	// 订单viewholder
	class OrderViewHolder {
		private TextView orderNoView;// 订单编号
		private TextView priceView;// 价格
		private TextView numView;// 下单时间
		private TextView statusView;// 订单状态
		private TextView leftButton;// 删除订单
		private TextView rightButton;// 退款按钮
		private TextView pointsView;// 得到的点数
	}
}
