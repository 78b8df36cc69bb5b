/*
 * Stand-in for SmartRefreshLayout's OnLoadmoreListener (library not served). a(layout) is called
 * when the user pulls the content up past its end to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void a(RefreshLayout refreshLayout);
}
