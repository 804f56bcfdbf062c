/*
 * Opens a tapped episode cell in WebViewActivity. The url comes from the cell's tag, which
 * DiversityAdapter.getView sets to the item string, and MainActivity.movieName is sent as the
 * name. A cell tagged with an empty string starts nothing, so unplayable episodes stay inert.
 */
package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;

class DiversityItemClickListener implements View.OnClickListener {
    final DiversityPanel.DiversityAdapter owner;

    DiversityItemClickListener(DiversityPanel.DiversityAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                owner.panel.activity, WebViewActivity.class);
        String url = (String) v.getTag();
        if (!url.equals("")) {
            intent.putExtra("url", url);
            intent.putExtra("name",
                    MainActivity.movieName);
            owner.panel.activity.startActivity(intent);
        }
    }
}
