/*
 * Searches for gateways with its own DatagramSocket. startSearch schedules an end message 1200 ms
 * ahead, opens a broadcast socket and starts a receive thread. It then sends a query packet twice
 * to each broadcast address, blocking the calling thread. The receive thread parses each datagram
 * into a GatewayInfo and posts it to a main-thread handler, which updates the per-uid caches and
 * reports each new uid once. The end message reports the collected list, while the socket and
 * thread keep running until stop(), which also discards all queued messages.
 */
package com.zenlavex.searchgateway.udp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.SearchListener;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;
import com.zenlavex.searchgateway.data.SocketModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import gateway.protocol.GatewayPacketBuilder;
import gateway.protocol.PacketParser;
import util.ByteUtils2;
import util.LogHelper;
import util.NetworkUtils2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LocalSearchClient implements Handler.Callback {

    private static final String TAG = "h";
    private Context context;
    private SearchListener listener;
    /**
     * Keyed by uid and written on the main thread. It is not cleared between searches, so a uid
     * found earlier is not reported again by onUdpSearch.
     */
    private ConcurrentHashMap<String, GatewayInfo> gateways;

    private Handler handler;
    /**
     * volatile because stop() clears it from another thread while the receive loop reads it.
     */
    volatile private boolean running = false;

    private DatagramSocket socket;
    private Thread receiveThread;

    private static final int SEARCH_INTERVAL_MS = 1200;
    private static final int MSG_SEARCH_END = 2;
    private static final int MSG_RESULT = 1;

    public LocalSearchClient(Context context) {
        this.context = context;
        gateways = new ConcurrentHashMap<String, GatewayInfo>();
        handler = new Handler(Looper.getMainLooper(), this);
    }

    //接收数据线程
    private void startReceiveThread() {
        running = true;
        // An interrupt does not unblock a pending DatagramSocket receive. An older thread's loop
        // ends when its socket is closed by openSocket or stop, which makes receive throw.
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        receiveThread = new Thread() {
            @Override
            public void run() {
                // A datagram longer than 2048 bytes is truncated to this size by DatagramPacket.
                byte[] buffer = new byte[2 * 1024];
                int len;
                while (running) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        // If no socket was ever opened, for example because the first open failed,
                        // the loop exits instead of spinning.
                        if (socket == null) {
                            LogHelper.logCommDetail(TAG, "DatagramSocket is null.");
                            break;
                        }
                        socket.receive(packet);
                        len = packet.getLength();
                        // copy the received bytes so the receive buffer keeps its full size
                        byte[] data = Arrays.copyOf(buffer, len);
                        LogHelper.logComm(TAG, "Receive udp data.buffer.len:" + data.length + ",len:" + len);
                        // dataIp stays null if the sender address cannot be read; handlePacket
                        // then leaves gatewayInfo.ip unset.
                        String dataIp = null;
                        try {
                            dataIp = ((InetSocketAddress) packet.getSocketAddress()).getAddress().getHostAddress().trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handlePacket(data, dataIp, packet.getPort());

                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                LogHelper.logComm(TAG, "Receive data thread over." + this);
            }
        };
        receiveThread.start();
    }

    public void handlePacket(byte[] data, String ip, int port) {
        JSONObject json = PacketParser.parseMessage(data, ip, port);
        // A packet counts only if PacketParser returns JSON with a non-null, non-empty uid; model
        // and servicePort are copied only when present.
        if (json != null && !json.isNull("uid")) {
            GatewayInfo gatewayInfo = new GatewayInfo();
            String dataUid = json.optString("uid");
            if (ByteUtils2.isEmpty(dataUid)) {
                LogHelper.logCommNote(TAG, "udpSearchGateway()-Data is wrong.");
                return;
            }
            gatewayInfo.uid = dataUid;
            if (!json.isNull("model")) {
                String dataModel = json.optString("model");
                gatewayInfo.model = dataModel;
            }
            if (!ByteUtils2.isEmpty(ip)) {
                gatewayInfo.ip = ip;
            }
            if (!json.isNull("servicePort")) {
                int dataPort = json.optInt("servicePort");
                gatewayInfo.port = dataPort;
            }
            // This runs on the receive thread; the cache writes and the duplicate check happen
            // later on the main thread.
            postGateway(gatewayInfo);
        }
    }

    private void openSocket() {
        // Any earlier socket is closed first, so a repeated search does not keep two sockets open.
        // The new socket binds an ephemeral local port and may send to broadcast addresses.
        closeSocket();
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.disconnect();
        }
    }

    private List<String> getBroadcastAddresses() {
        List<String> broadcastIps = new ArrayList<>();
        // Same address rule as GatewaySearcher: the limited broadcast address, then the interface
        // addresses, then the context's address if it is new, non-empty and not 0.0.0.0.
        broadcastIps.add("255.255.255.255");
        broadcastIps.addAll(NetworkUtils2.getBroadcastAddresses());

        String broadcastIp = NetworkUtils2.getBroadcastAddress(context);
        if (!TextUtils.isEmpty(broadcastIp) && !broadcastIps.contains(broadcastIp) && !"0.0.0.0".equals(broadcastIp)) {
            broadcastIps.add(broadcastIp);
        }
        return broadcastIps;
    }

    private void scheduleSearchEnd() {
        handler.removeMessages(MSG_SEARCH_END);
        // The 1200 ms runs from startSearch. Replies arriving later still reach onUdpSearch until
        // stop().
        handler.sendEmptyMessageDelayed(MSG_SEARCH_END, SEARCH_INTERVAL_MS);
    }

    private void postGateway(GatewayInfo gatewayInfo) {
        // Each reply is queued, so replies arriving before the main thread runs are all processed.
        Message message = handler.obtainMessage(MSG_RESULT);
        message.obj = gatewayInfo;
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_RESULT:
                try {
                    GatewayInfo gatewayInfo = (GatewayInfo) message.obj;
                    // Every valid reply refreshes the caches for its uid. Because the duplicate
                    // check runs only here on the main thread, the first queued arrival of a uid
                    // is the one reported.
                    if (gatewayInfo != null && !ByteUtils2.isEmpty(gatewayInfo.uid)) {
                        String dataUid = gatewayInfo.uid;
                        GatewayModelCache.saveModel(context, dataUid, gatewayInfo.model);
                        SocketModelCache.removeSocketModel(context, dataUid);
                        HubIpCache.saveHubIp(context, dataUid, gatewayInfo.ip);
                        WifiMacCache.saveWifiMac(context, dataUid, NetworkUtils2.getWifiSsid(context));
                        if (!gateways.containsKey(dataUid)) {
                            gateways.put(dataUid, gatewayInfo);
                            if (this.listener != null) {
                                this.listener.onUdpSearch(gatewayInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_SEARCH_END:
                // Fires 1200 ms after startSearch and reports whatever has been collected,
                // possibly an empty list.
                if (this.listener != null) {
                    ArrayList<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
                    if (!gateways.isEmpty()) {
                        gatewayInfoList = new ArrayList<>(gateways.values());
                    }
                    this.listener.onUdpSearchResult(gatewayInfoList);
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 搜索网关，本机局域网内堵塞找网关
     */
    public boolean startSearch() {
        //正在搜索，不能重新搜索
        if (handler.hasMessages(MSG_SEARCH_END)) {
            LogHelper.logCommNote(TAG, "正在主机");
            return false;
        }
        scheduleSearchEnd();//一定时间后，如果没搜索到设备，就搜索不到了
        openSocket();//打开套接字
        startReceiveThread();//打开接收数据的线程

        long serial = GatewayPacketBuilder.generateSerial();
        byte[] data = GatewayPacketBuilder.buildQueryPacket(context, null, serial);

        List<String> broadcastIps = getBroadcastAddresses();//获取所有广播地址

        LogHelper.logComm(TAG, "broadcastIps:" + broadcastIps);
        try {
            // The caller blocks for about 80 ms plus 20 ms per send: with two addresses, that is
            // 80 + 4 × 20 = 160 ms.
            Thread.sleep(80);
            //分别发送广播 ，每个地址发送两次，发送间隔20毫秒
            for (String broadcastIp : broadcastIps) {
                for (int i = 0; i < 2; i++) {//2次发送
                    boolean sendStatus = sendPacket(data, broadcastIp, 10000);
                    LogHelper.logComm(TAG, "Udp data send result isSendSuccess:" + sendStatus);
                    Thread.sleep(20);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // true means a search was started, not that any send succeeded.
        return true;
    }

    /**
     * Returns false when there is no socket or the send throws, and true once the datagram is
     * handed to the socket.
     */
    public boolean sendPacket(byte[] data, String ip, int port) {
        try {
            if (socket != null) {
                //发送udp数据
                InetSocketAddress dstSocketAddress = new InetSocketAddress(ip, port);
                DatagramPacket packet = new DatagramPacket(data, 0, data.length, dstSocketAddress);
                socket.send(packet);
                return true;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        //调用下面的异步方法，不可以阻塞主线程，
        final DatagramSocket oldSocket = socket;
        new Thread() {
            @Override
            public void run() {
                if (oldSocket != null) {
                    oldSocket.close();//关闭套接字
                }
            }
        }.start();
        // Clearing all messages drops queued MSG_RESULT replies and the pending MSG_SEARCH_END.
        // Stopping before 1200 ms therefore yields no onUdpSearchResult and lets startSearch run
        // again.
        handler.removeCallbacksAndMessages(null);
    }
}
