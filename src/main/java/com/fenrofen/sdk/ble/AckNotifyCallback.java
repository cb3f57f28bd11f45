/*
 * Handles notifications for a FenrofenBleCommon. Raw characteristic bytes are passed straight to
 * common.handleDataReceived. When a received packet asks for an acknowledgement, an ack packet is
 * built that echoes the packet's start flag and index and carries a one-byte payload. That ack is
 * then posted to the common main handler, while notify success and failure go through the
 * inherited opCallback.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.utils.ArraysUtil;
import com.fenrofen.sdk.utils.ByteUtils;
import com.fenrofen.sdk.utils.Logger;

import java.util.Arrays;

public final class AckNotifyCallback extends NotifyCallbackDispatcher {
    public final FenrofenBleCommon common;

    public AckNotifyCallback(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void onCharacteristicChanged(byte[] data) {
        this.common.handleDataReceived(data);
    }

    @Override
    public final void onNeedFenrofenACKCallback(byte[] data) {
        PacketHeader received = new PacketHeader(true, 0);
        received.parse(data);
        PacketHeader ack = new PacketHeader(false, 0);
        byte startFlag = received.startFlag[0];
        ack.checkWritable(false);
        ack.startFlag[0] = startFlag;
        byte index = (byte) received.getIndex();
        ack.checkWritable(false);
        ack.index[0] = index;
        ack.setPayloadLength(1);
        // bit 6 of the flags marks the packet as an ack; bit 7 tells whether an extension byte follows
        int extensionBit = ByteUtils.getBitValue(ack.flags[0] |= 0x40, 7);
        if (extensionBit == 1) {
            ack.extension = new byte[1];
        } else {
            ack.extension = null;
        }
        // The extension is only included when bit 7 of the flags is set after the OR, so the bytes
        // written agree with what the flags declare.
        byte[] extension = ByteUtils.getBitValue(ack.flags[0], 7) == 1 ? ArraysUtil.concat(null, ack.extension)
                : null;
        // The ack is laid out as start flag, index, payload length, flags, optional extension,
        // then a single payload byte of 1, which matches setPayloadLength(1).
        final byte[] ackData = ArraysUtil.concat(ArraysUtil.concat(ack.startFlag, ack.index, ack.payloadLength,
                ack.flags, extension), new byte[]{1});
        if (ackData != null) {
            Logger.i("ble-log", "ackData. " + Arrays.toString(ackData));
        }
        // Sending is deferred to the main handler's thread through TransAckTask, so this callback
        // returns before the ack is written.
        this.common.mainHandler.post(new TransAckTask(this, ackData));
    }
}
