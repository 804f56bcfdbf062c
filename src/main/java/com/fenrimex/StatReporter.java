/*
 * Sends POST "stat" requests through ApiRequest and ignores every outcome via empty callbacks.
 * reportAdEvent and reportAdIds go through sendStat, which drops the event unless a publisher id
 * is found. reportGameClick builds its request directly, with no such check.
 */
package com.fenrimex;

import android.content.Context;

import com.fenrimex.download.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 *  统计上报
 */
public final class StatReporter {
    private static StatReporter instance = null;

    public static StatReporter getInstance() {
        if (instance == null)
            instance = new StatReporter();
        return instance;
    }

    /**
     * 发送一条统计，仅在已设置 publisher_id 时发送。
     */
    private void sendStat(
            final Context context,
            String type,
            String event,
            String adId,
            String adIds,
            String packageName) {
        final ApiRequest request = new ApiRequest(context, "POST", "stat");
        // The id is tried first from SdkConfig, then from the stored preference. With neither, the
        // request built above is abandoned unsent.
        String publisherId = SdkConfig.getInstance(context).getPublisherId();
        if (publisherId == null) {
            publisherId = context.getSharedPreferences("ningmob_developer", 0).getString(
                    "publisher_id", null);
            if (publisherId == null)
                return;
        }

        request.addParam("type", type);
        // Optional fields are added only when non-null, so absent values are left out of the
        // request rather than sent empty.
        if (event != null)
            request.addParam("event", event);
        if (adId != null)
            request.addParam("ad_id", adId);
        if (adIds != null)
            request.addParam("ad_ids", adIds);

        request.send(new StatSendCallback());
    }

  //游戏点击统计
    public final void reportGameClick(Context context, String packageName, String name) {

        // There is no publisher-id check here, so game clicks are posted even before init has
        // stored an id.
        final ApiRequest request = new ApiRequest(context, "POST", "stat");
        request.addParam("package_name", packageName);
        request.addParam("name", name);
        request.addParam("event", "app_click");
        request.addParam("type", "game_folder");
        request.send(new GameClickCallback());
    }

    //广告相关统计
    public final void reportAdEvent(
            final Context context, final String type, final String event, String
            adId) {
        sendStat(context, type, event, adId, null, null);
    }

    public final void reportAdIds(
            final Context context,
            final String type,
            final String event,
            ArrayList adIds) {
        // The list is serialized as JSON array text, e.g. two ids a and b become ["a","b"], and
        // sent as ad_ids.
        final JSONArray array = new JSONArray(adIds);
        sendStat(context, type, event, null, array.toString(), null);
    }
}
