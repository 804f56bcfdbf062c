/*
 * Draws a horizontally centered row of rectangular dots, using the selected color for the dot at
 * the selected index and the unselected color for the rest. onLayout sets the dot width and
 * spacing from the view's height, and onDraw places the dots from those values.
 */
package com.fenrimex.menuviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fenrimex.theme.ColorPalette;

public final class DotIndicatorView extends View
{
  private int dotCount;
  private int dotSize;
  private int dotSpacing;
  private Paint paint = new Paint();
  private int radius;
  private int selectedIndex = 0;
  private int startX;

  public DotIndicatorView(Context context)
  {
    super(context);
    this.paint.setAntiAlias(true);
    this.paint.setStrokeWidth(2.0F);
    this.paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Unlike setSelectedIndex, this does not invalidate, so a new count shows only on the next
   * redraw.
   */
  public final void setDotCount(int count)
  {
    this.dotCount = count;
  }

  public final void setSelectedIndex(int index)
  {
    this.selectedIndex = index;
    invalidate();
  }

  @Override
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // With fewer than two dots nothing is drawn. An index outside 0 to count - 1 leaves every dot
    // unselected.
    if (this.dotCount >= 2)
    {
      // Center the row of dots horizontally
      this.startX = (getWidth() - this.dotSpacing * (-1 + this.dotCount) - this.dotCount * this.dotSize);
      this.startX /= 2;
      for (int i = 0; i < this.dotCount; i++)
      {
        if (this.selectedIndex == i)
          this.paint.setColor(ColorPalette.selectedDot);
        else
          this.paint.setColor(ColorPalette.unselectedDot);
        canvas.drawRect(this.startX, (float)(0.25D * getHeight()), this.startX + this.dotSize, (float)(0.75D * getHeight()), this.paint);
        this.startX = (this.startX + this.dotSize + this.dotSpacing);
      }
      return;
    }
  }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    this.radius = (getHeight() / 2);
    this.dotSize = (4 * this.radius);
    this.dotSpacing = (getHeight() / 2);
  }
}
