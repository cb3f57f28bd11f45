package listener;

import com.realsil.sdk.core.usb.connector.b_2;

/**
 * Status info of the connector: mtu, connection interval, vendor, version and codec.
 */
public abstract class StatusInfoListener extends b_2 {

    public abstract void onSuccess(int mtu, int interval, int vendorId, int versionMajor, int codecType);

    /**
     * The device answered with an error status, or the answer was too short.
     */
    public abstract void onError();
}
