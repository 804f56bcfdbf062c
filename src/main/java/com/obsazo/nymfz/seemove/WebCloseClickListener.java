package com.obsazo.nymfz.seemove;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
