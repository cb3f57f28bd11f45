/*
 * Listener with four no-argument callbacks for device mode and connection changes.
 */
package device.mode;

public interface DeviceModeListener {
    void setDevDormant();

    void setMute();

    void onConnected();

    void onDisconnected();
}
