/*
 * Reacts to connectivity-change broadcasts by asking the IoT controller to reconnect and, if an
 * active network is connected, ensuring the user's MQTT link through the application context. Each
 * instance ignores its first delivery.
 */
package net.ixrino;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrofen.sdk.FenrofenIotController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.utils.Logger;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final String tag = NetworkChangeReceiver.class.getSimpleName();
    // 注册后收到的第一次广播被忽略
    public boolean skipNext = true;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.i(this.tag, "--->onReceive--change: " + intent.getAction());
        // Clearing the flag here lets every later broadcast, of any action, fall through to the
        // check below.
        if (this.skipNext) {
            this.skipNext = false;
        } else {
            // Reconnect runs on every such change, before connectivity is checked, so it also
            // fires when the network drops.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                Logger.i(this.tag, "--->onReceive--changeAndConnected");
                FenrofenIotController.getInstance().reconnect();
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // A missing ConnectivityManager or active network skips the MQTT step.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        FenrofenUser.getInstance().ensureMqttConnected((Application) context.getApplicationContext());
                    }
                }
            }

        }
    }
}
