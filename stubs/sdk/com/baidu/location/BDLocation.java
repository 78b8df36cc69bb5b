/*
 * Stand-in for the Baidu location SDK's BDLocation (library not served): one location fix as
 * LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String city;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, int locType, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    /** Null unless the option asked for the address (setIsNeedAddress). */
    public String getCity() {
        return city;
    }

    /** Null unless the option asked for the address (setIsNeedAddress). */
    public String getAddrStr() {
        return addrStr;
    }
}
