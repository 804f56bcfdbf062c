package com.fenrimex.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * No-op base listener: subclasses override onLoadingComplete, and onLoadingStarted does nothing
 * unless a subclass overrides it too.
 */
public class SimpleLoadingListener extends SimpleImageLoadingListener {
	@Override
	public void onLoadingComplete(final String imageUri, final View view,final Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingStarted(final String imageUri, final View imageView) {
	}
}
