/*
 * Opens RoleOrStarInfoActivity for a tapped role picture, passing every role link plus the tapped
 * index so that screen can start at the chosen role.
 */
package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.RoleOrStarInfoActivity;

import java.util.ArrayList;
import java.util.List;

class RoleClickListener implements View.OnClickListener {
	
	final WikipediaFragment fragment;
	private final List<String> urls;
	
	RoleClickListener(WikipediaFragment fragment, List<String> urls) {
		this.fragment = fragment;
		this.urls = urls;
	}
	
	@Override
	public void onClick(View v) {
       Intent di = new Intent(fragment.getActivity(),RoleOrStarInfoActivity.class);
       // The cast holds because WikipediaFragment builds this list as an ArrayList.
       di.putStringArrayListExtra("url", (ArrayList<String>)urls);
       di.putExtra("name", MainActivity.movieName);
       // The tag is the loop index given to the picture in fillWikipediaInfo, matching its link's
       // position in the list.
       di.putExtra("position", ((Integer)v.getTag()).intValue());
       fragment.getActivity().startActivity(di);
	}
	
}
