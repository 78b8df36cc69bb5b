/*
 * Shows the comment list for one food item. onCreate wires the presenter to the callback and asks
 * it to load comments for the item id carried in the launch intent. When the callback receives
 * results it appends them to the shared comments list and posts message 0 to EvaluateHandler,
 * which rebuilds the adapter over that list. The presenter is initialised and the view attached
 * before load is called, and the view is detached again in onDestroy.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.adapter.EvaluateAdapter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter.FoodEvaluatePresenter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodEvaluateView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity{

    private ListView listView;
    private EvaluateHandler handler;
    private EvaluateAdapter adapter;
    private FoodEvaluatePresenter presenter = new FoodEvaluatePresenter(this, "http://www.food-app.example");
    private ArrayList<FoodEvaluate.CommentsBean> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodevaluate);

        presenter.init();
        presenter.attachView(callback);
        Foods.FoodBean food = (Foods.FoodBean) getIntent().getSerializableExtra(IntentKeys.PRODUCT);
        // The item id is stored as a string, so parseInt throws NumberFormatException unless it is
        // a plain decimal integer.
        presenter.load("home","member","comment_return",Integer.parseInt(food.getN_id()));

        bindViews();

        handler = new EvaluateHandler(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_food_evaluate);
    }

    /**先得到comments集合后才let adapter have value**/
    FoodEvaluateView callback = new FoodEvaluateView() {
        @Override
        public void showEvaluate(FoodEvaluate evaluate) {
            Logger.debug("mfoods", "onSuccess: "+evaluate);

            // Results are appended and the list is never cleared here, so each repeated callback
            // grows the list.
            comments.addAll(evaluate.getComments());
            // UI work goes through the handler, which was created on the main thread in onCreate
            // and so runs refreshAdapter on that thread.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void showError(String msg) {

        }
    };

    private void refreshAdapter() {
        // A fresh adapter is built each time over the same comments list.
        adapter = new EvaluateAdapter(this,comments);
        listView.setAdapter(adapter);
    }

    private class EvaluateHandler extends Handler{
        WeakReference<EvaluateActivity> activityRef;

        private EvaluateHandler(EvaluateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a message that arrives after the activity is collected do
            // nothing.
            EvaluateActivity activity = activityRef.get();
            if (activity != null){
                switch (msg.what){
                    case 0:
                        activity.refreshAdapter();
                        break;
                }
            }
        }
    }
}
