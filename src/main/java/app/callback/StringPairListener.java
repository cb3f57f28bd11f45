/*
 * Receives a target device id and its password as two strings.
 */
package app.callback;

/**
 * 方法返回值回调
 */
public interface StringPairListener {

    void onStringResult(String targetDeviceId, String targetDevicePwd);
}
