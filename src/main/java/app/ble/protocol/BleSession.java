/*
 * Runs a single shared session that queues outgoing lock commands and reassembles incoming byte
 * chunks into whole frames. receiveData appends each chunk to a ByteQueue, first dropping the
 * leftovers if more than 15 s have passed since the previous chunk. processBuffer then finds the
 * 55 AA head, reads the frame length and cuts out complete packets, passing each to a lazily
 * created BleMessageDecoder together with the current mode. Bytes before a head are discarded, and
 * it calls itself again until no complete packet is left. enqueue adds a command and asks
 * UartBleManager to process the next one.
 */
package app.ble.protocol;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.BleMessageDecoder;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.uart.CommandQueue;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.uart.UartBleManager;

public class BleSession {

    /**
     * 两次数据包间隔超时 单位毫秒
     */
    private static final int RESPONSE_TIMEOUT_MS = 15 * 1000;
    /**
     * After each packet the buffer is consumed in whole multiples of this size, not just the
     * packet length.
     */
    private static final int PACKET_CHUNK_SIZE = 20;
    /**
     * This is updated on every chunk and compared only when unparsed bytes are still buffered.
     */
    private long lastReceiveTime;

    private static BleSession INSTANCE = new BleSession();
    private CommandQueue queue;
    private BleMode mode = BleMode.NORMAL;
    private BleMessageDecoder sender;

    /**
     * Holds bytes received but not yet dispatched, across calls to receiveData.
     */
    private ByteQueue buffer = new ByteQueue();

    private BleSession() {
        queue = new CommandQueue();
    }

    /**
     * 发送下一条命令
     */
    public void sendNextCommand() {
        MyLogger.hlog().i("发送下一条命令");
        // Moving on is left to UartBleManager; this method only resets it.
        UartBleManager.getInstance().reset();
    }

    public BleMode getMode() {
        return mode;
    }

    public CommandQueue getQueue() {
        return queue;
    }

    private boolean isHead(byte[] recvByte) {
        return isHeadAt(recvByte, 0);
    }

    /**
     * Needs both offset and offset + 1 inside the array; otherwise it logs and returns false.
     */
    private boolean isHeadAt(byte[] recvByte, int offset) {
        if (recvByte == null || recvByte.length <= 0) {
            return false;
        }
        if (offset >= recvByte.length - 1) {
            MyLogger.hlog().e("[isHead] offset导致数组越界, offset:" + offset + ",head:" + recvByte.length);
            return false;
        }
        int head = 0x0000FFFF & ((int) recvByte[offset]);
        int command = 0x000000FF & ((int) recvByte[offset + 1]);
        return head == 0x000000055 && command == 0x000000AA;
    }

    /**
     * 判断是否本次数据和上次数据包间隔超时
     */
    private boolean isTimeout() {
        return System.currentTimeMillis() - lastReceiveTime > RESPONSE_TIMEOUT_MS;
    }

    private int parseDesiredLength(byte[] data) {
        // Reads the four bytes at offset 2, the field encodeFrame fills with the whole frame
        // length.
        int length =  ByteUtils2.readIntLE(data, 2, 4);
        MyLogger.hlog().i("receive data desired length:" + length);
        return length;
    }

    private void dispatchPacket(String advertiseAddress, byte[] recvByteArray) {
        // The decoder is created on first use and reused after that, and receives the session mode
        // current at dispatch time.
        if (sender == null) {
            sender = new BleMessageDecoder();
        }
        sender.onMessageReceived(mode,advertiseAddress,recvByteArray);
    }

    private void processBuffer(String address, ByteQueue bq) {
        if (bq == null || bq.size() <= 0) {
            return;
        }
        // Six bytes are needed before the two head bytes and the four length bytes can be read.
        if (bq.size() >= 6) {
            byte[] buffer = bq.toByteArray();
            if (isHead(buffer)) {
                int length = parseDesiredLength(buffer);
                // A zero or negative length is never dispatched, and a partial frame stays
                // buffered until more bytes arrive.
                if (length > 0 && length <= bq.size()) {
                    byte[] packet = bq.peek(length);
                    MyLogger.hlog().i("拆分出一个完整包");
                    int chunkSize = PACKET_CHUNK_SIZE;
                    // A 45-byte frame discards (45 / 20 + 1) * 20 = 60 bytes; a 40-byte frame
                    // discards exactly 40.
                    if(length % PACKET_CHUNK_SIZE == 0){
                        bq.discard((length / chunkSize) * chunkSize);
                    }else{
                        bq.discard((length / chunkSize + 1) * chunkSize);
                    }
                    dispatchPacket(address, packet);
                    // Recursion picks up any further complete frames already in the buffer.
                    processBuffer(address,bq);
                } else {
                    MyLogger.hlog().i("期望长度：" + length + ",当前接收长度：" + bq.size() + ",继续等待");
                }
            } else {
                //找出头位置
                for (int i = 0; i < buffer.length - 1; i++) {
                    if (isHeadAt(buffer, i)) {
                        MyLogger.hlog().i("丢弃数据头之前的数据：" + HexUtils.bytesToSpacedHex(bq.peek(i)));
                        bq.discard(i);
                        break;
                    } else {
                        if (i == buffer.length - 2) {
                            // A trailing 0x55 may be the first half of a head split across chunks,
                            // so it is kept.
                            if (buffer[i + 1] == 0x55) {
                                //丢弃除了最后一位
                                MyLogger.hlog().i("此数据包中没有数据头，但是最后一位为55，最后一位之前的全部丢弃");
                                bq.discard(buffer.length - 1);
                            } else {
                                MyLogger.hlog().i("此数据包中没有数据头，全部丢弃");
                                bq.discard(buffer.length);
                            }
                        }
                    }
                }
                // After discarding, this runs again so a head now at the front can be parsed.
                processBuffer(address,bq);
            }
        }else{
            MyLogger.hlog().i("当前数据包长度少于头数据长度，不处理");
        }
    }

    /**
     * Always returns true; a failure inside processing is thrown rather than reported through the
     * result.
     */
    public boolean receiveData(String address, byte[] recvByte) throws Exception {
        MyLogger.hlog().d("receiveData address:" + address + ", byte:" + HexUtils.bytesToSpacedHex(recvByte));

        if (buffer.size() > 0) {
            // Stale partial data is dropped so that it cannot join up with bytes of an unrelated
            // later frame.
            if (isTimeout()) {
                MyLogger.hlog().w("与上次数据包间隔超时，丢弃：" + HexUtils.bytesToSpacedHex(buffer.toByteArray()));
                buffer.clear();
            }
        }
        lastReceiveTime = System.currentTimeMillis();
        buffer.append(recvByte);
        processBuffer(address, buffer);
        return true;
    }

    public void clearCommands() {
        MyLogger.hlog().i("清空所有命令");
        queue.clear();
    }

    public void enqueue(LockCommand lockCommand) {
        // The command is queued before the manager is asked to process the next one, so that call
        // can pick it up.
        queue.offer(lockCommand);
        UartBleManager.getInstance().processNextCommand();
    }

    public static BleSession getInstance() {
        return INSTANCE;
    }

    public void setMode(BleMode mode) {
        this.mode = mode;
    }


}
