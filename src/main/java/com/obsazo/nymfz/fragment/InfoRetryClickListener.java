/*
 * Retries the fragment's info request: a tap hides the network hint, shows its progress bar and
 * sends infoRequest again.
 */
package com.obsazo.nymfz.fragment;

import android.view.View;
import android.widget.ProgressBar;

class InfoRetryClickListener implements View.OnClickListener {
	
	final WikipediaFragment fragment;
	
	InfoRetryClickListener(WikipediaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// v is the network hint, and its tag is the ProgressBar stored by showNetworkError.
		v.setVisibility(View.GONE);
		ProgressBar progressBar = (ProgressBar) v.getTag();
		progressBar.setVisibility(View.VISIBLE);
		// A new InfoCallback, bound to this fragment, is made for each retry.
		fragment.infoRequest.send(fragment.new InfoCallback());
	}
	
}
