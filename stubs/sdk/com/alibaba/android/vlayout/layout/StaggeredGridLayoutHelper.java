/*
 * Stand-in for vlayout's StaggeredGridLayoutHelper (library not served; the app named it
 * com.alibaba.android.vlayout.b.n): its items fill the given number of lanes, with the same gap
 * between lanes and between rows.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {

    public StaggeredGridLayoutHelper(int lanes, int gap) {
        columns = lanes;
        hGap = gap;
        vGap = gap;
    }
}
