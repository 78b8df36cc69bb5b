/*
 * Stand-in for vlayout's SingleLayoutHelper (library not served; the app named it
 * com.alibaba.android.vlayout.b.i): its items take the whole width, one per row.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {

    public SingleLayoutHelper() {
        columns = 1;
    }
}
