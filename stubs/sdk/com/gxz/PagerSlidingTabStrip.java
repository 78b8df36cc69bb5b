/*
 * Stand-in for the gxz PagerSlidingTabStrip (library not served): the app only finds it in a
 * layout and keeps it, so it is a plain horizontal strip that lays out whatever tabs it holds.
 */
package com.gxz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
