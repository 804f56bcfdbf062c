package com.obsazo.nymfz.seemove;

import android.view.View;

class WebReloadClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebReloadClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.webView.reload();
    }

}
