/*
 * Background thread that, once a second while the wall is resumed, refreshes app status and posts
 * a what=1 message to AwActivity.handler for each visible position holding an app. Each message
 * carries the position and the status stored under the app's ad id. Status 2, equal to
 * DownloadManager.STATUS_RUNNING, also adds a size text and a percentage.
 */
package com.fenrimex.activity;

import android.os.Bundle;
import android.os.Message;

import com.fenrimex.model.AppInfo;

final class StatusPoller extends Thread {

	private AwActivity activity;
	
	StatusPoller(AwActivity activity){
		super();
		this.activity = activity;
	}
	
	
	public final void run() {
		// resumed is read only at the top of each pass, so after onPause one more pass and sleep
		// can run.
		while (activity.resumed) {
			activity.appManager.refreshStatus();
			int startPos = activity.wallList.getFirstVisiblePosition();
			int endPos = activity.wallList.getLastVisiblePosition();
			for (; startPos <= endPos; startPos++) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				// Positions past the last item, such as the footer, get no message: with items 0
				// to 4 and rows 3 to 6 visible, only 3 and 4 are posted.
				if ((activity.items != null) && (startPos <= activity.items.size() - 1)) {
					AppInfo gameApp = (AppInfo) activity.items.get(startPos);
					String packageName = gameApp.getPackageName();
					// An app with no stored status reads as 0.
					int status = activity.statusPrefs.getInt(gameApp.getAdId(), 0);
					if (status == 16) {
						bundle.putInt("key_position", startPos);
						bundle.putInt("key_status", status);
						msg.setData(bundle);
						AwActivity.handler.sendMessage(msg);
					} else {
						String downloadUrl = gameApp.getDownloadUrl();
						String progressString;
						if (status == 2) {
							progressString = activity.downloadManager.getSizeText(downloadUrl);
							
							if (progressString == null) {
								progressString = "等待中...";
							}
							
							int percentage = activity.downloadManager.getProgress(downloadUrl);
							bundle.putString("key_progressString", progressString);
							bundle.putInt("key_progress", percentage);
						}
						bundle.putInt("key_status", status);
						bundle.putInt("key_position", startPos);
						msg.setData(bundle);
						AwActivity.handler.sendMessage(msg);
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
