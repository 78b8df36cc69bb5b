/*
 * Process-wide Application that initializes the network queue, screen metrics, image loaders,
 * Fresco, the Baidu map SDK and Bugly crash reporting, then publishes itself through a static
 * getter. It also loads the stored user, registers Xiaomi push in the main process only and
 * initializes the BLE manager. MultiDex is installed in attachBaseContext, which the framework
 * calls before onCreate. The static block sets SmartRefreshLayout's default header and footer as
 * soon as the class loads. Other code reaches the instance through getInstance and can bind the
 * Bluetooth LE service through bindBluetoothService.
 */
package com.oblenex.qnb;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.clj.fastble.BleManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.more.frament.BluetoothLeService;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.ImageLoaderUtil;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.image.ImageLoader;

import java.util.List;

/**
 * Application 入口类，提供与Application生命周期相同的全局唯一实例，并负责第三方SDK初始化。
 */

public class JuLongApplication extends Application {

    /**
     * Application 全局唯一实例
     */
    static private JuLongApplication instance;

    /**
     * 用户信息上下文
     */
    private InfoPanel userPrefs;


    /**
     * Returns the instance assigned in onCreate; it is null until then, including while initSdks
     * runs, because the assignment comes after that call.
     */
    public static JuLongApplication getInstance() {
        return instance;
    }

    /**
     * 应用程序入口，初始化第三方SDK
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // SDK setup runs before instance is assigned, so nothing called from initSdks can rely on
        // getInstance returning this object.
        initSdks();
        instance = this;

        AppContext.init(getApplicationContext());
        userPrefs = UserManager.getInstance(this).getUser();
        // Push registration runs only when the current pid belongs to the process whose name
        // equals the package name, so the app's other processes skip it.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // Push SDK messages that carry a throwable go to Logcat at debug level under the "miPush"
        // tag; plain messages go through the app Logger at error level.
        com.xiaomi.mipush.sdk.Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void log(String message, Throwable throwable) {
                Log.d("miPush", message, throwable);
            }

            @Override
            public void log(String message) {
                Logger.error("miPush", message);
            }
        });
        BleManager.getInstance().init(this);


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files are installed here, before onCreate, so classes split across dex
        // files can load during SDK setup.
        MultiDex.install(this);
    }

    /**
     * 初始化第三方SDK
     */
    private void initSdks() {

        RequestSender.initQueue(this);
        StringUtils.loadScreenMetrics(this);
        ImageLoaderUtil.initImageLoader(this);
        // Reads the static cache settings declared at the end of the class; static initializers
        // run at class load, so they are set before any instance method.
        initImageCache();
        Fresco.initialize(this);

        SDKInitializer.initialize(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 初始化图片缓存
     */
    private void initImageCache() {
        // The disk cache is 10 * 1024 * 1024 = 10,485,760 bytes, stored as PNG at quality 100,
        // with the package code path as the second argument and cache level MEMORY.
        ImageLoader.getInstance().init(this, getPackageCodePath(), diskCacheSize,
                cacheFormat,
                cacheQuality,
                ImageLoader.CacheLevel.MEMORY);
    }

    /**
     * 当系统内存异常低，应用进行清理时调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void bindBluetoothService(ServiceConnection connection) {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts BluetoothLeService if it is not running; the caller supplies the
        // connection and receives the binder through it.
        bindService(gattServiceIntent, connection, BIND_AUTO_CREATE);
    }

    static {
        // Runs once when the class loads, so every SmartRefreshLayout created afterwards gets a
        // classic header coloured colorPrimary on white and a classic footer, both using the
        // Translate spinner style.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {


                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * Matches each running process's pid and name against this process's pid and the package name;
     * returns false when no entry matches.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static int diskCacheSize = 10 * 1024 * 1024;  // 磁盘缓存目录大小  10M
    private static Bitmap.CompressFormat cacheFormat = Bitmap.CompressFormat.PNG;       // 缓存文件格式
    private static int cacheQuality = 100;              // 缓存文件质量
}
