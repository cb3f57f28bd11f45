/*
 * Repeats a failed bind for one uid through DeviceBindListener, sending the fragment's device type
 * code as a decimal string.
 */
package com.zenlavex.homemate.device.ap.v2;

class BindRetryTask implements Runnable {
    final DeviceBindListener listener;
    final String uid;

    BindRetryTask(final DeviceBindListener listener, final String uid) {
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void run() {
        listener.bind(listener.fragment.requireContext().getApplicationContext(), uid, "" + ApBindFragment.getDeviceTypeCode(listener.fragment));
    }
}
