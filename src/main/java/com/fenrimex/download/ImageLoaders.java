/*
 * Lazily builds and keeps one ImageLoader and two display option sets per process for the ad
 * dialogs. The synchronized getters let the first caller's context decide the placeholder image
 * and the disk cache folder. getImageLoader must run before any displayImage call, because it
 * initializes the shared ImageLoader with an unlimited disk cache.
 */
package com.fenrimex.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class ImageLoaders {
	private static DisplayImageOptions defaultOptions = null;
	private static DisplayImageOptions rgb565Options = null;
	private static ImageLoader imageLoader = null;
	
    public static synchronized DisplayImageOptions getDefaultOptions(Context context) {
		if (defaultOptions == null) {
			// The placeholder is found by name and is 0 when the drawable is absent; it shows both
			// while loading and for an empty URI.
			int loadingResId = AdHelper.getResourceId(context, "drawable",
					"ningmob_ic_loading");
            defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(6)
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .build();
		}
		return defaultOptions;
	}
    
    /**
     * Uses RGB_565, which takes two bytes per pixel instead of ARGB_8888's four, and keeps images
     * in memory only, without disk caching.
     */
    public static synchronized DisplayImageOptions getRgb565Options(Context context) {
        if (rgb565Options == null) {
            int loadingResId = AdHelper.getResourceId(context, "drawable",
                    "ningmob_ic_loading");
            rgb565Options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(5)
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .build();
    	}
      return rgb565Options;
     }
    
    /**
     * Only the first call configures the library singleton, with a disk cache in the app's own
     * "ningmob/images" cache folder.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ningmob/images");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.diskCache(new UnlimitedDiskCache(cacheDir)).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}
}
