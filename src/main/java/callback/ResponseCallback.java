package callback;

/**
 * Events of a USB DFU port (com.realsil.sdk.dfu.usb.UsbPort): each packet the device sends, and each
 * change of the port state (0 closed, 512 connecting, 768 connected). Subclasses override what they
 * need and call super first.
 */
public abstract class ResponseCallback {

    public void onReceive(byte[] data) {
    }

    public void onStateChanged(int state) {
    }
}
