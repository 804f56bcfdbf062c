package com.obsazo.nymfz.seemove;

import android.view.View;
import android.widget.ProgressBar;

class PictureLoadClickListener implements View.OnClickListener {

    final PictureInfoActivity activity;

    PictureLoadClickListener(PictureInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        v.setVisibility(View.GONE);
        ((ProgressBar) v.getTag()).setVisibility(View.VISIBLE);
        activity.request.send(activity.new RequestCallback());
    }
}
