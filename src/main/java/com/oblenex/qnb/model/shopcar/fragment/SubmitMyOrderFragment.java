/*
 * Screen for submitting the user's order: onCreate registers the fragment and queues message MSG_LOAD_SUCCESS
 * on the inherited handler half a second later, onCreateView inflates the order layout, and
 * onViewCreated then sets up the title bar with a submit button.
 */
package com.oblenex.qnb.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 提交我的订单的fragment
 */

public class SubmitMyOrderFragment extends CommonFragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_my_order, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        setTitle(R.string.submit_my_order);
        // Uses whatever AppConstants.currentPage holds when the view is created, not when the
        // fragment was constructed.
        setTitleMode(AppConstants.currentPage);
        setRightButton(R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }

    @Override
    public void loadData() {
    }
}
