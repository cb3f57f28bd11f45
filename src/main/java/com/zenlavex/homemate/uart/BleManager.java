package com.zenlavex.homemate.uart;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * GATT connection of one BLE device with a queue of GATT requests (the BLE manager the UART link
 * of the door locks is built on). The subclass supplies the GATT callback (getGattCallback()): which
 * services it needs (isRequiredServiceSupported), the requests to run once the services are found (initGatt), and what to do
 * with notifications (onCharacteristicNotified), finished writes (onCharacteristicWrite) and a lost link (onDeviceDisconnected). Requests run one at a time, in
 * the order given; the next one starts when the device has answered the current one.
 */
@SuppressLint("MissingPermission")
public abstract class BleManager<E extends BluetoothEventListener> {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    /** Callbacks of the app (connection state, data). */
    protected E callbacks;
    /** GATT of the connected device, null when there is none. */
    protected BluetoothGatt bluetoothGatt;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<Request> requests = new LinkedList<>();
    private BluetoothDevice device;
    private boolean connected;
    private boolean ready;
    private boolean busy;
    private boolean reconnectOnLoss = true;

    public BleManager(Context context) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Sets the app's callbacks. */
    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
    }

    /** Whether a lost link is connected again by itself; a new scan turns it off. */
    public void setReconnectOnLoss(boolean reconnect) {
        reconnectOnLoss = reconnect;
    }

    /** autoConnect flag of connectGatt. */
    protected boolean shouldAutoConnect() {
        return false;
    }

    /** The GATT callback of the subclass. */
    protected abstract BleManagerGattCallback getGattCallback();

    public synchronized void connect(BluetoothDevice target) {
        if (target == null || context == null) {
            return;
        }
        if (bluetoothGatt != null) {
            close();
        }
        device = target;
        ready = false;
        if (callbacks != null) {
            callbacks.onDeviceConnecting(target);
        }
        bluetoothGatt = target.connectGatt(context, shouldAutoConnect(), getGattCallback().gattCallback);
    }

    public synchronized void disconnect() {
        reconnectOnLoss = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        } else {
            connected = false;
        }
    }

    /** Drops the link and every pending request. */
    public synchronized void close() {
        synchronized (requests) {
            requests.clear();
            busy = false;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
        ready = false;
    }

    public boolean isConnected() {
        return connected && bluetoothGatt != null;
    }

    /** True when the link is up and the required services were found. */
    public boolean isReady() {
        return ready && isConnected();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Queues a GATT request. */
    protected void enqueue(Request request) {
        if (request == null) {
            return;
        }
        synchronized (requests) {
            requests.add(request);
        }
        nextRequest();
    }

    private void nextRequest() {
        Request request;
        synchronized (requests) {
            if (busy) {
                return;
            }
            request = requests.poll();
            if (request == null) {
                return;
            }
            busy = true;
        }
        BluetoothGatt gatt = bluetoothGatt;
        boolean started = gatt != null && request.characteristic != null && run(gatt, request);
        if (!started) {
            MyLogger.hlog().e("GATT request not started: " + request);
            synchronized (requests) {
                busy = false;
            }
            handler.post(this::nextRequest);
        }
    }

    private boolean run(BluetoothGatt gatt, Request request) {
        BluetoothGattCharacteristic characteristic = request.characteristic;
        if (request.type == Request.TYPE_WRITE) {
            int properties = characteristic.getProperties();
            characteristic.setWriteType((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(request.value);
            return gatt.writeCharacteristic(characteristic);
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    private void requestDone() {
        synchronized (requests) {
            busy = false;
        }
        nextRequest();
    }

    /** GATT callback of the subclass; the base class runs the connection and the request queue. */
    public abstract class BleManagerGattCallback {

        final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                BluetoothDevice gattDevice = gatt.getDevice();
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    if (callbacks != null) {
                        callbacks.onDeviceConnected(gattDevice);
                        callbacks.onConnectionChanged(gattDevice, true);
                    }
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean wasConnected = connected;
                    connected = false;
                    ready = false;
                    synchronized (requests) {
                        requests.clear();
                        busy = false;
                    }
                    onDeviceDisconnected();
                    if (callbacks != null) {
                        if (status != BluetoothGatt.GATT_SUCCESS && !wasConnected) {
                            callbacks.onDeviceError(gattDevice);
                        }
                        callbacks.onDeviceDisconnected(gattDevice);
                        callbacks.onConnectionChanged(gattDevice, false);
                    }
                    if (reconnectOnLoss && wasConnected && callbacks != null && callbacks.shouldRetry(gattDevice)) {
                        handler.post(() -> connect(gattDevice));
                    } else {
                        gatt.close();
                        if (bluetoothGatt == gatt) {
                            bluetoothGatt = null;
                        }
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS || !isRequiredServiceSupported(gatt)) {
                    MyLogger.hlog().e("Required services not found, status:" + status);
                    if (callbacks != null) {
                        callbacks.onDeviceError(gatt.getDevice());
                    }
                    disconnect();
                    return;
                }
                ready = true;
                Deque<Request> init = initGatt(gatt);
                if (init != null) {
                    for (Request request : init) {
                        enqueue(request);
                    }
                }
                if (callbacks != null) {
                    callbacks.onServicesReady(gatt.getDevice());
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                onCharacteristicNotified(gatt, characteristic);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                requestDone();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BleManagerGattCallback.this.onCharacteristicWrite(gatt, characteristic);
                } else {
                    MyLogger.hlog().e("Write failed, status:" + status);
                    if (callbacks != null) {
                        callbacks.onDeviceError(gatt.getDevice());
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                requestDone();
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                if (callbacks != null && status == BluetoothGatt.GATT_SUCCESS) {
                    callbacks.onRssiChanged(gatt.getDevice(), rssi);
                }
            }
        };

        /** Requests to run once the required services are found (e.g. enable notifications). */
        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        /** True when the device has the services and characteristics the link needs. */
        public abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /** A notification arrived on a characteristic. */
        public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        /** A write request was answered. */
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        /** The link was lost; drop the state of the device. */
        protected abstract void onDeviceDisconnected();
    }

    /** A GATT request: enable notifications of a characteristic, or write a value to it. */
    public static final class Request {
        static final int TYPE_ENABLE_NOTIFICATIONS = 1;
        static final int TYPE_WRITE = 2;

        final int type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        private Request(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        /** Enables notifications of the characteristic. */
        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(TYPE_ENABLE_NOTIFICATIONS, characteristic, null);
        }

        /** Writes length bytes of data, from offset, to the characteristic. */
        public static Request newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] data, int offset, int length) {
            byte[] slice = new byte[Math.max(0, Math.min(length, data.length - offset))];
            System.arraycopy(data, offset, slice, 0, slice.length);
            return new Request(TYPE_WRITE, characteristic, slice);
        }

        @Override
        public String toString() {
            return "Request{type=" + type + ", characteristic="
                    + (characteristic == null ? null : characteristic.getUuid()) + "}";
        }
    }
}
