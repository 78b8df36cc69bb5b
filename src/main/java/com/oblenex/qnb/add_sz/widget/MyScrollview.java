/*
 * Lets the ScrollView take over a touch gesture once the finger has moved vertically farther than
 * the system touch slop, so child views keep taps and horizontal drags. Each constructor reads the
 * scaled slop from ViewConfiguration. ACTION_DOWN stores the raw start point, and ACTION_MOVE
 * measures the current raw Y against it.
 */
package com.oblenex.qnb.add_sz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 纵向滑动超过阈值时拦截触摸事件的scrollview
 */

public class MyScrollview extends ScrollView {

    private int downX;
    private int downY;
    /**
     * Distance in pixels a pointer may travel before it counts as a drag. Every constructor fills
     * it, so it is set before any touch arrives.
     */
    private int mTouchSlop;


    public MyScrollview(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs)

    {

        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr)

    {

        super(context, attrs, defStyleAttr);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

     /*
     * onInterceptTouchEvent return true:
     *     ScrollView's       onTouchEvent will be called;
     *
     * onInterceptTouchEvent return false:
     *     child view's onTouchEvent will be called;
     */

        switch (ev.getAction()) {
            // Raw screen coordinates are used, so the start point stays comparable while the
            // content scrolls under the finger.
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - downY;
                // Only vertical travel is checked. With a slop of 16 and a down at y=100, a move
                // to y=117 gives 17 and is intercepted, while y=116 is not.
                if (Math.abs(deltaY) > mTouchSlop) {
                    // We have enough data to determine if we are scrolling vertically
                    return true;
                }
                break;
            default:
                break;
        }

        // Below the slop, ScrollView's own intercept logic still decides.
        return super.onInterceptTouchEvent(ev);
    }

}
