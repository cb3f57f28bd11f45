package netlistener;

import netconfig.callback.ConfigCallback;

/**
 * 配网消息监听: the provisioning listener of the Philips soft-AP setup. It is the ConfigCallback
 * given to NetworkConfigBase.listenForDevice, seen as a message stream: the id of the device that
 * answered arrives as a message, and a failed or broken listen as a disconnect.
 */
public interface MessageListener extends ConfigCallback {

    void onMessage(String message);

    void onDisconnected();

    @Override
    default void onDeviceFound(String deviceId) {
        onMessage(deviceId);
    }

    @Override
    default void onConfigFailed() {
        onDisconnected();
    }
}
