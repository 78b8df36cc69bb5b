/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (library not served). Member names are
 * the ones the app calls: setPrimaryColorsId(colors...) = header/footer colours (background, text),
 * b(OnRefreshListener) / b(OnLoadmoreListener) = listeners, l() = refreshing now, m() = loading
 * more now, g(delayMs) = finish the refresh after the delay, e(enable) = enable pull-up loading,
 * d(success) = finish the load-more.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout b(OnRefreshListener listener);

    RefreshLayout b(OnLoadmoreListener listener);

    boolean l();

    boolean m();

    RefreshLayout g(int delayed);

    RefreshLayout e(boolean enable);

    RefreshLayout d(boolean success);
}
