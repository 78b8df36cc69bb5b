/*
 * Plain data holder for one nearby toilet entry, filled field by field by NearbyResult from one
 * JSON object of the contents array and then read through its getters.
 */
package com.oblenex.qnb.util.baiduMap.bean;

/**
 * 厕所结构信息
 */


public class WcItem {

    private String buildingName;
    /**
     * Comes from optInt, so a missing or non-numeric distance reads as 0 rather than failing.
     */
    private int distance  ; //距离
    /**
     * Filled from element 1 of the entry's location array; it stays null when the array is absent
     * or has fewer than two items.
     */
    private String lat;  //纬度
    /**
     * Filled from element 0 of the location array, and stays null when that array is absent.
     */
    private String llt;  //经度
    /**
     * Like the other text fields, this comes from optString, so a missing key gives optString's
     * default rather than null.
     */
    private String address;
    private String title;
    private String buildingImg;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLlt() {
        return llt;
    }

    public void setLlt(String llt) {
        this.llt = llt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuildingImg() {
        return buildingImg;
    }

    public void setBuildingImg(String buildingImg) {
        this.buildingImg = buildingImg;
    }

    @Override
    public String toString() {
        return "LbsContent{" +
                "building_name='" + buildingName + '\'' +
                ", distance=" + distance +
                ", lat='" + lat + '\'' +
                ", llt='" + llt + '\'' +
                ", address='" + address + '\'' +
                ", title='" + title + '\'' +
                ", building_img='" + buildingImg + '\'' +
                '}';
    }
}
