package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;

class EpisodeClickListener implements AdapterView.OnItemClickListener {
    final AboutVideoController owner;

    EpisodeClickListener(AboutVideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Opens the tapped episode in WebViewActivity. The position indexes owner.videoList
        // directly, so that list must stay in the adapter's order. The item's url is sent as the
        // "url" extra.
        Intent intent = new Intent(owner.activity,
                WebViewActivity.class);
        intent.putExtra("url",
                owner.videoList.get(position).url);
        intent.putExtra("name",
                MainActivity.movieName);
        owner.activity.startActivity(intent);
    }
}
