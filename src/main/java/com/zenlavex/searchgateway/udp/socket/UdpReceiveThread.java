/*
 * Receives UDP datagrams on a given non-blocking channel in a Selector loop on this thread. Each
 * datagram, with the sender's ip and port, goes to a Handler on a second looper thread that the
 * constructor starts. That thread drops packets from the device's own Wi-Fi address and runs
 * processPacket, which checks the "hd" head, the declared length and the CRC32 of the body,
 * AES-decrypts the body and parses it as JSON. cmd 86 with a uid becomes a broadcast Intent
 * carrying a GatewayInfo, and any other cmd becomes a UdpResult for UdpDispatcher. Datagrams read
 * before the looper thread assigns the shared handler field are dropped.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.udp.UdpDispatcher;
import com.zenlavex.searchgateway.udp.UdpResult;

import gateway.protocol.AesCrypto;
import util.BroadcastUtils;
import util.ByteUtils2;
import util.Crc32Util;
import util.LogHelper;
import util.NetworkUtils2;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用NIO接收Udp数据
 */
public class UdpReceiveThread extends Thread {
    private static String TAG = "NioReceiveThread";

    /**
     * The channel that this thread's run() registers when it starts.
     */
    private DatagramChannel channel;
    private Context context;
    private Handler handler;
    /**
     * Volatile because stopReceiving can write it from another thread while run reads it on each
     * pass.
     */
    private volatile boolean running = true;

    public UdpReceiveThread(Context context, DatagramChannel channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
        // The looper thread assigns handler asynchronously, so handler may still be null when run
        // starts.
        new ReceiveLooperThread().start();
    }

    @Override
    public void run() {
        LogHelper.logComm(TAG, "run()-start receive thread");
        Selector selector = null;
        SelectionKey key;
        Iterator<SelectionKey> iter;
        DatagramChannel executableChannel;
        // One 5120-byte buffer is reused for every datagram; receive cuts a longer datagram to
        // 5120 bytes and discards the rest.
        ByteBuffer buf = ByteBuffer.wrap(new byte[5120]);
        try {
            selector = Selector.open();

            if (channel != null) {
                // If register throws, for example on a blocking channel, the selector has no keys
                // and select blocks until woken; if Selector.open failed, selector is null and the
                // first select throws, ending the loop.
                channel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int num;
        while (running) {
            try {
                // A zero timeout blocks until a key is ready or the selector is woken, as
                // interrupt() in stopReceiving does; a wake with no ready key returns 0 and the
                // loop checks running again.
                num = selector.select(0);
                if (num == 0) {// 若无事件发生，继续循环
                    continue;
                }
                if (num > 0) {
                    iter = selector.selectedKeys().iterator();
                    while (iter.hasNext()) {
                        key = iter.next();
                        // The selector never clears its selected-key set, so the key is removed
                        // here or it would be handled again after the next select.
                        iter.remove();
                        if (key.isReadable()) {
                            String ip = null;
                            int port = 0;
                            executableChannel = (DatagramChannel) key.channel();
                            try {
                                // receive returns null if no datagram is waiting; the resulting
                                // exception is swallowed, ip stays null, len is 0, and nothing is
                                // posted.
                                InetSocketAddress chAddr = (InetSocketAddress) executableChannel.receive(buf);
                                ip = chAddr.getAddress().getHostAddress().trim();
                                try {
                                    port = chAddr.getPort();
                                } catch (Exception e) {

                                }
                            } catch (Exception e) {
                            }
                            buf.flip();
                            int len = buf.limit();
                            byte[] buffer = new byte[len];
                            // After flip, position is 0, so this copies bytes 0 to len-1; a
                            // 100-byte datagram gives get(buffer, 0, 100).
                            buf.get(buffer, buf.position(), buf.limit());
                            try {
                                // ip can be null here if reading the address failed, and a null
                                // handler drops the datagram.
                                if (handler != null && len > 0) {
                                    Message message = handler.obtainMessage();
                                    Bundle data = message.getData();
                                    data.putString("ip", ip);
                                    data.putInt("port", port);
                                    data.putByteArray("buf", buffer);
                                    message.setData(data);
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            buf.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception that escapes the key handling stops the loop for good.
                running = false;
                break;
            }
        }

        running = false;
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // handler may already be null if stopReceiving ran first; otherwise quitting its looper
        // ends the looper thread.
        if (handler != null) {
            // 退出子线程looper
            handler.getLooper().quit();
            handler = null;
        }

        LogHelper.logCommNote(TAG, "run()-NioReceiveThread has been stop.");
    }

    /**
     * The flag ends the loop at its next check, and interrupt wakes a blocked select so that the
     * check happens.
     */
    public void stopReceiving() {
        running = false;
        // 退出子线程looper
        if (handler != null) {
            try {
                handler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
        try {
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.logComm(TAG, "stopReceive()");
    }

    private class ReceiveLooperThread extends Thread {
        @Override
        public void run() {
            // 创建Looper
            Looper.prepare();
            // Created after Looper.prepare, this no-argument Handler binds to this thread's
            // looper, so handleMessage runs here, off the receive thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    byte[] buf = data.getByteArray("buf");
                    String ip = data.getString("ip");
                    int port = data.getInt("port");
                    LogHelper.logComm(TAG, "handleMessage()-buf:" + ByteUtils2.bytesToHex(buf) + ",ip:" + ip + ",port:" + port);
                    try {
                        if (buf == null) {
                            return;
                        }
                        // On Wi-Fi with a known device address, packets from that address or with
                        // a null source are dropped as the device's own; in every other case a
                        // null ip is passed on.
                        if (NetworkUtils2.isWifiConnected(context)) {
                            String wlanIpAddress = NetworkUtils2.getWifiIpAddress(context);
                            if (wlanIpAddress != null) {
                                if (ip == null || ip.equals(wlanIpAddress)) {
                                    LogHelper.logCommNote(TAG, "handleMessage()-Receive myself data.");
                                    return;
                                }
                            }
                        }
                        processPacket(context, buf, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // 启动消息循环
            Looper.loop();
        }
    }

    public void processPacket(Context context, byte[] data, String ip,
                              int port) throws Exception {
        // Shorter input is dropped before any header field is read.
        if (data == null || data.length < 4) {
            LogHelper.logCommNote(TAG, "progressMessage()-message is null or message's length less 4.");
            return;
        }
        String head = ByteUtils2.readString(data, 2, 0);
        // 判断UDP数据包头是否正确
        if (!"hd".equals(head)) {
            LogHelper.logCommDetail(TAG, "progressMessage()-head is wrong[" + head + "],head:" + ByteUtils2.bytesToHexOrNull(data));
            return;
        }
        int len = ByteUtils2.readUnsignedShort(data, 2);
        // Only the declared length is tested: below 42 it is rejected, silently for 18 and with a
        // log for other values. It is never compared with data.length.
        if (len < 42) {
            if (len == 18) {
                return;
            }
            LogHelper.logCommDetail(TAG, "progressMessage()-length is wrong.len[" + len + "]");
            return;
        }
        try {
            String protocolType = ByteUtils2.readString(data, 2, 4);
            String crc = ByteUtils2.bytesToHexRange(data, 6, 4);
            String sessionId = ByteUtils2.readString(data, 32, 10);
            // The encrypted body is everything from byte 42 on; if data is shorter than 42 bytes,
            // copyOfRange throws IllegalArgumentException, which is caught below, and the packet
            // is dropped.
            byte[] encryptJsonBytes = Arrays.copyOfRange(data, 42, data.length);
            String reCrc = Crc32Util.crc32Hex(encryptJsonBytes);
            // Packets of protocol type "qa" skip every log line here, including the CRC mismatch
            // log.
            boolean isSearchJson = "qa".equals(protocolType);
            if (!isSearchJson) {
                LogHelper.logComm("Receive", "protocolType["
                        + protocolType + "],crc:" + crc + ",sessionId:"
                        + sessionId + ",jsonLen:" + encryptJsonBytes.length
                        + ",ip:" + ip + ",port:" + port
                        + ",\nBefore decrypt json["
                        + ByteUtils2.bytesToHexOrNull(encryptJsonBytes) + "]");
            }
            // The received CRC, as hex, must match the CRC32 of the encrypted body, ignoring case;
            // a null crc also fails.
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                if (!isSearchJson) {
                    LogHelper.logCommDetail(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
                return;
            }
            byte[] decodeJsonBytes = AesCrypto.decrypt(encryptJsonBytes, null, true);
            if (decodeJsonBytes == null) {
                LogHelper.logCommDetail(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                return;
            }
            String json = new String(decodeJsonBytes);
            if (!isSearchJson) {
                LogHelper.logCommTrace("Receive", "After decrypt json["
                        + json + "]");
            }

            JSONObject jo = new JSONObject(json);
            // A missing or non-numeric cmd becomes -1 and goes to the dispatcher like any value
            // other than 86.
            int cmd = jo.optInt("cmd", -1);
            if (cmd == 86) {
                // cmd 86 without a uid is dropped with no log; an empty uid is logged and then
                // dropped.
                if (!jo.isNull("uid")) {
                    GatewayInfo gatewayInfo = new GatewayInfo();
                    String gtwId = jo.getString("uid");
                    if (ByteUtils2.isEmpty(gtwId)) {
                        LogHelper.logCommNote(TAG, "udpSearchGateway()-Data is wrong.");
                        return;
                    }
                    gatewayInfo.uid = gtwId;
                    if (!jo.isNull("model")) {
                        gatewayInfo.model = jo.getString("model");
                    }
                    if (!ByteUtils2.isEmpty(ip)) {
                        gatewayInfo.ip = ip;
                    }
                    if (!jo.isNull("servicePort")) {
                        // getInt throws JSONException for a non-numeric servicePort; the exception
                        // is caught below and no intent is sent.
                        gatewayInfo.port = jo.getInt("servicePort");
                    }
                    String versionStr = jo.optString("version");
                    if (!TextUtils.isEmpty(versionStr)) {
                        gatewayInfo.setVersion(versionStr);
                    }
                    Intent intent = new Intent(
                            "UDP_BROADCAST_SEARCH_GATEWAY");
                    intent.putExtra("gatewayInfo", gatewayInfo);
                    BroadcastUtils.sendIntent(context, intent);
                }
            } else {
                int serial = jo.optInt("serial");
                int status = jo.optInt("status");
                UdpResult udpResult = new UdpResult();
                udpResult.cmd = cmd;
                udpResult.status = status;
                udpResult.serial = serial;
                udpResult.jsonData = jo;
                UdpDispatcher.getInstance().dispatch(udpResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
