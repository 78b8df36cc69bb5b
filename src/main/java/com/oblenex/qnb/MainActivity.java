/*
 * Tab-based main screen on the deprecated TabActivity, hosting home, an optional stylish product
 * grid, shopping cart, personal center and more screens as child activities. onCreate colours the
 * status bar, records its height, loads the stored user, reads an optional starting tab from the
 * launch intent, initializes the cart and may check for updates. It then builds the tabs and only
 * afterwards selects the requested one, since selecting earlier would find no tabs. Runtime
 * permissions are requested through PermissionManager with request code 999, and its results come
 * back through this activity's callbacks.
 */
package com.oblenex.qnb;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.oblenex.qnb.add_sz.utils.PermissionManager;
import com.oblenex.qnb.bizz.cart.CartManager;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.home.activities.ProductGridViewActivity;
import com.oblenex.qnb.model.mall.activities.MallHomeActivity;
import com.oblenex.qnb.model.more.activities.MoreHomeActivity;
import com.oblenex.qnb.model.pcenter.activities.PCenterHomeActivity;
import com.oblenex.qnb.model.shopcar.activities.ShopcartActivity;
import com.oblenex.qnb.update.UpdateChecker;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.statusBarUtil.StatusBarUtil;

/**
 * APP主界面框架，里面有主控制器，切换首页的主导航框
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements PermissionManager.PermissionCallback {

    protected TabHost tabHost;                  // 首页总容器
    protected PermissionManager permissionHelper;    // 运行权限管理

    int defaultTabIndex = 1;

    private static boolean isFirstLaunch = true;
    private Context context;
    private InfoPanel userPrefs;

    int secondaryTabIndex = 2;
    private final int requestCode = 17;
    /**
     * -1 means no tab was requested; any other value goes straight to setCurrentTab after the tabs
     * are built.
     */
    private int extraTabIndex = -1;            // 启动时指定的Tab索引

    /**
     * Stays -1 when the platform defines no "status_bar_height" dimen.
     */
    int statusBarHeight = -1;
    private Intent launchIntent;

    public MainActivity() {
        super();
    }


    /**
     * 应用程序入口及初始化方法，设置Tab主导航
     *
     * @param savedInstanceState 实例对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        context = this;

        // getIdentifier returns 0 when the resource does not exist, hence the > 0 check before
        // reading the pixel size.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }


        userPrefs = UserManager.getInstance(this).getUser();

        if (getIntent() != null) {
            launchIntent = getIntent();
            // Tab positions depend on which tabs were added: with the stylish tab present index 2
            // is the cart; without it index 2 is the personal center.
            extraTabIndex = launchIntent.getIntExtra(IntentKeys.tabIdKey, -1);
        }

        // Initialized before setupTabs creates the cart tab.
        CartManager.getInstance().init(context);

        // The update check is gated on AppConstants.isBroadcastEnabled and is called with a null
        // first argument and false.
        if (AppConstants.isBroadcastEnabled) {                              // 检查APP新版本
            UpdateChecker updater = UpdateChecker.getInstance(this);        // 版本更新Updater初始化
            updater.checkUpdate(null, false);
        }

        setupTabs();

        if (extraTabIndex != -1) {
            tabHost.setCurrentTab(extraTabIndex);
        }

        permissionHelper = PermissionManager.getInstance();
        // PermissionManager reports the outcome through onAllGranted, onPermissionsDenied or
        // onRationaleRequired on this activity.
        permissionHelper.requestPermissions(this, 999, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper receives every result first, whatever its request code.
        permissionHelper.onPermissionsResult(this, permissions, grantResults, this);
        switch (requestCode){
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                }
                break;
        }
    }



    @Override
    public void onRationaleRequired() {
        // When a rationale is needed, the same request is issued again with code 999.
        permissionHelper.requestPermissions(this, 999, this);

    }

    @Override
    public void onAllGranted() {

    }

    @Override
    public void onPermissionsDenied(String permission) {

    }

    /**
     * 设置Tab标签
     */
    private void setupTabs() {

        // The host must be set up with the local activity manager before tabs whose content is an
        // Intent can be added.
        tabHost = getTabHost();
        tabHost.setup(this.getLocalActivityManager());
        tabHost.setOnTabChangedListener(tabChangeListener);

        tabHost.addTab(tabHost.newTabSpec("tab_gbuy").setIndicator(createTabView(R.drawable.ic_tab_home, getString(R.string.home_tab))).setContent(new Intent(this, HomeActivity.class)));

        // The stylish tab exists only when refresh is enabled and a stored user was loaded, so the
        // later tabs' indices shift by one depending on these conditions.
        if (AppConstants.isRefreshEnabled && userPrefs != null) {
            final Intent commodityIntent = new Intent(this, ProductGridViewActivity.class);
            tabHost.addTab(tabHost.newTabSpec("tab_stylish").setIndicator(createTabView(R.drawable.ic_tab_fire, getString(R.string.home_stylish))).setContent(commodityIntent));
        }
        tabHost.addTab(tabHost.newTabSpec("tab_shop_car").setIndicator(createTabView(R.drawable.ic_tab_mall, getString(R.string.shop_car))).setContent(new Intent(this, ShopcartActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab_pcenter").setIndicator(createTabView(R.drawable.ic_tab_pcenter, getString(R.string.home_pcenter_tab))).setContent(new Intent(this, PCenterHomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab_more").setIndicator(createTabView(R.drawable.ic_tab_more, getString(R.string.more_home))).setContent(new Intent(this, MoreHomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab_mall").setIndicator(createTabView(R.drawable.ic_tab_mall, getString(R.string.home_mall_tab))).setContent(new Intent(this, MallHomeActivity.class)));
    }


    /**
     * Inflates tab_item without a parent view and fills its icon and address_name views with the
     * drawable id and label passed in from setupTabs.
     */
    public View createTabView(final int id, final String text) {
        LinearLayout parentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_item, null);

        ImageView imageView = (ImageView) parentView.findViewById(R.id.icon);
        imageView.setImageDrawable(getResources().getDrawable(id));

        TextView textView = (TextView) parentView.findViewById(R.id.address_name);
        textView.setText(text);

        return parentView;
    }


    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        // Tab tags are compared with the names given in setupTabs; the listener only logs and
        // changes no state.
        public void onTabChanged(final String tabName) {

            if (tabName.equals("tab_gbuy")) {
                Logger.error("switch to TAB_MANGOZONE initMangoAreaTabs");

            } else if (tabName.equals("tab_pcenter")) {
                Logger.error("switch to TAB_MANGOCATE initCateTabs");
            } else if (tabName.equals("tab_stylish")) {
                Logger.error("switch to TAB_MANGOCATE initCateTabs");
            }

        }
    };

    PushMessageReceiver pushReceiver = new PushMessageReceiver() {

        public void onReceiveMessage(Context context, MiPushMessage message) {
            super.onReceiveMessage(context, message);
            message.d(0);
            message.f("免费取纸");
            message.g("这是标题");
        }
    };

}
