/*
 * Handles the install button of showInstallDialog. It checks that external storage is mounted and
 * makes sure the APK folder exists. With an active network it calls
 * DownloadManagerHelper.startDownload, which opens an already saved APK or enqueues the download.
 * It then puts the button into a disabled downloading state and reveals the holder's label.
 */
package com.fenrimex.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.model.AppInfo;
import com.fenrimex.theme.ColorPalette;
import com.fenrimex.layout.LayoutSizes;
import com.fenrimex.menuviews.EmptyStateView;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	private final Context context;
	private final AppInfo appInfo;
	private final EmptyStateView holder;

	DownloadClickListener(Context context, AppInfo appInfo,
			EmptyStateView holder) {
		this.context = context;
		this.appInfo = appInfo;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Without mounted external storage there is no place to save the APK, so the click stops
		// with a toast and nothing changes.
		if (DownloadManagerHelper.getDownloadRoot() == null) {
			Toast.makeText(this.context, "创建目录失败！未检测到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}

		String apkPath = DownloadManagerHelper.getDownloadRoot()
				+ "/ningmob_download/apk";
		File downloadDir = new File(apkPath);
		// mkdirs also creates any missing parent folders; its result is not checked.
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

		// With no active network no download starts, and the button keeps its label and stays
		// clickable.
		if (netInfo == null) {
			Toast.makeText(context, "当前网络不可用!", Toast.LENGTH_SHORT).show();
		} else {
			// For the rest of this branch the local context shadows the field with the application
			// context.
			final Context context = this.context.getApplicationContext();

			DownloadManagerHelper helper = DownloadManagerHelper
					.getInstance(context);
			LayoutSizes layoutSizes = LayoutSizes.getInstance(context
					.getResources().getDisplayMetrics());
			helper.startDownload(appInfo.getPackageName(),
					appInfo.getAdId(), appInfo.getDownloadUrl(),
					"game_folder");
            
            // The button becomes unclickable, so a second tap cannot enqueue a second download.
            // This also happens when startDownload only opened a saved APK.
            v.setBackgroundColor(ColorPalette.DOWNLOADING_COLOR);
            v.setClickable(false);
            ((Button) v).setText("下载中...");

            TextView downloadTextView = holder.getLabel();
            // Padding is 2/10 of the block size on top and 7/10 below in integer math, so a block
            // size of 100 gives 20 and 70.
            downloadTextView.setPadding(0, layoutSizes.getBlockSize() * 2 / 10, 0,
                    layoutSizes.getBlockSize() * 7 / 10);
            downloadTextView.setVisibility(View.VISIBLE);
            View layout = holder.getGridItem();
            layout.setAlpha(100.0F);
		}
	}
}
