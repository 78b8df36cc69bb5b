/*
 * Shows the signed-in member's orders for status "10" in a paged pull-to-refresh list, and opens a
 * detail screen that depends on each order's film value. onAttach stores the host activity and
 * user session, and onCreate then starts loading and registers a broadcast receiver. Every page
 * request is built in loadData, and the success listener appends each page to orderList, which the
 * adapter shares. The refresh paths clear the list and reset pageIndex to 1 before reloading, and
 * onLoadMore only advances the page.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.pcenter.adapter.OrderListAdapter;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.parser.OrderListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPayOrderlFragment extends CommonFragment implements
		OrderFragment, XListView.XListViewListener {

	private XListView listView;
	private OrderListAdapter adapter;

	private Activity activity;
	private InfoPanel userSession;
	/**
	 * The adapter is built on this same list instance, so each clear or addAll shows on screen
	 * after notifyDataSetChanged.
	 */
	private ArrayList<Order> orderList = new ArrayList<Order>();
	private TextView emptyView;
	/**
	 * Sent as the "page" parameter, it starts at 1 and is reset to 1 by every refresh path.
	 */
	private int pageIndex = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The session is read only once, and loadData uses its member id, so onAttach must run
		// before any request.
		userSession = UserManager.getInstance(this.activity).getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.startLoading(this);
		// The receiver is registered on the activity saved in onAttach, which runs before
		// onCreate, and it is unregistered in onDestroy.
		this.registerRefreshReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_pro_buy, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.pro_buy_listview);
		listView.setXListViewListener(this);
		// Both pull gestures stay off until a successful response with at least one order turns
		// them on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new OrderListAdapter(getActivity(), orderList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = (Order) parent.getItemAtPosition(position);
				// The film value chooses the destination: "1" opens the movie detail, "0" starts
				// OrderDetailActivity with the flag false, and "2" opens the product order. Any
				// other value does nothing.
				if (order.getFilm().equals("1")) {
					Navigator.openMovieSubmitDetail(MyPayOrderlFragment.this, order.getOrderId(),
							1, order.getState(), order.getTotalPrice());
				} else if (order.getFilm().equals("0")) {
					Intent intent = new Intent(getActivity(),
							OrderDetailActivity.class);
					intent.putExtra("id", order.getOrderId());
					intent.putExtra("film", order.getFilm());
					intent.putExtra(IntentKeys.flagKey, false);
					getActivity().startActivity(intent);
				} else if (order.getFilm().equals("2")) {
					Navigator
							.openProductOrder(MyPayOrderlFragment.this, order.getOrderId(), false);
				}
			}
		});
		emptyView = (TextView) view.findViewById(R.id.order_empty);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void loadData() {
		// 加载内容
		RequestBuilder requestBuilder = new RequestBuilder();
		RequestParams params = new RequestParams();
		String url = "https://api.example/jr/?m=Home&c=Member&a=getOrderList";
		params.setBaseUrl(url);
		params.addKey("member_id").addValue(userSession.getMemberId() + "");
		params.addKey("status").addValue("10");
		params.addKey("page").addValue(pageIndex + "");
		requestBuilder.setBuilder(params);
		Logger.debug(">>>>>", "requestData:ORDER_STATE " + params);

		// The parser's class name goes through setUrl, while the real endpoint is the base URL in
		// params.
		requestBuilder.setUrl(OrderListParser.class.getName());
		RequestSender.sendRequest(getActivity(), createSuccessListener(),
				createErrorListener(), requestBuilder);
	}

	private Response.Listener<Object> createSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.info(response.toString());
				listView.stopRefresh();
				listView.stopLoadMore();
				ResultInfo info = (ResultInfo) response;
				if (info != null) {
					// Removing pending copies first leaves at most one success message queued.
					handler.removeMessages(MSG_LOAD_SUCCESS);
					handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
					if (info.getCode() == 0) {
						HomeInfo homeInfo = (HomeInfo) info.getObject();
						List<Order> list = homeInfo.getItems();
						if (list != null && list.size() > 0) {
							listView.setPullRefreshEnable(true);
							// A page with fewer than 10 orders counts as the last page. For
							// example, 7 orders turn load-more off, and exactly 10 keep it on.
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							orderList.addAll(list);
						} else {
							listView.setPullLoadEnable(false);
						}
						// The empty view is attached only after a code 0 reply, so the empty text
						// cannot appear before the first answer.
						listView.setEmptyView(emptyView);
					}
					// This runs for any non-null result, including nonzero codes that add nothing.
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(" data failed to load" + error.getMessage());
				listView.stopRefresh();
				listView.stopLoadMore();
				// The list's pull animations are stopped even if the fragment is detached, but the
				// failure message is not sent then.
				if (isDetached())
					return;
				handler.removeMessages(MSG_LOAD_FAILED);
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// Clearing first stops page 1 from being appended after orders that are already shown.
		orderList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// pageIndex is advanced before the request because loadData reads the field directly.
		pageIndex = pageIndex + 1;
		loadData();
	}

	@Override
	public void refresh() {
		orderList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		// Unlike onRefresh, this resets state and then goes through startLoading instead of
		// calling loadData.
		startLoading(this);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the order-refresh action is handled, and its reset steps are the same as in
			// onRefresh.
			if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
				orderList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData();
			}
		}
	};

	/**
	 * 注册刷新广播
	 */
	public void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.orderRefreshAction);
		// The receiver is bound to the host activity and stays active until onDestroy.
		activity.registerReceiver(refreshReceiver, filter);
	}
}
