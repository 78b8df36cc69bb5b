/*
 * The app's image cache settings, set once by JuLongApplication: a disk cache directory under the
 * app's cache dir with a byte limit, the format and quality images are stored in, and how far
 * images are cached (memory only, or memory and disk; only the latter creates the directory).
 */
package com.oblenex.qnb.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageLoader {

	public enum CacheLevel {
		MEMORY, DISK
	}

	private static ImageLoader instance;

	private File diskCacheDir;
	private int diskCacheBytes;
	private Bitmap.CompressFormat format;
	private int quality;
	private CacheLevel cacheLevel;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * codePath (the app's code path) names the cache directory, so a reinstalled build starts
	 * with an empty cache.
	 */
	public void init(Context context, String codePath, int diskCacheBytes,
			Bitmap.CompressFormat format, int quality, CacheLevel cacheLevel) {
		this.diskCacheDir = new File(context.getCacheDir(), "images-" + Integer.toHexString(codePath.hashCode()));
		this.diskCacheBytes = diskCacheBytes;
		this.format = format;
		this.quality = quality;
		this.cacheLevel = cacheLevel;
		if (cacheLevel == CacheLevel.DISK) {
			diskCacheDir.mkdirs();
		}
	}
}
