/*
 * Plain holder of public references to one item's icon, text views, action button and progress
 * bar; it has no behavior of its own.
 */
package com.fenrimex.appwall;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressItemViewHolder {
  public ImageView iconView;
  public TextView titleView;
  public TextView footerView;
  public TextView subtitleView;
  public TextView detailView;
  public SelectButton actionView;
  public ProgressBar progressBar;
}
