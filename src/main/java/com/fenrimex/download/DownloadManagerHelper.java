/*
 * Wraps the system DownloadManager for ad APK downloads as a lazily created singleton bound to the
 * application context. startDownload either opens an APK already saved under its SHA-1 name, or
 * enqueues a download to that name. For a new download it records the download id, package, ad id
 * and ad type in preferences. The query methods find a download by matching its URI in
 * DownloadManager rows, then turn its byte counts into a percent string, a megabyte string, an
 * integer percent or a status. getStatus reports a successful download whose file is gone as -1,
 * the same value as no download at all.
 */
package com.fenrimex.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.fenrimex.StatReporter;

import java.io.File;
import java.text.NumberFormat;

public final class DownloadManagerHelper {

    private static DownloadManagerHelper instance = null;

    private Context context;
    private DownloadManager downloadManager;
    /**
     * Read only by startDownload. It is false by default, so downloads show in the downloads UI
     * and notify on completion unless setHideNotifications(true) ran first.
     */
    private boolean hideNotifications;
    /**
     * Receives the mappings from download id and from package name to ad id and ad type that
     * startDownload writes.
     */
    private SharedPreferences prefs;

    private DownloadManagerHelper(Context context) {
        this.context = context.getApplicationContext();
        this.downloadManager =  (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.prefs = context.getSharedPreferences("ningmob_downloads", 0);
    }

    /**
     * Only the first call's context is used to build the helper; later contexts are ignored.
     */
    public static DownloadManagerHelper getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManagerHelper(context);
        return instance;
    }

    /**
     * Null unless external storage is mounted; the click listeners check for null before they
     * build paths from it.
     */
    public static String getDownloadRoot() {
        String  downloadRoot = null;
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadRoot = Environment.getExternalStorageDirectory().toString();
        }
        
        return downloadRoot;
    }

    /**
     * Only RUNNING or PAUSED narrows the query; any other status queries all downloads. The first
     * row with this URI and a known total yields a whole percent, so 512 of 2048 bytes gives
     * "25%". Rows with an unknown total are skipped, and "" comes back when none fits.
     */
    public final String getProgressPercent(int status, String uri) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);
        
        DownloadManager.Query query = new DownloadManager.Query();
        switch (status) {
        case DownloadManager.STATUS_RUNNING:
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            break;
        case DownloadManager.STATUS_PAUSED:
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
            break;
        default:
            break;
        }
        
        Cursor cursor = this.downloadManager.query(query);
        while ((cursor != null) && (cursor.moveToNext())) {
            if (uri.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                
                if (totalSize > 0) {
                    cursor.close();
                    return percentFormat.format((double) bytesSoFar / totalSize);
                }
            }
        }
        
        cursor.close();
        return "";
    }

    /**
     * A null or blank URI returns null without a query.
     */
    public final String getSizeText(String uri) {
        if ((uri == null) || (TextUtils.isEmpty(uri.trim()))) {
            return null;
        }
        
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = this.downloadManager.query(query);
        while ((cursor != null) && (cursor.moveToNext())) {
            if (uri.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if ((totalSize > 0) && (bytesSoFar >= 0)) {
                    cursor.close();
                    // Bytes are divided by 1,048,576 and shown with at most two decimals:
                    // 1,572,864 of 10,485,760 bytes gives "1.5M/10M".
                    return String.valueOf(numberFormat.format(bytesSoFar / 1.048576E06F)) + "M/"
                    		+ numberFormat.format(totalSize / 1.048576E06F) + "M";
                }
            }
        }
        
        cursor.close();
        return null;
    }

    public final void startDownload(String packageName, String adId,
                                    String uri, String adType) {
        // An APK already saved for this URI is handed to the package installer in a new task
        // instead of being downloaded again.
        File apkFile = AdHelper.getApkFile(uri);
        if (apkFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } else {
            SharedPreferences sharedPref = this.context
            		.getSharedPreferences("ningmob_game_status", Context.MODE_PRIVATE);
            // Stores 2 for the ad id in a separate status preference file before the download is
            // enqueued.
            sharedPref.edit().putInt(adId, 2).commit();
            Uri downloadUri = Uri.parse(uri);
            Request downloadRequest = new Request(downloadUri);
            // The public external directory plus this subfolder equals download root plus the same
            // subfolder, so the file lands where getApkFile and getStatus look.
            downloadRequest.setDestinationInExternalPublicDir("ningmob_download/apk", 
            		AdHelper.sha1Hex(uri) + ".apk");
            if (this.hideNotifications) {
                downloadRequest.setVisibleInDownloadsUi(false);
                downloadRequest.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
            } else {
            	downloadRequest.setVisibleInDownloadsUi(true);
            	downloadRequest.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            long downloadId = downloadManager.enqueue(downloadRequest);

            StatReporter.getInstance().reportAdEvent(this.context, adType,
            		"download", adId);
            StringBuilder downloadIdStrBuilder = new StringBuilder("download_id:");
            downloadIdStrBuilder.append(String.valueOf(downloadId));
            String downloadIdString = downloadIdStrBuilder.toString();
            // Keys such as "download_id:42:ad_id" and "package:<name>:ad_type" let the ad id and
            // type be looked up later from either the download id or the package name.
            prefs.edit()
                    .putString(downloadIdString + ":" + "ad_id", adId)
                    .putString(downloadIdString + ":" + "ad_type", adType)
                    .putString("package:" + packageName + ":" + "ad_id", adId)
                    .putString("package:" + packageName + ":" + "ad_type", adType)
                    .commit();
        }
    }

    public final void setHideNotifications(boolean value) {
        this.hideNotifications = value;
    }
    
    /**
     * Returns the truncated integer percent of the first running download with this URI and a
     * known total; for example, 1,000 of 3,000 bytes gives 33. It returns 0 when nothing matches,
     * the same as a download that has not started.
     */
    public final int getProgress(String uri) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = this.downloadManager.query(query);

        while ((cursor != null) && (cursor.moveToNext())) {
            if (uri.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if ((totalSize > 0) && (bytesSoFar >= 0)) {
                    float percent = ((float)bytesSoFar / (float)totalSize) * 100.0F;
                    cursor.close();
                    return (int)percent;
                }
            }
        }
        cursor.close();
        
        return 0;
    }
    
    /**
     * Scans all downloads for the first row with this URL and returns a non-successful status
     * unchanged. A successful status stands only while the APK still exists at its SHA-1 path, and
     * otherwise becomes -1. With no matching row the result is also -1, which the click listeners
     * read as "start a download".
     */
    public final int getStatus(String url) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = this.downloadManager.query(query);
        while ((cursor != null) && (cursor.moveToNext())) {
            String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            int status;
            if (url.equals(downloadUri)) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    cursor.close();
                    return status;
                }
                
                String downloadRoot = DownloadManagerHelper.getDownloadRoot();
                String apkPath = downloadRoot + "/ningmob_download/apk/" 
                					+ AdHelper.sha1Hex(url) + ".apk";
                File apkFile = new File(apkPath);
                if (!apkFile.exists()) {
                    status = -1;
                }
                
                cursor.close();
                return status;
            }
        }
        cursor.close();
        
        return -1;
    }
}
