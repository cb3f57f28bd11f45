/*
 * Holds one static non-blocking UDP channel, bound to port 10000 with address reuse and broadcast
 * enabled, and sends byte arrays through it to the network's broadcast address, to a host on port
 * 10000, or to any host and port. open must run before sending, because every send path ends in
 * sendToHostPort, which logs and returns 258 while the channel field is null. reopen closes and
 * reopens the shared channel.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;

import com.zenlavex.homemate.socket.SocketConfig;

import util.ByteUtils2;
import util.LogHelper;
import util.NetworkUtils2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;

public class UdpChannelManager {
    private static final String TAG = "b";

    private static DatagramChannel channel;

    public static void open() {
        try {
            channel = DatagramChannel.open();
            // Non-blocking mode is what lets UdpReceiveThread register this channel with a
            // Selector, and it makes sends return at once.
            channel.configureBlocking(false);
            DatagramSocket socket = channel.socket();
            if (socket != null) {
                // Address reuse is set before bind, the only point at which it reliably takes
                // effect.
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(10000));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        if (channel != null) {
            try {
                // The field keeps the closed channel, so isChannelOpen turns false and later sends
                // meet ClosedChannelException.
                channel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static DatagramChannel getChannel() {
        return channel;
    }

    public static boolean isChannelOpen() {
        return channel != null && channel.isOpen();
    }

    public static void reopen() {
        close();
        open();
    }

    public static int sendToBroadcast(Context context, byte[] data) {
        String broadcastAddress = NetworkUtils2.getBroadcastAddress(context);
        return sendToHostDefaultPort(data, broadcastAddress);
    }

    public static int sendToHost(Context context, byte[] data, String host) {
        return sendToHostDefaultPort(data, host);
    }

    public static int sendToHostDefaultPort(byte[] data, String host) {
        return sendToHostPort(data, host, 10000);
    }

    public static int sendToHostPort(byte[] data, String host, int port) {
        try {
            if (channel != null) {
                InetSocketAddress udpSend = new InetSocketAddress(SocketConfig.lanHost(host),
                        port);

                int sendRet = channel.send(ByteBuffer.wrap(data), udpSend);
                LogHelper.logComm(TAG, "udpSend()-" + ByteUtils2.bytesToHex(data)
                        + ",udpHost=" + host.trim() + ",udpPort=" + port + ",len:" + data.length + ",sendRet:" + sendRet);
                // Returns 0 whatever send reported; sendRet is only logged.
                return 0;
            } else {
                LogHelper.logCommDetail(TAG, "udpSend()-receiveChannel is null.");
            }
        } catch (ClosedChannelException e) {
            // The channel is reopened for later calls, but this datagram is not resent, and 0 is
            // still returned.
            if (!isChannelOpen()) {
                reopen();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 258;
        } catch (Exception e) {
        }
        return 258;
    }
}
