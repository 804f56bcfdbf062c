/*
 * Request callback for game-click stat requests that does nothing, so retry prompts, errors and
 * loaded data are all dropped.
 */
package com.fenrimex;

import com.fenrimex.lib.common.http.callback.RequestCallback;

final class GameClickCallback implements RequestCallback {
    @Override
    public final void showRetry() {
    }

    @Override
    public final void onError(int statusCode, String type, String message) {
    }

    @Override
    public final void onLoaded(Object data) {
    }
}
