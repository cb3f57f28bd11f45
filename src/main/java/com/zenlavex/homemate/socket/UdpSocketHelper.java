/*
 * Owns one static non-blocking DatagramChannel bound to port 10000 with broadcast and address
 * reuse enabled. It sends datagrams to port 10000 of a given address, or of the broadcast address
 * from NetworkUtil. open must run before any send; a send on a closed or missing channel restarts
 * it and reports 10258 instead of sending.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * Nio UDP help类
 */
public class UdpSocketHelper {
    private static final String LOCAL_ADDRESS = "";
    /**
     * Each open call replaces it, and getChannel hands out the current one.
     */
    private static DatagramChannel channel;

    /**
     * 开启UDP
     */
    public static void open() {
        try {
            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            DatagramSocket socket = channel.socket();
            if (socket != null) {
                // Address reuse is set before bind, because the option must precede binding to
                // take effect.
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                // Binds port 10000 on all local interfaces; if bind throws, the channel stays open
                // but unbound, and isOpen still returns true.
                socket.bind(new InetSocketAddress(10000));
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 关闭UDP
     */
    public static void close() {
        if (channel != null) {
            try {
                // Each step has its own try, so a failure in disconnect still lets close run.
                channel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static DatagramChannel getChannel() {
        return channel;
    }

    /**
     * 是否开启UDP
     *
     * @return true表示已开启
     */
    public static boolean isOpen() {
        return channel != null && channel.isOpen();
    }

    /**
     * Closes, then opens a new channel into the field; references obtained earlier through
     * getChannel still point to the closed channel.
     */
    public static void restart() {
        close();
        open();
    }

    /**
     * 发送UDP广播数据
     *
     * @param context
     * @param data
     * @return 发送成功返回0,否则返回错误码
     */
    public static int sendBroadcast(Context context, byte[] data) {
        String ip = NetworkUtil.getBroadcastAddress(context);
        return sendToAddress(data, ip);
    }

    /**
     * 指定向该IP发送UDP数据
     *
     * @param data 数据
     * @param ip   ip
     * @return 发送成功返回0, 否则返回错误码
     */
    public static int sendToAddress(byte[] data, String ip) {
        int result = 10258;
        try {
            if (isOpen()) {
                // send's byte count is not checked; 0 is returned once send returns without an
                // exception.
                InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, 10000);
                ByteBuffer buffer = ByteBuffer.wrap(data);
                channel.send(buffer, inetSocketAddress);
                result = 0;
            } else {
                MyLogger.commLog().e("udpSend()-receiveChannel is null.");
                // A closed channel is reopened here, but this call still returns 10258, so the
                // caller must send again.
                restart();
                result = 10258;
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            result = 10258;
        }

        return result;
    }

}
