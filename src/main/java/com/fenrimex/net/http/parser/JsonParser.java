/*
 * Converts the ad server's JSON app arrays into AppInfo lists; parseApps is appendApps with a list
 * of ad ids that is then dropped.
 */
package com.fenrimex.net.http.parser;

import com.fenrimex.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the ad server's app arrays into AppInfo lists.
 */
public final class JsonParser {
    public static ArrayList<AppInfo> parseApps(JSONArray array) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        appendApps(array, apps, new ArrayList<String>());
        return apps;
    }

    /**
     * Appends each app of the array to into, and its ad id to adIds. An entry that is not an app
     * object is skipped.
     */
    public static void appendApps(JSONArray array, ArrayList into, ArrayList adIds) {
        for (int i = 0; i < array.length(); i++) {
            try {
                // An entry that is not an object, or lacks ad_id or package_name, throws here or
                // below and is skipped with its stack trace printed.
                JSONObject json = array.getJSONObject(i);
                ArrayList<String> imageUrls = new ArrayList<String>();
                JSONArray images = json.optJSONArray("image_urls");
                // A missing image_urls gives an empty list, never null.
                for (int j = 0; images != null && j < images.length(); j++) {
                    imageUrls.add(images.getString(j));
                }
                // Only ad_id and package_name are required; other missing fields read as empty
                // strings through optString.
                AppInfo app = new AppInfo(json.getString("ad_id"), json.getString("package_name"),
                        json.optString("title"), json.optString("description"), json.optString("size"),
                        json.optString("icon_url"), imageUrls, json.optString("download_url"),
                        json.optString("type"), json.optString("subtitle"), json.optString("footer"));
                into.add(app);
                // Both lists are added to only after parsing succeeds, so into and adIds grow in
                // step.
                adIds.add(app.getAdId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
