/*
 * Base callback over b_2 whose onReady hook does nothing until a subclass overrides it.
 */
package app.usb.callback;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class NotifyCallback extends b_2 {
    public void onReady() {
    }
}
