package com.obsazo.nymfz.seemove;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsazo.nymfz.util.SystemUtils;

class RoleWebViewClient extends WebViewClient {

    final RoleOrStarInfoActivity activity;

    RoleWebViewClient(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.endsWith(".apk")) {
            SystemUtils.installApkFromUrl(url, activity);
            return true;
        }
        return false;
    }
}
