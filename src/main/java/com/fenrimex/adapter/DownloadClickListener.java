/*
 * Handles a tap on a download row's action button. It stops with a toast when no download
 * directory exists, launches the app if its package is installed, and otherwise asks the download
 * helper for the URL's status. A successful status opens the package installer on the downloaded
 * APK, status -1 starts a new download, and any other status does nothing.
 */
package com.fenrimex.adapter;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenrimex.model.AppInfo;
import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.download.AdHelper;

import java.io.File;

/**
 * Listener for download button click events.
 */
final class DownloadClickListener implements View.OnClickListener {
    private AppListAdapter adapter;
    private final AppInfo app;

    /**
     * @param adapter
     *            ListAdapter holding list data
     * @param app
     *            AppInfo for current list item
     */
    DownloadClickListener(AppListAdapter adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View view) {

    	// 判断是否可以文件读写
    	if(DownloadManagerHelper.getDownloadRoot() == null){
    		
    		Toast.makeText(adapter.context, "创建目录失败！未检测到SD卡", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
        String downloadUrl = app.getDownloadUrl();
        String packageName = app.getPackageName();
        // Installation is checked before download status, so an installed app is opened even if
        // its APK is still on disk.
        if (adapter.packageChecker.isInstalled(packageName)) {
            adapter.packageChecker.launchApp(packageName);
        } else {

            int status = adapter.downloader.getStatus(downloadUrl);

            // 应用已下载没安装
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
            	String rootDir = DownloadManagerHelper.getDownloadRoot();
 
                // The file name is the AdHelper.sha1Hex value of the download URL; with root
                // "/mnt/sdcard" this gives "/mnt/sdcard/ningmob_download/apk/<hex>.apk".
                String path = new StringBuilder(String.valueOf(rootDir)).append("/ningmob_download/apk/").append(AdHelper.sha1Hex(downloadUrl))
                        .append(".apk").toString();
                File file = new File(path);
                // If the file is missing, the tap does nothing and no status is reset.
                if (file.exists()) {

                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);
                    // Needed for startActivity to work from a context that may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    adapter.context.startActivity(intent);
                }

            } else if (status == -1) {
              
                // Notifications are switched on before each download started from this list.
                adapter.downloader.setHideNotifications(false);
                adapter.downloader.startDownload(app.getPackageName(), app
                        .getAdId(), downloadUrl, "app_wall");
            }
        }
    }
}
