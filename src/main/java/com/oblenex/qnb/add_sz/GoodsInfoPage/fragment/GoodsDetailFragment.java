/*
 * Detail tab with two inner tabs, a web description and a spec table, swapped inside its own
 * FrameLayout through the child fragment manager. onCreateView reads the product from the
 * arguments. findViews then binds the views and calls initFragments, which shows the web child
 * first. A tap on either header goes through onClick, which hides the current child and shows or
 * adds the chosen one. moveCursor then slides the underline and recolors the labels.
 * currentFragment, currentIndex and cursorX track the selection and must change together.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.GoodsInfoPage.activity.GoodsInfoPageActivity;
import com.oblenex.qnb.model.home.bean.ProductDetail;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends Fragment implements View.OnClickListener {

    private LinearLayout detailTab, configTab;
    private TextView detailText, configText;
    private GoodsDetailWebFragment webFragment;
    private GoodsConfigFragment configFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FrameLayout contentFrame;
    /**
     * Indexed like currentIndex: 0 is the detail label, 1 the spec label.
     */
    private List<TextView> tabTexts;

    /**
     * 0 means the web child and 1 the spec child. It starts at 0, matching the initial web child.
     */
    private int currentIndex;
    /**
     * The x offset the cursor was last moved to, and the start point of the next animation; it
     * starts at 0.
     */
    private float cursorX;
    private View rootView, cursorView;
    private Fragment currentFragment;
    private GoodsInfoPageActivity activity;

    private ProductDetail goods;

    /**
     * Sets no arguments, so onCreateView's getArguments() would return null for an instance built
     * this way.
     */
    public GoodsDetailFragment() {
    }

    /**
     * The product goes into the arguments bundle, so the framework restores it on recreation;
     * ProductDetail must be Serializable.
     */
    public GoodsDetailFragment(ProductDetail goods) {
        Bundle args = new Bundle();
        args.putSerializable("goods", goods);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before findViews because initFragments hands goods to the web child.
        goods = (ProductDetail) getArguments().getSerializable("goods");
        rootView = inflater.inflate(R.layout.fragment_goods_detail, null);
        findViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GoodsInfoPageActivity) context;
    }

    private void bindClickListeners() {
        detailTab.setOnClickListener(this);
        configTab.setOnClickListener(this);
    }

    private void findViews() {
        detailTab = (LinearLayout) rootView.findViewById(R.id.ll_goods_detail);
        configTab = (LinearLayout) rootView.findViewById(R.id.ll_goods_config);
        detailText = (TextView) rootView.findViewById(R.id.tv_goods_detail);
        configText = (TextView) rootView.findViewById(R.id.tv_goods_config);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.fl_content);
        cursorView = rootView.findViewById(R.id.v_tab_cursor);
        tabTexts = new ArrayList<TextView>();
        tabTexts.add(detailText);
        tabTexts.add(configText);
        // Creates new child instances, so it runs once for each view created.
        initFragments();
    }

    public void initFragments() {
        configFragment = new GoodsConfigFragment();
        webFragment = new GoodsDetailWebFragment(goods);
        // Starting with the web child matches currentIndex 0 and cursorX 0.
        currentFragment = webFragment;
        fragmentManager = getChildFragmentManager();
        // replace clears any child already in fl_content. commitAllowingStateLoss does not throw
        // after state is saved, but the change can be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_detail:
                // switchFragment compares against currentFragment before the next lines update it,
                // so this order matters.
                switchFragment(currentFragment, webFragment);
                currentIndex = 0;
                currentFragment = webFragment;
                moveCursor();
                break;
            case R.id.ll_goods_config:
                switchFragment(currentFragment, configFragment);
                currentIndex = 1;
                currentFragment = configFragment;
                moveCursor();
                break;
            default:
                break;
        }
    }

    private void moveCursor() {
        // The step per index is the cursor's own width. For example, with a width of 180 px,
        // tapping spec animates from 0 to 180 and stores 180; tapping detail then animates from
        // 180 back to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(cursorX,
                currentIndex * cursorView.getWidth(), 0, 0);
        // A TranslateAnimation only moves the drawing, so fillAfter keeps the cursor drawn at the
        // end point instead of snapping back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(50);
        // Recorded here so the next call starts from this x.
        cursorX = currentIndex * cursorView.getWidth();
        cursorView.startAnimation(translateAnimation);
        for (int i = 0; i < tabTexts.size(); i++) {
            // The selected label turns red and every other label black.
            tabTexts.get(i).setTextColor(i == currentIndex ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.text_black));
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Tapping the already-selected tab makes no transaction, but onClick still calls
        // moveCursor, which animates from cursorX to the same x.
        if (currentFragment != to) {
            transaction = fragmentManager.beginTransaction();
            // initFragments already added the web child, so only the first switch to the spec
            // child takes the add branch. Later switches hide and show, keeping both children and
            // their state alive.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
}
