package com.obsazo.nymfz.seemove;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class RoleWebChromeClient extends WebChromeClient {

    final RoleOrStarInfoActivity activity;

    RoleWebChromeClient(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        ProgressBar progressBar = (ProgressBar) view.getTag();

        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);

        progressBar.setProgress(newProgress);
        progressBar.postInvalidate();

        if (newProgress == 100) {
            if (activity.currentWebView == view)
                activity.updateNavButtons();

            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
