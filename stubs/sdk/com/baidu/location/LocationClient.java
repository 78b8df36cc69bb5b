/*
 * Stand-in for the Baidu location SDK's LocationClient (library not served; a device). It reports
 * the location named by the system property stub.location ("lat,lng"; default 39.9087,116.3975),
 * with the city of stub.location.city (default 北京市) and the address of stub.location.addr,
 * through the registered listeners on the main thread: once after start(), then every scanSpan ms
 * (when the option's span is at least 1000) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String DEFAULT_LOCATION = "39.9087,116.3975";
    private static final String DEFAULT_CITY = "北京市";
    private static final String DEFAULT_ADDRESS = "北京市东城区东长安街";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The context may be null (callers pass an activity's parent); it is not used. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    /** May be called any number of times, before or after a fix. */
    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            String[] fallback = DEFAULT_LOCATION.split(",");
            latitude = Double.parseDouble(fallback[0]);
            longitude = Double.parseDouble(fallback[1]);
        }
        String city = null;
        String address = null;
        if (option.needAddress) {
            city = System.getProperty("stub.location.city", DEFAULT_CITY);
            address = System.getProperty("stub.location.addr", DEFAULT_ADDRESS);
        }
        int type = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        float radius = option.openGps ? 10f : 40f;
        return new BDLocation(latitude, longitude, radius, type, city, address);
    }
}
