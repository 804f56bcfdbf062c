package com.obsazo.nymfz.seemove;

import android.view.View;

class RoleReloadClickListener implements View.OnClickListener {

    final RoleOrStarInfoActivity activity;

    RoleReloadClickListener(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.currentWebView.reload();
        activity.updateNavButtons();
    }
}
