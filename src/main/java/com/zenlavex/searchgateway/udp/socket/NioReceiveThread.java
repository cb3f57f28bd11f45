/*
 * Receives UDP datagrams on a non-blocking DatagramChannel and turns valid gateway replies into an
 * app-wide broadcast Intent. The loop in run() waits on a Selector, copies each datagram with its
 * sender IP and port into a Message, and posts it to a Handler owned by a second thread started
 * from the constructor. That thread drops the phone's own packets and calls progressMessage(),
 * which checks the head, length and CRC, decrypts the JSON payload and, when it has a uid,
 * broadcasts a GatewayInfo. isRunning and proHandler are shared by both threads, and stopReceive()
 * or the end of run() quits the handler's Looper so both threads finish together.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.HAESCoder;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收UDP包
 */
public class NioReceiveThread extends Thread {
    private String TAG = "NioReceiveThread";
    /**
     * Read by both threads and never set back to true once cleared, so an instance cannot be
     * restarted after it stops.
     */
    private volatile boolean isRunning = true;
    private Context context;
    private DatagramChannel receiveChannel = null;
    /**
     * Published by the handler thread once its Looper is ready; until then run() finds it null and
     * drops each datagram it receives.
     */
    private volatile Handler proHandler;

    public NioReceiveThread(Context context, DatagramChannel receiveChannel) {
        this.context = context.getApplicationContext();
        this.receiveChannel = receiveChannel;
        // The handler thread starts before start() is called on this thread, so it may still be
        // setting proHandler when the first datagrams arrive.
        new PorgressThread().start();
    }

    /**
     * 停止接收包
     */
    public void stopReceive() {
        isRunning = false;
        if (proHandler != null) {
            try {
                // Quitting the Looper ends PorgressThread's loop and discards any messages still
                // queued.
                proHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            proHandler = null;
        }
        try {
            // Interrupting a thread blocked in Selector.select wakes the selector, so run()
            // rechecks isRunning and leaves its loop instead of waiting forever.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HLogUtil.d(TAG, "stopReceive()");
    }


    public void run() {
        // isRunning starts out true, so a stopReceive() call made before start() is kept.
        HLogUtil.d(TAG, "run()-start receive thread");
        Selector selector = null;
        try {
            // If opening or registering fails, the loop still starts; with a null selector the
            // first select throws, and the outer catch stops the thread.
            selector = Selector.open();
            if (receiveChannel != null) {
                receiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //异常时不能接收,且不会再次进行重启动作
        }
        // One 5120-byte buffer is reused for every datagram; DatagramChannel.receive discards
        // whatever part of a longer datagram does not fit.
        byte[] buffer = new byte[5120];
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byte[] buf;
        while (isRunning) {

            try {
                // A timeout of 0 blocks until a key is ready, the selector is woken, or the thread
                // is interrupted.
                int select = selector.select(0);

                if (select != 0) {
                    if (select > 0) {
                        Set<SelectionKey> keys = selector.selectedKeys();
                        Iterator<SelectionKey> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            SelectionKey sk = iterator.next();
                            // The selector never removes keys from its selected set itself, so
                            // without this the same key would be handled again on the next pass.
                            iterator.remove();
                            if (sk.isReadable()) {
                                DatagramChannel datagramChannel = (DatagramChannel) sk.channel();
                                String remoteIp = null;
                                int port = 0;
                                try {
                                    // In non-blocking mode receive returns null when nothing is
                                    // waiting; getAddress then throws, the empty catch swallows
                                    // it, remoteIp stays null and the buffer stays empty.
                                    InetSocketAddress inetSocketAddress = (InetSocketAddress) datagramChannel.receive(byteBuffer);
                                    InetAddress inetAddress = inetSocketAddress.getAddress();
                                    remoteIp = inetAddress.getHostAddress().trim();
                                    port = inetSocketAddress.getPort();
                                } catch (Exception e) {

                                }
                                // After flip, position is 0 and limit is the received length; a
                                // 60-byte datagram gives enableLen 60 and copies bytes 0 to 59
                                // into buf.
                                byteBuffer.flip();
                                int enableLen = byteBuffer.limit();
                                buf = new byte[enableLen];
                                byteBuffer.get(buf, byteBuffer.position(),
                                        byteBuffer.limit());
                                try {
                                    // A zero-length result, as after an empty receive, is not
                                    // dispatched.
                                    if (proHandler != null && enableLen > 0) {
                                        Message msg = proHandler.obtainMessage();
                                        Bundle bundle = msg.getData();
                                        bundle.putString("ip", remoteIp);
                                        bundle.putInt("port", port);
                                        // buf is a fresh array, so the shared buffer can be
                                        // cleared and refilled while the handler thread still
                                        // holds this message.
                                        bundle.putByteArray("buf", buf);
                                        msg.setData(bundle);
                                        proHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Resets position to 0 and limit to capacity for the next receive.
                                byteBuffer.clear();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from select or the key loop ends the thread for good.
                isRunning = false;
                break;
            }
        }
        isRunning = false;
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read into a local because stopReceive() on another thread may null the field between the
        // check and the call.
        Handler handler = proHandler;
        if (handler != null) {
            handler.getLooper().quit();
            proHandler = null;
        }

        HLogUtil.w(TAG, "run()-NioReceiveThread has been stop.");
    }


    /**
     * 处理消息
     *
     * @param message 收到的byte数组数据
     * @param ip      来包的IP
     * @param port    来包的port
     */
    public void progressMessage(byte[] message, String ip, int port) throws Exception {
        // At least four bytes are needed to read the two-character head and the value at offset 2.
        if (message != null && message.length >= 4) {
            String HD = HStringUtil.bytesToString(message, 2, 0);
            if ("hd".equals(HD)) {
                boolean showLog = true;
                // The path is chosen by the value read at offset 2, not by message.length; below
                // 42 the packet is rejected, since the payload starts at byte 42. A value of
                // exactly 18 is rejected without a log line.
                int len = HStringUtil.byte2Int(message, 2);
                if (len < 42) {
                    if (len == 18) {
                        showLog = false;
                    }
                    if (showLog) {
                        HLogUtil.e(TAG, "progressMessage()-length is wrong." + "len[" + len + "]");
                    }
                } else {
                    try {
                        //取出协议类型
                        String protocolType = HStringUtil.bytesToString(message, 2, 4);
                        //取出crc
                        String crc = HStringUtil.bytesToHexString(message, 6, 4);
                        //取出sessionId
                        String sessionId = HStringUtil.bytesToString(message, 32, 10);
                        //取出json串
                        byte[] jsonBytes = Arrays.copyOfRange(message, 42, message.length);
                        //重新计算crc
                        String reCrc = HAppTool.getCrc32(jsonBytes);
                        //qa协议时不显示日志
                        if ("qa".equals(protocolType)) {
                            // Only logging is turned off for qa packets; they still go through the
                            // CRC check and decryption.
                            showLog = false;
                        }
                        if (showLog) {
                            HLogUtil.d("Receive", "protocolType[" + protocolType + "],crc:" + crc + ",sessionId:" + sessionId
                                    + ",jsonLen:" + jsonBytes.length + ",ip:" + ip + ",port:" + port + ",\nBefore decrypt json["
                                    + HStringUtil.bytesToHexString(jsonBytes) + "]");
                        }
                        //判断crc是否一样
                        if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                            // Decryption runs only after the CRC of the still-encrypted bytes
                            // matches, compared as hex text ignoring case; on a mismatch the
                            // packet is logged and dropped.
                            jsonBytes = HAESCoder.decrypt(jsonBytes, null, true);
                            if (jsonBytes == null) {
                                HLogUtil.e(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                                return;
                            }
                            String payloadJson = new String(jsonBytes);
                            if (showLog) {
                                HLogUtil.i("Receive", "After decrypt json[" + payloadJson + "]");
                            }
                            JSONObject payloadJsonObject = new JSONObject(payloadJson);
                            // A missing or JSON-null uid is ignored silently; an empty uid is
                            // logged and dropped.
                            if (!payloadJsonObject.isNull("uid")) {
                                //搜索到新的网关后，采用广播发送出去
                                GatewayInfo gatewayInfo = new GatewayInfo();
                                String uid = payloadJsonObject.getString("uid");
                                if (HStringUtil.isEmpty(uid)) {
                                    HLogUtil.w(TAG, "udpSearchGateway()-Data is wrong.");
                                } else {
                                    gatewayInfo.uid = uid;
                                    if (!payloadJsonObject.isNull("model")) {
                                        String model = payloadJsonObject.getString("model");
                                        gatewayInfo.model = model;
                                    }
                                    if (!HStringUtil.isEmpty(ip)) {
                                        gatewayInfo.ip = ip;
                                    }
                                    // The IP comes from the datagram's sender, but the port comes
                                    // from servicePort in the JSON, not from the UDP source port.
                                    if (!payloadJsonObject.isNull("servicePort")) {
                                        int servicePort = payloadJsonObject.getInt("servicePort");
                                        gatewayInfo.port = servicePort;
                                    }
                                    Intent intent = new Intent("UDP_BROADCAST_SEARCH_GATEWAY");
                                    intent.putExtra("gatewayInfo", gatewayInfo);
                                    HBroadcastUtil.sendBroadcast(context, intent);
                                }
                            }
                        } else {
                            if (showLog) {
                                HLogUtil.e(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                            }
                        }
                    } catch (JSONException e) {
                        // Errors are only printed, so one bad packet never stops the handler
                        // thread.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else {
                // A head other than hd is logged with a hex dump of the whole packet and dropped.
                HLogUtil.e(TAG, "progressMessage()-head is wrong[" + HD + "],head:" + HStringUtil.bytesToHexString(message));
            }
        } else {
            HLogUtil.w(TAG, "progressMessage()-message is null or message's length less 4.");
        }
    }

    /**
     * 专门用来处理消息的线程
     */
    private class PorgressThread extends Thread {
        public void run() {
            // Must come before the Handler is built, because the no-argument Handler constructor
            // binds to the current thread's Looper.
            Looper.prepare();
            proHandler = new Handler() {
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    if (buf != null) {
                        try {
                            //判断是否为自己发出去的包
                            if (HNetUtil.isWifi(context)) {
                                String phoneIp = HNetUtil.getPhoneIpv4(context);
                                // On Wi-Fi, a packet from the phone's own IPv4 address, such as an
                                // echo of its own broadcast, is dropped, and so is one with no
                                // sender IP; off Wi-Fi no packet is filtered.
                                if (phoneIp != null && (ip == null || ip.equals(phoneIp))) {
                                    HLogUtil.w(TAG, "handleMessage()-Receive myself data.");
                                    return;
                                }
                            }
                            progressMessage(buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            // Checked after proHandler is published: if stopReceive() ran earlier it saw a null
            // handler and could not quit this Looper, so the thread clears the field and exits
            // instead of looping forever.
            if (!isRunning) {
                proHandler = null;
                return;
            }
            Looper.loop();
        }
    }
}
