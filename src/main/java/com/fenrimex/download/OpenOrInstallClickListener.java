/*
 * Handles the ad dialog's button, acting on the installed flag and download status captured when
 * showAdDialog built it. It launches an installed app, starts a download when there is none, or
 * opens the saved APK with the package installer once the download has succeeded. Storage and
 * folder checks come first. After starting a download it disables the button and swaps the row's
 * progress text for its status view and progress bar.
 */
package com.fenrimex.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenrimex.model.AppInfo;
import com.fenrimex.theme.ColorPalette;
import com.fenrimex.appwall.ProgressItemView;

import java.io.File;

final class OpenOrInstallClickListener implements View.OnClickListener
{
	private final Context context;
	private final AppInfo appInfo;
	private final ProgressItemView rowView;
	private final boolean installed;
	private final int status;

	OpenOrInstallClickListener(Context context, AppInfo appInfo,
			ProgressItemView rowView,
			boolean installed, int status)
	{
		this.context = context;
		this.appInfo = appInfo;
		this.rowView = rowView;
		this.installed = installed;
		this.status = status;
	}

	@Override
	public final void onClick(View v) {
        // Without mounted external storage, every branch stops here with a toast, even launching
        // an installed app.
        if (DownloadManagerHelper.getDownloadRoot() == null) {
            Toast.makeText(this.context, "创建目录失败！未检测到SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String apkPath = DownloadManagerHelper.getDownloadRoot() + "/ningmob_download/apk";
        File downloadDir = new File(apkPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        
        // The network is needed only for the download branch; installed apps and finished
        // downloads go ahead offline. With status RUNNING and no network, the click falls through
        // every branch below and does nothing.
        if (netInfo == null && !installed && status == -1) {
            Toast.makeText(context, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            String packageName = appInfo.getPackageName();
            DownloadManagerHelper helper = DownloadManagerHelper.getInstance(context);
            if (installed)
            {
                AppManager manager = AppManager.getInstance(context);
                manager.launchApp(packageName);
            } else if (status == -1) {
				helper.startDownload(packageName, appInfo.getAdId(),
                        appInfo.getDownloadUrl(), "game_folder");
                
                v.setBackgroundColor(ColorPalette.DOWNLOADING_COLOR);
                v.setClickable(false);
                ((Button) v).setText("下载中...");
                
                // The row hides its progress text and shows the status view and progress bar.
                rowView.getProgressText().setVisibility(View.GONE);
                rowView.getStatusView().setVisibility(View.VISIBLE);
                rowView.getProgressBar().setVisibility(View.VISIBLE);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String downloadRoot = DownloadManagerHelper.getDownloadRoot();
                String apkName = AdHelper.sha1Hex(appInfo.getDownloadUrl());

                String apkPath2 = downloadRoot + "/ningmob_download/apk/" + apkName + ".apk";
                File apkFile = new File(apkPath2);

                // If the APK was deleted after the dialog read the status, the click does nothing.
                if (apkFile.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        }
	}
}
