/*
 * Copies each outgoing byte array into a new auto-expanding buffer and passes it to MINA to write.
 * A message that is not a byte array fails the cast, and an empty array is logged and not sent.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 发送报文
 */
public class CodecEncoder implements ProtocolEncoder {

    @Override
    public void dispose(IoSession session) throws Exception {
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws Exception {
        byte[] outByte = (byte[]) message;
        int dataLen = outByte.length;
        if (dataLen == 0) {
            MyLogger.commLog().e("encode()-即将发送的数据长度为0");
            return;
        }

        IoBuffer io = IoBuffer.allocate(5 * 1024).setAutoExpand(true);
        for (byte b : outByte) {
            io.put(b);
        }
        // Flip moves the position back to 0 and sets the limit at the copied length, so exactly
        // those bytes are written.
        io.flip();
        try {
            out.write(io);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

}
