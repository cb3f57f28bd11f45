/*
 * Links the app to a UART-style BLE service and moves data both ways through the owning
 * UartBleManager, whose fields it reads and writes directly. When services are discovered it
 * stores the RX (write) and TX (notify) characteristics on the manager, and accepts the device
 * only if both exist and RX allows some kind of write. Its setup step enables notifications on TX,
 * and each notified value goes to the manager's listener. Sending is chunked: after each finished
 * write it reports progress and then either completes the message or queues the next chunk from
 * the manager's outgoing buffer and offset. On disconnect it drops the characteristics and the
 * buffer.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Deque;
import java.util.LinkedList;

class UartBleCallback extends BleManager<UartBleListener>.BleManagerGattCallback {
    final UartBleManager uart;

    UartBleCallback(UartBleManager uart) {
        // The base callback is an inner class of BleManager, so this qualified call binds it to
        // this manager instance.
        uart.super();
        this.uart = uart;
    }

    @Override
    protected Deque<BleManager.Request> initGatt(BluetoothGatt gatt) {
        final LinkedList<BleManager.Request> requests = new LinkedList<>();
        // Uses whatever txCharacteristic isRequiredServiceSupported stored on the manager.
        requests.add(BleManager.Request.newEnableNotificationsRequest(uart.txCharacteristic));
        return requests;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // discoverUartService only reports a service whose UUID contains one of the manager's
        // marks; the characteristics below are still looked up by the fixed SERVICE_UUID.
        uart.discoverUartService(gatt.getServices());
        final BluetoothGattService service = gatt.getService(UartBleManager.SERVICE_UUID);
        // If the service is absent, rx and tx keep whatever values the manager already held.
        if (service != null) {
            uart.rxCharacteristic = service.getCharacteristic(UartBleManager.RX_CHARACTERISTIC_UUID);
            uart.txCharacteristic = service.getCharacteristic(UartBleManager.TX_CHARACTERISTIC_UUID);
        }
        boolean writeRequest = false;
        boolean writeCommand = false;
        if (uart.rxCharacteristic != null) {
            final int rxProperties = uart.rxCharacteristic.getProperties();
            writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            writeCommand = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
        }

        MyLogger.hlog().d("writeRequest:" + writeRequest + ",writeCommand:" + writeCommand);
        return uart.rxCharacteristic != null && uart.txCharacteristic != null && (writeRequest || writeCommand);
    }

    /**
     * 蓝牙数据接收，交给监听器处理
     *
     * @param gatt           Bluetooth gatt object
     * @param characteristic changed characteristic
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        MyLogger.hlog().d("\"" + HexUtils.characteristicToHex(characteristic) + "\" received");
        uart.callbacks.onDataReceived(gatt.getDevice(), characteristic.getValue());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Here the characteristic was written.
        // If there is something left in the buffer, call the writeCharacteristic(...) again.

        final byte[] buffer = uart.outgoingBuffer;

        // Progress is reported before the next chunk is queued, so position is the count of bytes
        // already queued, e.g. 20 of 45 after the first packet.
        uart.callbacks.onWriteProgress(gatt.getDevice(), uart.outgoingOffset, buffer.length);
        // If there is more bytes to be sent, do it
        if (uart.outgoingOffset == buffer.length) {
            if (uart.logData) {
                MyLogger.hlog().d("\"" + HexUtils.bytesToSpacedHex(buffer) + "\" sent");
            }
            // nothing else to send
            uart.callbacks.onWriteComplete(gatt.getDevice(), buffer);
            MyLogger.hlog().i("等待该条命令返回再继续发送下一条命令");
        } else {
            // For a 45-byte buffer, sendBytes queued bytes 0..20; this branch then queues 20 bytes
            // (offset 20 to 40), then 5 (40 to 45), and the write after that finds offset equal to
            // length and completes.
            final int splitLength = Math.min(buffer.length - uart.outgoingOffset,
                    UartBleManager.PACKET_SIZE);
            uart.burstCount++;

            // The counter rises once per chunk and carries over between messages: the fifth chunk
            // in a row exceeds MAX_BURST_PACKETS, sleeps delayMs on this thread and restarts the
            // count.
            try {
                //连续发送超过 MAX_BURST_PACKETS 个数据包后休息 delayMs 毫秒
                if (uart.burstCount > UartBleManager.MAX_BURST_PACKETS) {
                    uart.burstCount = 0;

                    MyLogger.hlog().d("休息" + uart.delayMs + "ms");
                    Thread.sleep(uart.delayMs);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            uart.enqueue(BleManager.Request.newWriteRequest(uart.rxCharacteristic, buffer, uart.outgoingOffset, splitLength));
            uart.outgoingOffset += splitLength;
        }
    }

    @Override
    protected void onDeviceDisconnected() {
        // 重置特征并清空发送缓冲区
        uart.rxCharacteristic = null;
        uart.txCharacteristic = null;
        // resetBuffer also clears the manager's current command, so the next processNextCommand
        // takes its work from the queue.
        uart.resetBuffer();
        if (uart.connectionListener != null) {
            uart.connectionListener.onDeviceDisconnected(null);
        }

    }

}
