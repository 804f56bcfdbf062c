/*
 * Draws a horizontal row of count filled circles centered in the view. The one at selectedIndex
 * takes the accent color and the rest take the inactive color. The radius and the gap both equal
 * half the view height and are refreshed in onLayout. setSelectedIndex triggers a redraw, while
 * setCount does not.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fenrimex.theme.ColorPalette;

public final class PageDotsView extends View {

	private int selectedIndex;
	private int count;
	private float dotRadius;
	private int spacing;
	private int startX;
	private Paint paint;

	public PageDotsView(final Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth((float) 2);
		paint.setStyle(Paint.Style.FILL);
	}

	public final void setCount(final int count) {
		this.count = count;
	}

	public final void setSelectedIndex(final int index) {
		this.selectedIndex = index;
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Centers the row. With width 200, height 20 and three dots, the radius and gap are 10 and
		// the row spans 3*20+2*10 = 80. startX is then 60, and the dot centers fall at 70, 100 and
		// 130.
		startX = (int) ((getWidth() - (count << 1) * dotRadius - (count - 1) * spacing) / (float) 2);
		int i = 0;
		for (; i < count; i++) {
			if (i == this.selectedIndex) {
				paint.setColor(ColorPalette.accent);
			} else {
				paint.setColor(ColorPalette.dotInactive);
			}
			canvas.drawCircle(startX + dotRadius + i * (spacing + dotRadius * 2), getHeight() / 2, dotRadius,
					paint);
		}
	}

	@Override
	protected final void onLayout(final boolean changed, final int left, final int top,
			final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		dotRadius = getHeight() / 2;
		spacing = getHeight() / 2;
	}
}
