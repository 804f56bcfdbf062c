package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.n;

import u.a.g;

public class b extends g {
    // tries each base URL in turn until one returns a response with content
    public f a(e updateRequest) {
        f response = null;
        for (int i = 0; i < a_2.a.length; i++) {
            updateRequest.setBaseUrl(a_2.a[i]);
            response = (f) setHeader(n.a()).execute(updateRequest, f.class);
            if (!(response == null || response.b == null)) {
                break;
            }
        }
        return response;
    }
}
