/*
 * Takes a downloaded bitmap for one app entry cell and wraps it in a BitmapDrawable, using
 * AppGridPageAdapter's static context. It sizes the drawable to the owner's icon dimensions and
 * sets it above the cell text. The label view is hidden once an icon arrives, and other loading
 * events keep the behavior of SimpleLoadingListener.
 */
package com.fenrimex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenrimex.imageloader.listener.SimpleLoadingListener;
import com.fenrimex.menuviews.CardViewHolder;

/**
 * Callback for icon downloads in the app entry grid.
 */
final class GridImageCallback extends SimpleLoadingListener {
  private final CardViewHolder holder;
private AppGridPageAdapter owner;

  GridImageCallback(AppGridPageAdapter owner, CardViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  /** {@inheritDoc} */
  @Override
  public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
    // Update the entry view UI
    Drawable icon = new BitmapDrawable(AppGridPageAdapter.context.getResources(), loadedImage);
    icon.setBounds(0, 0, owner.iconWidth, owner.iconHeight);
    holder.item.setCompoundDrawables(null, icon, null, null);
    holder.label.setVisibility(View.GONE);
    // 255 makes the drawable fully opaque.
    icon.setAlpha(255);
  }
}
