/*
 * Shows a paged food list in an XListView, filled through a FoodListLoader. loadData resets the
 * loader, attaches foodCallback and requests page pageIndex. showFoods appends each page to
 * allFoods, builds the FoodAdapter once, and only notifies it after that. onRefresh, refresh and
 * the order-refresh broadcast all clear allFoods and reset pageIndex to 1; onLoadMore advances the
 * page, and showError steps it back. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and the loader is detached in onStop.
 */
package com.oblenex.qnb.add_sz.Food.Fragment;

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
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.FoldingCell;
import com.oblenex.qnb.add_sz.Food.adapter.FoodAdapter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodListCallback;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter.FoodListLoader;
import com.oblenex.qnb.model.pcenter.fragment.OrderFragment;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;

public class FoodFragment extends CommonFragment implements OrderFragment, XListView.XListViewListener {
    private FoodListLoader foodService;
    /**
     * foodBeans holds only the latest page returned; allFoods accumulates every page and is the
     * list handed to the adapter.
     */
    private ArrayList<Foods.FoodBean> foodBeans;
    private ArrayList<Foods.FoodBean> allFoods;
    private XListView listView;
    FoodAdapter foodAdapter;
    /**
     * One-based page number sent with each request; raised by onLoadMore, reset to 1 by the
     * refresh paths, lowered again on error.
     */
    private int pageIndex = 1;
    private TextView titleView;
    private TextView actionView;
    private TextView hiddenView;

    public FoodFragment() {
        this.foodBeans = new ArrayList<>();
        this.allFoods = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before startLoading, because loadData uses it.
        this.foodService = new FoodListLoader(
                this.getContext(), "http://www.campus-shop.example"
        );
        startLoading(this);
        //注册广播接收者
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_food, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a fixed key/value pair before the superclass saves its state; nothing in this
        // class reads it back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view){
        // Pull-to-refresh and load-more start disabled; showFoods turns them on once data arrives.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        titleView = (TextView) view.findViewById(R.id.id_tv_cart_title);
        hiddenView = (TextView) view.findViewById(R.id.id_tv_edit_all);
        titleView.setText("中餐外卖");
        hiddenView.setVisibility(View.GONE);

        // Uses the same view ID as hiddenView, so the GONE set above is overridden and the view
        // ends up visible with the order label.
        actionView = (TextView) view.findViewById(R.id.id_tv_edit_all);
        actionView.setText(R.string.my_food_order);
        actionView.setVisibility(View.VISIBLE);
        // The click handler has an empty body, so tapping the label does nothing.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first makes page 1 replace the list instead of being appended to it.
        allFoods.clear();
        pageIndex = 1;
        loadData();
    }

    FoodListCallback foodCallback = new FoodListCallback() {
        @Override
        public void showFoods(Foods foods) {
            listView.stopRefresh();
            listView.stopLoadMore();
            // Any pending success message is removed before sending, so at most one stays queued.
            handler.removeMessages(MSG_LOAD_SUCCESS);
            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            if (foods != null && foods.getFood() != null ) {

                // The cast requires the returned list to be an ArrayList at run time.
                foodBeans = (ArrayList<Foods.FoodBean>) foods.getFood();
                listView.setPullRefreshEnable(true);
                // A page with fewer than 10 items counts as the last one: 7 items disables
                // load-more, 10 enables it.
                if (foodBeans.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The adapter holds this same allFoods list, so appending here and notifying shows
                // the new rows.
                for (Foods.FoodBean foodBean : foodBeans) {
                    allFoods.add(foodBean);
                }
                // The adapter is built on the first non-null result; later results only notify it.
                if (foodAdapter == null) {
                    foodAdapter = new FoodAdapter(getContext(), allFoods);

                    if (listView != null) {
                        listView.setAdapter(foodAdapter);
                        // The tapped row view is cast to FoldingCell, and its position is passed
                        // to the adapter's toggleExpanded.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                // toggle clicked cell state
                                ((FoldingCell) view).toggle(false);
                                // register in adapter that state for selected cell is toggled
                                foodAdapter.toggleExpanded(pos);
                                Logger.info("pos", "onItemClick: " + pos);
                            }
                        });
                    }
                } else {
                    foodAdapter.notifyDataSetChanged();
                }
            }else {
                // A null response or null food list disables load-more and leaves allFoods as it
                // was.
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void showError(String msg) {
            // Undoes onLoadMore's increment so the next attempt asks for the same page; page 1 is
            // never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            Toast.makeText(getContext(), "获取错误", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Order matters: init resets the loader, attachView sets the callback, and then load requests
     * page pageIndex with the fixed route arguments.
     */
    @Override
    public void loadData() {
        //重新初始化
        foodService.init();
        //设置回调接口
        foodService.attachView(foodCallback);
        //加载资源
        foodService.load("Home","Member","news_list_add",pageIndex);
    }

    @Override
    public void refresh() {
        // Same reset as onRefresh, but the reload goes through CommonFragment.startLoading instead
        // of loadData.
        allFoods.clear();
        pageIndex = 1;
        this.startLoading(this);
    }



    @Override
    public void onLoadMore() {
        Logger.info("mFoodBeanList", "onLoadMore: " + allFoods.size());
        // The page number is raised before the request; showError lowers it back if the load
        // fails.
        pageIndex++;
        this.loadData();
        // Scrolls to the position equal to the item count at the time of the call.
        listView.setSelection(allFoods.size());
    }

    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.orderRefreshAction);
        // Registered on the host activity, so the fragment must already be attached; onDestroy
        // unregisters it on the same activity.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An order-refresh broadcast reloads from page 1, just like onRefresh.
            if (intent.getAction().equals(AppConstants.orderRefreshAction)) {
                //刷新订单
                allFoods.clear();
                pageIndex = 1;
                loadData();
            }

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // The loader is detached on stop; the next loadData attaches foodCallback again.
        foodService.detach();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
