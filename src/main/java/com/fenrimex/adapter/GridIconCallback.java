/*
 * Receives a package icon from IconLoader for one grid cell, sizes it to the owning adapter's icon
 * dimensions and places it above the cell's text in place of the loading drawable.
 */
package com.fenrimex.adapter;

import android.graphics.drawable.Drawable;

import com.fenrimex.download.IconCallback;
import com.fenrimex.menuviews.CardViewHolder;

/**
 * Callback for icon loads in the installed-package grid.
 */
final class GridIconCallback implements IconCallback {
  private final CardViewHolder holder;
  private AppGridAdapter owner;
  
  GridIconCallback(AppGridAdapter owner, CardViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  /** {@inheritDoc} */
  @Override
  public final void onImageLoaded(Drawable icon) {
    icon.setBounds(0, 0, owner.iconWidth, owner.iconHeight);
    holder.item.setCompoundDrawables(null, icon, null, null);
  }
}
