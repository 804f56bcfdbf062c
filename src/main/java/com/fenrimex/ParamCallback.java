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
    public final void onStart() {
        this.delegate.onStart();
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // On a null result the listener receives onStart but neither onSuccess nor onFailure.
        if (paramObject == null)
            return;
        this.delegate.onSuccess(paramObject.toString());
    }
 

    @Override
    public final void onFailure(int statusCode, String paramString, String message) {
        this.delegate.onFailure(statusCode, paramString, message);
    }
}
