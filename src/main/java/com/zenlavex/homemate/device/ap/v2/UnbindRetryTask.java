/*
 * Repeats the unbind for one uid through DeviceUnbindListener, using the fragment's application
 * context when it runs.
 */
package com.zenlavex.homemate.device.ap.v2;

class UnbindRetryTask implements Runnable {
	final DeviceUnbindListener listener;
	final String uid;

	UnbindRetryTask(final DeviceUnbindListener listener, final String uid) {
		this.listener = listener;
		this.uid = uid;
	}

	@Override
	public void run() {
		listener.unBind(listener.fragment.requireContext().getApplicationContext(), uid);
	}
}
