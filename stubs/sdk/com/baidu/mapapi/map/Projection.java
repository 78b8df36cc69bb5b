/*
 * Stand-in for the Baidu map SDK's Projection (library not served): converts between map
 * coordinates and view pixels for the map's current centre and zoom (equirectangular, 256 px per
 * 360 degrees at zoom 0, the centre at the middle of the view).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree();
        int x = (int) Math.round(map.viewWidth() / 2.0 + (point.longitude - status.target.longitude) * scale);
        int y = (int) Math.round(map.viewHeight() / 2.0 - (point.latitude - status.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree();
        double longitude = status.target.longitude + (point.x - map.viewWidth() / 2.0) / scale;
        double latitude = status.target.latitude - (point.y - map.viewHeight() / 2.0) / scale;
        return new LatLng(latitude, longitude);
    }
}
