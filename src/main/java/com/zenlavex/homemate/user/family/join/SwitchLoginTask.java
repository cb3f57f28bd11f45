/*
 * Runs on a pool thread after a successful admin join: resets the server switch first when the
 * activity came from a server switch, then logs into the family.
 */
package com.zenlavex.homemate.user.family.join;

import com.zenlavex.homemate.core.switchserver.SwitchServerReconnector;

class SwitchLoginTask implements Runnable {
    final JoinRequestCallback callback;

    SwitchLoginTask(JoinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.isHadSwitchServer()) {
            SwitchServerReconnector.resetServerSwitch(callback.activity.getApplicationContext());
        }
        callback.activity.switchFamilyLogin(callback.adminId);
    }
}
