/*
 * Image view that darkens its drawable with a gray multiply filter while pressed. It removes the
 * filter on release or cancel, and the normal ImageView touch handling still runs.
 */
package com.obsazo.nymfz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MImageView extends ImageView{
	private Drawable drawable;
	
	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MImageView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		switch(motionEvent.getAction()){
		case MotionEvent.ACTION_DOWN:
			// The drawable is kept in a field, so up and cancel clear the filter on the same
			// object that was tinted on down.
			drawable = getDrawable();
			if(drawable != null){
				// MULTIPLY with gray scales each colour channel down, dimming the image without
				// hiding it.
				drawable.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
				setImageDrawable(drawable);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(drawable != null){
				drawable.clearColorFilter();
				setImageDrawable(drawable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if(drawable != null){
				drawable.clearColorFilter();
				setImageDrawable(drawable);
			}	
			break;
		}
		// The base handler still receives every event, so click handling and other touch behaviour
		// keep working.
		return super.onTouchEvent(motionEvent);
	}

}
