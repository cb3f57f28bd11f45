/*
 * Receive buffer over ByteQueue: chunks are appended at the back, and frames are peeked at and
 * discarded from the front, each method being a single queue call.
 */
package com.zenlavex.homemate.ble.utils;

import app.ble.protocol.ByteQueue;

/**
 * 蓝牙接收缓存：分包收到的数据先追加到这里，拆出完整的帧后从前面释放
 */
public class BluetoothBuffer extends ByteQueue {

    public void appendBuffer(byte[] data) {
        append(data);
    }

    public int getBufferSize() {
        return size();
    }

    /**
     * @return 当前缓存的数据（副本，长度即getBufferSize()），为空时返回空数组
     */
    @Override
    public byte[] getBuffer() {
        byte[] data = toByteArray();
        // A null from toByteArray becomes an empty array, so callers can always read a length.
        return data == null ? new byte[0] : data;
    }

    /**
     * @return 前length个字节的副本，length超出范围时为null
     */
    public byte[] getFrontBuffer(int length) {
        return peek(length);
    }

    /**
     * 释放前length个字节；超过缓存长度时全部释放
     */
    public void releaseFrontBuffer(int length) {
        discard(length);
    }

    public void release() {
        clear();
    }
}
