/*
 * Reassembles framed lock packets from BLE chunks and passes each complete frame to
 * BleProcessPayload, and also fronts the outgoing command queue. receiveData appends every chunk
 * to one shared BluetoothBuffer, first dropping leftovers if the previous chunk came more than 15
 * seconds earlier. splitPacketOnce then trims bytes before a 0x55 0xAA header, reads the frame
 * length, cuts out a complete frame and recurses on what remains. send queues a LockCommand and
 * asks UARTManager to push the next request. The handler is a process-wide singleton, so the
 * buffer, timestamp and mode are shared by every caller.
 */
package com.zenlavex.homemate.ble.utils;

import app.ble.protocol.BleSession;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.BleProcessPayload;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.uart.BleRequestQueue;
import com.zenlavex.homemate.uart.ParserUtils;
import com.zenlavex.homemate.uart.UARTManager;

/**
 * 数据接受异常问题
 * 与上次数据包间隔超过15秒时，将弃掉之前缓存的数据
 */

public class BleDataHandler {
    /**
     * Milliseconds of silence after which bytes still waiting in the buffer are treated as stale.
     */
    private final static int TIME_OUT = 15000;
    /**
     * Frames arrive in 20-byte chunks, so a consumed frame is released rounded up to a multiple of
     * this size.
     */
    private static final int PACKET_SIZE = 20;


    private static BleDataHandler ourInstance = new BleDataHandler();
    private BleProcessPayload bleProcessPayload;
    /**
     * Passed to BleProcessPayload with every frame; stays NORMAL until setBleMode changes it.
     */
    private BleMode bleMode = BleMode.NORMAL;
    private long lastPacketTime;


    public static BleDataHandler getInstance() {
        return ourInstance;
    }

    private BluetoothBuffer buffer = new BluetoothBuffer();
    private BleRequestQueue requestQueue = new BleRequestQueue();


    private BleDataHandler() {

    }


    public void send(LockCommand request) {
        requestQueue.addRequestCommand(request);
        // Enqueue first, so the UART manager finds this command when it pulls the next request.
        UARTManager.getInstance().nextRequest();
    }

    public BleRequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void clearSend() {
        MyLogger.hlog().i("发送下一条命令");
        UARTManager.getInstance().clearSend();
    }

    public void removeAllRequest() {
        MyLogger.hlog().i("清空所有命令");
        requestQueue.clear();
        // Clears the session's pending commands as well as the local queue.
        BleSession.getInstance().clearCommands();
    }


    private boolean isTimeOut() {
        return System.currentTimeMillis() - lastPacketTime > TIME_OUT;
    }


    public BleMode getBleMode() {
        return bleMode;
    }

    public void setBleMode(BleMode bleMode) {
        this.bleMode = bleMode;
    }

    public boolean receiveData(String address, byte[] bytes) throws Exception {
        MyLogger.hlog().d("receiveData address:" + address + ", byte:" + ParserUtils.parse(bytes));
        // The timeout is checked only when bytes are left over, because an empty buffer has
        // nothing stale to drop.
        if (buffer.getBufferSize() > 0) {
            if (isTimeOut()) {
                MyLogger.hlog().w("与上次数据包间隔超时，丢弃：" + ParserUtils.parse(buffer.getBuffer()));
                buffer.release();
            }
        }
        // Stamped on every chunk, so the next timeout is measured from this arrival.
        lastPacketTime = System.currentTimeMillis();
        buffer.appendBuffer(bytes);

        splitPacketOnce(address, buffer);

        // Always true; an incomplete frame simply stays buffered for the next call.
        return true;
    }


    private int getDesiredLength(byte[] bytes) {
        // The length field follows the two header bytes at offset 2 and counts the whole frame
        // including the header, since the frame is cut from the buffer start.
        int dataLength = ByteUtils.bytesToIntLittle(bytes, 2, 4);
        MyLogger.hlog().i("receive data desired length:" + dataLength);
        return dataLength;
    }


    private void process(String address, byte[] bytes) {
        if (bleProcessPayload == null) {
            // Created lazily on the first complete frame and reused afterwards.
            bleProcessPayload = new BleProcessPayload();
        }
        bleProcessPayload.process(bleMode, address, bytes);
    }


    private boolean isHead(byte[] bytes) {
        return isHead(bytes, 0);
    }

    private boolean isHead(byte[] bytes, int pos) {
        int head1 = 0;
        int head2 = 0;
        if (!(bytes == null || bytes.length <= 0)) {

            // A header needs two bytes, so a start at the last index or beyond cannot match and
            // yields false.
            if (pos >= bytes.length - 1) {
                MyLogger.hlog().e("[isHead] offset导致数组越界, offset:" + pos + ",head:" + bytes.length);
            } else {
                head1 = (bytes[pos] & 0xFF);
                head2 = (bytes[pos + 1] & 0xFF);
            }

        }
        return (head1 == 0x55 && head2 == 0xaa);
    }


    /**
     * 一次只拆分一个数据包
     */
    private void splitPacketOnce(String address, BluetoothBuffer buffer) {
        if (buffer != null) {
            if (buffer.getBufferSize() > 0) {
                // Six bytes cover the two header bytes plus the length field that getDesiredLength
                // reads.
                if (buffer.getBufferSize() >= 6) {
                    byte[] payloadBuff = buffer.getBuffer();
                    if (!isHead(payloadBuff)) {
                        // Scans for the first header and discards everything before it.
                        for (int i = 0; i < payloadBuff.length - 1; i++) {
                            if (isHead(payloadBuff, i)) {
                                byte[] unused = buffer.getFrontBuffer(i);
                                MyLogger.hlog().i("丢弃数据头之前的数据：" + ParserUtils.parse(unused));
                                buffer.releaseFrontBuffer(i);
                                break;
                            } else if (i == payloadBuff.length - 2) {
                                // A trailing 0x55 may be the first half of a header split across
                                // chunks, so only that byte is kept.
                                if (payloadBuff[i + 1] == 0x55) {
                                    MyLogger.hlog().i("此数据包中没有数据头，但是最后一位为55，最后一位之前的全部丢弃");
                                    buffer.releaseFrontBuffer(payloadBuff.length - 1);
                                } else {
                                    MyLogger.hlog().i("此数据包中没有数据头，全部丢弃");
                                    buffer.releaseFrontBuffer(payloadBuff.length);
                                }
                            }
                        }
                        // Re-runs on the trimmed buffer; recursion stops once fewer than six bytes
                        // remain or a frame is still incomplete.
                        splitPacketOnce(address, buffer);
                        return;
                    }
                    int expectLength = getDesiredLength(payloadBuff);
                    // A zero or negative length, or a frame not yet fully received, leaves the
                    // buffer untouched to wait for more.
                    if (expectLength > 0 && expectLength <= buffer.getBufferSize()) {
                        byte[] packet = buffer.getFrontBuffer(expectLength);
                        MyLogger.hlog().i("拆分出一个完整包");
                        int release;
                        // For expectLength 45, 45 / 20 = 2, so release is 3 * 20 = 60; for 40 it
                        // stays 40.
                        if (expectLength % PACKET_SIZE == 0) {
                            release = (expectLength / PACKET_SIZE) * PACKET_SIZE;
                        } else {
                            release = (expectLength / PACKET_SIZE + 1) * PACKET_SIZE;
                        }
                        buffer.releaseFrontBuffer(release);
                        // The buffer is trimmed before processing, and the recursive call then
                        // handles any further frame already buffered.
                        process(address, packet);
                        splitPacketOnce(address, buffer);
                    } else {
                        MyLogger.hlog().i("期望长度：" + expectLength + ",当前接收长度：" + buffer.getBufferSize() + ",继续等待");
                    }
                } else MyLogger.hlog().i("当前数据包长度少于头数据长度，不处理");
            }
        }
    }
}
