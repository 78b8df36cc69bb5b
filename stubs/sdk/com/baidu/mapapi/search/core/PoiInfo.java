/*
 * Stand-in for the Baidu map SDK's PoiInfo (library not served): one place a POI search found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public LatLng location;
}
