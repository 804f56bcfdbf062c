/*
 * Handles asynchronous gallery image loads. The shared spinner is shown or hidden only when the
 * loading view's tag, its page index, equals the pager's current page. When loading finishes, the
 * bitmap is placed in the view.
 */
package com.fenrimex.appwall;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenrimex.imageloader.listener.SimpleLoadingListener;

final class ImageLoadCallback extends SimpleLoadingListener
{
	/*** class fields **/
	private ImageGalleryView gallery;

	ImageLoadCallback(ImageGalleryView gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View imageView)
	{
		// The Integer cast relies on the tag that loadImages sets on every gallery view.
		if (((Integer) imageView.getTag()).intValue() == gallery.pager.getCurrentItem())
			gallery.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap)
	{
		if (((Integer) imageView.getTag()).intValue() == gallery.pager.getCurrentItem())
			gallery.loadingBar.setVisibility(View.GONE);
		// The cast holds because loadImages only passes ImageViews to the loader.
		ImageView view = (ImageView) imageView;
		view.setImageBitmap(bitmap);
	}
}
