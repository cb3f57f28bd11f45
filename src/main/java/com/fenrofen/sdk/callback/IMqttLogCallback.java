package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IMqttLogCallback {
    void connectFailed(String data, String data1, int value);

    void connectSuccess(String data, int value);

    void connectionLost(String data, int value);

    void startConnect(String data, String data1, int value);
}
