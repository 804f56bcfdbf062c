/*
 * Handles a tap on the picture network-error panel: hides it, shows the ProgressBar from its tag,
 * and calls retryListener.onRetry with the panel's type, if set.
 */
package com.obsazo.nymfz.fragment;

import android.view.View;
import android.widget.ProgressBar;

class PictureRetryClickListener implements View.OnClickListener {
    final PicturePanel owner;

    PictureRetryClickListener(PicturePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        ProgressBar pb = (ProgressBar) v.getTag();
        pb.setVisibility(View.VISIBLE);
        if (owner.retryListener != null)
            owner.retryListener.onRetry(owner.type);
    }
}
