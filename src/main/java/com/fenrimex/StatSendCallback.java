/*
 * Empty request callback used by sendStat, so retry prompts, errors and loaded results of stat
 * requests are all ignored.
 */
package com.fenrimex;

import com.fenrimex.lib.common.http.callback.RequestCallback;

final class StatSendCallback implements RequestCallback {
	@Override
	public final void showRetry() {		
	}
	@Override
	public final void onLoaded(Object data) {
	}
	@Override
	public final void onError(int statusCode, String type, String message) {		
	}
}
