package com.obsazo.nymfz.seemove;

import android.view.View;

import com.obsazo.nymfz.sgnb.R;

class WebForwardClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebForwardClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.webView.goForward();

        if (activity.webView.canGoBack()) {
            activity.backButton.setImageResource(R.drawable.ibtn_return);
        } else {
            activity.backButton.setImageResource(R.drawable.ic_return_disable);
        }

        if (activity.webView.canGoForward()) {
            activity.forwardButton.setImageResource(R.drawable.ibtn_forward);
        } else {
            activity.forwardButton.setImageResource(R.drawable.ic_forward_disable);
        }
    }
}
