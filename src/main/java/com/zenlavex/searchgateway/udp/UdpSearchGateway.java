/*
 * Discovers gateways by broadcasting a query command in one or more rounds and collecting replies
 * that arrive as Android broadcasts with action UDP_SEARCH_ACTION. search() restarts the NIO
 * receive thread and socket, registers mUdpReceiver, resets the round counter and the found map,
 * and then runs doSearch(). Each round sends on a worker thread and then schedules WHAT_RESEARCH
 * on the main-looper handler 1200 ms later. That handler either starts another round or, once
 * mCurCount reaches mTotalCount, delivers the collected list and calls stop(). Each new uid is
 * also reported on its own as soon as it arrives.
 */
package com.zenlavex.searchgateway.udp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.SearchListener;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.HCmdManage;
import com.zenlavex.searchgateway.data.SocketModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.udp.socket.NioReceiveThread;
import com.zenlavex.searchgateway.udp.socket.NioUdpSocket;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜寻主机
 * 
 */
public class UdpSearchGateway {

    private final static String TAG = UdpSearchGateway.class.getSimpleName();
    private static final int TIME_RESEARCH = 1200;
    public static final String UDP_SEARCH_ACTION = "UDP_BROADCAST_SEARCH_GATEWAY";

    private static final int WHAT_CALLBACK = 2;
    private static final int WHAT_RESEARCH = 1;

    private Handler mHandler;
    private Context mContext;
    private SearchListener mOnUdpSearchGatewayListener;
    /**
     * 总共发送searh包的次数
     */
    private int mTotalCount = 1;
    /**
     * 当前广播的次数
     */
    private int mCurCount = 0;
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<>();
    /**
     * Serial placed in the query command; search() replaces it with a fresh value from HCmdManage,
     * so every round of one search sends the same serial.
     */
    private long serial = 8;

    public UdpSearchGateway(Context context) {
        mContext = context;
        initHandler();
    }

    /**
     * 设置搜寻次数
     * 
     * @param totalCount
     *            最小为１次
     */
    public void setTotalCount(int totalCount) {
        // Zero or negative counts become 1, so at least one round is sent; for example,
        // setTotalCount(3) gives three rounds, and the list arrives about 1200 ms after the third
        // round's sends.
        if (totalCount <= 0) {
            totalCount = 1;
        }
        mTotalCount = totalCount;
    }

    /**
     * udp发现网关广播
     * 
     * @param onUdpSearchGatewayListener
     */
    public void search(SearchListener onUdpSearchGatewayListener) {
        if (onUdpSearchGatewayListener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        mOnUdpSearchGatewayListener = onUdpSearchGatewayListener;

        // A receive thread left from an earlier search is stopped before the socket is reset and a
        // new thread is bound to the fresh receive channel.
        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }
        NioUdpSocket.resetUdpSocekt();
        nioReceiveThread = new NioReceiveThread(mContext, NioUdpSocket.getReceiveChannel());
        nioReceiveThread.start();

        // The receiver is registered and the state reset before the first send, so replies to this
        // search go into an empty map.
        HBroadcastUtil.recBroadcast(mUdpReceiver, mContext, UDP_SEARCH_ACTION);
        reset();

        serial = HCmdManage.getSerial();
        doSearch();

    }

    private void doSearch() {
        addCount();

        new Thread() {
            @Override
            public void run() {
                byte[] message = HCmdManage.queryGatewayCmd(mContext, null, serial);
                if (message != null) {
                    List<String> broadcastIps = new ArrayList<String>();
                    String broadcastIp = "255.255.255.255";
                    broadcastIps.add(broadcastIp);

                    // The targets are the limited broadcast address, every address from
                    // getClientAddresses(), and the network broadcast address unless it is empty,
                    // already listed or 0.0.0.0.
                    List<String> ips = HNetUtil.getClientAddresses();
                    broadcastIps.addAll(ips);

                    String tIp = HNetUtil.getBroadcastIp(mContext);
                    if (!TextUtils.isEmpty(tIp) && !broadcastIps.contains(tIp) && !"0.0.0.0".equals(tIp)){
                        broadcastIps.add(tIp);
                    }

                    HLogUtil.d(TAG, "doSearch()-broadcastIps:" + broadcastIps);
                    try {
                        for (String ip : broadcastIps) {
                            // Each target gets the packet twice with a 20 ms pause, so three
                            // targets mean six sends and at least 120 ms of sleeping per round.
                            for (int i = 0; i < 2; i++) {

                                NioUdpSocket.sendBroadcast(mContext, message, ip);

                                Thread.sleep(20);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The next check is scheduled only after all sends, so the 1200 ms wait counts
                    // from the end of the round.
                    sendSearchMessage();
                } else {
                    HLogUtil.e(TAG, "doSearch()-Could't obtain command.");
                    // Without a command nothing is sent, and the search ends at once through the
                    // same path as a finished search.
                    sendCallbackMessage();
                }
            }
        }.start();
    }

    private NioReceiveThread nioReceiveThread;

    private BroadcastReceiver mUdpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A reply needs a non-empty uid. For every such reply, repeats included, the
                // model, hub ip and current Wi-Fi SSID are cached under that uid and its socket
                // model is removed, but the listener hears of a uid only the first time.
                GatewayInfo gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
                if (gatewayInfo != null) {
                    if (!HStringUtil.isEmpty(gatewayInfo.uid)) {
                        String uid = gatewayInfo.uid;
                        GatewayModelCache.saveModel(mContext, uid, gatewayInfo.model);// 保存产品类型
                        SocketModelCache.removeSocketModel(mContext, uid);
                        HubIpCache.saveHubIp(mContext, uid, gatewayInfo.ip);
                        WifiMacCache.saveWifiMac(mContext, uid, HNetUtil.getWifiSSID(mContext));
                        if (!mGatewayInfos.containsKey(uid)) {
                            mGatewayInfos.put(uid, gatewayInfo);
                            callback(gatewayInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void sendSearchMessage() {
        mHandler.removeMessages(WHAT_RESEARCH);
        mHandler.sendEmptyMessageDelayed(WHAT_RESEARCH, TIME_RESEARCH);
    }

    private void sendCallbackMessage() {
        mHandler.removeMessages(WHAT_CALLBACK);
        mHandler.sendEmptyMessage(WHAT_CALLBACK);
    }

    /**
     * 重置参数
     */
    private void reset() {
        mGatewayInfos.clear();
        mHandler.removeMessages(WHAT_RESEARCH);
        // mCurCount is guarded by the instance lock because it is changed both from the thread
        // that calls search() and from the main-looper handler.
        synchronized (this) {
            mCurCount = 0;
        }
    }

    /**
     * 停止广播
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }
        NioUdpSocket.closeSocket();

        HBroadcastUtil.unregisterReceiver(mContext, mUdpReceiver);
    }

    /**
     * 增加当前的广播次数
     */
    private synchronized void addCount() {
        mCurCount++;
    }

    /**
     * 完成搜索次数
     * 
     * @return true为完成
     */
    private synchronized boolean isFinishCount() {
        return mCurCount >= mTotalCount;
    }

    /**
     * 回调每一次的搜索结果
     * 
     * @param gatewayInfo
     */
    private void callback(GatewayInfo gatewayInfo) {
        if (mOnUdpSearchGatewayListener != null) {
            mOnUdpSearchGatewayListener.onUdpSearch(gatewayInfo);
        }
    }

    /**
     * 回调全部搜索结果
     */
    private void callbacks(int result) {
        if (mOnUdpSearchGatewayListener != null) {
            // The listener always gets a list, which is empty when no gateway answered, built as a
            // new ArrayList from the map values.
            List<GatewayInfo> gatewayInfos = new ArrayList<GatewayInfo>();
            if (!mGatewayInfos.isEmpty()) {
                gatewayInfos = new ArrayList<GatewayInfo>(mGatewayInfos.values());
            }
            mOnUdpSearchGatewayListener.onUdpSearchResult(gatewayInfos);
        }
    }

    private void initHandler() {
        // The handler is bound to the main looper, so round decisions, the final listener callback
        // and stop() run on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_RESEARCH:
                        if (isFinishCount()) {
                            sendCallbackMessage();
                        } else {
                            doSearch();
                        }
                        break;
                    case WHAT_CALLBACK:
                        // After the list is delivered, stop() drops pending messages, stops the
                        // receive thread, closes the socket and unregisters the receiver.
                        callbacks(322);
                        stop();
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
