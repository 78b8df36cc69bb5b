/*
 * Hands a route from one point to another to an installed map app: offers Gaode and/or Baidu
 * maps in a SelectTypePopup and starts the chosen app's route screen.
 */
package com.oblenex.qnb.add_sz.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.oblenex.qnb.R;

public class MapAppLauncher {

    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * @param originName name shown for the start point
     * @param region     city or region of the route (Baidu)
     * @param mode       travel mode (Baidu: driving, walking, transit)
     * @param address    name of the destination
     * @param appName    calling application, as the map apps want it
     */
    public static void launch(final Activity activity, final String originName, final String region, final String mode,
                              final String address, final String appName, final LatLng from, final LatLng to) {
        boolean hasGaode = isInstalled(activity, GAODE_PACKAGE);
        boolean hasBaidu = isInstalled(activity, BAIDU_PACKAGE);
        if (!hasGaode && !hasBaidu) {
            Toast.makeText(activity, "请先安装百度地图或高德地图", Toast.LENGTH_SHORT).show();
            return;
        }
        SelectTypePopup popup = new SelectTypePopup(activity, new SelectTypePopup.OnTypeSelectedListener() {
            @Override
            public void onSelected(View v) {
                String uri = null;
                if (v.getId() == R.id.btn_select_gaode) {
                    uri = "androidamap://route?sourceApplication=" + appName
                            + "&slat=" + from.latitude + "&slon=" + from.longitude + "&sname=" + Uri.encode(originName)
                            + "&dlat=" + to.latitude + "&dlon=" + to.longitude + "&dname=" + Uri.encode(address)
                            + "&dev=0&t=0";
                } else if (v.getId() == R.id.btn_select_baidu) {
                    uri = "baidumap://map/direction?origin=latlng:" + from.latitude + "," + from.longitude
                            + "|name:" + Uri.encode(originName)
                            + "&destination=latlng:" + to.latitude + "," + to.longitude + "|name:" + Uri.encode(address)
                            + "&region=" + region + "&mode=" + mode + "&src=" + appName;
                }
                if (uri != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                }
            }
        }, hasGaode, hasBaidu);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
