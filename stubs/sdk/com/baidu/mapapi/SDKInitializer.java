/*
 * Stand-in for the Baidu map SDK's SDKInitializer (library not served): records that the map SDK
 * was initialised with the application context; the map stand-ins need nothing else.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
