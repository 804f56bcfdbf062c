/*
 * Test helpers: install makes an app look installed through Robolectric's package manager shadow,
 * and stats reads the stat posts the server recorded, one line per event.
 */
package com.fenrimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The device's side of the SDK's tests: installed apps, and what the ad server was told. */
public final class Device {
    /** Installs an app with a launcher activity. */
    public static void install(String packageName, CharSequence label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        // The launcher activity <package>.Main lets getLaunchIntentForPackage find an intent,
        // which AppManager.launchApp needs to open the app.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /** The stat events of that type posted to the server, as "event" or "event:ad_id:ad_ids". */
    public static List<String> stats(StandInServer server, String type) {
        List<String> events = new ArrayList<String>();
        // The list is read under its own lock, the same one SdkServicesTest takes.
        synchronized (server.stats) {
            for (Map<String, String> stat : server.stats) {
                if (type.equals(stat.get("type"))) {
                    // An absent field prints as null: ad_click with ad_id ad3 becomes
                    // ad_click:ad3:null, and a stat with neither id is just its event.
                    String ids = stat.containsKey("ad_id") || stat.containsKey("ad_ids")
                            ? ":" + stat.get("ad_id") + ":" + stat.get("ad_ids") : "";
                    events.add(stat.get("event") + ids);
                }
            }
        }
        return events;
    }
}
