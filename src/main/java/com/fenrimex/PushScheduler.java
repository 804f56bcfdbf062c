/*
 * Registers a repeating wake-up alarm that broadcasts the push-notification action to MyReceiver.
 * It fires at once, then every 30 minutes of elapsed time. getInstance is synchronized and keeps
 * the Context from its first call.
 */
package com.fenrimex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fenrimex.receivers.MyReceiver;

public class PushScheduler {
    private static PushScheduler instance;
    private Context context;

    private PushScheduler(Context context) {
        this.context = context;
    }

    public static synchronized PushScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new PushScheduler(context);
        }
        return instance;
    }

    public void schedulePush() {
        AlarmManager am =
          (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // elapsedRealtime with an ELAPSED_REALTIME alarm type makes the first alarm due
        // immediately and keeps the schedule independent of wall-clock changes.
        long firstTime = SystemClock.elapsedRealtime();

        Intent alarmIntent = new Intent("ningmob.Action.PushNotification");
        alarmIntent.setClass(this.context, MyReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT yields a matching PendingIntent on every
        // call, so a repeat schedulePush replaces the earlier alarm instead of adding one.
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 2,
          alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // every 30 minutes
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          firstTime, 1800000L, pi);
    }
}
