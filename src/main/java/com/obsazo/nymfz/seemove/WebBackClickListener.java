package com.obsazo.nymfz.seemove;

import android.view.View;

import com.obsazo.nymfz.sgnb.R;

class WebBackClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.webView.goBack();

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
