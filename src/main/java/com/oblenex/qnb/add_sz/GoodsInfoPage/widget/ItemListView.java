/*
 * A ListView meant to sit inside an outer scrolling container, two levels up the view tree. It
 * keeps touch gestures for itself until the user drags downward while the first item is at the
 * top; the outer container may then take over. Both touch methods apply the same rules, and the
 * scroll listener keeps firstVisiblePosition current.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Description:
 * 滑到顶部后把触摸事件交还给外层控件的ListView
 */

public class ItemListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Updated only in onScrollStateChanged, so it reflects the position at the last scroll state
     * change.
     */
    private int firstVisiblePosition;
    /**
     * Where the current gesture went down. Only the y value affects the decision.
     */
    private float downY, downX;

    public ItemListView(Context context) {
        super(context);
        this.setOnScrollListener(this);
    }

    public ItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    public ItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnScrollListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //捕获所有触摸事件
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved down the screen. A press at y 300 then a
                // move to y 340 gives 40.
                float moveYDistance = ev.getY() - downY;
                float moveXDistance = ev.getX() - downX;

                int[] location = new int[2];
                getLocationInWindow(location);

                // Hands the gesture back only for a downward drag while item 0 is first visible.
                // Upward drags and drags further into the list stay with the list.
                if (moveYDistance > 0 && firstVisiblePosition == 0) {
                    //翻到最顶部后，允许父控件拦截触摸事件
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                //捕获所有触摸事件
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //捕获所有触摸事件
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveYDistance = ev.getY() - downY;
                float moveXDistance = ev.getX() - downX;

                int[] location = new int[2];
                getLocationInWindow(location);

                // Same rule as in onInterceptTouchEvent, applied to events that reach the list
                // directly.
                if (moveYDistance > 0 && firstVisiblePosition == 0) {
                    //翻到最顶部后，允许父控件拦截触摸事件
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                //捕获所有触摸事件
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reads the list's own first visible position rather than the view argument, which is this
        // same list.
        firstVisiblePosition = this.getFirstVisiblePosition();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
