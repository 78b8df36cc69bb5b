/*
 * Comment tab of the product page. It inflates the comment layout and binds its count and
 * good-comment text views, leaving their text as the layout defines it.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.GoodsInfoPage.activity.GoodsInfoPageActivity;
import com.oblenex.qnb.model.home.bean.ProductDetail;

public class GoodsCommentFragment extends Fragment {


    public TextView commentCountView;
    public TextView goodCommentView;
    public GoodsInfoPageActivity activity;

    /**
     * The framework uses this constructor when it recreates the fragment.
     */
    public GoodsCommentFragment() {
    }

    public GoodsCommentFragment(ProductDetail goods) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // GoodsInfoPageActivity.
        activity = (GoodsInfoPageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_goods_comment,null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        commentCountView = (TextView) rootView.findViewById(R.id.tv_comment_count);
        goodCommentView = (TextView) rootView.findViewById(R.id.tv_good_comment);
    }


}
