/*
 * Stand-in for the Baidu map SDK's GeoCoder (library not served; its answers come from Baidu's map
 * server, which cannot be had). It answers every reverse geocode through the listener, on the main
 * thread, with no result: error RESULT_NOT_FOUND for the point asked.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchWorker;

public class GeoCoder {

    private final SearchWorker worker = new SearchWorker();
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        worker.destroy();
    }

    /** Returns false when the search cannot be sent (no point, or the coder was destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || worker.isDestroyed()) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null, null);
        worker.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
