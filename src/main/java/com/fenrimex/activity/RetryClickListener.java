/*
 * Hides the error layout it was given, shows the loading layout again and repeats the app wall
 * request through the callback's activity.
 */
package com.fenrimex.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private final View view;
	private WallLoadCallback callback;
	
	RetryClickListener(WallLoadCallback callback, View view){
		super();
		this.callback = callback;
		this.view = view;
	}
	
	public final void onClick(View clicked) {
		this.view.setVisibility(View.GONE);
		callback.activity.progressLayout.setVisibility(View.VISIBLE);
		callback.activity.loadAppWall();
	}
}
