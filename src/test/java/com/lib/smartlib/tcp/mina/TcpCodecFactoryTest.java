package com.lib.smartlib.tcp.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lib.smartlib.tcp.beans.MessageType2;
import com.lib.smartlib.tcp.beans.ReceiveCallback;
import com.lib.smartlib.tcp.utils.HexUtils;
import com.lib.smartlib.tcp.utils.MessageBuilder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A frame goes out through MessageBuilder and the codec's encoder, comes back through the decoder and
 * reaches the MessageListener through TcpClientHandler, as on a Mina session.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpCodecFactoryTest {
    private final TcpCodecFactory factory = new TcpCodecFactory();
    private ProtocolCodecSession session;

    @Before
    public void setUp() {
        session = new ProtocolCodecSession();
        // a socket transport: reads may split a frame
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    private byte[] encode(ReceiveCallback message) throws Exception {
        factory.getEncoder(session).encode(session, message, session.getEncoderOutput());
        IoBuffer buf = (IoBuffer) session.getEncoderOutputQueue().poll();
        if (buf == null) {
            return null;
        }
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    private void decode(byte[] bytes, int from, int to) throws Exception {
        IoBuffer in = IoBuffer.wrap(bytes, from, to - from);
        factory.getDecoder(session).decode(session, in, session.getDecoderOutput());
    }

    @Test
    public void frameRoundTripsToListener() throws Exception {
        // "~}" are the start and end bytes 0x7E 0x7D: inside the frame they must be escaped
        ReceiveCallback sent = MessageBuilder.Companion.buildMessage(0x10, 12345L, MessageType2.APP_MSG,
                HexUtils.Companion.encode("~}hi"));
        byte[] wire = encode(sent);
        assertEquals(0x7E, wire[0]);
        assertEquals(0x7E, wire[wire.length - 1]);
        for (int i = 1; i < wire.length - 1; i++) {
            assertTrue("unescaped start byte at " + i, wire[i] != 0x7E);
        }

        // the frame arrives in two reads: nothing comes out until the end byte is there
        decode(wire, 0, 7);
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        decode(wire, 7, wire.length);
        ReceiveCallback received = (ReceiveCallback) session.getDecoderOutputQueue().poll();
        assertEquals(Integer.valueOf(0x10), received.getId());
        assertEquals(Long.valueOf(12345L), received.getDeviceId());
        assertEquals("00", received.getFormat());
        assertEquals(sent.getChecksum(), received.getChecksum());

        List<String> got = new ArrayList<>();
        TcpClientHandler handler = new TcpClientHandler();
        handler.setListener((deviceId, cmd, data) -> got.add(deviceId + "/" + cmd + "/" + data));
        handler.messageReceived(session, received);
        assertEquals("[12345/16/~}hi]", got.toString());
    }

    @Test
    public void messageChangedAfterBuildIsNotWritten() throws Exception {
        ReceiveCallback message = MessageBuilder.Companion.buildMessage(0x04, 7L, MessageType2.APP_MSG,
                HexUtils.Companion.encode("{}"));
        // the checksum no longer covers the body, so the encoder fails the write and sends nothing
        message.setBody(HexUtils.Companion.encode("{x}"));
        try {
            encode(message);
            fail("stale checksum was not reported");
        } catch (Exception expected) {
        }
        assertTrue(session.getEncoderOutputQueue().isEmpty());
    }
}
