/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (library not served): a change of centre and/or
 * zoom, applied by BaiduMap.setMapStatus / animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng newTarget = target != null ? target : status.target;
        float newZoom = zoom != null ? zoom : status.zoom + zoomBy;
        newZoom = Math.max(3f, Math.min(21f, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
