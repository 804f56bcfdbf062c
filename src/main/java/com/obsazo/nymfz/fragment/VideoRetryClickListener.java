/*
 * Handles a retry tap for AboutVideoController: hides the tapped view, shows the ProgressBar held
 * in its tag, and requests onLoadMore(1) when a loadMoreListener is set.
 */
package com.obsazo.nymfz.fragment;

import android.view.View;
import android.widget.ProgressBar;

class VideoRetryClickListener implements View.OnClickListener {
    final AboutVideoController owner;

    VideoRetryClickListener(AboutVideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        ((ProgressBar) v.getTag()).setVisibility(View.VISIBLE);
        if (owner.loadMoreListener != null)
            owner.loadMoreListener.onLoadMore(1);
    }
}
