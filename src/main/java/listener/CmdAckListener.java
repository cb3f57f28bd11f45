package listener;

import com.realsil.sdk.core.usb.connector.b_2;

/**
 * Acknowledge of a set-parameter command.
 */
public abstract class CmdAckListener extends b_2 {

    public abstract void onSuccess();

    /**
     * The device answered with an error status, or the answer was too short.
     */
    public abstract void onError();
}
