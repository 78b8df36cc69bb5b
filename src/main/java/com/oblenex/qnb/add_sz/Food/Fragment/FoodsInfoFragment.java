/*
 * Lists the logged-in member's food orders, filtered by a status string stored in the fragment
 * arguments. loadData reinitialises the FoodOrderLoader, requests page pageIndex for the member's
 * id, then attaches orderCallback. showOrder sends each non-empty page through filterOrders, which
 * appends the matching orders to orderList, the list the OrderAdapter shows. Every reload path
 * clears orderList and resets pageIndex to 1: onResume via refresh, pull-to-refresh, onPause and
 * the order-refresh broadcast. onLoadMore advances the page, and showError steps it back. onAttach
 * supplies the activity and user that registration and requests rely on.
 */
package com.oblenex.qnb.add_sz.Food.Fragment;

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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.adapter.OrderAdapter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodOrderCallback;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter.FoodOrderLoader;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FoodsInfoFragment extends CommonFragment implements OrderFragment, XListView.XListViewListener {
    private InfoPanel userInfo;
    private Activity activity;
    private FoodOrderLoader orderService;
    /**
     * orderList accumulates filtered orders across pages and backs the adapter; orders holds only
     * the latest raw page.
     */
    private List<Foodorder.DataBean> orderList;
    private List<Foodorder.DataBean> orders;
    private OrderAdapter orderAdapter;
    private XListView listView;
    private TextView emptyView;
    /**
     * One-based page number; raised by onLoadMore, reset to 1 on every reload, lowered on error.
     */
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;

    /**
     * Read from the arguments in onCreate; it chooses the filter applied in filterOrders.
     */
    private String status;

    /** The status goes into the fragment arguments, which onCreate reads back, also after a restore. */
    public FoodsInfoFragment(String status) {
        // Calling this() first gives both constructors the same loader and list setup.
        this();
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    public FoodsInfoFragment() {
        this.orderService = new FoodOrderLoader(
                this.activity, "http://www.campus-shop.example"
        );
        this.orderList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        //重新初始化
        orderService.init();

        // Without a logged-in user no request is sent and a toast is shown instead, but the
        // callback is still attached.
        if (userInfo != null) {
            orderService.load("Home", "Member", "wmOrderList", userInfo.getMemberId(),pageIndex);
        } else {
            Toast.makeText(getContext(), "请登录", Toast.LENGTH_SHORT).show();
        }
        //设置回调接口
        orderService.attachView(orderCallback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The user is read once at attach time; a later login is not seen until the fragment
        // attaches again.
        userInfo = UserManager.getInstance(this.activity).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a status; only the one-argument constructor sets them.
        status = getArguments().getString("status");
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foodsinfo, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the receiver directly with a built intent, so pausing clears orderList, resets the
        // page and reloads as if the broadcast had arrived.
        Intent intent = new Intent();
        intent.setAction(AppConstants.orderRefreshAction);
        refreshReceiver.onReceive(activity, intent);
        handler.removeMessages(MSG_LOAD_SUCCESS);
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 through startLoading.
        this.refresh();
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.lv_my_foods_order);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // Pull-to-refresh is enabled from the start; load-more waits until a page holds at least 5
        // orders.
        listView.setPullRefreshEnable(true);
        emptyView = (TextView) view.findViewById(R.id.order_empty);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
    }


    FoodOrderCallback orderCallback = new FoodOrderCallback() {
        @Override
        public void showOrder(Foodorder foodorder) {
            Logger.info("mFoodorder", "onSuccess: " + foodorder);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (foodorder != null) {
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                // Only code 0 is treated as data; any other code shows a toast and adds nothing.
                if (foodorder.getCode() == 0) {
                    orders = foodorder.getData();
                    if (orders != null && orders.size() > 0) {
                        listView.setPullRefreshEnable(true);
                        // The threshold counts raw orders before filtering: 4 disables load-more,
                        // 5 enables it, however many survive the filter.
                        if (orders.size() < 5) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        //执行筛选
                        filterOrders(orders);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    listView.setEmptyView(emptyView);
                } else {
                    ToastUtil.showToast(getContext(), "没有数据啦");
                }
                // Notifies after filterOrders has appended to the list the adapter shares.
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void showError(String msg) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            // The failure message is only posted while the fragment is not detached.
            if (!isDetached()){
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
            ToastUtil.showToast(getContext(), msg);
        }
    };
    /**
     * With the first status literal, it keeps orders whose status equals it; with the second,
     * orders whose comment is "1"; any other status keeps the whole page, so a page of 6 adds all
     * 6.
     */
    private void filterOrders(List<Foodorder.DataBean> orders) {
        if (status.equals("待付款")) {
            for (Foodorder.DataBean order : orders) {
                if (order.getStatus().equals(status)) {
                    orderList.add(order);
                }
            }
        } else if (status.equals("待评价")) {
            for (Foodorder.DataBean order : orders) {
                if ((order.getComment().equals("1"))) {
                    orderList.add(order);
                }
            }
        } else {
            orderList.addAll(orders);
        }

        // The adapter is built once around orderList; later pages are appended to that same list.
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(orderList, activity);
            listView.setAdapter(orderAdapter);
        }
    }

    @Override
    public void onRefresh() {
        // Only reloads when the list exists; the page is reset together with the clear.
        if (orderList != null) {
            orderList.clear();
            pageIndex = 1;
            loadData();
        }

    }

    @Override
    public void refresh() {
        // The reload goes through CommonFragment.startLoading instead of calling loadData
        // directly.
        orderList.clear();
        pageIndex = 1;
        this.startLoading(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the activity stored in onAttach, then detaches the loader from
        // orderCallback.
        unregisterRefreshReceiver(activity);
        orderService.detach();
    }

    @Override
    public void onLoadMore() {
        // showError undoes this increment if the page fails to load.
        pageIndex ++;
        this.loadData();
    }


    public void registerRefreshReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.orderRefreshAction);
        // Uses the activity stored in onAttach, which runs before onCreate calls this method.
        activity.registerReceiver(refreshReceiver, intentFilter);

    }

    /**
     * 解注册广播接收者
     */
    public void unregisterRefreshReceiver(Context context) {

        context.unregisterReceiver(refreshReceiver);

    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An order-refresh broadcast reloads from page 1 with the current status filter.
            if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
                //刷新订单
                orderList.clear();
                pageIndex = 1;
                loadData();
            }

        }
    };
}
