/*
 * Lists an order's seller groups. Each row shows the seller name, a status text and a nested goods
 * list resized to fit its rows. A wait-state area appears only for matching sellers. In each row
 * the logistics button opens WuLiuActivity, and the confirm button posts a receipt confirmation.
 * On a zero result code the adapter shows a success toast and asks the OrderFragment to refresh.
 * Other codes and network errors are only shown as toasts. Tapping any goods row opens the details
 * of the whole order.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.activities.ProductOrderDetailsActivity;
import com.oblenex.qnb.model.pcenter.activities.WuLiuActivity;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.beans.Seller;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.view.ListViewUtils;

import java.util.ArrayList;

public class SellerOrderAdapter extends BaseAdapter {
	private ArrayList<Seller> items;
	private Context context;
	/**
	 * Called after a successful confirmation so the orders reload. It is also passed to each
	 * nested GoodsListAdapter.
	 */
	private OrderFragment refreshCallback;
	private SellerViewHolder holder;
	private Order order;
	/**
	 * Fetched once in the constructor. confirmReceipt reads its member id, so a null user fails
	 * there, not here.
	 */
	private InfoPanel userInfo;

	public SellerOrderAdapter(Context context,Order order, ArrayList<Seller> sellers,
                              OrderFragment refreshCallback) {
		this.context = context;
		items = sellers;
		this.refreshCallback = refreshCallback;
		this.order = order;
		userInfo = UserManager.getInstance(this.context).getUser();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new SellerViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sellers_list, null);
			holder.titleName = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.seller_state);
			holder.goodsList = (ListView) convertView
					.findViewById(R.id.goods_list);
			holder.confirmButton = (TextView) convertView
					.findViewById(R.id.buy_confirm);
			holder.waitStateLayout = (LinearLayout) convertView
					.findViewById(R.id.wait_state);
			holder.logisticsButton = (TextView) convertView
					.findViewById(R.id.view_logistics);
			convertView.setTag(holder);
		} else {
			holder = (SellerViewHolder) convertView.getTag();
		}
		final Seller seller = items.get(postion);

		// Listeners are set anew on every bind so a recycled row acts on the seller it now shows.
		holder.logisticsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WuLiuActivity.class);
				// The seller's type field is what is sent as the order id, here and in
				// confirmReceipt alike.
				intent.putExtra("order_id",seller.getType());
				intent.putExtra("seller_id",seller.getSellerId());
				context.startActivity(intent);

			}
		});
		holder.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmReceipt(seller);
				
			}
		});

		holder.titleName.setText(seller.getSellerName());
		// stateText shows the seller's logo field, the same text the wait-state check below
		// compares.
		holder.stateText.setText(seller.getLogo());

		// receipt actions are shown only for orders awaiting delivery
		if (!seller.getSellerId().equals("1")
				&& seller.getLogo().equals("待收货")) {
			holder.waitStateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.waitStateLayout.setVisibility(View.GONE);
		}
		// A new nested adapter is built on every bind, so the inner list always holds this
		// seller's goods.
		final GoodsListAdapter adapter = new GoodsListAdapter(context,
				seller.getGoodsList(), refreshCallback);
		holder.goodsList.setAdapter(adapter);
		holder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context,ProductOrderDetailsActivity.class);
				// Every goods row opens the same screen, keyed by the order's id rather than the
				// tapped position, with flagKey set to false.
				intent.putExtra(IntentKeys.productKey,order.getOrderId());
				intent.putExtra(IntentKeys.flagKey,false);
				context.startActivity(intent);
			}


		});
		// Runs after setAdapter so the height is computed with this seller's goods in place.
		ListViewUtils.setListViewHeight(holder.goodsList, context);

		return convertView;
	}

	
	class SellerViewHolder {
		TextView titleName;
		TextView stateText;
		TextView confirmButton,logisticsButton;
		LinearLayout waitStateLayout;
		ListView goodsList;
	}
	 /**
	  * Posts the member, order and seller ids through RequestSender. The reply arrives
	  * asynchronously at successListener or errorListener, so the list changes only once refresh
	  * runs.
	  */
	 public void confirmReceipt(Seller seller){
		 RequestBuilder builder = new RequestBuilder();
		  RequestParams params = new RequestParams();
		    params.setBaseUrl("http://api.example/jr/?m=Home&c=Member&a=confirm");
			params.addKey("member_id").addValue(userInfo.getMemberId()+"");
			params.addKey("order_id").addValue(seller.getType());
			params.addKey("seller_id").addValue(seller.getSellerId());
		    builder.setBuilder(params);
		    builder.usePost();
		    builder.setUrl(AddCartRequest.class.getName());
		    RequestSender.sendRequest(context, successListener(), errorListener(), builder);

	 }

	  private Response.ErrorListener errorListener(){
		    return new Response.ErrorListener() {

		      @Override
		      public void onErrorResponse(VolleyError s) {
		        // A failure is logged and shown as a toast only. The list is not refreshed, so the
		        // row keeps its state.
		        Logger.error(" data failed to load"+s.getMessage());
		        ToastUtil.showToast(context,"失败,请重试");
		      }
		    };
		  }
		  private Response.Listener<Object> successListener(){
		    return new Response.Listener<Object>() {

		      @Override
		      public void onResponse(Object response) {
		    	  
		        Logger.debug(response.toString());
		        // The cast assumes the request yields a ResultInfo. Code 0 means success and
		        // triggers the refresh. Any other code shows the server's message.
		        ResultInfo resultInfo = (ResultInfo) response;
		        if (resultInfo.getCode() == 0) {
		        	ToastUtil.showToast(context, "确认收货成功");
		        	refreshCallback.refresh();
		        }else {
		          ToastUtil.showToast(context,resultInfo.getMessage());
		        }
		      }
		    };
		  }

}
