/*
 * Starts a Mina NIO acceptor on a free loopback port with the app's CodecFactory as its codec
 * filter. The tests write raw bytes to it through a plain Socket and read what the codec decoded
 * from a queue the handler fills. A LinkedBlockingQueue lets the test thread wait on packets the
 * handler delivers from Mina's own threads. Each test gets a new acceptor, which tearDown unbinds
 * and disposes.
 */
package com.zenlavex.homemate.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The TCP framing of the Mina sockets: a peer on 127.0.0.1 runs the app's CodecFactory and must
 * cut the byte stream into packets by the "hd" marker and the length in the head.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecFramingTest {

    private NioSocketAcceptor acceptor;
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                // The decoded message is taken as a byte array holding the whole packet, head
                // included.
                received.add((byte[]) message);
            }
        });
        // Port 0 lets the system pick a free port, which the tests read back from
        // getLocalAddress().
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    @After
    public void tearDown() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    /** "hd", two length bytes (whole packet, head included), then the body. */
    private static byte[] packet(String body) {
        byte[] b = body.getBytes();
        // The length counts the four head bytes. The body {"cmd":32} is 10 bytes, so len is 14 and
        // the head is 'h', 'd', 0, 14, with the high byte first.
        int len = 4 + b.length;
        byte[] p = new byte[len];
        p[0] = 'h';
        p[1] = 'd';
        p[2] = (byte) (len >> 8);
        p[3] = (byte) len;
        System.arraycopy(b, 0, p, 4, b.length);
        return p;
    }

    @Test
    public void splitAndJoinedPacketsAreCutByTheirHead() throws Exception {
        byte[] first = packet("{\"cmd\":32}");
        byte[] second = packet("{\"cmd\":0,\"serial\":7}");
        byte[] stream = new byte[first.length + second.length];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(second, 0, stream, first.length, second.length);

        try (Socket socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort())) {
            OutputStream out = socket.getOutputStream();
            // The first packet arrives in two pieces, the second right behind its tail.
            out.write(stream, 0, 6);
            out.flush();
            Thread.sleep(200);
            out.write(stream, 6, stream.length - 6);
            out.flush();

            assertArrayEquals(first, received.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(second, received.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void bytesWithoutTheMarkerAreDropped() throws Exception {
        byte[] good = packet("{\"cmd\":32}");
        try (Socket socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort())) {
            OutputStream out = socket.getOutputStream();
            // The junk has a head's shape, and 0, 9 would give it a length of exactly its nine
            // bytes, so only the missing "hd" marker keeps it from being cut as a packet.
            out.write(new byte[]{'x', 'y', 0, 9, 1, 2, 3, 4, 5});
            out.flush();
            Thread.sleep(300);
            out.write(good);
            out.flush();

            assertArrayEquals(good, received.poll(5, TimeUnit.SECONDS));
            // The queue must hold nothing more once the good packet has been taken.
            assertTrue(received.isEmpty());
        }
    }
}
