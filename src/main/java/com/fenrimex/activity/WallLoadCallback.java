/*
 * Receives each app wall page, appends the parsed apps to the activity's items and reports their
 * ad ids. It keeps a loading footer under the list until an empty page marks the end, starts a
 * status load over all items and hides the progress layout. showRetry swaps the progress layout
 * for the error layout and wires up its retry button.
 */
package com.fenrimex.activity;

import android.view.View;
import android.widget.Button;

import com.fenrimex.StatReporter;
import com.fenrimex.task.GameStatusLoadTask;
import com.fenrimex.appwall.LoadingView;
import com.fenrimex.lib.common.http.callback.RequestCallback;
import com.fenrimex.net.http.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

final class WallLoadCallback implements RequestCallback {

	final AwActivity activity;
	
	WallLoadCallback(AwActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void showRetry() {
			 final View errorLayout = activity.wallLayout.getErrorLayout();
            activity.progressLayout.setVisibility(View.GONE);
            final Button retryButton = activity.wallLayout.getRetryButton();
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new RetryClickListener(this, errorLayout));
	}

	@Override
	public final void onError(int code, String type, String message) {
	}

	@Override
	public final void onLoaded(Object obj) {
		
		JSONArray items = (JSONArray) obj;
		// An empty page marks the end of the wall: the footer is removed and reachedEnd stops
		// further loads and footers.
		if (items.length() == 0) {
			if (AwActivity.wallList.getFooterViewsCount() > 0)
				AwActivity.wallList.removeFooterView(activity.footerView);
			activity.reachedEnd = true;
		}
		// loadedCount holds the count from before this page is appended, e.g. 20 when items grow
		// from 20 to 30.
		activity.loadedCount = activity.items.size();
		ArrayList adIds = new ArrayList();
		JsonParser.appendApps(items, activity.items, adIds);
		if (adIds.size() != 0) {
			StatReporter.getInstance().reportAdIds(activity.getApplicationContext(), "app_wall", "ad_show", adIds);
		}
		if((activity.wallList.getFooterViewsCount() == 0)&&!activity.reachedEnd){
			activity.footerView = new LoadingView(activity);
			activity.wallList.addFooterView(activity.footerView);
		}
		GameStatusLoadTask loader = new GameStatusLoadTask(activity.getApplicationContext(), AwActivity.wallList);
		loader.execute(new ArrayList[] { activity.items });
		activity.progressLayout.setVisibility(View.GONE);
		AwActivity.wallList.setOnItemClickListener(new WallItemClickListener(this));
	}
	
}
