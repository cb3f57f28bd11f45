package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

/**
 * onWriteProgress reports bytes written so far against the buffer length, and onWriteComplete gets
 * the whole buffer once it is fully sent.
 */
public interface UartBleListener extends BluetoothEventListener {

    /**
     * Called then the data has been sent to the remote device. The data is from the local given byte array. It is meant to indicate
     * data has been sent successful to remote device.
     */
    abstract void onWriteComplete(final BluetoothDevice device, final byte[] data);

    /**
     * Called when the data is being written. This method is called only when large amount of data are being written using method that returns writing progress.
     */
    abstract void onWriteProgress(final BluetoothDevice device, final long position, final long total);

    /**
     * Called then the data has been received from the remote device.
     */
    abstract void onDataReceived(final BluetoothDevice device, final byte[] data);
}
