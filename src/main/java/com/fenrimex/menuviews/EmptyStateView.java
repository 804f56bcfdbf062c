package com.fenrimex.menuviews;

import android.content.Context;
import android.text.TextUtils;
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
    this.gridItem = new GridItemTextView(context);
    setGravity(17);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
    labelParams.addRule(13);
    // The label starts GONE (8), so only the grid item shows until a caller changes it.
    this.label.setVisibility(8);
    this.label.setTextColor(ColorPalette.primaryColor);
    addView(this.label, labelParams);
    // The grid item has no rules of its own; the parent's gravity 17 centers it.
    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(-2, -2);
    this.gridItem.setEllipsize(TextUtils.TruncateAt.END);
    this.gridItem.setTextColor(ColorPalette.primaryColor);
    this.gridItem.setTextSize(2, 12.0F);
    this.gridItem.setMaxLines(1);
    this.gridItem.setGravity(17);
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
