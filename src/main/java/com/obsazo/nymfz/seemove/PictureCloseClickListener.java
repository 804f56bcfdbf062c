package com.obsazo.nymfz.seemove;

import android.view.View;

class PictureCloseClickListener implements View.OnClickListener {

    final PictureInfoActivity activity;

    PictureCloseClickListener(PictureInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
