/*
 * Gives each test fresh process state and a running server, and offers two looper helpers that the
 * other tests share. startServer must run before any activity is built. It clears each listed
 * class's static instance field and the static flags, then rewrites the URL fields the requests
 * read. idleUntil polls a condition while advancing the main looper in 20 ms steps, and settle
 * runs the looper for a fixed span. The launch test starts the chosen activity with a launcher
 * intent, waits three seconds and walks the view tree, printing each visible text or image view
 * indented by depth.
 */
package com.obsazo.nymfz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.download.ApiRequest;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.util.RequestManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start: does the host's part and no more. It starts the stand-in server, points the three
 * URL settings at it, starts MainActivity (or the activity named by -Dactivity=) as the launcher
 * would, lets its requests answer and prints what the screen shows.
 * Run with `mvn -B test -Dtest=Launch [-Dactivity=com.fenrimex.activity.AwActivity]`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Starts the stand-in server and points the content, ad and update URLs at it, in a fresh
     * process: the app's process-wide singletons and flags start empty, as they do on a real start.
     */
    public static StandInServer startServer() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and the setup fails; setAccessible lets the field be written even
        // when it is private.
        for (Class<?> singleton : new Class<?>[] {com.fenrimex.SdkConfig.class, com.fenrimex.ShortcutCreator.class,
                com.fenrimex.PushScheduler.class, com.fenrimex.ActivityLauncher.class, com.fenrimex.download.AppManager.class,
                com.fenrimex.download.DownloadManagerHelper.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // set with a null receiver works only because the field is static; on an instance
            // field it would throw NullPointerException.
            instance.set(null, null);
        }
        // These static flags are put back to false together with the singletons, so each start
        // sees them unset.
        MainActivity.videoAvailable = false;
        com.obsazo.nymfz.model.SyncState.downloading = false;
        StandInServer server = StandInServer.start();
        // All three URL settings are built from server.baseUrl(), so a server restarted on the
        // same port is reached without writing them again.
        RequestManager.apiRoot = server.baseUrl() + "/video_apps/api/";
        ApiRequest.baseUrl = server.baseUrl() + "/ningmob/api/";
        // This setting is an array; it gets exactly one entry, the server's /update path.
        com.telnenor.mobile.csdk.umupdate.b.a_2.a = new String[] {server.baseUrl() + "/update"};
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at the most; its clock moves
     * on with the real one, so delayed posts come due.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of wall time and advances the paused main looper by the same 20
        // ms, so looper time keeps pace with real time while answers come in on other threads. The
        // condition is tested only after a step, so even a condition that already holds costs one
        // round.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // False only after about 10000 ms without the condition holding; callers wrap the call in
        // assertTrue, and settle ignores the result.
        return false;
    }

    /** Runs the main looper for that long, so that every answer has arrived. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is purely time-based, so settle(3000) runs about 150 rounds of 20 ms; a
        // span over ten seconds is cut off at ten because idleUntil gives up first.
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void launch() throws Exception {
        StandInServer server = startServer();
        // The -Dactivity property names the class. An unknown name fails at forName, and a class
        // that is not an Activity fails at asSubclass with ClassCastException.
        Class<?> activityClass = Class.forName(System.getProperty("activity", MainActivity.class.getName()));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, post-create, resume and visible
        // before get() returns it.
        Activity activity = Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup().get();
        // Three seconds lets the requests answer and their callbacks run on the looper before the
        // tree is printed.
        settle(3000);
        System.out.println("== " + activityClass.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children, so GONE or
        // INVISIBLE containers print nothing beneath them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        // Only text views with non-empty text print. A CompoundButton is also a TextView, so it
        // can add (checked); any disabled view adds (disabled). For example, a checked radio
        // button prints as RadioButton "label" (checked).
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\""
                    + (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "")
                    + (view.isEnabled() ? "" : " (disabled)");
        } else if (view instanceof ImageView) {
            // Image views report only whether they hold a drawable, not which one.
            line = view.getClass().getSimpleName() + (((ImageView) view).getDrawable() == null ? " (empty)" : " (image)");
        }
        if (line != null) {
            System.out.println(indent + line);
        }
        // Children are indented two spaces more than their parent; a ViewGroup prints its own line
        // only if it is also a text or image view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
