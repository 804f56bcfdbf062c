/*
 * Stand-in for the update SDK's request helper (outside code that can't be had here): the headers
 * it sends and the query URL it builds.
 */
package com.telnenor.mobile.csdk.umupdate.a;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class n {
    public static Map<String, String> a() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static String a(String base, Map<?, ?> params) {
        StringBuilder url = new StringBuilder(base);
        char separator = base.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<?, ?> param : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                separator = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
