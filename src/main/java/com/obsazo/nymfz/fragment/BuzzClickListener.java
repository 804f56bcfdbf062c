/*
 * Opens a web page for the buzz section, sending the view's tag as "url" (set in
 * fillWikipediaInfo) and the static movie name as "name".
 */
package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.WebViewActivity;

class BuzzClickListener implements View.OnClickListener {
	
	final WikipediaFragment fragment;
	
	BuzzClickListener(WikipediaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		intent.putExtra("url", (String)(v.getTag()));
		intent.putExtra("name", MainActivity.movieName);
		fragment.startActivity(intent);
	}
	
}
