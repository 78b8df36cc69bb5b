/*
 * Stand-in for BleHelper of the maker's helper library com.oblenex.blehelper (not published). It
 * keeps the activities that register themselves while they live, so shutdown() can finish all of
 * them when the app exits, and disconnect() drops the Bluetooth LE connections made through
 * FastBle.
 */
package com.oblenex.blehelper.mylibrary;

import android.app.Activity;

import com.clj.fastble.BleManager;

import java.util.ArrayList;
import java.util.List;

public class BleHelper {

    private static BleHelper instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized BleHelper getInstance() {
        if (instance == null) {
            instance = new BleHelper();
        }
        return instance;
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Disconnects the devices and finishes every registered activity. */
    public void shutdown() {
        disconnect();
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void disconnect() {
        BleManager.getInstance().j();
    }
}
