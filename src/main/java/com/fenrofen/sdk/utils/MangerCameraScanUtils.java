package com.fenrofen.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.fenrofen.sdk.listener.CameraSearchListener;

/**
 * LAN camera search of the SDK. The native discovery of the vendor library is not part of this
 * build, so a search finds no camera: it reports its progress once a second and ends with
 * onCameraSearchFinished when the time is up or when it is stopped.
 */
public class MangerCameraScanUtils {

    private static final String TAG = "MangerCameraScanUtils";

    private final String wifiName;
    private final String wifiPwd;
    private final int wifiMode;
    private CameraSearchListener listener;
    private final boolean monitor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean searching;
    private int elapsedSeconds;
    private int timeoutSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                return;
            }
            elapsedSeconds++;
            if (listener != null && timeoutSeconds > 0) {
                listener.onRefreshProgress(Math.min(100, elapsedSeconds * 100 / timeoutSeconds));
            }
            if (elapsedSeconds >= timeoutSeconds) {
                endSearch();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MangerCameraScanUtils(String wifiName, String wifiPwd, int wifiMode, CameraSearchListener listener, boolean monitor) {
        this.wifiName = wifiName;
        this.wifiPwd = wifiPwd;
        this.wifiMode = wifiMode;
        this.listener = listener;
        this.monitor = monitor;
    }

    /**
     * Starts a search that lasts timeoutSeconds (a value below 1 means 100 s). A search already
     * running is restarted.
     */
    public void startSearchDevice(boolean monitor, int deviceType, int timeoutSeconds, int configType, String token) {
        Logger.i(TAG, "startSearchDevice: deviceType=" + deviceType + ", timeout=" + timeoutSeconds + ", configType=" + configType);
        handler.removeCallbacks(tick);
        this.timeoutSeconds = timeoutSeconds > 0 ? timeoutSeconds : 100;
        elapsedSeconds = 0;
        searching = true;
        handler.postDelayed(tick, 1000);
    }

    /** Stops the device search; the listener hears onCameraSearchFinished if it was running. */
    public void stopDevieceSearch() {
        if (searching) {
            endSearch();
        }
    }

    /** Stops the search without telling the listener. */
    public void stopSearch() {
        searching = false;
        handler.removeCallbacks(tick);
    }

    /** Stops everything and drops the listener; the object is not used again. */
    public void finish() {
        stopSearch();
        listener = null;
    }

    private void endSearch() {
        searching = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onCameraSearchFinished();
        }
    }
}
