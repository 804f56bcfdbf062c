package com.obsazo.nymfz.seemove;

import android.view.View;

class PictureRetryClickListener implements View.OnClickListener {

    final PictureInfoActivity activity;

    PictureRetryClickListener(PictureInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        v.setClickable(false);
        activity.currentPage = activity.position;
        activity.setWallpaper();
    }
}
