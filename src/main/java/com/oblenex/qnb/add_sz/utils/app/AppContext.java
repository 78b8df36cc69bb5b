/*
 * Holds the application context for helpers that have none at hand (phone utilities, image
 * loading). The application stores it once at start.
 */
package com.oblenex.qnb.add_sz.utils.app;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
