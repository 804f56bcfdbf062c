/*
 * Stand-in for the update SDK's answer (outside code that can't be had here): b is the newer
 * version offered, null when none is.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import org.json.JSONObject;

public class f {
    public String b;

    public f(JSONObject json) {
        this.b = json.optBoolean("update") ? json.optString("version", null) : null;
    }
}
