/*
 * Tracks two pieces of state: the orientation last requested and whether a button click has locked
 * it. A button click sets the lock and applies its orientation at once. Sensor readings are then
 * ignored until the phone is held the same way, and after that each sensor reading that differs
 * from the request is applied.
 */
package com.zenlavex.homemate.device.ys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;

import com.zenlavex.homemate.view.CheckTextButton;

/**
 * Screen orientation of the camera video screens: the portrait full-screen button turns the screen
 * to landscape, the landscape button back to portrait, and while started the screen follows the
 * phone's rotation (when the system's auto-rotate is on). Pages call init() once, then
 * start/resume and stop/pause with their own lifecycle.
 */
public class YsAudioController {

    /**
     * Orientation changes are applied only when this is an Activity.
     */
    private final Context context;
    private final CheckTextButton portraitButton;
    private final CheckTextButton landscapeButton;
    private OrientationEventListener orientationListener;
    /** Orientation the user picked with a button; the sensor only takes over once the phone agrees. */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * True from a button click until a sensor reading agrees with the requested side.
     */
    private boolean lockedByButton;

    public YsAudioController(Context context, CheckTextButton portraitButton, CheckTextButton landscapeButton) {
        this.context = context;
        this.portraitButton = portraitButton;
        this.landscapeButton = landscapeButton;
    }

    public void init() {
        if (portraitButton != null) {
            portraitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockedByButton = true;
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }
        if (landscapeButton != null) {
            landscapeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockedByButton = true;
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }
        // Created here but not enabled. Until init runs, start does nothing.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The setting is read on every reading, so turning auto-rotate off stops the
                // following immediately.
                if (degrees == ORIENTATION_UNKNOWN || !isAutoRotateOn()) {
                    return;
                }
                int sensorOrientation;
                // The bands leave gaps: readings such as 45 or 150 degrees return without a
                // change, so a tilt between positions does not switch the screen.
                if (degrees > 60 && degrees < 120) {
                    sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 240 && degrees < 300) {
                    sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (degrees < 30 || degrees > 330) {
                    sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    return;
                }
                // Both landscapes count as landscape here, so the lock cares only about landscape
                // versus portrait.
                boolean sensorLandscape = sensorOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                boolean requestedLandscape = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (lockedByButton) {
                    // A button choice holds until the phone is turned the same way.
                    if (sensorLandscape == requestedLandscape) {
                        lockedByButton = false;
                    }
                    return;
                }
                if (sensorOrientation != requestedOrientation) {
                    setOrientation(sensorOrientation);
                }
            }
        };
    }

    public void start() {
        // If the device cannot detect orientation, the listener is never enabled and only the
        // buttons work.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stop() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * resume and onStart are aliases of start, and pause and onStop are aliases of stop, so pages
     * can call whichever pair fits their lifecycle.
     */
    public void resume() {
        start();
    }

    public void pause() {
        stop();
    }

    public void onStart() {
        start();
    }

    public void onStop() {
        stop();
    }

    private boolean isAutoRotateOn() {
        // A missing setting defaults to 0, which counts as auto-rotate off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private void setOrientation(int orientation) {
        // The request is recorded even when context is not an Activity, so the sensor comparisons
        // still follow it.
        requestedOrientation = orientation;
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }
}
