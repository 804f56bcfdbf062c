/*
 * A button whose background switches between a normal and a highlighted colour, with its own
 * pressed colour and 2 dp rounded corners in both cases. The background is only built in
 * setHighlighted, so until that method is called the button keeps the platform's default look.
 * isHighlighted reports the last value passed in.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.fenrimex.download.AdHelper;
import com.fenrimex.theme.ColorPalette;

// simple button extension with selection and deselection support
public final class SelectButton extends Button
{
	private DisplayMetrics dm;
	private boolean highlighted;

	public SelectButton(Context context)
	{
		super(context);
		highlighted = false;
		dm = context.getResources().getDisplayMetrics();
	}

	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
		// A fresh StateListDrawable is built on every call, so toggling the highlight simply
		// replaces the previous background.
		GradientDrawable pressedShape = new GradientDrawable();
		pressedShape.setColor(ColorPalette.buttonPressed);  // 颜色
		pressedShape.setState(new int[] { android.R.attr.state_pressed });
		pressedShape.setCornerRadius(AdHelper.dpToPx(2, dm));
		GradientDrawable enabledShape = new GradientDrawable();
		if (!highlighted)
			enabledShape.setColor(ColorPalette.buttonNormal);
		else 
			enabledShape.setColor(ColorPalette.buttonHighlighted);
		enabledShape.setState(new int[] { android.R.attr.state_enabled });
		enabledShape.setCornerRadius(AdHelper.dpToPx(2, dm));
		StateListDrawable background = new StateListDrawable();
		// Pressed must be added before enabled because StateListDrawable uses the first matching
		// state set, and a pressed button is also enabled.
		background.addState(new int[] { android.R.attr.state_pressed }, pressedShape);
		background.addState(new int[] { android.R.attr.state_enabled }, enabledShape);
		// Levels above 16 use setBackground; 16 and below use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 16)
			setBackground(background);
		else
			setBackgroundDrawable(background);
	}
	
	public final boolean isHighlighted()
	{
		return highlighted;
	}
}
