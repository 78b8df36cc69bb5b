/*
 * Bridges the banner library's image loading to Glide: each banner view is cast to ImageView and
 * loaded from path, which may be any source Glide accepts.
 */
package com.oblenex.qnb.add_sz.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, View view) {
		load2(context, path, (ImageView) view);
	}

	public void load2(Context context, Object path, ImageView imageView) {
		Glide.with(context).load(path).into(imageView);
	}

}
