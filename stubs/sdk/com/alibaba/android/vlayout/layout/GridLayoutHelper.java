/*
 * Stand-in for vlayout's GridLayoutHelper (library not served): lays its items out in a grid of
 * spanCount columns. Member names are the ones the app calls: a(l, t, r, b) = padding, b(l, t, r,
 * b) = margin, c(color) = background colour, f(gap) = vertical gap between rows, g(gap) =
 * horizontal gap between columns, setWeights(percent per column).
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    public GridLayoutHelper(int spanCount) {
        columns = spanCount;
    }

    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void b(int left, int top, int right, int bottom) {
        margin[0] = left;
        margin[1] = top;
        margin[2] = right;
        margin[3] = bottom;
    }

    public void c(int color) {
        bgColor = color;
    }

    public void f(int gap) {
        vGap = gap;
    }

    public void g(int gap) {
        hGap = gap;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }
}
