/*
 * Holds the process-wide Netty UDP channel that sends request packets and receives replies. start
 * binds a broadcast-enabled datagram channel to an ephemeral port on a fresh event loop, with
 * UdpResponseHandler decoding each incoming datagram. send writes one packet and blocks until the
 * write finishes. stop closes the channel and shuts the loop down.
 */
package com.zenlavex.homemate.socket.netty.udp;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.Future;

import java.net.InetSocketAddress;

public class UdpClient {

    private static UdpClient INSTANCE = new UdpClient();

    private EventLoopGroup group;

    private Bootstrap bootstrap;

    private Channel channel;

    public static UdpClient getInstance() {
        return INSTANCE;
    }

    public void start() {
        // Shutting down the previous loop first lets start be called repeatedly; each call
        // replaces group, bootstrap and channel.
        if (group != null) {
            group.shutdownGracefully();
        }
        group = new NioEventLoopGroup();
        try {
            bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(new UdpResponseHandler());
            // Port 0 lets the OS pick a free local port, and sync blocks until the bind completes.
            // If binding throws, the exception is only printed and channel keeps its previous
            // value.
            channel = bootstrap.bind(0).sync().channel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (channel != null) {
            try {
                channel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    /**
     * Returns 0 when the write succeeded, and 10258 when there is no channel, the write failed or
     * the wait was interrupted.
     */
    public int send(byte data[], String host, int port) {
        if (channel == null) {
            MyLogger.kLog().w("mChannel is null,fail to send data.");
            return 10258;
        }
        try {
            // await blocks the calling thread until the write completes, so this must not be called
            // from the event loop itself.
            Future<Void> future = channel.writeAndFlush(new DatagramPacket(
                    Unpooled.copiedBuffer(data), new InetSocketAddress(host, port))).await();
            if (future != null) {
                if (future.isSuccess()) {
                    return 0;
                } else {
                    return 10258;
                }
            } else {
                return 10258;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 10258;
        }
    }

}
