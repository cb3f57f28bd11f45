// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): the USB port a DFU runs over (obfuscated in the app as
// com.realsil.sdk.dfu.m.b_2). No USB device here: opening ends in STATE_CLOSED, so nothing is sent.
package com.realsil.sdk.dfu.usb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.ResponseCallback;

public class UsbPort {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTING = 0x200;
    public static final int STATE_CONNECTED = 0x300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String portName;
    private final int workMode;
    private final int baudRate;
    private final ResponseCallback callback;
    private volatile int state = STATE_CLOSED;

    public UsbPort(Context context, String portName, int workMode, int baudRate, ResponseCallback callback) {
        this.portName = portName;
        this.workMode = workMode;
        this.baudRate = baudRate;
        this.callback = callback;
    }

    /** Starts opening the port; the outcome comes through onStateChanged. */
    public void open() {
        changeState(STATE_CONNECTING);
        handler.post(() -> changeState(STATE_CLOSED));
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_CLOSED) {
            changeState(STATE_CLOSED);
        }
    }

    public int getState() {
        return state;
    }

    /** Sends a command packet (opcode and its parameters); false unless connected. */
    public boolean sendCommand(int opCode, byte[] value) {
        return state == STATE_CONNECTED && value != null;
    }

    /** Writes raw bytes; false unless connected. */
    public boolean write(byte[] value) {
        return state == STATE_CONNECTED && value != null;
    }

    private void changeState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }
}
