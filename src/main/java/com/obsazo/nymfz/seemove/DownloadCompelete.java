/*
 * Responds to a finished system download. If the download's id matches the one recorded in
 * SyncState and the expected package file exists under external storage, it clears the downloading
 * flag and asks the system to view that file as a package archive, which prompts installation.
 */
package com.obsazo.nymfz.seemove;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obsazo.nymfz.model.SyncState;

import java.io.File;

public class DownloadCompelete extends BroadcastReceiver {

	@Override
	@SuppressLint("InlinedApi")
	public void onReceive(Context context, Intent intent) {
		// A missing id extra yields -1, which matches only if SyncState.downloadId also holds -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

		if (SyncState.downloadId == id) {
			String tempPath = getStoragePath()
					+ "/"
					+ "example/apk"
					+ "/"
					+ "huobaoniao.apk";
			if (new File(tempPath).exists()) {
				SyncState.downloading = false;
				Uri uri = Uri.fromFile(new File(tempPath));
				Intent promptInstall = new Intent(Intent.ACTION_VIEW);
				// A receiver's context is not an activity, so starting an activity from it needs a
				// new task.
				promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				promptInstall.setDataAndType(uri,
						"application/vnd.android.package-archive");
				context.startActivity(promptInstall);
			}
		}

	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	private String getStoragePath() {
		String state = Environment.getExternalStorageState();
		File tempFile = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			tempFile = Environment.getExternalStorageDirectory();
		}

		return tempFile == null ? null : tempFile.toString();
	}

}
