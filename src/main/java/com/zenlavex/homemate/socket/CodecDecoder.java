/*
 * Splits the accumulated socket byte stream into complete frames and hands each one downstream as
 * a byte array. It peeks at a four-byte header whose first two bytes must match a fixed marker and
 * whose length field starts at offset 2. Frames with a bad header or length cause every buffered
 * byte to be dropped.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 功能：继承CumulativeProtocolDecoder，从累积的缓冲区中按报文头中的长度拆出完整报文
 */
public class CodecDecoder extends CumulativeProtocolDecoder {

    /**
     * Expected hex text of the first two header bytes.
     */
    private static final String HD = "6864";

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
                               ProtocolDecoderOutput out) throws Exception {
        boolean hasMore = false;
        int actualLen = in.remaining();
        // With fewer than 4 bytes nothing is consumed, and returning false makes the cumulative
        // decoder keep them until more data arrives.
        if (actualLen < 4) {
            MyLogger.commLog().e("接收到的数据长度小于4,actualLen:" + actualLen);
            return hasMore;
        }
        byte[] completeBuf = new byte[4];
        in.mark();
        in.get(completeBuf);
        in.reset();// 只预读头部4字节，读取后恢复位置

        // 检查头，头不对则丢弃缓冲区中的全部数据
        String hd = StringUtil.bytesToHexString(completeBuf, 0, 2);
        // The stream is not resynchronised; the whole buffer is consumed, so the decode loop ends
        // with nothing left.
        if (!HD.equals(hd)) {
            byte[] allBuf = new byte[actualLen];
            in.get(allBuf);
            MyLogger.commLog().e("head is wrong[" + hd + "],actualLen:" + actualLen + StringUtil.bytesToHexString(allBuf));
            hasMore = true;
            return hasMore;
        }
        // 从消息头部获取消息的长度
        int len = StringUtil.byte2Int(completeBuf,2);
        // 长度小于头部4字节的报文无效，丢弃缓冲区中的全部数据
        if (len < 4) {
            byte[] allBuf = new byte[actualLen];
            in.get(allBuf);
            MyLogger.commLog().e("len is wrong[" + len + "],actualLen:" + actualLen + StringUtil.bytesToHexString(allBuf));
            hasMore = true;
            return hasMore;
        }

        // For example, len 20 with 32 bytes buffered writes a 20-byte frame and returns true for
        // the 12 left over. Len 20 with 12 bytes buffered consumes nothing and waits.
        if (len <= actualLen) {
            byte[] packageBuf = new byte[len];
            in.get(packageBuf);
            out.write(packageBuf);
            if (in.remaining() > 0) {// 如果读取一个完整报文后,内存中还有数据，则再次执行doDecode
                hasMore = true;
            }
        } // 如果内存中需要读出的数据块不够，则什么都不做，直接返回false继续读取
        return hasMore;
    }

}
