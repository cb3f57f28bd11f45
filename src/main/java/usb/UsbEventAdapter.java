/*
 * Abstract adapter whose USB callbacks all have empty bodies, so a subclass overrides only the
 * events it handles.
 */
package usb;

import android.hardware.usb.UsbDevice;

public abstract class UsbEventAdapter {
    public void onActiveChanged(boolean active) {}

    public void onEnabledChanged(boolean enabled) {}

    public void onDeviceChanged(UsbDevice device, final boolean connected) {}

    public void onDataReceived(short src, byte[] data) {}

    public void onCodeReceived(int number, String action) {}
}
