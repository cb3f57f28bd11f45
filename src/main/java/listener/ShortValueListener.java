package listener;

import com.realsil.sdk.core.usb.connector.b_2;

/**
 * Result of a get-byte/short value command.
 */
public abstract class ShortValueListener extends b_2 {

    public abstract void onSuccess(int value);

    /**
     * The device answered with an error status, or the answer was too short.
     */
    public abstract void onError();
}
