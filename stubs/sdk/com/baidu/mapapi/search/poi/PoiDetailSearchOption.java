/*
 * Stand-in for the Baidu map SDK's PoiDetailSearchOption (library not served): the place whose
 * details are asked.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
