package com.fenrimex;

import com.fenrimex.lib.common.http.callback.RequestCallback;
import com.fenrimex.listener.OnlineParamListener;

/**
 * Passes request callbacks on to an OnlineParamListener.
 */
final class ParamCallback implements RequestCallback {
    private final OnlineParamListener delegate;

    ParamCallback(SdkConfig sdkConfig, OnlineParamListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void showRetry() {
        this.delegate.onNetworkUnavailable();
    }

    @Override
    public final void onLoaded(Object paramObject) {
        // A null result reaches the listener neither as a value nor as an error.
        if (paramObject == null)
            return;
        this.delegate.onParamValue(paramObject.toString());
    }
 

    @Override
    public final void onError(int statusCode, String paramString, String message) {
        this.delegate.onError(statusCode, paramString, message);
    }
}
