/*
 * Stand-in for MiPush's MiPushClient (library not served; a push service that cannot be had). It
 * records the registration of the app id and key in the logger; no push ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            Logger.log("registerPush: missing app id or key");
            return;
        }
        registeredAppId = appId;
        Logger.log("registerPush " + context.getPackageName() + " appId=" + registeredAppId
                + " (push service not available)");
    }
}
