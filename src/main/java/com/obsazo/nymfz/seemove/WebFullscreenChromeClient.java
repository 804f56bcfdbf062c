package com.obsazo.nymfz.seemove;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.util.SystemUtils;

class WebFullscreenChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebChromeClient.CustomViewCallback customViewCallback;
    View customView;

    WebFullscreenChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        if (customView != null) {

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            activity.containerLayout.setBackgroundColor(Color.WHITE);
            activity.containerLayout.removeView(customView);
            activity.containerLayout.addView(activity.contentLayout);
            customView = null;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (activity.progressBar.getVisibility() != View.VISIBLE)
            activity.progressBar.setVisibility(View.VISIBLE);

        activity.progressBar.setProgress(newProgress);
        activity.progressBar.postInvalidate();

        if (newProgress == 100) {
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

            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        if (customViewCallback != null) {

            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        } else {

            activity.containerLayout.removeView(activity.contentLayout);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SystemUtils.getScreenSize(activity).get(1),
                    SystemUtils.getScreenSize(activity).get(0));

            activity.containerLayout.setBackgroundColor(Color.BLACK);
            activity.containerLayout.addView(view, params);
            customViewCallback = callback;
            customView = view;
        }
    }
}
