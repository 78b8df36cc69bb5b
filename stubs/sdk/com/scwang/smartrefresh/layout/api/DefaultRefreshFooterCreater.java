/*
 * Stand-in for SmartRefreshLayout's DefaultRefreshFooterCreater (library not served): makes the
 * footer of every SmartRefreshLayout created after it is set.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
