/*
 * Background service that gets one position fix from the Baidu location SDK and saves it to the
 * "userInfo" preferences. onCreate opens the preferences and calls startLocation, which configures
 * and starts a LocationClient with LocationReceiver as listener. On a fix, the receiver writes the
 * latitude and longitude as strings and stops the client. On a null result, it starts over.
 */
package com.oblenex.qnb.util.baiduMap.baiduMap;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblenex.qnb.util.Logger;

/**
 * 地区Service获取地理坐标
 */


public class LocalService extends Service {

    LocationClient locationClient;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Created with the service and shared by every client that startLocation creates, so it keeps
     * the editor and the current locationClient.
     */
    public LocationReceiver receiver = new LocationReceiver();

    @Override
    public void onCreate() {
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The editor must exist before startLocation, because the receiver can write through it as
        // soon as the client starts.
        editor = preferences.edit();
        startLocation();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(receiver);
            locationClient.stop();
        }
        super.onDestroy();
    }

    public void startLocation() {
        // 实例化定位服务
        locationClient = new LocationClient(this);
        // 注册定位监听
        locationClient.registerLocationListener(receiver);
        LocationClientOption option = new LocationClientOption(); // 配置定位SDK参数：开启GPS、坐标系类型、定位时间间隔
        option.setOpenGps(true);
        // bd09ll asks the SDK for latitude and longitude in Baidu's own coordinate system, and
        // those values are what get saved.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but the receiver stops the client after the first non-null
        // result.
        option.setScanSpan(1000);
        locationClient.setLocOption(option); // 设置定位参数
        locationClient.start(); // 启动定位sdk
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    // 定位服务监听
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) { // 定位回传消息
            // 解析数据，得到经纬度
            if (null != location) { // 解析成功，设置经纬度
                editor.putString("Latitude", String.valueOf(location.getLatitude()));
                editor.putString("Longitude", String.valueOf(location.getLongitude()));
                // commit writes the values before returning, so readers of "userInfo" see both
                // keys once the client is stopped.
                editor.commit();
                locationClient.stop();
            } else {
                // A null result stops the current client, builds a new one, registers the same
                // receiver again and restarts location.
                locationClient.unRegisterLocationListener(receiver);
                locationClient.stop();
                startLocation();
            }
            if (null != location) {
                // Every non-null result is logged at error level with its location type code,
                // including successful fixes.
                Logger.error("百度地图：", "错误码 " + location.getLocType());
            }
        }
    }

}
