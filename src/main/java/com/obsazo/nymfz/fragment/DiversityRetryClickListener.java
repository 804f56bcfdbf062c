/*
 * Handles a tap on the diversity network-error panel: hides the panel, shows the ProgressBar
 * stored in its tag, and asks the panel's retryListener for page 0.
 */
package com.obsazo.nymfz.fragment;

import android.view.View;
import android.widget.ProgressBar;

class DiversityRetryClickListener implements View.OnClickListener {
    final DiversityPanel owner;

    DiversityRetryClickListener(DiversityPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        ProgressBar pb = (ProgressBar) v.getTag();
        pb.setVisibility(View.VISIBLE);
        if (owner.retryListener != null)
            owner.retryListener.onLoadMore(0);
    }
}
