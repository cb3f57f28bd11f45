/*
 * When run, reports the captured message with code -1 to the SdRecordDeleteProgressListener's
 * callback, which is read at that moment.
 */
package com.fenrofen.sdk;

public final class FailureNotifier2 implements Runnable {

	public final String message;
	public final SdRecordDeleteProgressListener callback;

	public FailureNotifier2(SdRecordDeleteProgressListener callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.callback.onFailed(-1, message);
	}
}
