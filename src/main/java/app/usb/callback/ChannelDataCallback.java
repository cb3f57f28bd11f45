/*
 * Base callback over b_2 with an empty onChannelData hook for subclasses to override.
 */
package app.usb.callback;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class ChannelDataCallback extends b_2 {
    public void onChannelData(int channel, byte[] data) {
        // 通道数据回调
    }
}
