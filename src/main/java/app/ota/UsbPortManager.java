/*
 * Holds one shared USB port for the process and routes commands, raw writes and incoming events
 * through it. getInstance creates the single instance with the application context; open replaces
 * a closed port and keeps an open or connecting one. Every port is built with forwardingCallback,
 * which passes received data and state changes on to whichever callback was last given to
 * setCallback. Sends go out only while the port's getState() is 768.
 */
package app.ota;

import android.content.Context;

import callback.ResponseCallback;
import com.realsil.sdk.dfu.usb.UsbPort;
import dfulog.DfuLog;

public class UsbPortManager {
    public Context context;
    public ResponseCallback callback;
    public UsbPort port = null;

    /**
     * Reads callback at each event, so setCallback takes effect for a port that is already open;
     * with no callback, events stop after the base handling.
     */
    public ResponseCallback forwardingCallback = new ResponseCallback() {
        @Override
        public void onReceive(byte[] b) {
            super.onReceive(b);
            if (callback != null) {
                callback.onReceive(b);
            }
        }

        @Override
        public void onStateChanged(int codec) {
            super.onStateChanged(codec);
            if (callback != null) {
                callback.onStateChanged(codec);
            }
        }
    };

    public UsbPortManager(Context context) {
        this.context = context;
    }

    public volatile static UsbPortManager instance;

    /**
     * Double-checked locking on the volatile instance; the context of the first call is used and
     * later contexts are ignored.
     */
    public static UsbPortManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UsbPortManager.class) {
                if (instance == null) {
                    UsbPortManager obj = new UsbPortManager(context.getApplicationContext());
                    instance = obj;
                }
            }
        }
        return instance;
    }

    /**
     * Returns 1 or 2 and keeps the existing port when getState() is 768 or 512. A port with getState() 0 is
     * closed and replaced. Returns 0 after open() whatever open() does.
     */
    public int open(String usbPortName, int workMode, int bolderRate) {
        if (port != null) {
            if (port.getState() == 768) {
                DfuLog.warn("DEVICE_ALREADY_OPEN ");
                return 1;
            } else if (port.getState() == 512) {
                DfuLog.warn("UsbPort is already connecting");
                return 2;
            } else if (port.getState() == 0) {
                DfuLog.warn("UsbPort is not open, try to closing port");
                port.close();
                port = null;
            }
        }
        // Reached with no port, after a state-0 port is closed, or for any state not checked
        // above.
        port = new UsbPort(context, usbPortName, workMode, bolderRate, forwardingCallback);
        port.open();
        return 0;
    }

    public void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public boolean sendCommand(int opCode, byte[] value) {
        if (port == null) {
            DfuLog.warn("mPort == null");
            return false;
        }
        // Commands go out only while getState() is 768, and anything else returns false.
        if (port.getState() == 768) {
            return port.sendCommand(opCode, value);
        } else {
            DfuLog.debug("usb not connected");
        }
        return false;
    }

    /**
     * write array to usb
     */
    public boolean sendData(byte[] value) {
        if (port == null) {
            DfuLog.warn("mPort == null");
            return false;
        }
        // Same state rule as sendCommand: the array goes out only while getState() is 768.
        if (port.getState() == 768) {
            return port.write(value);
        } else {
            DfuLog.debug("usb not connected");
        }
        return false;
    }

    /**
     * Sends at most length bytes from the start of buffer.
     *
     * @param buffer buffer to send
     * @param length length to send
     */
    public boolean sendBytes(byte[] buffer, int length) {
        boolean state = false;
        // A null or empty buffer, or a length of 0 or less, sends nothing and returns false.
        // Length is capped at buffer.length: asking 600 of a 512-byte buffer sends 512.
        if (buffer != null && buffer.length > 0) {
            length = Math.min(buffer.length, length);

            if (length > 0) {
                byte[] cache = new byte[length];
                System.arraycopy(buffer, 0, cache, 0, length);

                // send to physical device
                state = sendData(cache);
            }
        }
        return state;
    }

}
