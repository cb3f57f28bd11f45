package listener;

import com.realsil.sdk.core.usb.connector.b_2;

/**
 * Result of a set-data command: the length the device accepted.
 */
public abstract class ByteValueListener extends b_2 {

    public abstract void onSuccess(byte dataLength);

    /**
     * The device answered with an error status, or the answer was too short.
     */
    public abstract void onError();
}
