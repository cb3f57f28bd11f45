/*
 * Supplies the Mina codec for the protocol. The encoder turns outgoing ReceiveCallback objects
 * into escaped wire bytes through MessageBuilder.toWireBytes. The decoder splits the incoming byte
 * stream into frames bounded by ProtocolConstants.startByte and parses each frame with
 * MessageParser.parse. The same encoder and decoder instances are returned for every session, and
 * CumulativeProtocolDecoder keeps its pending bytes in the session, not in the decoder.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.beans.ReceiveCallback
import com.lib.smartlib.tcp.config.ProtocolConstants
import com.lib.smartlib.tcp.utils.MessageBuilder
import com.lib.smartlib.tcp.utils.MessageParser
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import org.apache.mina.filter.codec.ProtocolEncoder
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput
import java.util.LinkedList

/**
 * Mina消息编码\解码工厂
 */
class TcpCodecFactory : ProtocolCodecFactory {
    private val encoder: ProtocolEncoder = TcpMessageEncoder()
    private val decoder: ProtocolDecoder = TcpMessageDecoder()

    override fun getDecoder(ioSession: IoSession?): ProtocolDecoder {
        return decoder
    }

    override fun getEncoder(ioSession: IoSession?): ProtocolEncoder {
        return encoder
    }

    /**
     * 消息编码器
     */
    class TcpMessageEncoder : ProtocolEncoderAdapter() {

        override fun encode(
            session: IoSession?,
            message: Any?,
            out: ProtocolEncoderOutput?
        ) {
            // Any message that is not a ReceiveCallback fails this cast with ClassCastException
            // before the try block runs.
            val msg = message as(ReceiveCallback)
            try {
                //字节数转16进制缓冲区对象
                val buf = IoBuffer.allocate(256)
                // Auto-expand lets the buffer grow past its initial 256 bytes when a frame is
                // longer.
                buf.isAutoExpand = true
                buf.put(MessageBuilder.toWireBytes(msg))
                //将写位置设置为0，这样使用者，才能知道去哪里读
                buf.flip()
                out?.write(buf)
                out?.flush()
                buf.free()
            } catch (ex: Exception) {
                // A failure while building wire bytes, such as a missing or stale checksum, is
                // printed and rethrown, so the write fails and the session's error handling runs.
                ex.printStackTrace()
                throw ex
            }

        }
    }


    /**
     * 消息解码器
     */
    class TcpMessageDecoder : CumulativeProtocolDecoder() {

        override fun doDecode(
            ioSession: IoSession?,
            `in`: IoBuffer?,
            out: ProtocolDecoderOutput?
        ): Boolean {
            //消息长度不足
            if (`in` == null || `in`.remaining() < ProtocolConstants.headerLength) {
                return false
            }

            val tempDatas: MutableList<Byte> = LinkedList()

            // The mark records where this frame begins, so reset can rewind to it if the closing
            // delimiter has not arrived yet.
            `in`.mark()
            //是否读取到完整包
            var tcpState = 0
            // A frame runs from the current position through the second startByte seen.
            // MessageBuilder escapes startByte inside frames, so only the two delimiters match.
            // Example: for bytes S a b S c, the loop stops after the second S with four bytes
            // collected, and c is left for the next call.
            while (`in`.hasRemaining()) {
                val temp = `in`.get()
                tempDatas.add(temp)
                //当前读到消息尾部
                if (temp == ProtocolConstants.startByte) {
                    ++tcpState
                }
                //完整包
                if (tcpState == 2) {
                    break
                }
            }
            if (tcpState < 2) {
                //消息不完整,重置当前位置,等待接收端发送剩余消息
                `in`.reset()
                return false
            }

            //消息已读取完毕
            val buffer = ByteArray(tempDatas.size)
            for (i in buffer.indices) {
                buffer[i] = tempDatas[i]
            }
            // The frame is passed to MessageParser.parse still escaped and with both delimiters.
            // After the result is written, returning true makes CumulativeProtocolDecoder call
            // doDecode again while bytes remain, so several frames in one read are each decoded.
            val temp = MessageParser.parse(buffer)
            //继续向下传递
            out?.write(temp)
            //已读完消息
            return true
        }

    }
}
