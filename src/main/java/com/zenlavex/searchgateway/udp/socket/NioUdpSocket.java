/*
 * Holds one static DatagramChannel bound to local port 10000 with broadcast allowed, sends packets
 * through it to port 10000 on a given host, and exposes it through getReceiveChannel().
 * bindSocket() opens it non-blocking, closeSocket() closes it, and resetUdpSocekt() does both in
 * that order. udpSend() reports 0 or 258 and rebuilds the channel when it finds it closed.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;

import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;

/**
 * 无阻塞接收UDP数据包
 */
public class NioUdpSocket {

    private static final String TAG = NioUdpSocket.class.getSimpleName();

    /**
     * Shared by every caller; closeSocket() leaves the closed instance here, so isConnected()
     * relies on isOpen() rather than a null check.
     */
    private static DatagramChannel receiveChannel = null;

    public static void resetUdpSocekt() {
        closeSocket();
        bindSocket();
    }

    /**
     * 广播数据包
     *
     * @param buf  发送的数据包
     * @param host 广播地址
     * @return 258标识发送失败；0标识发送成功
     */
    public static int udpSend(byte[] buf, String host) {
        try {
            if (receiveChannel == null) {
                HLogUtil.e(TAG, "udpSend()-receiveChannel is null.");
                return 258;
            }
            // A null host, as when no broadcast IP is found, makes InetSocketAddress throw, and
            // the generic catch turns that into 258.
            SocketAddress destSocketAddress = new InetSocketAddress(host, 10000);
            int sendRet = receiveChannel.send(ByteBuffer.wrap(buf), destSocketAddress);
            HLogUtil.i(TAG, "udpSend()-" + HStringUtil.bytes2HexString(buf)
                    + ",udpHost=" + host.trim() + ",udpPort=10000,len:" + buf.length + ",sendRet:" + sendRet);
        } catch (ClosedChannelException e) {
            // A closed channel is rebuilt for later calls, but this packet is not resent and the
            // method still returns 0.
            if (!isConnected()) {
                resetUdpSocekt();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 258;
        } catch (Exception e) {
            return 258;
        }
        return 0;
    }

    public static int sendBroadcast(Context context, byte[] out) {
        String broadcastIp = HNetUtil.getBroadcastIp(context);
        return udpSend(out, broadcastIp);
    }

    /**
     * 广播数据包到指定广播地址
     */
    public static int sendBroadcast(Context context, byte[] out, String broadcastIp) {
        return udpSend(out, broadcastIp);
    }

    /**
     * 关闭UDP
     */
    public static void closeSocket() {
        if (receiveChannel != null) {
            try {
                receiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                receiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 绑定UDP
     */
    public static void bindSocket() {
        try {
            receiveChannel = DatagramChannel.open();
            receiveChannel.configureBlocking(false);//设置为非阻塞模式
            DatagramSocket datagramSocket = receiveChannel.socket();
            if (datagramSocket != null) {
                // Address reuse must be set before bind to take effect.
                datagramSocket.setReuseAddress(true);
                datagramSocket.setBroadcast(true);//允许广播
                InetSocketAddress localInetAddress = new InetSocketAddress(10000);
                datagramSocket.bind(localInetAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * UDP Socket是否已经绑定
     */
    public static boolean isConnected() {
        // Also true for a channel whose bind failed, since only openness is checked.
        return receiveChannel != null && receiveChannel.isOpen();
    }


    public static DatagramChannel getReceiveChannel() {
        return receiveChannel;
    }
}
