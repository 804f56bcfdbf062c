/*
 * Holds one card's grid item, label and IconLoader together, with no behavior of its own.
 */
package com.fenrimex.menuviews;

import android.widget.TextView;

import com.fenrimex.download.IconLoader;

public final class CardViewHolder
{
  public GridItemTextView item;
  public TextView label;
  public IconLoader model;
}
