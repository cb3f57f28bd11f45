/*
 * Receives UDP datagrams on a non-blocking DatagramChannel in a selector loop and hands each
 * non-empty one, with sender IP and port, to a Handler on a second looper thread. That handler
 * drops datagrams from this device's own Wi-Fi address and passes the rest to
 * MessageParser.parseMessage. The constructor starts the looper thread, but run() needs its own
 * start. stopReceive2 ends both threads by clearing running, quitting the looper and interrupting.
 * The channel field is static, so the last constructed instance sets it for all.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class UdpReceiveThread extends Thread {
    private static DatagramSocket datagramSocket;
    /**
     * Static, so each new instance replaces the channel that run() registers.
     */
    private static DatagramChannel datagramChannel;
    private String threadName = "NioReceiveThread";
    /**
     * 线程运行标志
     */
    private volatile boolean running = true;

    private MessageParser dispatcher;

    private Context context;

    /**
     * 使用nio接收UDP数据
     *
     * @param context
     * @param datagramChannel UDP通信使用的channel
     */
    public UdpReceiveThread(Context context, DatagramChannel datagramChannel) {
        // Keeps the application context, so the long-lived threads do not hold a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        UdpReceiveThread.datagramChannel = datagramChannel;
        dispatcher = new MessageParser(context);
        // This thread assigns the handler asynchronously, so datagrams that arrive before it runs
        // are skipped where run() finds the handler null.
        new ReceiveHandlerThread().start();
    }

    /**
     * 停止UDP接收线程
     */
    public void stopReceive2() {
        // Clearing running alone cannot end run(), which blocks in select(0) with no timeout; the
        // interrupt below makes the pending select return.
        running = false;

        if (handler != null) {
            try {
                // Quitting the looper ends ReceiveHandlerThread and drops any messages still
                // queued.
                handler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            handler = null;
        }

        try {
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        MyLogger.commLog().d("stopReceive()");
    }

    @Override
    public void run() {
        // The flag is reset on start, so a stopReceive2 called before start has no effect.
        running = true;
        MyLogger.commLog().d("run()-start receive thread");
        Selector selector = null;
        try {
            selector = Selector.open();
            if (datagramChannel != null) {
                datagramChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // One 5120-byte buffer is reused for every datagram; receive silently discards the part of
        // a longer datagram that does not fit.
        byte[] byteRecv = new byte[5120]; // 接收缓冲区
        ByteBuffer buffer = ByteBuffer.wrap(byteRecv);

        while (running) {
            try {
                // select(0) waits with no timeout. If the selector could not be opened, the null
                // dereference here is caught below and ends the loop.
                int selectCount = selector.select(0);
                if (selectCount > 0) {
                    Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                    while (iterator.hasNext()) {
                        SelectionKey selectionKey = iterator.next();
                        // Removing the key from the selected set lets the next select report it
                        // again when new data arrives.
                        iterator.remove();
                        if (selectionKey.isReadable()) {
                            DatagramChannel channel = (DatagramChannel) selectionKey.channel();

                            String ip = null;
                            int port = 0;
                            try {
                                // With no datagram pending, receive returns null and the address
                                // lookup throws, so ip stays null and port stays 0; the buffer is
                                // flipped either way.
                                InetSocketAddress socketAddress = (InetSocketAddress) channel.receive(buffer);
                                ip = socketAddress.getAddress().getHostAddress().trim();
                                try {
                                    port = socketAddress.getPort();
                                } catch (Exception e) {
                                    // 获取端口失败时端口为0
                                }
                            } catch (Exception e) {
                                // 接收失败时ip为null，端口为0
                            }

                            // flip makes the written region readable: a 42-byte datagram gives
                            // position 0 and limit 42, so bytes is 42 long.
                            buffer.flip();
                            int limit = buffer.limit();
                            byte[] bytes = new byte[limit];
                            buffer.get(bytes, buffer.position(), buffer.limit());

                            try {
                                if (handler != null) {
                                    // Empty reads, with a limit of 0, are not forwarded.
                                    if (limit > 0) {
                                        Message msg = handler.obtainMessage();
                                        Bundle bundle = msg.getData();
                                        bundle.putString(SocketConnectionManager.REMOTE_KEY, ip);
                                        bundle.putInt("port", port);
                                        bundle.putByteArray("buf", bytes);
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                            // clear resets position and limit, so the next receive writes from the
                            // start of the buffer.
                            buffer.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                running = false;
                break;
            }
        }
        running = false;

        // On exit the handler's looper is quit too, so both threads stop together.
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        MyLogger.commLog().w("run()-NioReceiveThread has been stop.");
    }

    /**
     * Created on ReceiveHandlerThread and used from the receive thread; it is null until that
     * thread has prepared its looper and again after a stop.
     */
    private Handler handler;

    private class ReceiveHandlerThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            // Handler() without a Looper argument binds to the looper prepared just above on this
            // thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();

                    byte[] buf = bundle.getByteArray("buf");
                    String remote = bundle.getString(SocketConnectionManager.REMOTE_KEY);
                    int remotePort = bundle.getInt("port");
                    MyLogger.commLog().d("handleMessage()-buf:" + StringUtil2.bytesToString(buf) + "" + remote + ",port:" + remotePort);

                    if (buf != null) {
                        try {
                            boolean toSelf = false;
                            // Only while on Wi-Fi, a datagram is dropped as this device's own when
                            // its sender equals the device's Wi-Fi IP or the sender is unknown.
                            if (NetworkUtil.isWifiConnected(context)) {//忽略本机发出的数据
                                String ip = NetworkUtil.getWifiIpAddress(context);
                                if (ip != null && (remote == null || remote.equals(ip))) {
                                    toSelf = true;
                                }
                            }
                            if (!toSelf) {
                                dispatcher.parseMessage(context, buf, remote, remotePort);
                            } else {
                                MyLogger.commLog().w("handleMessage()-Receive myself data.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                }
            };
            Looper.loop();
        }
    }
}
