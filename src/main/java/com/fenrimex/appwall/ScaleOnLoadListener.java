/*
 * Switches the given thumbnail to FIT_XY once the image loader reports its image loaded, so the
 * bitmap stretches to fill the view instead of staying centered.
 */
package com.fenrimex.appwall;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenrimex.imageloader.listener.SimpleLoadingListener;

final class ScaleOnLoadListener extends SimpleLoadingListener {
	
  private final ImageView imageView;

  ScaleOnLoadListener(ItemCardView cardView, ImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
  }
}
