/*
 * Stand-in for vlayout's LayoutHelper (library not served): how the items of one sub-adapter of a
 * DelegateAdapter are laid out: the number of columns, their weights, the gaps between items, the
 * padding and margin around the block, and its background colour.
 */
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    protected int columns = 1;
    protected float[] weights;
    protected int hGap;
    protected int vGap;
    /** left, top, right, bottom */
    protected final int[] padding = new int[4];
    /** left, top, right, bottom */
    protected final int[] margin = new int[4];
    protected int bgColor;

    int columns() {
        return Math.max(1, columns);
    }

    /** Share of the row width (out of 1) taken by the given column. */
    float columnShare(int column) {
        int n = columns();
        if (weights == null || weights.length == 0) {
            return 1f / n;
        }
        float sum = 0;
        for (int i = 0; i < n; i++) {
            sum += i < weights.length ? weights[i] : 0;
        }
        float weight = column < weights.length ? weights[column] : 0;
        return sum > 0 ? weight / sum : 1f / n;
    }
}
