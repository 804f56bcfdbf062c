package com.obsazo.nymfz.seemove;

import android.content.Intent;
import android.view.View;

class PotLinkClickListener implements View.OnClickListener {

    final PotInfoActivity.StoryCallback item;

    PotLinkClickListener(PotInfoActivity.StoryCallback item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(item.activity, WebViewActivity.class);
        i.putExtra("url", (String) v.getTag());
        i.putExtra("name", MainActivity.movieName);
        item.activity.startActivity(i);
    }
}
