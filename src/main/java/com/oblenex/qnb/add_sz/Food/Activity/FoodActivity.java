/*
 * Lists food items page by page with pull-to-refresh and load-more. Each load goes through the
 * presenter to foodsCallback, which hands a non-empty page to FoodHandler. During a refresh the
 * page is added to cachedFoods and message 0 rebuilds the adapter over it. Otherwise message 1
 * passes the page to showFoods, which creates the adapter for the first page and appends later
 * ones. pageIndex and isRefreshing are shared by the listeners and the callback, so both are set
 * before each load is issued.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.FoldingCell;
import com.oblenex.qnb.add_sz.Food.adapter.FoodAdapter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter.FoodListLoader;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodListCallback;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FoodActivity extends BaseActivity {


    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView orderButton, editAllText;
    private ImageView backButton;
    private ImageView emptyView;
    private TextView titleText;
    /**
     * Holds the most recent page from the callback; it is cleared on refresh and set to null in
     * onDestroy.
     */
    private ArrayList<Foods.FoodBean> foodList = new ArrayList<>();
    /**
     * Backs the adapter; it is replaced with a new list when the first adapter is created and
     * refilled on refresh.
     */
    private ArrayList<Foods.FoodBean> cachedFoods = new ArrayList<>();
    private FoodListLoader presenter = new FoodListLoader(this, "http://www.food-app.example");
    private FoodHandler handler;
    private FoodAdapter adapter;
    private ArrayList<Foods.FoodBean> currentFoods;//存储获取的数据
    /**
     * 返回的json数据的页数
     **/
    private int pageIndex = 1;
    /**
     * 是否处在刷新中
     */
    private Boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        presenter.init();
        presenter.attachView(foodsCallback);
        // The first page is requested with isRefreshing false, so its result goes through message
        // 1 and showFoods builds the adapter.
        presenter.load("Home", "Member", "news_list_add", pageIndex);

        initViews();
    }


    public void initViews() {

        handler = new FoodHandler(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.mainListView);
        emptyView = (ImageView) findViewById(R.id.not_order_iv);
        titleText = (TextView) findViewById(R.id.id_tv_cart_title);
        editAllText = (TextView) findViewById(R.id.id_tv_edit_all);
        titleText.setText("中式快餐");
        editAllText.setVisibility(View.GONE);
        orderButton = (TextView) findViewById(R.id.id_tv_edit_all);
        orderButton.setText(R.string.my_food_order);
        orderButton.setVisibility(View.VISIBLE);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openFoodOrder(FoodActivity.this);
            }
        });
        backButton = (ImageView) findViewById(R.id.id_iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodActivity.this.finish();
            }
        });

        refreshLayout.b(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            /**
             *  下刷新
             */
            public void a_(RefreshLayout refreshlayout) {
                Logger.debug("INDEX", "onLoadmore: " + pageIndex);
                // All page lists are emptied before page 1 is requested again, so the reply fills
                // cachedFoods from nothing.
                foodList.clear();
                if (currentFoods != null) {
                    currentFoods.clear();
                }
                cachedFoods.clear();
                pageIndex = 1;  //保证每次刷新是新的
                isRefreshing = true;
                loadFoods(isRefreshing, pageIndex);
                if (refreshlayout.l()) {
                    refreshlayout.g(2000);
                    refreshlayout.e(true);
                }
            }
        });
        refreshLayout.b(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            /**
             *  上拉加载
             */
            public void a(RefreshLayout refreshlayout) {
                // Load-more requests the next page, e.g. after pages 1 and 2 pageIndex becomes 3,
                // and the reply is appended through message 1.
                isRefreshing = false;
                pageIndex++;  //保证每次加载是新的
                loadFoods(isRefreshing, pageIndex);
                if (refreshlayout.m())
                    refreshlayout.d(true);
                Logger.debug("INDEX", "onLoadmore: " + pageIndex);
            }
        });
    }

    /**
     * A true isRefreshing forces page 1 whatever index is passed; otherwise the given page is
     * requested as is.
     */
    private void loadFoods(boolean isRefreshing, int pageIndex) {
        if (isRefreshing){
            pageIndex = 1;
        }
        Logger.debug("pos", "onItemClick: "+pageIndex);
        presenter.load("Home", "Member", "news_list_add", pageIndex);
    }

    /**
     * 结合adapter中的addFoods
     */
    public void showFoods(final ArrayList<Foods.FoodBean> foods) {
        // On the first call no adapter exists yet, so the page is copied into a new cachedFoods
        // list and the adapter and item click listener are set up. Later calls append through
        // adapter.addFoods.
        if (adapter == null) {
            cachedFoods = new ArrayList<>();
            cachedFoods.addAll(foods);
            adapter = new FoodAdapter(this,cachedFoods);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    ((FoldingCell) view).toggle(false);
                    // Records the toggled row's expanded state by position in the adapter.
                    adapter.toggleExpanded(position);
                }
            });

        } else {
            // runOnUiThread keeps the adapter update on the main thread even if this method is
            // called from another thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addFoods(foods);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        foodList.clear();
        foodList = null;
        presenter.detach();
    }

    FoodListCallback foodsCallback = new FoodListCallback() {
        @Override
        public void showFoods(Foods foods) {
            // A null food list is reported as a load error. An empty one on page 1 shows the
            // empty-state image, and an empty later page changes nothing.
            if (foods.getFood() != null){
                Logger.debug("mFoods.getFood()", "onSuccess: " + foods.getFood().toString());
                foodList = (ArrayList<Foods.FoodBean>) foods.getFood();
                if (foodList.size()>0){
                    if (isRefreshing){
                        cachedFoods.addAll(foodList);
                        handler.sendEmptyMessage(0);
                    }else {
                        Message message = handler.obtainMessage(1);
                        message.obj = foodList;
                        handler.sendMessage(message);
                    }
                }else if (pageIndex == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }else {
                Toast.makeText(FoodActivity.this, "获取错误", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void showError(String msg) {
            // Rolls back the increment made by load-more so the next pull asks for the same page
            // again; refresh and page-1 requests are left alone, so this never lowers pageIndex
            // below 1.
            if (!isRefreshing && pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(FoodActivity.this, "获取错误", Toast.LENGTH_SHORT).show();
        }
    };

    private void refreshAdapter(){
        // Builds a new adapter over cachedFoods, so the list restarts from the refreshed data.
        adapter = new FoodAdapter(this,cachedFoods);
        listView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores one fixed entry before super is called, so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private class FoodHandler extends Handler{
        WeakReference<FoodActivity> activityRef;

        private FoodHandler(FoodActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a message that arrives after the activity is collected do
            // nothing.
            FoodActivity activity = activityRef.get();
            if (activity!=null){
                switch (msg.what){
                    case 0:
                        activity.refreshAdapter();
                        break;
                    case 1:
                        // currentFoods holds the same list object as foodList, so the clear on
                        // refresh empties both.
                        currentFoods = (ArrayList<Foods.FoodBean>) msg.obj;
                        activity.showFoods(currentFoods);
                        break;
                }
            }
        }
    }


}
