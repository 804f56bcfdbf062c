/*
 * Adapts a request's three outcomes to an OnlineParamListener: a retry prompt becomes
 * onNetworkUnavailable, errors pass through unchanged, and loaded data reaches the listener as
 * text.
 */
package com.fenrimex;

import com.fenrimex.lib.common.http.callback.RequestCallback;
import com.fenrimex.listener.OnlineParamListener;

final class ParamCallback implements RequestCallback {
    private final OnlineParamListener delegate;

    /**
     * Only the listener is kept; the SdkConfig argument is not stored.
     */
    ParamCallback(SdkConfig sdkConfig, OnlineParamListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void showRetry() {
        this.delegate.onNetworkUnavailable();
    }

    @Override
    public final void onLoaded(Object data) {
        // A null result reaches the listener neither as a value nor as an error.
        if (data == null)
            return;
        // Whatever object type the request yields is flattened with toString before the listener
        // sees it.
        this.delegate.onParamValue(data.toString());
    }
 

    @Override
    public final void onError(int statusCode, String type, String message) {
        this.delegate.onError(statusCode, type, message);
    }
}
