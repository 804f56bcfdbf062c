package com.fenrimex.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.fenrimex.imageloader.view.aware.ImageAware;

/**
 * No-op base listener: subclasses override onLoadingComplete, and onLoadingStarted is final and
 * always does nothing.
 */
public class SimpleLoadingListener implements ImageAware {
	@Override
	public void onLoadingComplete(final View view,final Bitmap loadedImage) {
		
	}

	@Override
	public final void onLoadingStarted(final View imageView) {
	}
}
