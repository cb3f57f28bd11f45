package com.zenlavex.homemate.ble;

/**
 * 停止OTA（cmd 243）：清除门锁已收到的固件数据；请求由BleStopRequest发送。
 */
public class BleOTAStopRequest extends BleStopRequest {

    public interface OnOTAStopListener {
        void onOTAStop(int result);
    }

    public void setOnOTAStopListener(final OnOTAStopListener listener) {
        setListener(listener == null ? null : new BleStopListener() {
            @Override
            public void onResult(int status) {
                listener.onOTAStop(status);
            }
        });
    }

    public void request() {
        requestStop();
    }

    public void stopProcessResult() {
        stopRequest();
    }
}
