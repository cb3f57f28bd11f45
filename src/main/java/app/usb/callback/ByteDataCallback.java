/*
 * Base callback over b_2 whose onData hook does nothing unless a subclass overrides it.
 */
package app.usb.callback;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class ByteDataCallback extends b_2 {
    public void onData(byte[] bytes) {
        // 接收数据回调
    }
}
