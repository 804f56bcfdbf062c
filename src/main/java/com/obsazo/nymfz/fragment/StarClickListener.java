package com.obsazo.nymfz.fragment;

import android.content.Intent;
import android.view.View;

import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.seemove.RoleOrStarInfoActivity;

import java.util.ArrayList;
import java.util.List;

class StarClickListener implements View.OnClickListener {
	
	final WikipediaFragment fragment;
	private final List<String> urls;
	
	StarClickListener(WikipediaFragment fragment, List<String> urls) {
		this.fragment = fragment;
		this.urls = urls;
	}
	
	@Override
	public void onClick(View v) {
		Intent di = new Intent(fragment.getActivity(),RoleOrStarInfoActivity.class);
        // Same contract as RoleClickListener, but the list holds the actors' links and the tag
        // is the actor index.
        di.putStringArrayListExtra("url", (ArrayList<String>)urls);
        di.putExtra("name", MainActivity.movieName);
        di.putExtra("position", ((Integer)v.getTag()).intValue());
        fragment.getActivity().startActivity(di);
	}
	
}
