/*
 * Reassembles notification packets into complete messages. Each parse call reads a header: start
 * flag 0 yields a one-packet message at once, while flags 1 and 3 add payloads to chunks until
 * flag 3 ends the message. lastIndex and needAck carry the sequence across calls, so packets must
 * reach one instance in arrival order. Packets that fail to parse are buffered in pendingPackets
 * and retried joined together.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.utils.ArraysUtil;
import com.fenrofen.sdk.utils.ByteUtils;
import com.fenrofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public final class SoundDetectionListener {
    public final byte[] emptyBytes = new byte[0];
    /**
     * Payloads of the message being assembled, in arrival order.
     */
    public final ArrayList<byte[]> chunks = new ArrayList<>();
    /**
     * Raw packets that failed to parse, at most three, kept for a joined retry.
     */
    public final ArrayList<byte[]> pendingPackets = new ArrayList<>();
    public final PacketHeader header = new PacketHeader(true, 0);
    /**
     * Index of the previous multi-part packet, or -1 when no message is in progress.
     */
    public int lastIndex = -1;
    /**
     * Whether the previous multi-part packet had flags bit 6 set.
     */
    public boolean needAck = false;
    /**
     * Input of the last successful parse, or null after one that failed.
     */
    public byte[] lastRawData = null;

    /**
     * Returns the full message when a packet completes one, otherwise null. firstPass is false
     * only for the joined retry, whose failures are never buffered again.
     */
    public final byte[] parse(byte[] data, boolean firstPass) {
        if (data == null) {
            Logger.i("ble-log", "data null");
            return null;
        }
        Logger.i("ble-log", (firstPass ? "parse" : "reparse") + "-------data-len-----------" + data.length);
        Logger.i("ble-log", (firstPass ? "parse" : "reparse") + Arrays.toString(data));
        Logger.i("ble-log", (firstPass ? "parse" : "reparse") + "-----------------------------------");
        byte[] result = null;
        boolean handled = false;
        // Starts false on the reparse, so the recursion ends after one level.
        boolean keepAbnormal = firstPass;
        if (data.length < header.getHeaderSize()) {
            Logger.i("ble-log", "version 0 recv error data... size=" + data.length);
        } else {
            header.parse(data);
            // The declared payload must fill the packet exactly: with an H-byte header, a 20-byte
            // packet must declare 20 - H.
            if (header.getPayloadLength() != data.length - header.getHeaderSize()) {
                Logger.i("ble-log", "version 0 recv error data... [payload size error]");
            } else {
                if (header.getPayloadLength() == 0) {
                    Logger.i("ble-log", "version 0 recv empty data...[payload 0]");
                }
                byte startFlag = header.startFlag[0];
                if (startFlag == 0) {
                    // a single complete packet
                    int offset = header.getHeaderSize();
                    int payloadLength = header.getPayloadLength();
                    byte[] payload;
                    if (payloadLength == 0) {
                        payload = emptyBytes;
                    } else {
                        payload = new byte[payloadLength];
                        System.arraycopy(data, offset, payload, 0, payloadLength);
                    }
                    // Any part-built message is dropped before a single packet is returned, so a
                    // single packet in mid-sequence resets the sequence.
                    chunks.clear();
                    lastIndex = -1;
                    needAck = false;
                    chunks.add(payload);
                    result = ArraysUtil.concat(chunks);
                    chunks.clear();
                    lastIndex = -1;
                    needAck = false;
                    handled = true;
                } else if (startFlag != 1 && startFlag != 3) {
                    Logger.i("ble-log", "version 0 recv error startFlag... " + (int) startFlag);
                } else {
                    // part of a multi-packet message; 3 marks the last part
                    int index = header.getIndex();
                    boolean previousNeedAck = needAck;
                    // 1: first part, 0: next index, -1: repeated index, -2: out of order
                    int order;
                    if (lastIndex == -1) {
                        lastIndex = index;
                        order = 1;
                    } else {
                        // The index wraps: 255 followed by 0 counts as the next index, as does 4
                        // followed by 5. 4 followed by 4 is a repeat, and 4 followed by 7 is out
                        // of order.
                        if (lastIndex == 255 && index == 0 || lastIndex + 1 == index) {
                            order = 0;
                        } else if (lastIndex == index) {
                            order = -1;
                        } else {
                            order = -2;
                        }
                        // Updated in every case; an index error below then resets it to -1, unless
                        // the packet is an ignored repeat.
                        lastIndex = index;
                    }
                    if (order == 1) {
                        // The first part has no predecessor, so its own ack bit stands in for the
                        // previous one.
                        previousNeedAck = ByteUtils.getBitValue(header.flags[0], 6) == 1;
                    }
                    boolean currentNeedAck = ByteUtils.getBitValue(header.flags[0], 6) == 1;
                    needAck = currentNeedAck;
                    if (order < 0) {
                        // A repeat is silently dropped only when both it and the previous packet
                        // had the ack bit set, and it is not buffered. Any other index error
                        // abandons the message and the packet goes to the pending buffer.
                        if (order == -1 && previousNeedAck && currentNeedAck) {
                            Logger.i("ble-log", "version 0 recv same index, [NEED_ACK], ignore it");
                            keepAbnormal = false;
                        } else {
                            Logger.i("ble-log", "version 0 recv error index... ");
                            chunks.clear();
                            lastIndex = -1;
                            needAck = false;
                        }
                    } else {
                        int offset = header.getHeaderSize();
                        int payloadLength = header.getPayloadLength();
                        byte[] payload;
                        if (payloadLength == 0) {
                            payload = emptyBytes;
                        } else {
                            payload = new byte[payloadLength];
                            System.arraycopy(data, offset, payload, 0, payloadLength);
                        }
                        chunks.add(payload);
                        // Only flag 3 finishes the message; flag 1 parts accumulate and return
                        // null.
                        if (startFlag == 3) {
                            result = ArraysUtil.concat(chunks);
                            chunks.clear();
                            lastIndex = -1;
                            needAck = false;
                        }
                        handled = true;
                    }
                }
            }
        }
        // Any successful parse, even one that only adds a part, empties the pending buffer.
        lastRawData = handled ? data : null;
        if (handled) {
            if (!pendingPackets.isEmpty()) {
                pendingPackets.clear();
            }
            return result;
        }
        if (!firstPass) {
            return null;
        }
        if (!keepAbnormal) {
            if (!pendingPackets.isEmpty()) {
                pendingPackets.clear();
            }
            return null;
        }
        // keep up to three unparsable packets and try to parse them joined together
        if (pendingPackets.size() + 1 > 3) {
            pendingPackets.clear();
        }
        pendingPackets.add(data);
        if (pendingPackets.size() > 1) {
            Logger.i("ble-log", "handle abnormalData...start.  size=" + pendingPackets.size());
            // The joined bytes are parsed as one packet. If that fails, null is returned and
            // pendingPackets is kept; if it succeeds, the handled branch clears it.
            byte[] reparsed = parse(ArraysUtil.concat(pendingPackets), false);
            Logger.i("ble-log", "handle abnormalData...end. result?=" + (reparsed != null));
            return reparsed;
        }
        return null;
    }
}
