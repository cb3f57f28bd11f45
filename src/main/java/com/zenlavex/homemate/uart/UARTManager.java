package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

import com.zenlavex.homemate.ble.utils.BleDataHandler;
import com.zenlavex.homemate.bo.lock.LockCommand;

import app.ble.protocol.BleSession;

/**
 * The door-lock UART link under the name the older lock code uses. Every call goes to the one
 * {@link UartBleManager}.
 */
public class UARTManager {

    /** Connection state of the lock link; implement the steps you need. */
    public interface OnConnectStateChangeListener {
        default void onDeviceConnecting(BluetoothDevice device) {
        }

        default void onDeviceConnected(BluetoothDevice device) {
        }

        /** The UART service was found: commands can be sent. */
        default void onDeviceReady(BluetoothDevice device) {
        }

        default void onDeviceDisconnecting(BluetoothDevice device) {
        }

        default void onDeviceDisconnected(BluetoothDevice device) {
        }

        /** The device offers no UART service: nothing can be sent to it. */
        default void onDeviceNotSupported(BluetoothDevice device) {
        }
    }

    private static final UARTManager INSTANCE = new UARTManager();

    private UARTManager() {
    }

    public static UARTManager getInstance() {
        return INSTANCE;
    }

    private static UartBleManager uart() {
        return UartBleManager.getInstance();
    }

    /** Passes the link's state to listener; null stops the reports. */
    public void setOnConnectStateChangeListener(final OnConnectStateChangeListener listener) {
        if (listener == null) {
            uart().setConnectionListener(null);
            return;
        }
        uart().setConnectionListener(new UartBleManager.UartConnectCallback() {
            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                listener.onDeviceConnecting(device);
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                listener.onDeviceConnected(device);
            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                listener.onDeviceReady(device);
            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {
                listener.onDeviceDisconnecting(device);
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                listener.onDeviceDisconnected(device);
            }

            @Override
            public void onDeviceNotSupported(BluetoothDevice device) {
                listener.onDeviceNotSupported(device);
            }
        });
    }

    public void connect(BluetoothDevice device) {
        uart().connect(device);
    }

    public void disconnect() {
        uart().disconnect();
    }

    public boolean isConnected() {
        return uart().isConnected();
    }

    public boolean isConnected(String address) {
        return uart().isConnected(address);
    }

    public String getConnectedAddress() {
        return uart().getConnectedAddress();
    }

    /** Whether a lost link is connected again by itself; a new scan turns it off. */
    public void setShouldHandShake(boolean shouldHandShake) {
        uart().setReconnectOnLoss(shouldHandShake);
    }

    /** Drops the command if it is the one being sent. */
    public void stopSend(LockCommand command) {
        uart().cancelCommand(command);
    }

    /**
     * Sends the next queued command: the head of BleDataHandler's queue, where the older lock code
     * puts its commands, joins the session queue the link sends from.
     */
    public void nextRequest() {
        LockCommand command = BleDataHandler.getInstance().getRequestQueue().getNextRequestCommand();
        if (command != null) {
            BleSession.getInstance().enqueue(command);
        }
        uart().processNextCommand();
    }

    /** Drops the command being sent and goes on with the queue. */
    public void clearSend() {
        uart().reset();
    }
}
