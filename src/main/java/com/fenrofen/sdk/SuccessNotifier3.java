/*
 * Runnable that, when run, passes the stored message to onSuccess of the listener held inside the
 * given MainThreadPlayerListener.
 */
package com.fenrofen.sdk;

public final class SuccessNotifier3 implements Runnable {
	public final String message;
	public final MainThreadPlayerListener listener;

	public SuccessNotifier3(MainThreadPlayerListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		listener.listener.onSuccess(message);
	}
}
