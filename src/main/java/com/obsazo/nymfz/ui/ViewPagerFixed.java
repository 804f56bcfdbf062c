/*
 * ViewPager that catches IllegalArgumentException thrown by the base touch interception and
 * handling. It prints the stack trace and reports the event as not consumed instead of crashing.
 */
package com.obsazo.nymfz.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager{

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If the base call throws, false is returned, so the gesture is not intercepted and
		// children still receive it.
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}

	 @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the base call throws, false is returned and the event counts as unhandled by this
		// pager.
		boolean ret = false;
		try {
			ret = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
