/*
 * Reads UDP datagrams from a non-blocking DatagramChannel with a Selector on this thread. Each
 * datagram goes to a second looper thread (PorgressThread) as a Handler message carrying the
 * sender IP, port and bytes. That thread drops packets from the phone's own Wi-Fi address and
 * passes the rest to SocketUtil.progressMessage. The constructor starts the looper thread, so
 * proHandler can still be null when the first datagrams arrive, and those are dropped. stopReceive
 * clears the running flag, quits the looper and interrupts this thread.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * nio监听
 *
 */
public class NioReceiveThread extends Thread {

    private String TAG = NioReceiveThread.class.getSimpleName();

    private static DatagramSocket server;

    /**
     * Static, so the channel from the most recently constructed instance is the one any instance
     * registers.
     */
    private static DatagramChannel receiveChannel = null;

    private SocketUtil mSocketUtil;

    /**
     * Read by this thread, by PorgressThread before it loops, and by stopReceive; volatile so a
     * stop is seen across threads.
     */
    private volatile boolean isRunning = true;
    /**
     * Set by PorgressThread once its Looper is prepared and read by the receiving thread; volatile
     * makes that write visible.
     */
    private volatile Handler proHandler;
    private Context context;

    public NioReceiveThread(Context context,
                            DatagramChannel receiveChannel) {
        this.context = context.getApplicationContext();
        NioReceiveThread.receiveChannel = receiveChannel;
        this.mSocketUtil = new SocketUtil(context);
        new PorgressThread().start();
    }

    public void stopReceive() {
        isRunning = false;
        if (proHandler != null) {
            try {
                // Quitting the looper ends PorgressThread's loop and discards any messages not yet
                // handled.
                proHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            proHandler = null;
        }
        try {
            // The interrupt wakes a blocked select, so the loop can see isRunning is false and
            // exit.
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        MyLogger.commLog().d("stopReceive()");
    }

    @Override
    public void run() {
        isRunning = true;
        MyLogger.commLog().d("run()-start receive thread");
        Selector selector = null;
        try {
            selector = Selector.open();
            if (receiveChannel != null) {
                receiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // One 5 KB buffer is reused for every datagram; a longer datagram is cut to the buffer
        // size by receive.
        byte[] buffer = new byte[5 * 1024];
        ByteBuffer bbuf = ByteBuffer.wrap(buffer);
        while (isRunning) {
            try {
                // A timeout of 0 blocks until a channel is ready, the selector is woken or the
                // thread is interrupted.
                int eventsCount = selector.select(0);
                if (eventsCount == 0 || eventsCount <= 0) {
                    continue;
                }
                Iterator<SelectionKey> iter = selector.selectedKeys()
                        .iterator();
                while (iter.hasNext()) {
                    // 事件发生后，能得到触发事件发生的通道和其上的事件,返回与通道关联的SelectionKey对象
                    SelectionKey sk = iter.next();
                    // The selector never empties its selected-key set by itself, so each key is
                    // removed here to be handled only once per readiness event.
                    iter.remove();
                    if (sk.isReadable()) {
                        DatagramChannel datagramChannel = (DatagramChannel) sk
                                .channel();
                        String ip = null;
                        int port = 0;
                        try {
                            // In non-blocking mode receive returns null when nothing is waiting;
                            // the exception that follows is swallowed, leaving ip null and port 0.
                            InetSocketAddress inetSocketAddress = (InetSocketAddress) datagramChannel.receive(bbuf);
                            ip = inetSocketAddress.getAddress().getHostAddress().trim();
                            port = inetSocketAddress.getPort();
                        } catch (Exception e) {
                        }
                        // flip sets the limit to the number of bytes received, so enableLen is the
                        // datagram's length, or 0 if none was read.
                        bbuf.flip();
                        int enableLen = bbuf.limit();
                        byte[] msg = new byte[enableLen];
                        bbuf.get(msg, bbuf.position(), bbuf.limit());
                        try {
                            // A datagram is dropped when the looper's handler is not ready yet or
                            // nothing was received.
                            if (proHandler != null && enableLen > 0) {
                                Message message = proHandler.obtainMessage();
                                Bundle bundle = message.getData();
                                bundle.putString("ip", ip);
                                bundle.putInt("port", port);
                                bundle.putByteArray("buf", msg);
                                message.setData(bundle);
                                proHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                        // clear resets the position and limit so the next receive fills the buffer
                        // from the start.
                        bbuf.clear();
                    }
                }
            } catch (Exception e) {
                // Any exception from select or key handling stops the thread instead of retrying.
                e.printStackTrace();
                MyLogger.commLog().e(e);
                isRunning = false;
                break;
            }
        }
        isRunning = false;
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
        // A local copy is used because stopReceive may null the field between the check and the
        // quit.
        Handler handler = proHandler;
        if (handler != null) {
            handler.getLooper().quit();
            proHandler = null;
        }
        MyLogger.commLog().w("run()-NioReceiveThread has been stop.");
    }

    /**
     * 处理接收到的消息的线程
     *
     */
    private class PorgressThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // The no-argument Handler binds to the Looper prepared on this thread just above, so
            // handleMessage runs here.
            proHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    byte[] buf = null;
                    String ip = null;
                    int port = 0;
                    Bundle bundle = message.getData();
                    buf = bundle.getByteArray("buf");
                    ip = bundle.getString("ip");
                    port = bundle.getInt("port");
                    MyLogger.commLog().d("handleMessage()-buf:" + StringUtil.bytes2HexString(buf) + ",ip:" + ip + ",port:" + port);
                    if (buf != null) {
                        try {
                            // Self-sent packets are filtered only on Wi-Fi with a known phone IP,
                            // and then a null sender IP also counts as self-sent.
                            if (NetUtil.isWifi(context)) {
                                String phoneIp = NetUtil.getPhoneIpv4(context);
                                if (phoneIp != null) {
                                    if (ip == null || ip.equals(phoneIp)) {
                                        // 自己发的数据
                                        MyLogger.commLog().w("handleMessage()-Receive myself data.");
                                        return;
                                    }
                                }
                            }
                            mSocketUtil.progressMessage(context, buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                }
            };
            // If stopReceive ran before the handler was built, the thread ends without entering
            // the loop.
            if (!isRunning) {
                proHandler = null;
                return;
            }
            Looper.loop();
        }
    }
}
