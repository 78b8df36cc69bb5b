/*
 * Loads the current member's order list and shows it in an XListView, with an empty-state text
 * when there are no orders. onAttach caches the activity and user, and onCreate sends the first
 * request and registers a broadcast receiver, so both happen before the view exists; the response
 * is expected after onViewCreated has set up listView and emptyView. A successful response wraps
 * the returned list in a new adapter. Broadcasts with orderRefreshAction clear the list and load
 * it again, and the receiver is unregistered in onDestroy.
 */
package com.oblenex.qnb.model.more.frament;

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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Profile;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.more.adapter.OrderListAdapter;
import com.oblenex.qnb.model.more.parser.OrderHistoryParser;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;

public class PitchOrderFragment extends CommonFragment implements OrderFragment,
		XListView.XListViewListener {

	private OrderListAdapter orderAdapter;
	private XListView listView;
	/**
	 * Replaced by the list from each successful response rather than appended to.
	 */
	private ArrayList<Profile> orderList = new ArrayList<Profile>();
	private Activity activity;
	private InfoPanel userInfo;
	private int page = 1;
	private TextView emptyView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		 // userInfo is captured at attach time and supplies member_id for every request, so
		 // loadData depends on onAttach having run.
		 userInfo =  UserManager.getInstance(this.activity).getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls use the activity and userInfo fields set in onAttach.
		loadData(OrderAction.PITCH_ORDER);
		registerRefreshReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pitch_order, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.order_list);
		setTitleMode(AppConstants.currentPage);

		listView = (XListView) view.findViewById(R.id.pro_buy_listview);
		listView.setXListViewListener(this);
		// With both gestures off, the list itself does not trigger onRefresh or onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		// The adapter gets this fragment and the shared handler; a new one is built whenever a
		// response carries a list.
		orderAdapter = new OrderListAdapter(getActivity(), orderList,
				PitchOrderFragment.this, handler);
		listView.setAdapter(orderAdapter);
		
		emptyView = (TextView) view.findViewById(R.id.order_empty);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * 加载数据
	 * 
	 * @param action
	 */
	public void loadData(OrderAction action) {
		RequestBuilder builder = new RequestBuilder();
		RequestParams params = new RequestParams();
		switch (action) {
		case PITCH_ORDER:
			params.setBaseUrl("http://www.app.example/jr/?m=Home&c=Carton&a=refund_list"); // 配置请求地址
			builder.setUrl(OrderHistoryParser.class.getName()); // 指定解析类
			break;
		default:
			break;
		}

		// 配置请求参数
		params.addKey("member_id").addValue(userInfo.getMemberId()+"");
		builder.setBuilder(params);

		// 发送请求
		RequestSender.sendRequest(getActivity(),
				createSuccessListener(action), createErrorListener(), builder);
	}

	@Override
	public void loadData() {
	}

	/**
	 * 创建请求响应监听对象
	 * 
	 * @param action
	 */
	private Response.Listener<Object> createSuccessListener(final OrderAction action) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				// Pull animations are stopped before the response is examined.
				listView.stopRefresh();
				listView.stopLoadMore(); // 结束上拉下拉动作
				ResultInfo resp = (ResultInfo) response;
				// MSG_LOAD_SUCCESS is posted for any non-null response, even with a non-zero code;
				// in that case the server message is shown as a toast, followed by the empty
				// state.
				if (resp != null) {
					handler.removeMessages(MSG_LOAD_SUCCESS);
					handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
					if (resp.getCode() == 0) {
						switch (action) {
						case PITCH_ORDER:
							ArrayList<Profile> tempList = (ArrayList<Profile>) resp
									.getObject();
							// A null list keeps the previous list and adapter; a non-null list
							// replaces orderList and is wrapped in a new adapter.
							if (tempList != null) {
								orderList = tempList;
								orderAdapter = new OrderListAdapter(
										getActivity(), orderList,
										PitchOrderFragment.this, handler);
								listView.setAdapter(orderAdapter);
							}
							orderAdapter.notifyDataSetChanged();
							// setEmptyView lets the list swap itself for emptyView, while
							// showEmptyState also hides the list when orderList is empty; with
							// zero orders, for example, the list becomes GONE and emptyView
							// becomes VISIBLE.
							listView.setEmptyView(emptyView);
							showEmptyState();
							break;
						default:
							break;
						}
					} else {
						Toast.makeText(getActivity(), resp.getMessage(),
								Toast.LENGTH_SHORT).show();
						showEmptyState();
					}
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.verbose(" data failed to load" + error.getMessage());
				listView.stopRefresh();
				listView.stopLoadMore(); // 结束上拉下拉动作
				// A failure posts MSG_LOAD_FAILED only while attached, and the list keeps its
				// current contents.
				if (isDetached() == false) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	/**
	 * Only PITCH_ORDER sets a URL and parser; any other value sends only member_id.
	 */
	private enum OrderAction {
		PITCH_ORDER, RETURN_MONEY, DELETE_ORDER, DEFAULT
	}

	@Override
	public void onDestroy() {
		// The receiver was registered on the activity cached in onAttach, so it is unregistered
		// through that same activity.
		if (!isDetached() && refreshReceiver != null) {
			activity.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		orderList.clear();
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		page++;
		Logger.info("$$$$$$$$$", "AllOrderFragment 当前第" + page + "页");
		loadData();
	}

	/**
	 * Resets the list and page and starts the loading indicator, but sends no request itself.
	 */
	@Override
	public void refresh() {
		orderList.clear();
		page = 1;
		startLoading(this);
	}

	/********************* 接收器 ****************************/
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter resets the page and clears the list before
			// reloading PITCH_ORDER.
			if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
				orderList.clear();
				page = 1;
				loadData(OrderAction.PITCH_ORDER);
			}
		}
	};

	public void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.orderRefreshAction);
		activity.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Only handles the empty case; it never makes a hidden list visible again.
	 */
	private void showEmptyState() {
		if (orderList == null || orderList.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

}
