package com.oblenex.qnb.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.*;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkScratchTest {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void all() throws Exception {
        final List<String> log = new ArrayList<>();
        LocationClient lc = new LocationClient(null);
        lc.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation l) { log.add("loc " + l.getLatitude() + " " + l.getCity()); }
        });
        LocationClientOption o = new LocationClientOption(); o.setIsNeedAddress(true); o.setScanSpan(5000);
        lc.setLocOption(o); lc.start(); idle(); lc.stop();
        System.out.println(log);

        final BleManager m = BleManager.getInstance();
        m.a(true); m.a(5000);
        m.a(new BleScanRuleConfig.Builder().a(true, "QNB").a(false).a(5000L).a());
        final BleDevice[] dev = new BleDevice[1];
        m.a(new BleScanCallback() {
            public void a(boolean s) { log.add("scanStart " + s); }
            public void a(BleDevice d) { log.add("found " + d.b()); dev[0] = d; }
            public void a(List<BleDevice> l) { log.add("finished " + l.size()); }
        });
        idle();
        m.a(dev[0], new BleGattCallback() {
            public void a() { log.add("connecting"); }
            public void a(BleException e) { log.add("fail " + e); }
            public void a(BleDevice d, BluetoothGatt g, int s) { log.add("connected"); }
            public void a(boolean a, BleDevice d, BluetoothGatt g, int s) { log.add("disc"); }
        });
        idle();
        final BleWriteCallback wcb = new BleWriteCallback() {
            public void a(int c, int t, byte[] j) { log.add("w " + c + "/" + t); }
            public void a(BleException e) { log.add("wfail " + e); }
        };
        m.a(dev[0], "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc1-0000-1000-8000-00805f9b34fb", "pwpwpwpwpwpwpwpwpwpwpwpw".getBytes(), wcb);
        m.a(dev[0], "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe4-0000-1000-8000-00805f9b34fb", new BleNotifyCallback() {
            public void c() { log.add("notifyOn"); m.a(dev[0], "0000ffe5-0000-1000-8000-00805f9b34fb", "0000ffe9-0000-1000-8000-00805f9b34fb", new byte[]{0x5A, 1}, wcb); }
            public void a(BleException e) { log.add("nfail"); }
            public void a(byte[] d) { log.add("data " + Arrays.toString(d)); }
        });
        idle();
        m.b(dev[0]); idle();
        System.out.println(log);

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        RecyclerView rv = new RecyclerView(act);
        root.addView(rv, new FrameLayout.LayoutParams(720, 2000));
        VirtualLayoutManager vlm = new VirtualLayoutManager(act);
        rv.setLayoutManager(vlm);
        DelegateAdapter da = new DelegateAdapter(vlm, true);
        rv.setAdapter(da);
        List<DelegateAdapter.Adapter> list = new ArrayList<>();
        GridLayoutHelper g = new GridLayoutHelper(4); g.f(16); g.c(0xFFFFFFFF);
        list.add(new A(g, 6, 2)); list.add(new A(new SingleLayoutHelper(), 2, 1));
        GridLayoutHelper g2 = new GridLayoutHelper(2); g2.a(20,0,20,0); g2.b(0,20,0,10); g2.setWeights(new float[]{50,50}); g2.g(5);
        list.add(new A(g2, 3, 4));
        da.b(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) { View c = rv.getChildAt(i); System.out.println(((TextView) c).getText() + " " + c.getLeft() + "," + c.getTop() + " w=" + c.getWidth()); }

        View food = LayoutInflater.from(act).inflate(com.oblenex.qnb.R.layout.activity_food, null);
        System.out.println("refresh " + food.findViewById(com.oblenex.qnb.R.id.refreshLayout));

        Banner b = new Banner(act);
        root.addView(b);
        b.setImageLoader(new ImageLoader() { public void displayImage(Context c, Object p, View v) { log.add("img " + p); } });
        b.setImages(Arrays.asList("u1", "u2")); b.setBannerStyle(2); b.setDelayTime(3000); b.start();
        ConvenientBanner<String> cb = new ConvenientBanner<>(act);
        root.addView(cb);
        cb.a(new int[]{android.R.drawable.btn_star, android.R.drawable.btn_plus});
        cb.a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        cb.setCanLoop(true);
        cb.a(new CBViewHolderCreator() { public Object a() { return new Holder<String>() {
            TextView t; public View a(Context c) { t = new TextView(c); return t; }
            public void a(Context c, int p, String d) { t.setText(d); log.add("holder " + p + d); } }; } }, Arrays.asList("x", "y", "z"));
        cb.a(3000L);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2000);
        idle();
        System.out.println(log);
    }

    static class A extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        LayoutHelper h; int n; int type;
        A(LayoutHelper h, int n, int type) { this.h = h; this.n = n; this.type = type; }
        public LayoutHelper onCreateLayoutHelper() { return h; }
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return t == type ? new RecyclerView.ViewHolder(new TextView(p.getContext())) {} : null; }
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) { ((TextView) vh.itemView).setText("t" + type + "#" + pos); }
        public int getItemViewType(int p) { return type; }
        public int getItemCount() { return n; }
    }
}
