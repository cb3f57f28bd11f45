/*
 * Discovers gateways by sending a query command over a plain DatagramSocket to several broadcast
 * addresses and parsing replies on a dedicated receive thread. searchHub() clears earlier results,
 * schedules a 1200 ms WHAT_CALLBACK_ALL timeout, opens the socket and starts the receive loop. It
 * then sends on the calling thread. Each parsed reply becomes a GatewayInfo posted as
 * WHAT_CALLBACK to a main-looper handler, which caches per-uid data and reports new uids. When the
 * timeout fires, the handler passes all collected gateways to the listener, and stopSearch() ends
 * the loop, closes the socket and clears pending messages.
 */
package com.zenlavex.searchgateway.udp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.SearchListener;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.HCmdManage;
import com.zenlavex.searchgateway.core.UdpParser;
import com.zenlavex.searchgateway.data.SocketModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UdpSearchGatewayNew implements Handler.Callback {

    private final static String TAG = UdpSearchGatewayNew.class.getSimpleName();

    /**
     * This is the number of milliseconds after searchHub() starts before the collected list is
     * delivered; while this message is pending, a search counts as running.
     */
    private static final int TIME_FINISH = 1200;

    private static final int WHAT_CALLBACK = 1;
    private static final int WHAT_CALLBACK_ALL = 2;


    private Handler mHandler;
    private Context mContext;
    private SearchListener mOnUdpSearchGatewayListener;


    private DatagramSocket mDatagramSocket;
    private Thread mReceiveDataThread;

    // 是否继续接收数据
    private volatile boolean isAcceptData = false;


    /**
     * Filled by the main-thread handler and cleared by searchHub(); keyed by uid so each gateway
     * is reported once per search.
     */
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<>();

    public UdpSearchGatewayNew(Context context) {
        mContext = context;
        // The class handles its own messages on the main thread, whatever thread calls
        // searchHub().
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    private void initSocket() {
        try {
            // Closing the previous socket also ends a receive loop blocked on it, because
            // receive() throws once its socket is closed.
            closeSocket();
            mDatagramSocket = new DatagramSocket();
            //设置为广播模式
            mDatagramSocket.setBroadcast(true);
            //设置当前Socket处于可重用状态
            mDatagramSocket.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public boolean searchHub() {
        boolean result = true;
        // While the timeout message is queued, the call is refused and returns false; once it
        // fires or stopSearch() clears it, a new search may start.
        if (mHandler.hasMessages(WHAT_CALLBACK_ALL)) {
            HLogUtil.w(TAG, "正在主机");
            result = false;
        } else {
            mGatewayInfos.clear();
            // The timeout is scheduled before any send, so the 1200 ms includes the sends. It
            // still fires with an empty list when no command can be built and the method returns
            // true.
            startCheckSearchTimeout();


            initSocket();
            // The receive thread starts before sending, so it is already listening when replies to
            // the first packets come back.
            acceptData();
            long serial = HCmdManage.getSerial();
            byte[] message = HCmdManage.queryGatewayCmd(mContext, null, serial);
            if (message == null) {
                HLogUtil.e(TAG, "queryGatewayCmd returned null.");
                return result;
            }
            List<String> broadcastIps;

            broadcastIps = getBrocastIpList();


            HLogUtil.d(TAG, "broadcastIps:" + broadcastIps);
            try {
                // Sleeping and sending run on the calling thread, which is blocked for 80 ms plus
                // 20 ms per send; three targets with two sends each come to about 200 ms.
                Thread.sleep(80);
                for (String ip : broadcastIps) {
                    //发送两次Udp包
                    for (int i = 0; i < 2; i++) {
                        // Every query goes to port 10000; a failed send is only logged, and the
                        // loop carries on.
                        boolean isSendSuccess = sendData(message, ip, 10000);
                        HLogUtil.d(TAG, "Udp data send result isSendSuccess:" + isSendSuccess);
                        Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    private List<String> getBrocastIpList() {
        List<String> broadcastIps;
        String broadcastIp = "255.255.255.255";
        broadcastIps = new ArrayList<String>();
        broadcastIps.add(broadcastIp);

        List<String> ips = HNetUtil.getClientAddresses();
        broadcastIps.addAll(ips);

        String tIp = HNetUtil.getBroadcastIp(mContext);
        // The network broadcast address is added only if it is non-empty, not already listed and
        // not the unspecified address 0.0.0.0.
        if (!TextUtils.isEmpty(tIp) && !broadcastIps.contains(tIp) && !"0.0.0.0".equals(tIp)) {
            broadcastIps.add(tIp);
        }
        return broadcastIps;
    }

    /**
     * 发送数据
     *
     * @param buf       数据
     * @param ip        ip地址
     * @param port      端口号
     * @return 是否成功
     */
    public boolean sendData(byte[] buf, String ip, int port) {
        boolean sent = false;
        try {
            // Returns false without throwing when no socket exists or the send fails with an
            // IOException.
            if (mDatagramSocket != null) {
                SocketAddress socketAddress = new InetSocketAddress(ip, port);
                DatagramPacket outPacket = new DatagramPacket(buf, 0, buf.length, socketAddress);
                mDatagramSocket.send(outPacket);
                sent = true;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sent;
    }

    /**
     * 开始接收数据
     */
    private void acceptData() {
        isAcceptData = true;

        if (null != mReceiveDataThread) {
            // Interrupting does not unblock DatagramSocket.receive(); the old thread stops when
            // its socket is closed or isAcceptData turns false.
            mReceiveDataThread.interrupt();
        }

        mReceiveDataThread = new Thread() {
            @Override
            public void run() {

                // One 2048-byte buffer is reused for every packet, and a longer datagram is
                // truncated to it. Each payload is copied out at its real length before parsing.
                byte[] buffer = new byte[2048];
                while (isAcceptData) {
                    DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
                    try {
                        if (mDatagramSocket != null) {
                            mDatagramSocket.receive(inPacket);
                            int len = inPacket.getLength();//为了得到真实的数据长度
                            //为了得到真实的数据。长度去掉后面多余的buffer长度
                            byte[] data = Arrays.copyOf(buffer, len);
                            HLogUtil.d(TAG, "Receive udp data.buffer.len:" + data.length + ",len:" + len);
                            // The sender ip stays null if its address cannot be read, and
                            // progressMessage then leaves gatewayInfo.ip unset.
                            String ip = null;
                            try {
                                InetSocketAddress inetSocketAddress = (InetSocketAddress) inPacket.getSocketAddress();
                                ip = inetSocketAddress.getAddress().getHostAddress().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressMessage(data, ip, inPacket.getPort());
                        } else {
                            HLogUtil.e(TAG, "DatagramSocket is null.");
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException, including the one raised when stopSearch() or
                        // initSocket() closes the socket, ends the loop.
                        break;
                    }
                }
                HLogUtil.d(TAG, "Receive data thread over." + this);
            }
        };
        mReceiveDataThread.start();
    }

    public void progressMessage(byte[] message, String ip, int port) {
        // This runs on the receive thread. A reply counts only if the parser yields JSON with a
        // non-null, non-empty uid; model and servicePort are copied only when present.
        JSONObject payloadJsonObject = UdpParser.progressMessage(message, ip, port);
        if (payloadJsonObject != null && !payloadJsonObject.isNull("uid")) {
            GatewayInfo gatewayInfo = new GatewayInfo();
            String uid = payloadJsonObject.optString("uid");
            if (!HStringUtil.isEmpty(uid)) {
                gatewayInfo.uid = uid;
                if (!payloadJsonObject.isNull("model")) {
                    String model = payloadJsonObject.optString("model");
                    gatewayInfo.model = model;
                }

                if (!HStringUtil.isEmpty(ip)) {
                    gatewayInfo.ip = ip;
                }
                if (!payloadJsonObject.isNull("servicePort")) {
                    int servicePort = payloadJsonObject.optInt("servicePort");
                    gatewayInfo.port = servicePort;
                }

                // Passing the GatewayInfo through the handler moves cache writes and listener
                // calls onto the main thread.
                sendCallbackMessage(gatewayInfo);
            } else {
                HLogUtil.w(TAG, "udpSearchGateway()-Data is wrong.");
            }
        }
    }

    /**
     * 停止广播
     */
    public void stopSearch() {
        isAcceptData = false;
        if (mReceiveDataThread != null) {
            mReceiveDataThread.interrupt();
        }
        // The current socket is captured and closed on a separate thread, which makes a blocked
        // receive() throw and end the loop.
        final DatagramSocket oldSocket = mDatagramSocket;
        new Thread() {
            @Override
            public void run() {
                if (oldSocket != null) {
                    oldSocket.close();
                }
            }
        }.start();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void closeSocket() {
        if (null != mDatagramSocket) {
            try {
                if (!mDatagramSocket.isClosed()) {
                    mDatagramSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDatagramSocket.disconnect();
        }
    }

    private void startCheckSearchTimeout() {
        mHandler.removeMessages(WHAT_CALLBACK_ALL);
        mHandler.sendEmptyMessageDelayed(WHAT_CALLBACK_ALL, TIME_FINISH);
    }

    private void sendCallbackMessage(GatewayInfo gatewayInfo) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.obj = gatewayInfo;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_CALLBACK: {
                try {
                    GatewayInfo gatewayInfo = (GatewayInfo) msg.obj;
                    if (gatewayInfo != null) {
                        // On every reply with a uid, repeats included, the model, hub ip and Wi-Fi
                        // SSID caches are updated and the socket model is removed. onUdpSearch
                        // fires only for the first reply from each uid in this search.
                        if (!HStringUtil.isEmpty(gatewayInfo.uid)) {
                            String uid = gatewayInfo.uid;
                            GatewayModelCache.saveModel(mContext, uid, gatewayInfo.model);// 保存产品类型
                            SocketModelCache.removeSocketModel(mContext, uid);
                            HubIpCache.saveHubIp(mContext, uid, gatewayInfo.ip);
                            WifiMacCache.saveWifiMac(mContext, uid, HNetUtil.getWifiSSID(mContext));
                            if (!mGatewayInfos.containsKey(uid)) {
                                mGatewayInfos.put(uid, gatewayInfo);
                                if (mOnUdpSearchGatewayListener != null) {
                                    mOnUdpSearchGatewayListener.onUdpSearch(gatewayInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case WHAT_CALLBACK_ALL: {
                // The listener gets a new list of the collected values, or an empty list if none;
                // this does not stop the receive thread or close the socket.
                if (mOnUdpSearchGatewayListener != null) {
                    List<GatewayInfo> gatewayInfos = new ArrayList<>();
                    if (!mGatewayInfos.isEmpty()) {
                        gatewayInfos = new ArrayList<GatewayInfo>(mGatewayInfos.values());
                    }
                    mOnUdpSearchGatewayListener.onUdpSearchResult(gatewayInfos);
                }
                break;
            }
            default:
                break;


        }

        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    public void setOnUdpSearchGatewayListener(SearchListener onUdpSearchGatewayListener) {
        mOnUdpSearchGatewayListener = onUdpSearchGatewayListener;
    }
}
