/*
 * Stand-in for MiPush's PushMessageReceiver (library not served): a broadcast receiver that turns
 * a received push intent (extras notifyId, title, description) into a MiPushMessage and hands it
 * to onReceiveMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.d(intent.getIntExtra("notifyId", 0));
        message.g(intent.getStringExtra("title"));
        message.f(intent.getStringExtra("description"));
        onReceiveMessage(context, message);
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
        Logger.log("received " + message);
    }
}
