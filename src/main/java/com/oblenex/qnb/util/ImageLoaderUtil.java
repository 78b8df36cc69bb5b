/*
 * Builds a configuration from the given context through the ImageLoaderConfiguration.Builder chain
 * and hands it to ImageLoader.getInstance(); ImageDisplayOptions supplies one shared options object for
 * display calls.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.oblenex.qnb.R;

public class ImageLoaderUtil {

	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder
				(context)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory().threadPoolSize(5)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public interface ImageDisplayOptions {
		/**
		 * Interface fields are implicitly static final, so these options are built once, when the
		 * interface is first used; RGB_565 stores two bytes per pixel and has no alpha.
		 */
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.RGB_565)
				   				.showImageOnLoading(R.drawable.aot)  
								.showImageForEmptyUri(R.drawable.loading)  
								.showImageOnFail(R.drawable.loading)  
								.cacheInMemory().cacheOnDisc().displayer(new BitmapDisplayer() {
									// Puts the bitmap straight into the target view.
									@Override
									public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
										imageAware.setImageBitmap(bitmap);
									}
								}).build();
	}
}
