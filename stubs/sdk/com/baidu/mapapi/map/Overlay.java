/*
 * Stand-in for the Baidu map SDK's Overlay (library not served): one thing a BaiduMap keeps on the
 * map, with the extra data its creator attaches.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
