/*
 * Base callback over b_2 with an empty onStateChanged hook that receives the new int state.
 */
package app.usb.callback;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class IntStateCallback extends b_2 {
    public void onStateChanged(int newState) {
        // 状态改变
    }
}
