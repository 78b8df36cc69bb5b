/*
 * Stand-in for SmartRefreshLayout's DefaultRefreshHeaderCreater (library not served): makes the
 * header of every SmartRefreshLayout created after it is set.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
