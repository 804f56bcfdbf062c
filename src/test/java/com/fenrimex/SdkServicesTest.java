/*
 * Robolectric tests of the SDK's background work against a local ad server that each test starts
 * and stops. They check that stat reports carry the publisher id and are dropped without one, that
 * the push alarm's broadcast becomes a notification opening AwActivity, and that the game-folder
 * shortcut is broadcast once after init. Launch.idleUntil awaits results; a fixed Launch.settle is
 * used where the check is that nothing happened.
 */
package com.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrimex.activity.AwActivity;
import com.fenrimex.activity.GfActivity;
import com.obsazo.nymfz.Launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/** The SDK's background services: statistics, push messages and the game-folder shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {
    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void everyStatIsPostedWithThePublisherId() throws Exception {
        // init supplies the publisher id that every later stat must carry.
        SdkConfig.getInstance(app).init("YOUR_SDK_APP_ID", false);
        StatReporter.getInstance().reportAdEvent(app, "app_wall", "ad_click", "ad3");
        StatReporter.getInstance().reportAdIds(app, "game_folder", "ad_show", new ArrayList<String>(Arrays.asList("ad1", "ad2")));
        StatReporter.getInstance().reportGameClick(app, "com.example.game1", "游戏1");
        // The reports are asynchronous, so the test waits until the server holds all three instead
        // of checking at once.
        assertTrue(Launch.idleUntil(() -> server.stats.size() == 3));

        List<String> posted = new ArrayList<String>();
        // The server's list is read under its lock, as Device.stats does.
        synchronized (server.stats) {
            for (Map<String, String> stat : server.stats) {
                assertEquals("YOUR_SDK_APP_ID", stat.get("publisher_id"));
                // Concatenation prints absent fields as null, giving one line per stat such as
                // app_wall ad_click ad3 null null.
                posted.add(stat.get("type") + " " + stat.get("event") + " " + stat.get("ad_id") + " " + stat.get("ad_ids") + " " + stat.get("package_name"));
            }
        }
        assertTrue(posted.contains("app_wall ad_click ad3 null null"));
        // ad_ids reaches the server as the text of a JSON array, not as repeated parameters.
        assertTrue(posted.contains("game_folder ad_show null [\"ad1\",\"ad2\"] null"));
        assertTrue(posted.contains("game_folder app_click null null com.example.game1"));
    }

    @Test
    public void withoutAPublisherIdNoStatIsSent() throws Exception {
        // No init runs in this test, so no publisher id is saved.
        StatReporter.getInstance().reportAdEvent(app, "app_wall", "wall_show", null);
        StatReporter.getInstance().reportAdIds(app, "app_wall", "ad_show", new ArrayList<String>(Arrays.asList("ad1")));
        // A fixed wait is used because the expected outcome is that no post arrives.
        Launch.settle(500);
        assertTrue(server.stats.isEmpty());
    }

    private ShadowAlarmManager.ScheduledAlarm pushAlarm() {
        PushScheduler.getInstance(app).schedulePush();
        // The shadow returns the alarm that schedulePush has just set, with its interval, type and
        // pending intent.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushAlarmShowsTheMessageThatOpensTheAppWall() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = pushAlarm();
        // A repeating alarm every 1 800 000 ms, that is 30 minutes, on elapsed time and waking the
        // device.
        assertEquals(1800000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Sending the alarm's saved intent as a broadcast does what the alarm would on firing, so
        // MyReceiver runs.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        assertTrue(Launch.idleUntil(() -> notifications().size() == 1));

        Notification shown = notifications().get(0);
        assertEquals("新游戏上架", shadowOf(shown).getContentTitle().toString());
        assertEquals("来看看今天的精品推荐吧", shadowOf(shown).getContentText().toString());
        // The notification's content intent is MyReceiver's PendingIntent, whose saved intent
        // names AwActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AwActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void noPushMessageNoNotification() throws Exception {
        // Without the push entry the server's answer holds no usable message, so MyReceiver posts
        // nothing.
        server.data.remove("push");
        app.sendBroadcast(shadowOf(pushAlarm().operation).getSavedIntent());
        Launch.settle(800);
        assertTrue(notifications().isEmpty());
    }

    private List<Intent> shortcuts() {
        List<Intent> shortcuts = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only the launcher's install-shortcut broadcasts count among everything the
            // application sent.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts.add(intent);
            }
        }
        return shortcuts;
    }

    @Test
    public void gameFolderShortcutIsBroadcastOnceWithAPublisherId() throws Exception {
        // Before init there is no publisher id, and no shortcut is broadcast.
        ShortcutCreator.getInstance(app).createShortcut();
        assertTrue("no publisher id yet", shortcuts().isEmpty());

        SdkConfig.getInstance(app).init("YOUR_SDK_APP_ID", false);
        ShortcutCreator.getInstance(app).createShortcut();
        ShortcutCreator.getInstance(app).createShortcut();
        // Two calls after init still give one broadcast, so the creator remembers that it has made
        // the shortcut.
        assertEquals(1, shortcuts().size());
        Intent shortcut = shortcuts().get(0);
        assertEquals("我的游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GfActivity.class.getName(), opens.getComponent().getClassName());
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // A ShortcutIconResource names the drawable in the form package:drawable/name.
        assertEquals(app.getPackageName() + ":drawable/ningmob_ic_game_folder", icon.resourceName);
        // Creating the shortcut is also reported as an icon_create stat under game_folder.
        assertTrue(Launch.idleUntil(() -> Device.stats(server, "game_folder").contains("icon_create")));
    }
}
