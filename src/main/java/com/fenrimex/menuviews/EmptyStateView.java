/*
 * Centers a one-line, 12 sp GridItemTextView inside a RelativeLayout, with a second label stacked
 * at the same center but hidden. Callers reach both through the getters to fill them or show them.
 */
package com.fenrimex.menuviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.theme.ColorPalette;

public final class EmptyStateView extends RelativeLayout
{
  private Context context;
  private GridItemTextView gridItem;
  private TextView label;

  public EmptyStateView(Context viewContext)
  {
    super(viewContext);
    context = viewContext;
    this.label = new TextView(context);
    // The item is created with no grid view or position, so a tap on it falls back to performClick
    // rather than a grid item click.
    this.gridItem = new GridItemTextView(context);
    setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    labelParams.addRule(CENTER_IN_PARENT);
    // The label starts GONE, so only the grid item shows until a caller changes it.
    this.label.setVisibility(View.GONE);
    this.label.setTextColor(ColorPalette.primaryColor);
    addView(this.label, labelParams);
    // The grid item has no rules of its own; the parent's gravity centers it.
    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.gridItem.setEllipsize(TextUtils.TruncateAt.END);
    this.gridItem.setTextColor(ColorPalette.primaryColor);
    this.gridItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    // Text longer than one line is cut with a trailing ellipsis.
    this.gridItem.setMaxLines(1);
    this.gridItem.setGravity(Gravity.CENTER);
    addView(this.gridItem, itemParams);
  }

  public final GridItemTextView getGridItem()
  {
    return this.gridItem;
  }

  public final TextView getLabel()
  {
    return this.label;
  }
}
