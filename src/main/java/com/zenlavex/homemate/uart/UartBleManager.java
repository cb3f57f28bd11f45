/*
 * Sends commands to a BLE device over a UART-style service and routes its replies, using one
 * app-wide instance built when the class loads. processNextCommand takes commands one at a time
 * from BleSession's queue and skips any whose serial SerialCache no longer reports as pending.
 * sendBytes stores a message in outgoingBuffer and queues its first 20-byte write; UartBleCallback
 * queues the remaining chunks as each write completes. The listener set in the constructor turns
 * BleManager events into calls on BleSession, on the current command's request listener, on
 * listeners added through addListener, and on the single connectionListener. outgoingBuffer,
 * outgoingOffset and currentCommand are shared with UartBleCallback; a non-null buffer marks a
 * message in flight and blocks any new send.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import app.ble.protocol.BleSession;
import listener.RequestProgressListener;
import serial.SerialCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UartBleManager extends BleManager<UartBleListener> {

    /**
     * Matched by substring against service UUID strings in discoverUartService; UUID.toString
     * yields lowercase hex, so these marks are written in lowercase.
     */
    private static final String SERVICE_MARK_1234 = "00001234";

    private static final String FFF0_SERVICE_MARK = "0000fff0";

    /**
     * When true, UartBleCallback logs each fully sent message in hex.
     */
    boolean logData = true;

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * 数据包大小。
     * Maximum number of bytes sent in one Write call.
     */
    public static final int PACKET_SIZE = 20;
    //连续发送的数据包个数上限，超过后休息 delayMs 毫秒
    public static final int MAX_BURST_PACKETS = 4;

    public int getDelayMs() {
        return delayMs;
    }

    public static final int DEFAULT_DELAY_MS = 10;
    /**
     * 连续发送数据包超过 MAX_BURST_PACKETS 个后，每次休息的时长(ms)
     */
    int delayMs = DEFAULT_DELAY_MS;

    /**
     * Read by UartBleCallback.isRequiredServiceSupported and again by sendBytes when
     * rxCharacteristic is missing; the app writes to RX and receives notifications on TX.
     */
    static UUID SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static UUID RX_CHARACTERISTIC_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static UUID TX_CHARACTERISTIC_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Built with the application context when the class is first loaded; getInstance returns this
     * object.
     */
    private static UartBleManager INSTANCE = new UartBleManager(ViHomeApplication.getContext());
    ConnectionListener connectionListener;
    /**
     * The characteristic the data is written to (device RX).
     * <p/>
     * 写数据所用的特征
     */
    BluetoothGattCharacteristic rxCharacteristic;

    /**
     * The characteristic the device sends data on (device TX).
     * <p/>
     * 设备发送数据所用的特征
     */
    BluetoothGattCharacteristic txCharacteristic;

    /**
     * Buffer with the data to be sent.
     * <p>We have to use the buffer to send larger amount of data, no bigger than 20 bytes in one packet.
     * <p/>
     * 要发送的数据缓冲区。
     * <p>我们必须使用缓冲区发送更大数量的数据，在一个数据包中不超过20字节。
     */
    byte[] outgoingBuffer;
    /**
     * The current data offset.
     * <p/>
     * 目前的数据偏移量。
     */
    int outgoingOffset;
    /**
     * Chunks queued since the last pause; UartBleCallback increments it and zeroes it after a
     * pause, and resetState also zeroes it.
     */
    int burstCount;

    /**
     * Created on first request in getGattCallback() and reused afterwards.
     */
    private BleManager<UartBleListener>.BleManagerGattCallback bleCallback = null;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final void discoverUartService(List<BluetoothGattService> services) {
        if (services != null) {
            for (BluetoothGattService service : services) {
                String uuid = service.getUuid().toString();
                if (uuid.contains(FFF0_SERVICE_MARK) || uuid.contains(SERVICE_MARK_1234)) {
                    onUartServiceFound(uuid);
                    return;
                }
            }
        }
    }

    public static UartBleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created on first addListener; addListener ignores a listener that is already present by
     * equals.
     */
    private List<RequestProgressListener> listeners;
    /**
     * The command whose message is in outgoingBuffer or waits to be sent again; null when nothing
     * is in progress.
     */
    private LockCommand currentCommand;

    /**
     * Leaves burstCount unchanged, unlike resetState.
     */
    final void resetBuffer() {
        outgoingBuffer = null;
        outgoingOffset = 0;
        currentCommand = null;
    }

    public void addListener(RequestProgressListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Initializes the connection listener allowing to monitor the connection status.
     */
    public UartBleManager(Context context) {
        super(context);


        // Every event from BleManager arrives through this listener and is forwarded to
        // connectionListener, BleSession or the request listeners.
        setGattCallbacks(new UartBleListener() {

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                MyLogger.hlog().d();
                // A found device starts queued work: a paused current command is resent, or the
                // next command is taken from the queue.
                processNextCommand();
                if (connectionListener != null) {
                    connectionListener.onDeviceFound(device);
                }
            }

            @Override
            public void onDeviceLost(BluetoothDevice device) {
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDeviceConnected(device);
                }
            }

            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDeviceConnecting(device);
                }
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                MyLogger.wulog().i("蓝牙连接失败");
                if (connectionListener != null) {
                    connectionListener.onDeviceDisconnected(device);
                }
            }

            @Override
            public void onDeviceError(BluetoothDevice device) {
                // Only listeners that implement UartConnectCallback get this event; a plain
                // ConnectionListener has no matching method.
                if (connectionListener instanceof UartConnectCallback) {
                    ((UartConnectCallback) connectionListener).onLinkUnsupported(device);
                }
            }

            @Override
            public void onDeviceBonded(BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDeviceBonded(device);
                }
            }

            @Override
            public void onDeviceUnbonded(BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDeviceUnbonded(device);
                }
            }

            @Override
            public void onServicesReady(BluetoothDevice device) {
                if (connectionListener instanceof UartConnectCallback) {
                    ((UartConnectCallback) connectionListener).onLinkReady(device);
                }
            }

            @Override
            public boolean shouldRetry(BluetoothDevice device) {
                return false;
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
                try {
                    // Replies are keyed by the sender's Bluetooth address; any exception is logged
                    // and swallowed, so it does not escape into the GATT callback.
                    BleSession.getInstance().receiveData(device.getAddress(), data);
                } catch (Exception e) {
                    MyLogger.hlog().e(e);
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, String serialNumber, int response) {

            }

            @Override
            public void onWriteComplete(BluetoothDevice device, byte[] data) {
                // outgoingBuffer is left set after completion, so no other message can start until
                // reset, cancelCommand or a disconnect clears it.
                if (currentCommand != null) {
                    RequestProgressListener writeCallback = currentCommand.getBaseRequest();
                    if (writeCallback != null) {
                        writeCallback.onFinish();
                    }
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onFinish();
                    }
                }
            }

            @Override
            public void onWriteProgress(BluetoothDevice device, long position, long total) {
                if (currentCommand != null) {
                    RequestProgressListener writeCallback = currentCommand.getBaseRequest();
                    if (writeCallback != null) {
                        // The address is formatted by StringUtil2.formatAddress, the same form
                        // getBlueExtAddr returns.
                        writeCallback.onProgress(StringUtil2.formatAddress(device.getAddress()), position, total);
                    }
                }
                if (listeners != null) {
                    String uuid = StringUtil2.formatAddress(device.getAddress());
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onProgress(uuid, position, total);
                    }
                }
            }

            @Override
            public void onRssiChanged(BluetoothDevice device, int rssi) {

            }

            @Override
            public void onConnectionChanged(BluetoothDevice device, boolean blueToothConnected) {
                MyLogger.hlog().d("onServicesDiscovered:" + device.getAddress());
            }
        });

    }

    /**
     * Clears the message in flight and at once starts the next queued command; burstCount is kept.
     */
    public void reset() {
        outgoingBuffer = null;
        currentCommand = null;
        outgoingOffset = 0;
        processNextCommand();
    }


    public interface ConnectionListener {
        /**
         * Called when device is found
         */
        void onDeviceFound(BluetoothDevice device);

        /**
         * Called then the new device is connected.
         */
        void onDeviceConnected(final BluetoothDevice device);

        /**
         * Called when device is connecting.
         */
        void onDeviceConnecting(final BluetoothDevice device);

        /**
         * Called when the device has been disconnected.
         */
        void onDeviceDisconnected(final BluetoothDevice device);

        /**
         * Called when the device has been bonded successfully.
         */
        void onDeviceBonded(final BluetoothDevice device);

        /**
         * Called when the device has been unbonded.
         */
        void onDeviceUnbonded(final BluetoothDevice device);
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Empty hook called by discoverUartService with the matched service UUID; a subclass can
     * override it.
     */
    public void onUartServiceFound(String mark) {
    }

    @Override
    protected BleManager<UartBleListener>.BleManagerGattCallback getGattCallback() {
        // Built once and reused, so every connection shares one callback bound to this manager's
        // fields.
        if (bleCallback == null) {
            bleCallback = new UartBleCallback(this);
        }
        return bleCallback;
    }

    /**
     * With a current command there are three cases: still pending with no buffer, its whole
     * message is resent from byte 0; still pending with a buffer, nothing is done; no longer
     * pending, it is dropped and the queue is consulted.
     */
    public void processNextCommand() {
        if (currentCommand != null) {
            if (SerialCache.getInstance().isSendSerialPending(currentCommand.getSerial())) {
                if (outgoingBuffer == null) {
                    MyLogger.hlog().d("当前的任务前面被暂停了，重新执行：" + currentCommand);
                    sendBytes(currentCommand.getMessage());
                    return;
                } else {
                    MyLogger.hlog().d("抱歉，当前正在发送请求：" + currentCommand);
                    return;
                }
            } else {
                MyLogger.hlog().i("当前任务已被丢弃:" + currentCommand);
                outgoingBuffer = null;
                currentCommand = null;
            }
        } else {
            MyLogger.hlog().i("处理下一个请求");
        }
        // When the polled command is no longer pending, resetBuffer runs and this method recurses,
        // so a run of stale commands is skipped with one nested call each.
        CommandQueue queue = BleSession.getInstance().getQueue();
        if (queue.size() > 0) {

            currentCommand = queue.poll();
            MyLogger.hlog().d("开始发送请求：" + currentCommand);
            if (currentCommand != null) {
                if (SerialCache.getInstance().isSendSerialPending(currentCommand.getSerial())) {
                    sendBytes(currentCommand.getMessage());
                } else {
                    MyLogger.hlog().i("当前任务已被丢弃");
                    resetBuffer();
                    processNextCommand();
                }

            } else {
                // currentCommand stays null and nothing is sent until the next call.
                MyLogger.hlog().e("command is null");
            }
        } else {
            // An empty queue leaves the manager idle with no buffer and no current command.
            resetBuffer();
            MyLogger.hlog().d("当前没有请求了");
        }

    }

    public void removeListener(RequestProgressListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void sendString(final String message) {
        // A null or empty string is ignored; text is sent as UTF-8 bytes.
        if (!TextUtils.isEmpty(message)) {
            try {
                sendBytes(message.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                MyLogger.hlog().e(e);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void sendBytes(final byte[] bytes) {
        // Falls back to looking up the characteristics on the current bluetoothGatt; if RX is
        // still missing the connection is closed and the bytes are not stored, so a current
        // command keeps a null buffer and processNextCommand would resend it.
        if (rxCharacteristic == null) {
            MyLogger.hlog().e("mRXCharacteristic is null");
            if (bluetoothGatt != null) {
                BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
                if (service != null) {
                    rxCharacteristic = service.getCharacteristic(RX_CHARACTERISTIC_UUID);
                    txCharacteristic = service.getCharacteristic(TX_CHARACTERISTIC_UUID);
                }
            }

            if (rxCharacteristic == null) {
                MyLogger.hlog().e("mRXCharacteristic is still null");
                UartBleManager.getInstance().close();
                return;
            }
        }

        // Only one message at a time: when bytes is null or a buffer is already set, nothing is
        // queued and the existing buffer is logged. For 45 bytes the first write covers 0..20 and
        // the offset becomes 20, so the callback continues from byte 20.
        if (bytes != null && outgoingBuffer == null) {
            // Save the data to be sent to a buffer
            outgoingBuffer = bytes;
            // Let's start by sending the first packet
            outgoingOffset = 0;
            int splitLength = Math.min(bytes.length, 20);
            outgoingOffset += splitLength;
            enqueue(Request.newWriteRequest(rxCharacteristic, bytes, 0, splitLength));
        } else {
            MyLogger.hlog().e("mOutgoingBuffer>>>" + HexUtils.bytesToSpacedHex(outgoingBuffer));
        }
    }

    public void setLogData(boolean logData) {
        this.logData = logData;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    /**
     * Only the message in flight is cancelled, matched by serial; a command still in BleSession's
     * queue is not removed, and the next command is not started here.
     */
    public void cancelCommand(LockCommand command) {
        MyLogger.hlog().d("当前发送数据为:" + currentCommand);
        MyLogger.hlog().d("要发送数据为:" + command);
        if (command != null && currentCommand != null) {
            if (command.getSerial() == currentCommand.getSerial()) {
                outgoingBuffer = null;
                outgoingOffset = 0;
                currentCommand = null;
            }
        }
    }

    /**
     * Connection listener of the lock screens. Every method has an empty default; the screens
     * implement the ones they use. When the UART service is found, onDeviceReady,
     * onConnectReady, onConnectSuccess and onServicesDiscovered are called; when the device does
     * not offer it, onDeviceNotSupported and onConnectUnsupported.
     */
    public interface UartConnectCallback extends ConnectionListener {
        /**
         * These defaults map ConnectionListener calls onto the lock screens' method names, so a
         * screen overrides only what it needs.
         */
        @Override
        default void onDeviceFound(BluetoothDevice device) {
            onDeviceDiscovered(device);
        }

        @Override
        default void onDeviceConnected(BluetoothDevice device) {
        }

        @Override
        default void onDeviceConnecting(BluetoothDevice device) {
            onConnecting(device);
        }

        @Override
        default void onDeviceDisconnected(BluetoothDevice device) {
        }

        @Override
        default void onDeviceBonded(BluetoothDevice device) {
        }

        @Override
        default void onDeviceUnbonded(BluetoothDevice device) {
        }

        default void onDeviceDiscovered(BluetoothDevice device) {
        }

        default void onConnecting(BluetoothDevice device) {
        }

        default void onDeviceDisconnecting(BluetoothDevice device) {
        }

        default void onDeviceReady(BluetoothDevice device) {
        }

        default void onConnectReady(BluetoothDevice device) {
        }

        default void onConnectSuccess(BluetoothDevice device) {
        }

        default void onServicesDiscovered(BluetoothDevice device) {
        }

        default void onDeviceNotSupported(BluetoothDevice device) {
        }

        default void onConnectUnsupported(BluetoothDevice device) {
        }

        default void onConnectTimeout(BluetoothDevice device) {
        }

        /**
         * Called from onServicesReady; the four hooks run in this fixed order.
         */
        default void onLinkReady(BluetoothDevice device) {
            onServicesDiscovered(device);
            onDeviceReady(device);
            onConnectReady(device);
            onConnectSuccess(device);
        }

        /**
         * Called from onDeviceError.
         */
        default void onLinkUnsupported(BluetoothDevice device) {
            onDeviceNotSupported(device);
            onConnectUnsupported(device);
        }
    }

    /** Creates the manager early (it is built when the class loads). */
    public void init() {
        MyLogger.hlog().d("UART manager ready: " + this);
    }

    @Override
    public synchronized void disconnect() {
        // The disconnecting notice goes out before super.disconnect, while getDevice still names
        // the device.
        if (connectionListener instanceof UartConnectCallback && getDevice() != null) {
            ((UartConnectCallback) connectionListener).onDeviceDisconnecting(getDevice());
        }
        super.disconnect();
    }

    /** Clears the buffer and the command in flight, e.g. before a new connection. */
    public void resetState() {
        // Clears the buffer, the current command and the burst counter, so the next message starts
        // a fresh burst.
        resetBuffer();
        burstCount = 0;
    }

    public void release() {
        resetState();
        // State is cleared before close, so nothing is left in flight for the next connection.
        close();
    }

    public boolean isBleConnected() {
        return isConnected();
    }

    public boolean isBleConnected(String blueExtAddr) {
        return isConnected(blueExtAddr);
    }

    /**
     * True when the link is up to the device with this address (either the Bluetooth form
     * "AA:BB:..." or the app's blueExtAddr form).
     */
    public boolean isConnected(String address) {
        BluetoothDevice device = getDevice();
        if (!isConnected() || device == null || TextUtils.isEmpty(address)) {
            return false;
        }
        // Both sides are normalized, so "aa:bb:cc:dd:ee:ff" matches "AABBCCDDEEFF".
        return normalize(device.getAddress()).equals(normalize(address));
    }

    public boolean isDeviceConnected(String address) {
        return isConnected(address);
    }

    public boolean isConnectedTo(String address) {
        return isConnected(address);
    }

    /**
     * Strips ':' and '-' and upper-cases the result; null becomes the empty string.
     */
    private static String normalize(String address) {
        return address == null ? "" : address.replace(":", "").replace("-", "").toUpperCase();
    }

    /** True for a complete Bluetooth address, with or without separators. */
    public boolean isBlueExtAddrSupported(String address) {
        // "aa-bb-cc-dd-ee-ff" passes, while null, 11 hex digits or a non-hex character fails.
        return normalize(address).matches("[0-9A-F]{12}");
    }

    public BluetoothDevice getConnectedDevice() {
        // Returns null while disconnected, even if a device was used before.
        return isConnected() ? getDevice() : null;
    }

    /** Bluetooth address of the connected device ("AA:BB:..."), or null. */
    public String getConnectedAddress() {
        BluetoothDevice device = getConnectedDevice();
        return device == null ? null : device.getAddress();
    }

    /** Bluetooth address of the last device connected, or null. */
    public String getAddress() {
        BluetoothDevice device = getDevice();
        return device == null ? null : device.getAddress();
    }

    /** Address of the connected device in the form the app stores (blueExtAddr), or null. */
    public String getBlueExtAddr() {
        // Built from getAddress, so it still returns a value for the last device after the link
        // has dropped.
        String address = getAddress();
        return address == null ? null : StringUtil2.formatAddress(address);
    }

    /** Uid of the gateway on the other end of the link: its blueExtAddr. */
    public String getGatewayUid() {
        return getBlueExtAddr();
    }

}
