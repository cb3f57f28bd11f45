package com.zenlavex.homemate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Follows the phone's call state while the main screen is alive (registered by MainActivity for
 * outgoing calls and phone state changes). {@link #isInCall()} tells whether a call is ringing or
 * going on, so audio features can keep quiet meanwhile.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static volatile boolean inCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            inCall = true;
            MyLogger.kLog().d("Outgoing call started");
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            inCall = true;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            inCall = false;
        }
        MyLogger.kLog().d("Phone state:" + state + ",inCall:" + inCall);
    }

    public static boolean isInCall() {
        return inCall;
    }
}
