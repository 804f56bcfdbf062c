/*
 * Describes a GET request built from a parameter map, whose base URL is set for each attempt, and
 * b.a tries several base URLs in turn. toGetUrl passes baseUrl and params to n.a and returns the
 * result as a string. toJson returns null, so the request supplies no body.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.n;

import java.util.Map;

import org.json.JSONObject;

import u.a.h;

public class e extends h {
    private Map params;

    public e(Map map) {
        super("");
        this.params = map;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getHttpMethod() {
        return h.GET;
    }

    @Override
    public String toGetUrl() {
        return n.a(this.baseUrl, this.params).toString();
    }
}
