package com.oblenex.qnb.add_sz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.image.GlideRoundTransform;

public class ImageLoader {
    //默认图片
    private static int placeholderResId = R.drawable.loading_xz;
    //加载错误图片
    private static int errorResId = R.drawable.ic_image_loading;
    /**
    * loadImage
    * 功 能：加载图片
    * 参 数： @param context
    * 参 数： @param imageView
    * 参 数： @param url
    * 返回值: void
    */

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .error(errorResId).fallback(errorResId).dontAnimate()
                .into(imageView);
    }
    /**
    * loadRoundedImage
    * 功 能：加载圆角图片
    * 参 数： @param context
    * 参 数： @param imageView
    * 参 数： @param url
    * 返回值: void
    */

    public static void loadRoundedImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .error(errorResId).fallback(errorResId).dontAnimate().transform(new GlideRoundTransform(context, 10))
                .into(imageView);
    }
}
