/*
 * Stand-in for the Baidu map SDK's CityInfo (library not served): a city suggested when a keyword
 * is found elsewhere.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
