/*
 * Handles a tap on the retry panel shown by EpisodeFragment.showRetry: it hides the panel, shows
 * the progress bar stored in the panel's tag, and requests the episodes again.
 */
package com.obsazo.nymfz.fragment;

import android.view.View;
import android.widget.ProgressBar;

class RetryClickListener implements View.OnClickListener {

	final EpisodeFragment fragment;
	
	RetryClickListener(EpisodeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		((ProgressBar) v.getTag()).setVisibility(View.VISIBLE);
		fragment.loadEpisodes();
	}

}
