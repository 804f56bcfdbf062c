package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;

class PlayClickListener implements View.OnClickListener {
	
   final WikipediaFragment fragment;
   
   PlayClickListener(WikipediaFragment fragment) {
	   this.fragment = fragment;
   }
   
   @Override
	public void onClick(View v) {
		Intent videoIntent = new Intent(fragment.activity, WebViewActivity.class);
		// Tag holds the item's play link, set in fillWikipediaInfo. The name is the static
		// value set there.
		String url = (String)(v.getTag());
		videoIntent.putExtra("url", url);
		videoIntent.putExtra("name", MainActivity.movieName);
		fragment.activity.startActivity(videoIntent);
	}
	
}
