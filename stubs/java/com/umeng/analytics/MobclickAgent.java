/*
 * Stand-in for Umeng's analytics agent (an outside service that can't be had here): it records
 * what the app tells it, in order, and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** Every call, as "method" or "method:argument". */
    public static final List<String> events = new ArrayList<String>();

    /**
     * Only adds the call to events and sends nothing, unlike Umeng's agent, which reports it to
     * Umeng's analytics service.
     */
    public static void openActivityDurationTrack(boolean track) {
        events.add("openActivityDurationTrack:" + track);
    }

    public static void onResume(Context context) {
        events.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        events.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        events.add("onPageEnd:" + page);
    }
}
