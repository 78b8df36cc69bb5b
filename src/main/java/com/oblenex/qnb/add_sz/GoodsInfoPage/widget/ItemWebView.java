/*
 * A WebView that keeps vertical drags until its content is scrolled to the top. A downward drag
 * from there lets the view two levels up intercept. onScrollChanged keeps the scroll offset, and
 * onTouchEvent reads it.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Description:
 * 滚动到顶部后把触摸事件交还给外层控件的WebView
 */

public class ItemWebView extends WebView {
    public float downY;
    private float downX;
    /**
     * The latest vertical scroll offset from onScrollChanged. 0 means the top of the content.
     */
    private int scrollY;

    public ItemWebView(Context context) {
        super(context);
    }

    public ItemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

                // Only a downward drag at offset 0 releases the gesture. At offset 150, the same
                // drag stays with the web view and scrolls its content.
                if (moveYDistance > 0 && scrollY == 0) {
                    //滚动到顶部后允许父控件拦截触摸事件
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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stored before the super call, so the next move event sees the new offset.
        scrollY = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
