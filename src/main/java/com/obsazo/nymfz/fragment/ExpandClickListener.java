/*
 * Toggles an episode row's title between two lines and no line limit, and swaps the arrow icon to
 * match. It reads the EpisodeViewHolder from the clicked row's tag, so it works only on rows built
 * by EpisodeAdapter.getView.
 */
package com.obsazo.nymfz.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;

class ExpandClickListener implements View.OnClickListener {
	
	final EpisodeFragment.EpisodeAdapter adapter;
	
	ExpandClickListener(EpisodeFragment.EpisodeAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		TextView tv_content = ((EpisodeFragment.EpisodeViewHolder) v.getTag()).titleView;
		// A limit of exactly 2 means collapsed; any other value counts as expanded and collapses
		// back to 2.
		if (tv_content.getMaxLines() == 2) { // Expand
			tv_content.setMaxLines(Integer.MAX_VALUE);
			((EpisodeFragment.EpisodeViewHolder) v.getTag()).arrowView.setImageResource(R.drawable.ic_up);
		} else { // Collapse
			tv_content.setMaxLines(2);
			((EpisodeFragment.EpisodeViewHolder) v.getTag()).arrowView.setImageResource(R.drawable.ic_down);
		}
	}

}
