/*
 * Stand-in for the Baidu map SDK's Overlay (library not served): one thing a BaiduMap keeps on the
 * map, with the extra data its creator attaches.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private Bundle extraInfo;
    BaiduMap map;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes the overlay off the map it was added to. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
