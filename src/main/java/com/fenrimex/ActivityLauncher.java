/*
 * Holds one shared launcher that starts AwActivity in a new task. It uses whatever Context was
 * passed on the first getInstance call.
 */
package com.fenrimex;

import android.content.Context;
import android.content.Intent;

import com.fenrimex.activity.AwActivity;

public class ActivityLauncher {
    private static ActivityLauncher instance;
    private Context context;

    private ActivityLauncher(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is stored; the argument of every later call is ignored.
     */
    public static ActivityLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLauncher(context);
        }
        return instance;
    }

    public void openAwActivity() {
        Intent i = new Intent(context.getApplicationContext(), AwActivity.class);
        // NEW_TASK lets startActivity run from a Context that is not an Activity, such as an
        // application or service context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
