/*
 * Stand-in for vlayout's VirtualLayoutManager (library not served): a RecyclerView layout manager
 * for a DelegateAdapter's list. It is a vertical grid fine enough (SPANS columns) for every
 * sub-adapter's LayoutHelper to get its own number of columns, column weights, gaps, padding,
 * margins and background.
 */
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays out a DelegateAdapter's list as a vertical grid of SPANS columns, asking the delegate for
 * each item's span width and gaps and painting each item's background colour. In this stub it
 * extends GridLayoutManager, unlike vlayout, whose VirtualLayoutManager is built on
 * LinearLayoutManager.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    static final int SPANS = 120;

    private DelegateAdapter delegate;
    private RecyclerView attachedTo;

    public VirtualLayoutManager(Context context) {
        super(context, SPANS);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return delegate == null ? SPANS : delegate.spanSizeAt(position);
            }
        });
    }

    void setDelegate(DelegateAdapter delegate) {
        this.delegate = delegate;
        getSpanSizeLookup().invalidateSpanIndexCache();
        if (attachedTo != null) {
            attachedTo.invalidateItemDecorations();
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        attachedTo = view;
        view.removeItemDecoration(decoration);
        view.addItemDecoration(decoration);
    }

    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (delegate != null && position != RecyclerView.NO_POSITION) {
                delegate.itemOffsets(position, outRect, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (delegate == null) {
                return;
            }
            Paint paint = new Paint();
            Rect offsets = new Rect();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                int color = delegate.backgroundAt(position);
                if (color == 0) {
                    continue;
                }
                delegate.itemOffsets(position, offsets, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
                paint.setColor(color);
                canvas.drawRect(child.getLeft() - offsets.left, child.getTop() - offsets.top,
                        child.getRight() + offsets.right, child.getBottom() + offsets.bottom, paint);
            }
        }
    };
}
