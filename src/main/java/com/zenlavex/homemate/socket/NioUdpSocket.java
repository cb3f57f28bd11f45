/*
 * Holds one static non-blocking DatagramChannel bound to local UDP port 10000 with broadcast
 * enabled. It serves both for sending to port 10000 at a given address and, through
 * getReceiveChannel, for receiving. udpSend returns 0 when send completes without an exception and
 * 258 otherwise. When the channel is missing or closed, udpSend rebuilds it and returns 258
 * without sending the message again.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * nio通道
 */
public class NioUdpSocket {

    private static final String TAG = NioUdpSocket.class.getSimpleName();

    private static DatagramChannel receiveChannel = null;

    public static void resetUdpSocekt() {
        // The old channel is closed before the new one binds, so it lets go of port 10000 first.
        closeSocket();
        bindSocket();
    }


    /**
     * UDP发送方式，非阻塞
     *
     * @return 发送成功则为0,其他为失败
     */
    public static int udpSend(byte[] msg, String ip) {
        int result = 258;
        if (isConnected()) {
            try {
                SocketAddress socketAddress = new InetSocketAddress(ip, 10000);
                receiveChannel.send(ByteBuffer.wrap(msg), socketAddress);
                result = 0;
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.commLog().e("udpSend()-receiveChannel is null.");
            resetUdpSocekt();
        }
        return result;
    }

    /**
     * 发送局域网广播消息
     *
     * @param out     将发送的消息数组
     */
    public static int sendBroadcast(Context context, byte[] out) {
        // 广播地址
        String broadCastAddress = NetUtil.getBroadcastIp(context);
        // The broadcast address comes from NetUtil, and the datagram goes to the same port 10000
        // as any unicast send.
        return udpSend(out, broadCastAddress);
    }

    /**
     * 关闭socket
     */
    public static void closeSocket() {
        if (receiveChannel != null) {
            try {
                // The field is not nulled, so after close, isConnected reports false through
                // isOpen until bindSocket opens a new channel.
                receiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            try {
                receiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 绑定socket
     */
    public static void bindSocket() {
        try {
            receiveChannel = DatagramChannel.open(); // 打开数据报信道
            receiveChannel.configureBlocking(false); // 设置为非阻塞模式
            DatagramSocket datagramSocket = receiveChannel.socket();
            if (datagramSocket != null) {
                datagramSocket.setReuseAddress(true);// 设置重用
                datagramSocket.setBroadcast(true);// 设置需要广播
                datagramSocket.bind(new InetSocketAddress(10000));
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * socket是否连接
     */
    public static boolean isConnected() {
        // Only checks that the channel exists and is open; a datagram channel needs no peer
        // connection to send.
        return receiveChannel != null && receiveChannel.isOpen();
    }

    /**
     * 获取接收的通道
     */
    public static DatagramChannel getReceiveChannel() {
        return receiveChannel;
    }
}
