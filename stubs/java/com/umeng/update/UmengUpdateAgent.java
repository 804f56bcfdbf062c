/*
 * Stand-in for Umeng's update agent: it runs the update SDK's own request (b and e) off the main
 * thread with the app's version and logs the version that the update server offers.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telnenor.mobile.csdk.umupdate.b.b;
import com.telnenor.mobile.csdk.umupdate.b.e;
import com.telnenor.mobile.csdk.umupdate.b.f;

import java.util.HashMap;
import java.util.Map;

public class UmengUpdateAgent {
    /** The version the last check was offered, null while none is known. */
    public static volatile String offeredVersion;

    /**
     * Only records and logs the offered version, unlike Umeng's agent, which also shows the user
     * an update dialog.
     */
    public static void update(Context context) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("version_code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version_code", "0");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                f answer = new b().a(new e(params));
                offeredVersion = answer == null ? null : answer.b;
                Log.i("UmengUpdateAgent", offeredVersion == null ? "no update offered" : "update offered: " + offeredVersion);
            }
        }).start();
    }
}
