/*
 * Keeps a snapshot of the installed packages and, in the ningmob_downloads preferences, which
 * downloaded packages are pending. A key package:<name>:ad_id marks a download; refreshStatus
 * reloads the snapshot and turns each such key whose package is now installed into pending:<name>,
 * and launchApp or remove clears that mark. The snapshot changes only through refresh, so
 * isInstalled and filterInstalled see newly installed apps only after it runs.
 */
package com.fenrimex.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.fenrimex.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The installed packages, and the pending ones: packages that a download of this SDK installed
 * and that were not opened yet.
 */
public final class AppManager {
    /**
     * Created once from the application context, so it never holds an activity.
     */
    private static AppManager instance;

    private final Context context;
    private final SharedPreferences downloads;
    private HashMap<String, PackageInfo> installed = new HashMap<String, PackageInfo>();

    private AppManager(Context context) {
        this.context = context;
        this.downloads = context.getSharedPreferences("ningmob_downloads", 0);
        refresh();
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Reloads the installed packages. */
    public synchronized void refresh() {
        HashMap<String, PackageInfo> packages = new HashMap<String, PackageInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.put(info.packageName, info);
        }
        // The map is built aside and swapped in whole, so it is never seen half filled.
        installed = packages;
    }

    public synchronized boolean isInstalled(String packageName) {
        return installed.containsKey(packageName);
    }

    /** The packages of those apps that are installed, in the apps' order. */
    public synchronized ArrayList<PackageInfo> filterInstalled(ArrayList<AppInfo> apps) {
        ArrayList<PackageInfo> result = new ArrayList<PackageInfo>();
        for (AppInfo app : apps) {
            PackageInfo info = installed.get(app.getPackageName());
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /** The names of the installed packages. */
    public synchronized JSONArray getInstalledApps() {
        return new JSONArray(installed.keySet());
    }

    /** Opens the app, which so stops being pending. */
    public void launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The pending mark is dropped even when the package has no launch intent and nothing
        // opens.
        remove(packageName);
    }

    public boolean isPending(String packageName) {
        return downloads.contains("pending:" + packageName);
    }

    public void remove(String packageName) {
        downloads.edit().remove("pending:" + packageName).commit();
    }

    /**
     * Makes each package that a download recorded and that is now installed pending, with status
     * 16 under its ad id.
     */
    public void refreshStatus() {
        refresh();
        SharedPreferences.Editor status = context.getSharedPreferences("ningmob_game_status", 0).edit();
        SharedPreferences.Editor edit = downloads.edit();
        for (Map.Entry<String, ?> entry : downloads.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("package:") && key.endsWith(":ad_id")) {
                // For package:com.example.game4:ad_id this strips the 8-character prefix and the
                // 6-character suffix, leaving com.example.game4.
                String packageName = key.substring("package:".length(), key.length() - ":ad_id".length());
                if (isInstalled(packageName)) {
                    String adId = (String) entry.getValue();
                    // The key moves to pending:<name> with the same ad id, so an installed package
                    // is handled once; the status file gets 16 under that ad id.
                    edit.remove(key).putString("pending:" + packageName, adId);
                    status.putInt(adId, 16);
                }
            }
        }
        edit.commit();
        status.commit();
    }
}
