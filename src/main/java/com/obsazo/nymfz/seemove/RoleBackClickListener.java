package com.obsazo.nymfz.seemove;

import android.view.View;

class RoleBackClickListener implements View.OnClickListener {

    final RoleOrStarInfoActivity activity;

    RoleBackClickListener(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.currentWebView.goBack();
        activity.updateNavButtons();
    }
}
