/*
 * Shows a paged list of the member's orders fetched with status "30". onCreate starts the first
 * load and registers a broadcast receiver before onViewCreated builds the XListView and its
 * adapter. Each successful response appends its items to the orders list behind the adapter, and
 * page selects which page loadData asks for. Pull-to-refresh, the refresh method and the
 * order-refresh broadcast all reset to page 1 with an empty list and load again, while load-more
 * advances page. onDestroy unregisters the receiver.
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

public class ConfirmOrderFragment extends CommonFragment implements OrderFragment,
        XListView.XListViewListener {

    private Activity activity;
    private XListView listView;
    private OrderListAdapter orderAdapter;
    /**
     * Backing list handed to orderAdapter; it is cleared and appended in place, never replaced.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    /**
     * Page index starting at 1, sent as the page parameter. Load-more adds one before requesting,
     * and a failed request steps it back.
     */
    private int page = 1;
    private TextView emptyView;

    private InfoPanel userInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        // onAttach runs before onCreate, so userInfo is already set when onCreate starts loading.
        userInfo = UserManager.getInstance(this.activity).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading and receiver registration start before any view exists; onDestroy undoes this
        // registration.
        startLoading(this);
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_pro_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XListView) view.findViewById(R.id.pro_buy_listview);
        listView.setXListViewListener(this);

        // Both pull gestures stay off until a response with items turns them on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        orderAdapter = new OrderListAdapter(getActivity(), orders, this);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The film value picks the screen: "1" opens the movie order detail, "0" opens
                // OrderDetailActivity with the id, film and a false flag, and "2" opens the
                // product order. Any other value does nothing.
                Order order = (Order) parent.getItemAtPosition(position);

                if (order.getFilm().equals("1")) {
                    Navigator.openMovieSubmitDetail(ConfirmOrderFragment.this,
                            order.getOrderId(), 1,order.getState(), order.getTotalPrice());
                } else if (order.getFilm().equals("0")) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("id", order.getOrderId());
                    intent.putExtra("film", order.getFilm());
                    intent.putExtra(IntentKeys.flagKey, false);
                    getActivity().startActivity(intent);
                } else if (order.getFilm().equals("2")) {
                    Navigator.openProductOrder(ConfirmOrderFragment.this,
                            order.getOrderId(), false);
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
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Member&a=getOrderList");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("status").addValue("30");
        params.addKey("page").addValue(page + "");

        builder.setBuilder(params);
        builder.usePost();
        builder.setUrl(OrderListParser.class.getName());

        RequestSender.sendRequest(getActivity(), buildSuccessListener(), buildErrorListener(),
                builder);
        Logger.info("ORDER_STATE", "requestData:" + "MYORDER_URL" + " " + params);

    }

    private Response.Listener<Object> buildSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                // Both stop calls come first so the pull indicators end whatever the result.
                listView.stopRefresh();
                listView.stopLoadMore();
                ResultInfo result = (ResultInfo) response;
                if (result != null) {
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (result.getCode() == 0) {
                        final HomeInfo orderlList = (HomeInfo) result.getObject();

                        List<Order> tempPruducts = orderlList.getItems();

                        if (tempPruducts != null && tempPruducts.size() > 0) {

                            listView.setPullRefreshEnable(true);
                            // A page with fewer than 10 items is taken as the last. For example, 7
                            // items disables load-more, while exactly 10 keeps it on. An empty
                            // page also disables it and leaves orders unchanged.
                            if (tempPruducts.size() < 10) {

                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            orders.addAll(tempPruducts);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        orderAdapter.notifyDataSetChanged();
                        // The empty view is attached only after a code-0 response has been
                        // applied, so it cannot show before the first page has arrived.
                        listView.setEmptyView(emptyView);
                    }
                }
            }
        };
    }

    private Response.ErrorListener buildErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Logger.info(" data failed to load" + error.getMessage());
                // Steps page back so the same page is requested next time. A failed load-more of
                // page 3 leaves page at 2, and the next onLoadMore asks for 3 again. Page 1 is
                // never decremented.
                if (page > 1) {
                    page--;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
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

    /**
     * Resets to an empty first page and reloads; refresh and the broadcast receiver repeat these
     * same steps.
     */
    @Override
    public void onRefresh() {
        orders.clear();
        page = 1;
        orderAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    /**
     * Same reset as onRefresh, but checks orderAdapter because it is created only in
     * onViewCreated.
     */
    @Override
    public void refresh() {
        orders.clear();
        page = 1;
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
        loadData();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreate, before onViewCreated creates orderAdapter, so the null check
            // covers a broadcast that arrives first.
            if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
                orders.clear();
                page = 1;
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
                loadData();
            }
        }
    };

    /**
     * Uses the activity saved in onAttach, so it must run after onAttach; onDestroy unregisters
     * from that same activity.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        activity.registerReceiver(refreshReceiver, filter);
    }
}
