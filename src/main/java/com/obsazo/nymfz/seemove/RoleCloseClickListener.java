package com.obsazo.nymfz.seemove;

import android.view.View;

class RoleCloseClickListener implements View.OnClickListener {

    final RoleOrStarInfoActivity activity;

    RoleCloseClickListener(RoleOrStarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
