/*
 * Opens the ad dialog for a clicked app wall row and reports the click with the app's package
 * name.
 */
package com.fenrimex.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenrimex.StatReporter;
import com.fenrimex.appwall.ProgressItemView;
import com.fenrimex.model.AppInfo;
import com.fenrimex.download.AdHelper;

final class WallItemClickListener implements AdapterView.OnItemClickListener {

	private WallLoadCallback callback;
	
	WallItemClickListener(WallLoadCallback callback){
		this.callback = callback;
	}
	
	public final void onItemClick(AdapterView adapter, View view, int index, long id) {
		// The loading footer sits past the items and opens nothing.
		if (index >= callback.activity.items.size()) {
			return;
		}
		// The dialog is kept on the activity so onPause can dismiss it.
		callback.activity.dialog = AdHelper.showAdDialog((AppInfo) callback.activity.items.get(index), callback.activity, (ProgressItemView) view);
		String packageName = ((AppInfo) callback.activity.items.get(index)).getPackageName();
		StatReporter.getInstance().reportAdEvent(callback.activity.getApplicationContext(), "app_wall", "ad_click", packageName);
	}
}
