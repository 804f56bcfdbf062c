package com.fenrimex.lib.common.http.callback;

/**
 * Outcome of an ApiRequest, called on the main thread.
 */
public interface RequestCallback {
    /** No usable answer: the network is down or the request failed. */
    void showRetry();

    /** The server answered code 200; data is the answer's data, or null when it had none. */
    void onLoaded(Object data);

    /** The server answered another code, with its error type and message. */
    void onError(int code, String type, String message);
}
