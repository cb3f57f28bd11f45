/*
 * Formats a message with its arguments and logs it with the chip.run prefix. It then shows the
 * message as a toast or writes it, prefixed with "debug: ", into the fragment's
 * tv_added_device_count label.
 */
package com.zenlavex.homemate.matter;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;

class DebugLogRunnable implements Runnable {
    final PairingFragment fragment;
    final String message;
    final Object[] args;
    final boolean toast;

    DebugLogRunnable(PairingFragment fragment, String message, Object[] args, boolean toast) {
        this.fragment = fragment;
        this.message = message;
        this.args = args;
        this.toast = toast;
    }

    @Override
    public void run() {
        // Both branches touch the UI, so run has to execute on the main thread.
        String m = String.format(message, args);
        MyLogger.ylog().i("chip.run: "+m);
        if(toast) {
            ToastUtil.showMessage(m);
        } else {
            fragment.tv_added_device_count.setText("debug: " + m);
        }
    }
}
