/*
 * Drives MainActivity under Robolectric against a fresh server from Launch.startServer() for every
 * test; a test edits that server's data JSON before start() to choose what the app is told.
 * start() builds the activity, waits until either the content view or the network-error view
 * shows, then settles so that answers arriving after that can be applied. Static state outlives
 * one activity (MobclickAgent.events, UmengUpdateAgent.offeredVersion,
 * MainActivity.videoAvailable), so checks read it alongside the views. Broadcasts, alarms, started
 * activities and toasts are read through Robolectric shadows of the application.
 */
package com.obsazo.nymfz.seemove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrimex.activity.AwActivity;
import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.fragment.WikipediaFragment;
import com.obsazo.nymfz.sgnb.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer();
        // Both are static, so they are reset here so that each test's assertions see only its own
        // calls and its own update check.
        MobclickAgent.events.clear();
        UmengUpdateAgent.offeredVersion = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and lets its first requests answer, or fail. */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either view counts, so start() returns both when the server answered and when it could
        // not be reached. The boolean from idleUntil is ignored here, so start() itself never
        // fails on a timeout.
        Launch.idleUntil(() -> activity.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.ll_network).getVisibility() == View.VISIBLE);
        // Answers that come after the first view is shown still change the screen, so the tests
        // wait here before looking.
        Launch.settle(500);
        return activity;
    }

    /**
     * Counts every INSTALL_SHORTCUT broadcast the application has sent during this test, across
     * all activities built in it, so a second start() that leaves the count at 1 shows the
     * shortcut was not sent again.
     */
    private int shortcutBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The shadow of the system AlarmManager, from which the alarms the app scheduled are read.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void startShowsTitleTabsInfoTabAndChecksForUpdate() throws Exception {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.movieName),
                ((TextView) activity.findViewById(R.id.tv_movie_name)).getText().toString());
        for (int id : new int[] {R.id.rb_wikipedia, R.id.rb_pot, R.id.rb_picture}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_wikipedia)).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_content) instanceof WikipediaFragment);
        // offeredVersion is set from a background thread by the update agent, so it is polled
        // instead of read once.
        assertTrue(Launch.idleUntil(() -> "1.1".equals(UmengUpdateAgent.offeredVersion)));
        assertTrue(MobclickAgent.events.contains("openActivityDurationTrack:false"));
        assertTrue(MobclickAgent.events.contains("onResume:MainActivity"));
        assertTrue(MobclickAgent.events.contains("onPageStart:fragmentWikipedia"));
    }

    @Test
    public void noUpdateIsOfferedWhenTheAppIsTheLatest() throws Exception {
        // A version_code of 1 under latest_version is what this test takes as the installed app
        // being the latest, so no version may be offered.
        server.data.getJSONObject("latest_version").put("version_code", 1);
        start();
        // Nothing on screen waits for the update thread, and a null read too early would pass
        // without meaning anything, so the test waits again before checking.
        Launch.settle(500);
        assertNull(UmengUpdateAgent.offeredVersion);
    }

    @Test
    public void onlineParameterOneShowsVideoTabPlayShortcutAndPush() throws Exception {
        MainActivity activity = start();

        // With the server's data left as it is, the video tab, the play row, the shortcut and a
        // repeating push alarm all appear.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_video).getVisibility());
        assertTrue(MainActivity.videoAvailable);
        assertEquals(1, shortcutBroadcasts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_play).getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 1800000 ms is a repeat every 30 minutes.
        assertEquals(1800000L, alarm.getIntervalMs());
        // The alarm fires a PendingIntent whose saved intent carries the push action, read through
        // its shadow.
        assertEquals("ningmob.Action.PushNotification", shadowOf(alarm.operation).getSavedIntent().getAction());

        // A second activity in the same test must not send the shortcut again.
        start();
        assertEquals("the shortcut is broadcast once", 1, shortcutBroadcasts());
    }

    @Test
    public void anyOtherAnswerChangesNothing() throws Exception {
        // Three answers are tried in turn: official set to "0"; official "1" but an empty
        // publishers array; and no server at all. After each the app must show no video tab, send
        // no shortcut, schedule no alarm and leave videoAvailable false.
        server.data.getJSONObject("online_params").put("official", "0");
        assertNothingChanged(start());

        server.data.getJSONObject("online_params").put("official", "1");
        server.data.put("publishers", new org.json.JSONArray());
        assertNothingChanged(start());

        // With the server stopped, start() still returns because the network-error view becomes
        // visible.
        server.stop();
        assertNothingChanged(start());
    }

    private void assertNothingChanged(MainActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.rb_video).getVisibility());
        assertEquals(0, shortcutBroadcasts());
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(!MainActivity.videoAvailable);
    }

    @Test
    public void backWhileAGameDownloadIsOfferedOpensTheAppWall() throws Exception {
        // With the default data, pressing back starts AwActivity and shows a toast instead of
        // leaving.
        start().onBackPressed();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AwActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("下载个游戏玩玩吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithoutAGameDownloadJustLeaves() throws Exception {
        // With official "0" no game download is offered, so back starts nothing and finishes the
        // activity.
        server.data.getJSONObject("online_params").put("official", "0");
        MainActivity activity = start();
        activity.onBackPressed();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
