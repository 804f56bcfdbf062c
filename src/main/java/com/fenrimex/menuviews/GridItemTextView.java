package com.fenrimex.menuviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A text view that reports taps as item clicks of its GridView, so the grid's item-click listener
 * receives them.
 */
public final class GridItemTextView extends TextView
{
  private GridView gridView = null;
  private int position = -1;

  public GridItemTextView(Context context)
  {
    super(context);
  }

  /**
   * Both a grid and a non-negative position must be set; otherwise a tap falls back to
   * performClick.
   */
  public final void setGridView(GridView gridView)
  {
    this.gridView = gridView;
  }

  public final void setPosition(int position)
  {
    this.position = position;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = true;
    // Index 1 is the top compound drawable. It must be non-null, because down, up and cancel all
    // touch it.
    Drawable topDrawable = getCompoundDrawables()[1];
    // MULTIPLY with gray scales each channel by about 0.53.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Darken the top drawable while pressed; the down event is consumed here
      topDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }
    else
    {
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        // Forward the tap to the owning grid as an item click when attached to one
        if ((this.gridView != null) && (this.position >= 0))
          this.gridView.performItemClick(this, this.position, this.gridView.getItemIdAtPosition(this.position));
        else
          performClick();
        topDrawable.clearColorFilter();
      }
      else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        topDrawable.clearColorFilter();
      // Up, move and cancel still reach TextView's handling, but the down never did. Returning
      // true on down keeps the rest of the gesture coming here.
      handled = super.onTouchEvent(event);
    }
    return handled;
  }
}
