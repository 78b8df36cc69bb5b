/*
 * Part of the Baidu map search stand-in (library not served): delivers search answers on the main
 * thread, as the real SDK does, unless the search object was destroyed meanwhile.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public class SearchWorker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public void deliver(final Runnable answer) {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    answer.run();
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
