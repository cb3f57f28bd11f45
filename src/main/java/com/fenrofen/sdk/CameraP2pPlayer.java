package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.fenrofen.sdk.utils.Logger;

/**
 * The P2P link of one FenrofenDeviceController to its camera. Commands are JSON strings of the
 * form {"action":"GET|POST","deviceurl":"http://127.0.0.1/devices/...",...} and the answer comes
 * back through a CameraPlayerListener.
 * The cameras and the P2P relay are not part of this build: no link is ever established, so every
 * command fails cleanly through PPFailureError with {@link #NOT_CONNECTED}.
 */
public class CameraP2pPlayer {
    public static final String NOT_CONNECTED = "CameraPlayer is not connected";
    private static final String TAG = "CameraP2pPlayer";

    private boolean connected;
    private boolean muted;
    private boolean hardDecode;

    /** Tries to open the link to deviceId; without a P2P relay this fails. */
    public void connect(String deviceId, CameraPlayerListener listener) {
        Logger.i(TAG, "--->connect: " + deviceId);
        connected = false;
        listener.PPFailureError(NOT_CONNECTED);
    }

    public void disconnect(CameraPlayerListener listener) {
        connected = false;
        if (listener != null) listener.PPSuccessHandler("disconnected");
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends one JSON command to the device. */
    public void commondeviceparams2(String command, CameraPlayerListener listener) {
        Logger.i(TAG, "--->command: " + command);
        if (!connected) {
            listener.PPFailureError(NOT_CONNECTED);
            return;
        }
        listener.PPFailureError("no answer from device");
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMute() {
        return muted;
    }

    public void enableMediacodec(boolean enable) {
        hardDecode = enable;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }
}
