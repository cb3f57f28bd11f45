/*
 * Listener for notify setup results and incoming characteristic data; ACK handling is optional.
 */
package com.fenrofen.sdk.ble;

public interface FenrofenBleNotifyCallback {

    void onNotifySuccess();

    void onNotifyFailure(int code, String msg);

    void onCharacteristicChanged(byte[] data);

    default void onNeedFenrofenACKCallback(byte[] data) {

    }

}
