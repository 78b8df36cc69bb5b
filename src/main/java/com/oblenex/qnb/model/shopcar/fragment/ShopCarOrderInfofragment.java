/*
 * A PayCommonFragment subclass whose onCreateView and buildOrderInfo both return null, so it supplies no
 * view of its own and no request URL.
 */
package com.oblenex.qnb.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.model.mall.fragment.PayCommonFragment;

public class ShopCarOrderInfofragment extends PayCommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public String buildOrderInfo(RequestParams requestParams) {
        return null;
    }
}
