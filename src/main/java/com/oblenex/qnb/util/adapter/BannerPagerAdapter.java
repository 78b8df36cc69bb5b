/*
 * Adapter for an endlessly swiping banner. It reports a huge page count and maps each page
 * position onto the banner list with a modulo. Each page is a new full-size ImageView that loads
 * the banner thumbnail through ImageLoader. A tap on a page opens the group-buy detail for that
 * banner's id.
 */
package com.oblenex.qnb.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.entity.BannerInfo;
import com.oblenex.qnb.util.ImageLoaderUtil;
import com.oblenex.qnb.util.Navigator;

import java.util.ArrayList;

/**
 * 广告轮播适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Cached at construction, so later changes to the list's size do not change the modulo.
     */
    private int bannerCount;
    private ArrayList<BannerInfo> banners;

    public BannerPagerAdapter(Context context, ArrayList<BannerInfo> banners) {
        this.context = context;
        this.banners = banners;
        this.bannerCount = banners.size();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping in one direction while only
        // bannerCount distinct images exist.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; each one removed here is rebuilt by instantiateItem when it is
        // needed again.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 banners, positions 0, 3 and 6 all show banner 0, and position 7 shows
        // banner 1.
        final int index = position % bannerCount;
        ImageView img = new ImageView(context);
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_XY);//设置匹配
        // Without a thumbnail the ImageView stays blank, but it is still clickable.
        if (!TextUtils.isEmpty(banners.get(index).getThumb())) {
            ImageLoader.getInstance().displayImage(banners.get(index).getThumb() + "", img, ImageLoaderUtil.ImageDisplayOptions.displayOptions);
        }
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // context must be an Activity for this cast. The captured index picks the banner
                // whose id is opened.
                Navigator.openGroupBuyDetail((Activity) context, banners.get(index).getId());
            }
        });
        container.addView(img);
        return img;
    }
}
