package com.obsazo.nymfz.seemove;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsazo.nymfz.util.SystemUtils;

class WebPageViewClient extends WebViewClient {

    final WebViewActivity activity;

    WebPageViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CookieSyncManager.getInstance().sync();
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
