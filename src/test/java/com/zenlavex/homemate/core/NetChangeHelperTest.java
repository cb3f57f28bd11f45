/*
 * Checks that NetChangeHelper tells its listeners only about real changes of the active network.
 * The test sets the shadow ConnectivityManager's active network, sends a connectivity broadcast
 * and drains the main looper. It counts the calls after each broadcast: a repeat of the starting
 * Wi-Fi state gives none, and a switch to mobile and a drop of mobile give one each. Once the
 * listener is removed, it gets no more.
 */
package com.zenlavex.homemate.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The services reconnect when the network changes: listeners hear of a real change of the active
 * network, not of a broadcast that repeats the state they already know.
 */
@RunWith(RobolectricTestRunner.class)
public class NetChangeHelperTest {

    /**
     * Instance field, so each test method starts the count at zero; the lambda increments it from
     * the main looper.
     */
    private int changes;

    @Test
    public void onlyRealChangesReachTheListeners() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set before getInstance so it is the state the helper knows when the listener
        // joins.
        setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);

        // getInstance returns a process-wide helper, so the listener is removed at the end to keep
        // it from outliving the test.
        NetChangeHelper helper = NetChangeHelper.getInstance(context);
        NetChangeHelper.NetChangeListener listener = () -> changes++;
        helper.addListener(listener);

        broadcast(context); // same Wi-Fi as at registration
        assertEquals(0, changes);

        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
        broadcast(context);
        assertEquals(1, changes);

        // Losing the connection on the same network type also counts as a change, giving two.
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, false);
        broadcast(context);
        assertEquals(2, changes);

        helper.removeListener(listener);
        setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
        broadcast(context);
        // The count stays at two even though the network changed, because the listener was
        // removed.
        assertEquals(2, changes);
    }

    private static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
        // The detailed state and the coarse state are kept consistent; subtype 0 and available
        // true are fixed for every case.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it must be idled before the count is
        // read.
        ShadowLooper.idleMainLooper();
    }
}
