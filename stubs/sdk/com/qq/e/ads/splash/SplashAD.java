/*
 * Stand-in for the GDT ads SDK's SplashAD (library not served; an ad service that cannot be had).
 * Like the SDK, constructing it fetches a splash ad; there is never one, so it answers
 * onNoAD(NO_AD) on the main thread after fetchDelay ms (0: at once), and the splash goes on.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    /** Error code of "no ad to show". */
    public static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        }, Math.max(0, fetchDelay));
    }
}
