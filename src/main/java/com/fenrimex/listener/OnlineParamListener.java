/*
 * Callbacks for one online-parameter fetch: no network, the fetched value, or the server's error
 * code with its type and message.
 */
package com.fenrimex.listener;

/**
 * Receives the value of an online parameter fetched by SdkConfig.fetchOnlineParam.
 */
public interface OnlineParamListener {
    void onNetworkUnavailable();

    void onParamValue(String value);

    void onError(int code, String type, String message);
}
