/*
 * Lists the signed-in member's orders with status "20" a page at a time from the order-list
 * endpoint, appending each batch to the orders list shown by the adapter. Pull-to-refresh,
 * refresh() and the order-refresh broadcast clear the list and restart from page 1, and load-more
 * advances page. successListener decides from each batch's size whether more pages may follow. A
 * failed request steps page back so the same page is asked for again. Row taps route by the
 * order's film value to one of three screens.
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

/**
 * 我的订单 - 状态为 20 的订单列表
 */
public class WaitDOrderFragment extends CommonFragment implements OrderFragment, XListView.XListViewListener{

    private XListView listView;
    private TextView emptyView;
    /**
     * Shared by reference with OrderListAdapter; it only grows by appending pages and is emptied
     * by each refresh path.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    private OrderListAdapter adapter ;
    private Activity activity;
    /**
     * 1-based page counter. Refresh paths set it to 1, onLoadMore increments it, and the error
     * listener decrements it.
     */
    private int page = 1;

    /**
     * Fetched in onAttach and read by every loadData call for the member id.
     */
    private InfoPanel member;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           if(intent.getAction().equals(AppConstants.orderRefreshAction)){
               orders.clear();
               page = 1;
               // The adapter is created only in onViewCreated, so a broadcast that arrives before
               // the view exists finds it null and skips the redraw.
               if (adapter != null) {
                   adapter.notifyDataSetChanged();
               }
               loadData();
           }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed before onCreate runs registerRefreshReceiver, which registers on this activity.
        // onDestroy later unregisters on it.
        this.activity = activity;
        member = UserManager.getInstance(activity).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
        // Registration lasts until onDestroy, so broadcasts can arrive while no view or adapter
        // exists.
        registerRefreshReceiver();
        // 刷新广播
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
        // Gestures stay off until a non-empty page shows there is something to refresh or extend.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // Wraps the same orders list, so successListener's appends show after
        // notifyDataSetChanged.
        adapter = new OrderListAdapter(getActivity(),orders,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order info = (Order) parent.getItemAtPosition(position);
                // "1" opens the movie submit detail, "0" launches OrderDetailActivity with id and
                // film extras and the flag set to false, and "2" opens the product order. Other
                // values are ignored.
                if(info.getFilm().equals("1")){
                    Navigator.openMovieSubmitDetail(WaitDOrderFragment.this,info.getOrderId(),1,info.getState(),info.getTotalPrice());
                }else if(info.getFilm().equals("0")){
                    // 跳转到订单详情界面
                    Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
                    intent.putExtra("id",info.getOrderId());
                    intent.putExtra("film",info.getFilm());
                    intent.putExtra(IntentKeys.flagKey,false);
                    getActivity().startActivity(intent);
                }else if(info.getFilm().equals("2")){
                    Navigator.openProductOrder(WaitDOrderFragment.this, info.getOrderId(), false);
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
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getOrderList");
        params.addKey("member_id").addValue(""+member.getMemberId());
        // Only the status value and the request method differ from the status-40 list's request.
        params.addKey("status").addValue("20");
        params.addKey("page").addValue(""+page);
        builder.setBuilder(params);
        // usePost is not called, so the request goes out with RequestBuilder's default method.
        // setUrl takes the parser class name.
        builder.setUrl(OrderListParser.class.getName());
        RequestSender.sendRequest(getActivity(), successListener(), errorListener(), builder);
    }

    /**
     * 成功加载到的回调
     */
    private Response.Listener<Object> successListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                listView.stopRefresh();
                listView.stopLoadMore();
                ResultInfo info = (ResultInfo) response;
                // When the response is non-null, a success message is sent even if the code below
                // is non-zero. Removing pending copies first keeps only one queued.
                if (info != null) {
                    handler.removeMessages(MSG_LOAD_SUCCESS);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    if (info.getCode() == 0) {
                        HomeInfo homeInfo = (HomeInfo) info.getObject();
                        List<Order> orderList = homeInfo.getItems();
                        if (orderList != null && orderList.size() > 0) {
                            listView.setPullRefreshEnable(true);
                            // Fewer than 10 items marks the last page. A 9-item batch turns
                            // load-more off, and a 10-item batch turns it on.
                            if(orderList.size() < 10){
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }
                            orders.addAll(orderList);
                        } else {
                            // An empty batch, such as page 3 returning nothing, stops further
                            // load-more pulls.
                            listView.setPullLoadEnable(false);
                        }

                        adapter.notifyDataSetChanged();
                        // Setting the empty view only after a processed code-0 response keeps the
                        // empty text hidden during the first load.
                        listView.setEmptyView(emptyView);
                    }
                }
            }
        };
    }

    /**
     * 失败加载到的回调
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               Logger.error(" data failed to load" + error.getMessage());
               // Undoes onLoadMore's increment. If page 3 fails, page returns to 2 and the next
               // pull asks for 3 again. Page 1 is never lowered.
               if (page > 1) {
                   page--;
               }
               listView.stopRefresh();
               listView.stopLoadMore();
                // The failure message is sent only while attached, after the spinners have been
                // stopped.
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

    @Override
    public void onRefresh() {
       // Clearing first is required because successListener appends, and reloading page 1 onto old
       // rows would duplicate them.
       orders.clear();
       adapter.notifyDataSetChanged();
       page = 1;
       loadData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, and rolled back by the error listener if the request
        // fails.
        page++;
        loadData();
    }

    @Override
    public void refresh() {
        orders.clear();
        // Guarded because refresh() can be called before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        loadData();
    }

    /**
     * 注册刷新广播
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderRefreshAction);
        activity.registerReceiver(refreshReceiver, filter);
    }
}
