/*
 * Handles the push broadcast: it posts get_push to the ad server and, when the answer's data has a
 * non-empty title and text, posts a notification whose tap opens AwActivity. Failures and error
 * answers show nothing.
 */
package com.fenrimex.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrimex.activity.AwActivity;
import com.fenrimex.download.ApiRequest;
import com.fenrimex.lib.common.http.callback.RequestCallback;

import org.json.JSONObject;

/**
 * Takes PushScheduler's alarm: asks the ad server for a push message and shows it as a
 * notification that opens the app wall.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Other actions reaching this receiver are ignored.
        if (!"ningmob.Action.PushNotification".equals(intent.getAction())) {
            return;
        }
        // The application context is used because the callback runs after onReceive has returned,
        // when the receiver's context may no longer be valid.
        final Context appContext = context.getApplicationContext();
        new ApiRequest(appContext, "POST", "get_push").send(new RequestCallback() {
            @Override
            public void showRetry() {
            }

            @Override
            public void onLoaded(Object data) {
                // Data is null when meta has none, and may be some other JSON type; either way no
                // notification follows.
                if (!(data instanceof JSONObject)) {
                    return;
                }
                String title = ((JSONObject) data).optString("title");
                String text = ((JSONObject) data).optString("text");
                // optString gives an empty string for a missing key, so both fields must be
                // present and non-empty.
                if (title.length() == 0 || text.length() == 0) {
                    return;
                }
                Intent open = new Intent(appContext, AwActivity.class);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pending = PendingIntent.getActivity(appContext, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification.Builder(appContext)
                        .setSmallIcon(appContext.getApplicationInfo().icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pending)
                        .setAutoCancel(true)
                        .build();
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes each new push replace the previous notification rather than
                // stack beside it.
                manager.notify(1, notification);
            }

            @Override
            public void onError(int code, String type, String message) {
            }
        });
    }
}
