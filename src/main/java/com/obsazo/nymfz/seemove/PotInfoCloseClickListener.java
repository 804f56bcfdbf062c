package com.obsazo.nymfz.seemove;

import android.view.View;

class PotInfoCloseClickListener implements View.OnClickListener {

    final PotInfoActivity activity;

    PotInfoCloseClickListener(PotInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
