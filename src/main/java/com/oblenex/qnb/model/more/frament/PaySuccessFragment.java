/*
 * Shows a static screen titled "退款" with the fragment_pay_success layout, inflated without a
 * parent container. It loads no data and holds no state, and its loadData override is empty.
 */
package com.oblenex.qnb.model.more.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.fragment.CommonFragment;

@SuppressLint("NewApi")
public class PaySuccessFragment extends CommonFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_success, null);

        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("退款");
    }

    @Override
    public void loadData() {}

}
