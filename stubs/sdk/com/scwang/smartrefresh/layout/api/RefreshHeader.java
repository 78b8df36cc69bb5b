/*
 * Stand-in for SmartRefreshLayout's RefreshHeader (library not served): a view shown above the
 * content while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
