/*
 * A ListView whose measured height covers every item, for use inside another scrolling container
 * such as a ScrollView.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description:
 * 按内容完全展开高度的ListView
 */

public class MyListView extends ListView {
    private Context context;

    public MyListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, with AT_MOST, lets the list report its full
        // content height instead of being limited by the parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //以最大高度测量，使内容完全展开
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
