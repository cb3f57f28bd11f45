package com.zenlavex.homemate.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Queue;

/**
 * The server and hub TCP channel is a byte stream: the app's codec cuts it into packets by the
 * "hd" head and the 2-byte length, whatever the reads look like.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpFramingTest {

    private static byte[] packet(int bodyLength, int fill) {
        byte[] p = new byte[4 + bodyLength];
        p[0] = 'h';
        p[1] = 'd';
        p[2] = (byte) (p.length >> 8);
        p[3] = (byte) p.length;
        Arrays.fill(p, 4, p.length, (byte) fill);
        return p;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] part : parts) {
            n += part.length;
        }
        byte[] all = new byte[n];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    /** A TCP session: a stream, so reads may cut or join packets. */
    private static ProtocolCodecSession tcpSession() {
        ProtocolCodecSession session = new ProtocolCodecSession();
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        return session;
    }

    @Test
    public void splitAndJoinedReadsGiveWholePackets() throws Exception {
        byte[] first = packet(300, 1);
        byte[] second = packet(42, 2);
        byte[] stream = concat(first, second);
        ProtocolCodecSession session = tcpSession();
        ProtocolDecoder decoder = new CodecFactory().getDecoder(session);
        Queue<Object> out = session.getDecoderOutputQueue();

        // a read that ends inside the head, one inside the body, then the rest with the next packet
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(stream, 0, 3)), session.getDecoderOutput());
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(stream, 3, 200)), session.getDecoderOutput());
        assertEquals(0, out.size());
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(stream, 200, stream.length)), session.getDecoderOutput());

        assertEquals(2, out.size());
        assertArrayEquals(first, (byte[]) out.poll());
        assertArrayEquals(second, (byte[]) out.poll());
    }

    @Test
    public void aReadWithoutTheHeadIsDroppedAndTheStreamGoesOn() throws Exception {
        ProtocolCodecSession session = tcpSession();
        ProtocolDecoder decoder = new CodecFactory().getDecoder(session);
        Queue<Object> out = session.getDecoderOutputQueue();

        decoder.decode(session, IoBuffer.wrap(new byte[]{'x', 'y', 0, 9, 5, 5, 5, 5, 5}), session.getDecoderOutput());
        assertEquals(0, out.size());

        byte[] next = packet(10, 3);
        decoder.decode(session, IoBuffer.wrap(next), session.getDecoderOutput());
        assertEquals(1, out.size());
        assertArrayEquals(next, (byte[]) out.poll());
    }
}
