package listener;

import com.realsil.sdk.core.usb.connector.b_2;

/**
 * Result of a get-flag command: status 0 and the flag (2 on, 0 off), or the error status and 0.
 */
public abstract class CmdFlagListener extends b_2 {

    public abstract void onFlag(int status, int flag);

}
