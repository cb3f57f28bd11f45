/*
 * Presenter contract for sending a byte payload to a device given by id.
 */
package com.velravik.nasdevice.presenter;

public interface ISendDataPresenter {
    void sendDanaData(String deviceId, byte[] data);
}
