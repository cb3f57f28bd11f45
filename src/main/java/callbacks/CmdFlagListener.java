/*
 * Extends b_2 with one empty hook receiving start and end ints.
 */
package callbacks;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class CmdFlagListener extends b_2 {
    public void onRange(int start, int end) {

    }
}
