/*
 * Callback told whether Bluetooth is now switched on or off.
 */
package bluetooth;

/**
 * 蓝牙开关状态变化
 */
public interface BluetoothStateListener {

    void onBluetoothStateChanged(boolean enabled);
}
