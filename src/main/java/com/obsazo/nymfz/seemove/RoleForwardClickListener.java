package com.obsazo.nymfz.seemove;

import android.view.View;

class RoleForwardClickListener implements View.OnClickListener {

    final RoleOrStarInfoActivity activity;

    RoleForwardClickListener(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentWebView.goForward();
        activity.updateNavButtons();
    }
}
