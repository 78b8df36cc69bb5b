/*
 * Stand-in for the youth Banner library's OnBannerListener (library not served): told which page
 * (0-based) was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
