/*
 * Stand-in for SmartRefreshLayout's SpinnerStyle (library not served): how a header or footer moves
 * with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
