/*
 * Finishes the app wall activity when its back button is clicked.
 */
package com.fenrimex.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private AwActivity activity;
	
	BackClickListener(AwActivity activity){
		this.activity=activity;
	}
	
	public final void onClick(View view) {
		activity.finish();
	}
}
