/*
 * Spec table inside the detail tab. It shows a fixed two-row brand/model list through
 * ConfigAdapter, with rows built in code rather than taken from the product.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.GoodsInfoPage.activity.GoodsInfoPageActivity;
import com.oblenex.qnb.add_sz.GoodsInfoPage.adapter.ConfigAdapter;
import com.oblenex.qnb.add_sz.GoodsInfoPage.bean.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class GoodsConfigFragment extends Fragment {

    public GoodsInfoPageActivity activity;
    public ListView configList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreateView runs, which passes it to ConfigAdapter as the inflater context.
        activity = (GoodsInfoPageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_config, null);
        configList = (ListView) rootView.findViewById(R.id.lv_config);
        // Keeps the list from taking focus when it appears.
        configList.setFocusable(false);
        // The rows are rebuilt every time the view is recreated.
        List<ConfigItem> configItems = new ArrayList<ConfigItem>();
        configItems.add(new ConfigItem("品牌", "Letv/乐视"));
        configItems.add(new ConfigItem("型号", "LETV体感-超级枪王"));
        configList.setAdapter(new ConfigAdapter(activity, configItems));
        return rootView;
    }


}
