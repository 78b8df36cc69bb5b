/*
 * Lists the member's orders page by page in a pull-to-refresh list, fetching each page from the
 * server and appending it to orderList, which the adapter displays. onAttach stores the activity
 * and user, onCreate registers a broadcast receiver on that activity and starts loading, and
 * onDestroy unregisters it. Pulls, load-more and the broadcast either reset or advance pageNumber
 * and then request data. A successful response with items enables refreshing, and enables
 * load-more only when the page held ten or more orders. Tapping an order opens a detail screen
 * chosen by its film value.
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
import com.oblenex.qnb.model.pcenter.beans.Seller;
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

public class AllOrderFragment extends CommonFragment implements OrderFragment, XListView.XListViewListener {
    /**
     * Activity given to onAttach; the receiver is registered and unregistered on this same object.
     */
    private Activity activity;
    private ArrayList<Seller> itemList;
    private OrderListAdapter orderAdapter;
    private ArrayList<Order> orderList;
    private XListView listView;
    /**
     * 1-based page index sent with each request; reset to 1 on every full refresh.
     */
    private int pageNumber;
    private TextView emptyView;
    /**
     * Read in onAttach; its member id goes into every request, so loadData relies on onAttach
     * having run.
     */
    private InfoPanel userInfo;

    public AllOrderFragment() {
        this.orderList = new ArrayList<Order>();
        this.itemList = new ArrayList<Seller>();
        this.pageNumber = 1;
        // Assigned in the constructor, so it already exists when onCreate registers it.
        this.refreshReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
                    // Clears the list and restarts from page 1, so the reload replaces the data
                    // instead of appending to it.
                    orderList.clear();
                    pageNumber = 1;
                    // The adapter is created in onViewCreated, after the receiver is registered in
                    // onCreate, so a broadcast can arrive while it is still null.
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadData();
                }
            }
        };
    }

    private BroadcastReceiver refreshReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.userInfo = UserManager.getInstance(this.activity).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startLoading(this);
        // Needs the activity stored by onAttach, which the lifecycle runs before onCreate.
        this.registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_pro_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (XListView) view.findViewById(R.id.pro_buy_listview);
        this.listView.setXListViewListener(this);
        // Both pull actions stay off until a successful response brings items.
        this.listView.setPullLoadEnable(false);
        this.listView.setPullRefreshEnable(false);
        // The adapter holds orderList itself, so changing that list and then calling
        // notifyDataSetChanged updates the rows.
        this.orderAdapter = new OrderListAdapter(this.getActivity(), this.orderList, this);
        this.listView.setAdapter(this.orderAdapter);
        this.emptyView = (TextView) view.findViewById(R.id.order_empty);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long ignore) {
                Order order = (Order) adapterView.getItemAtPosition(position);
                // Only film values "0" and "2" lead anywhere: "0" opens OrderDetailActivity with
                // the order id, film and a false flag, "2" goes through
                // Navigator.openProductOrder, and any other value ignores the tap.
                if (order.getFilm().equals("0")) {
                    Logger.debug("order.getFilm()", "onItemClick: " + order.getFilm());
                    Intent intent = new Intent(getActivity(),
                            OrderDetailActivity.class);
                    intent.putExtra("id", order.getOrderId());
                    intent.putExtra("film", order.getFilm());
                    intent.putExtra(IntentKeys.flagKey, false);
                    getActivity().startActivity(intent);
                } else if (order.getFilm().equals("2")) {
                    Navigator.openProductOrder(AllOrderFragment.this, order.getOrderId(),
                            false);
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        RequestParams requestParams = new RequestParams();
        requestParams.setBaseUrl("http://www.appserver.example/jr/?m=Home&c=Member&a=getOrderList");
        requestParams.addKey("member_id").addValue("" + this.userInfo.getMemberId());
        // Page number as text, e.g. "3" after two load-more calls starting from page 1.
        requestParams.addKey("page").addValue("" + this.pageNumber);
        requestBuilder.setBuilder(requestParams);
        requestBuilder.setUrl(OrderListParser.class.getName());
        RequestSender.sendRequest(AllOrderFragment.this.getActivity(), createSuccessListener(), createErrorListener(), requestBuilder);
        Logger.debug("MYORDER_URL", "requestData: " + requestParams);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                Logger.info(o.toString());
                // Ends any pull animation whether or not the result holds data.
                listView.stopRefresh();
                listView.stopLoadMore();
                ResultInfo resultInfo = (ResultInfo) o;
                // A null result sends no load message and leaves the list untouched.
                if (resultInfo != null) {
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (resultInfo.getCode() == 0) {
                        // Page items come from the HomeInfo carried in the result; this local list
                        // shadows the field of the same name.
                        List itemList = ((HomeInfo) resultInfo.getObject()).getItems();
                        if ((itemList != null) && (itemList.size() > 0)) {
                            listView.setPullRefreshEnable(true);
                            // Fewer than ten items is taken as the last page: 7 items turn
                            // load-more off, 10 keep it on.
                            if (itemList.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Appends, so each page adds to the orders already shown; a full
                            // refresh must clear orderList first.
                            orderList.addAll(itemList);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // Walks every order in orderList, including those from earlier pages, and
                        // appends its sellers to the field itemList.
                        int i = 0;
                        while (i < orderList.size()) {
                            AllOrderFragment.this.itemList.addAll(orderList.get(i).getSellers());
                            i++;
                        }
                        // The empty view is attached only after a code-0 response, so it cannot
                        // appear before data has been checked.
                        listView.setEmptyView(emptyView);
                    }
                    orderAdapter.notifyDataSetChanged();
                }

            }

        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(" data failed to load" + error.getMessage());
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again: a failed page 3 falls back to 2, while page 1 stays 1.
                if (pageNumber > 1) {
                    pageNumber--;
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

    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it was registered on in onCreate.
        this.unregisterReceiver(this.activity);
    }

    @Override
    public void onRefresh() {
        this.orderList.clear();
        this.pageNumber = 1;
        // Notifying before the request empties the rows at once instead of after the response.
        this.orderAdapter.notifyDataSetChanged();
        this.loadData();
    }

    @Override
    public void onLoadMore() {
        ++this.pageNumber;
        // The page advances before the request; the error listener steps it back if the request
        // fails.
        this.loadData();
    }

    @Override
    public void refresh() {
        this.orderList.clear();
        this.pageNumber = 1;
        // Can be called before onViewCreated has created the adapter.
        if (this.orderAdapter != null) {
            this.orderAdapter.notifyDataSetChanged();
        }
        // Unlike onRefresh, this goes through startLoading instead of calling loadData directly.
        this.startLoading(this);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        this.activity.registerReceiver(this.refreshReceiver, filter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this.refreshReceiver);
    }

}
