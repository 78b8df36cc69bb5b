/*
 * Stand-in for the Baidu map SDK's PoiSearch (library not served; its answers come from Baidu's map
 * server, which cannot be had). It answers every search through the listener, on the main thread,
 * with no places: a nearby search succeeds with an empty list, a detail search finds nothing.
 * After destroy() it answers nothing.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchWorker;

import java.util.ArrayList;

public class PoiSearch {

    private final SearchWorker worker = new SearchWorker();
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the search cannot be sent (no keyword or centre, or destroyed). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.keyword == null || option.location == null || worker.isDestroyed()) {
            return false;
        }
        final PoiResult result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                new ArrayList<PoiInfo>(), new ArrayList<CityInfo>());
        worker.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Returns false when the search cannot be sent (no place id, or destroyed). */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || option.poiUid == null || worker.isDestroyed()) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        worker.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    /** May be called more than once. */
    public void destroy() {
        worker.destroy();
        listener = null;
    }
}
