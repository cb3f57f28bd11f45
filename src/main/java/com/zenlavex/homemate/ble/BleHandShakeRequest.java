package com.zenlavex.homemate.ble;

/**
 * 握手（cmd 170）：连上门锁后先握手，结果0才继续同步；请求由BleResetRequest发送。
 */
public class BleHandShakeRequest extends BleResetRequest {

    public interface OnHandShakeListener {
        void onHandShake(int result);
    }

    public void setOnHandShakeListener(final OnHandShakeListener listener) {
        setListener(listener == null ? null : new BleResetListener() {
            @Override
            public void onResult(int status) {
                listener.onHandShake(status);
            }
        });
    }

    public void request() {
        requestReset();
    }

    public void stopProcessResult() {
        stopRequest();
    }
}
