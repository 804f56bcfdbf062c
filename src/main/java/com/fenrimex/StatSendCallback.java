package com.fenrimex;

import com.fenrimex.lib.common.http.callback.RequestCallback;

/**
 * Every outcome of a stat report is ignored.
 */
final class StatSendCallback implements RequestCallback {
	@Override
	public final void onStart() {		
	}
	@Override
	public final void onSuccess(Object paramObject) {
	}
	@Override
	public final void onFailure(int statusCode, String paramString, String message) {		
	}
}
