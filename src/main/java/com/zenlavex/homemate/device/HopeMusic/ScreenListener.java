/*
 * Turns four system broadcasts into calls on one ScreenStateListener: screen on, screen off, user
 * present, and a close-system-dialogs broadcast whose reason extra is "homekey". The inner
 * receiver reads the listener field on every broadcast, so a listener swapped in by begin or
 * cleared by unregisterListener applies from the next event on. The registered flag keeps the
 * single receiver registered at most once, so begin may be called again just to change listeners.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Watches the screen (on, off, unlocked) and the Home key, and tells a ScreenStateListener.
 * begin registers the receiver and reports the screen's current state at once; unregisterListener
 * must be called when the screen using it closes.
 */
public class ScreenListener {
    /** Reason of ACTION_CLOSE_SYSTEM_DIALOGS sent when the Home key is pressed. */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

        void onHomeKeyClick();
    }

    private final Context mContext;
    private final ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;
    private boolean registered;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after unregisterListener cleared the listener are dropped
            // here instead of failing on a null listener.
            if (mScreenStateListener == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The constant is compared against the extra, so a close-dialogs broadcast without
                // a reason (null) reports nothing and does not throw.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    mScreenStateListener.onHomeKeyClick();
                }
            }
        }
    }

    /**
     * Starts listening and reports the current screen state (on or off) right away.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        // Registration comes before the first report, so a screen change right after that report
        // is still delivered.
        registerListener();
        getScreenState();
    }

    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager == null || mScreenStateListener == null) {
            return;
        }
        // isInteractive decides the first report, which is therefore onScreenOn or onScreenOff and
        // never onUserPresent.
        if (manager.isInteractive()) {
            mScreenStateListener.onScreenOn();
        } else {
            mScreenStateListener.onScreenOff();
        }
    }

    private void registerListener() {
        // A repeated begin only replaces the listener; the same receiver is not registered a
        // second time.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(mScreenReceiver, filter);
        registered = true;
    }

    public void unregisterListener() {
        // The flag lets this be called twice, or before begin, without unregisterReceiver throwing
        // for a receiver it does not know.
        if (registered) {
            mContext.unregisterReceiver(mScreenReceiver);
            registered = false;
        }
        // The listener is cleared in every case, so a broadcast already queued when unregistering
        // finds null and is ignored.
        mScreenStateListener = null;
    }
}
