/*
 * Searches for gateways by broadcasting a query packet in rounds. startSearch reopens the shared
 * UDP channel, starts a receive thread on it, registers a receiver for ACTION_SEARCH_GATEWAY and
 * sends the first round. Each round sends to every broadcast address twice on a background thread,
 * then posts MSG_DO_SEARCH to the main-thread handler 1200 ms later. That message starts the next
 * round, or posts MSG_SEARCH_END once maxRounds rounds are sent. Found gateways arrive as intents
 * carrying a GatewayInfo and are reported once per uid; the end message delivers the full list and
 * calls stopSearch.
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
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;
import com.zenlavex.searchgateway.data.SocketModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.udp.socket.UdpChannelManager;
import com.zenlavex.searchgateway.udp.socket.UdpReceiveThread;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import gateway.protocol.GatewayPacketBuilder;
import util.BroadcastUtils;
import util.ByteUtils2;
import util.LogHelper;
import util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDP 广播搜索网关
 */
public class GatewaySearcher {

    /**
     * 搜索到网关
     */
    public static final String ACTION_SEARCH_GATEWAY = "UDP_BROADCAST_SEARCH_GATEWAY";

    private static final String TAG = "g";
    private static final int MSG_DO_SEARCH = 1;
    private static final int MSG_SEARCH_END = 2;
    private static final int SEARCH_INTERVAL_MS = 1200;
    /**
     * Rounds to send before ending. round counts the rounds started and is guarded by this
     * object's lock, because startSearch changes it on the caller's thread while the handler reads
     * it on the main thread.
     */
    private int maxRounds = 1;
    private int round = 0;

    private UdpReceiveThread socket;
    private Context context;

    private Handler handler;


    private ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<String, GatewayInfo>();
    private SearchListener listener;
    /**
     * Replaced with a fresh serial on each startSearch; every round of one search reuses it.
     */
    private long serial = 8L;

    public GatewaySearcher(Context context) {
        this.context = context;
        initHandler();
    }

    /**
     * Zero or negative counts become 1, so a search sends at least one round.
     */
    public void setMaxRounds(int rounds) {
        if (rounds <= 0) {
            rounds = 1;
        }
        maxRounds = rounds;
    }

    private synchronized void incrementRound() {
        ++round;
    }

    private synchronized boolean isSearchFinished() {
        return round >= maxRounds;
    }

    public void startSearch(SearchListener listener) {
        if (listener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        this.listener = listener;

        // The old receive thread is stopped before the channel is reopened and a new thread is
        // bound to it.
        if (socket != null) {
            socket.stopReceiving();
        }
        UdpChannelManager.reopen();
        socket = new UdpReceiveThread(context, UdpChannelManager.getChannel());
        try {
            socket.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HBroadcastUtil.recBroadcast(receiver, context, ACTION_SEARCH_GATEWAY);
        // Resetting clears earlier gateways, so they are reported again. It also sets the round
        // count to 0 and drops any round tick queued by an earlier search.
        resetSearchState();
        serial = GatewayPacketBuilder.generateSerial();
        broadcastSearch();
    }


    private synchronized void resetSearchState() {
        gateways.clear();
        round = 0;
        handler.removeMessages(MSG_DO_SEARCH);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {


            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DO_SEARCH:
                        // With maxRounds = 2, round 1 goes out at start and round 2 about 1200 ms
                        // after round 1's sends finish. On the tick after that, round equals 2 and
                        // the search ends.
                        if (isSearchFinished()) {
                            notifySearchEnd();
                        } else {
                            broadcastSearch();
                        }
                        break;
                    case MSG_SEARCH_END:
                        // The list is reported first; stopSearch then closes the channel and
                        // unregisters the receiver, so later replies are not seen.
                        notifyGatewayList(322);
                        stopSearch();
                        break;
                }
            }
        };
    }

    private void broadcastSearch() {
        // Counted on the calling thread before the sender thread starts, so the next tick's
        // isSearchFinished already includes this round.
        incrementRound();
        new Thread() {
            public void run() {
                byte[] data = GatewayPacketBuilder.buildQueryPacket(context, null, serial);
                if (data == null) {
                    LogHelper.logCommDetail(TAG, "doSearch()-Could't obtain command.");
                    // With no packet there is nothing to send, so the search ends at once instead
                    // of scheduling another round.
                    notifySearchEnd();
                    return;
                }
                List<String> broadcastIps = new ArrayList<String>();
                broadcastIps.add("255.255.255.255");
                broadcastIps.addAll(NetworkUtils2.getBroadcastAddresses());

                String broadcastIp = NetworkUtils2.getBroadcastAddress(context);
                if (!TextUtils.isEmpty(broadcastIp) && !broadcastIps.contains(broadcastIp) && !"0.0.0.0".equals(broadcastIp)) {
                    broadcastIps.add(broadcastIp);
                }
                LogHelper.logComm(TAG, "doSearch()-broadcastIps:" + broadcastIps);
                // An interrupt skips the rest of this round's sends, but the next round is still
                // scheduled after the catch.
                try {
                    for (String broadcast : broadcastIps) {
                        for (int i = 0; i < 2; i++) {
                            UdpChannelManager.sendToHost(context, data, broadcast);
                            sleep(20);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                scheduleNextSearch();
            }

        }.start();
    }

    private void scheduleNextSearch() {
        // Removing first leaves at most one pending round tick.
        handler.removeMessages(MSG_DO_SEARCH);
        handler.sendEmptyMessageDelayed(MSG_DO_SEARCH, SEARCH_INTERVAL_MS);
    }

    private void notifySearchEnd() {
        handler.removeMessages(MSG_SEARCH_END);
        handler.sendEmptyMessage(MSG_SEARCH_END);
    }

    private void notifyGatewayList(int status) {
        if (listener != null) {
            ArrayList<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
            if (!gateways.isEmpty()) {
                gatewayInfoList = new ArrayList<GatewayInfo>(gateways.values());
            }
            listener.onUdpSearchResult(gatewayInfoList);
        }
    }

    public void stopSearch() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (socket != null) {
            socket.stopReceiving();
        }
        UdpChannelManager.close();
        BroadcastUtils.unregisterSafely(context, receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GatewayInfo gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
                // The caches are updated for every reply with a uid, repeats included. Only the
                // first reply per uid is stored and passed to onUdpSearch.
                if (gatewayInfo != null && !ByteUtils2.isEmpty(gatewayInfo.uid)) {
                    String dataUid = gatewayInfo.uid;
                    GatewayModelCache.saveModel(GatewaySearcher.this.context, dataUid, gatewayInfo.model);
                    SocketModelCache.removeSocketModel(GatewaySearcher.this.context, dataUid);
                    HubIpCache.saveHubIp(GatewaySearcher.this.context, dataUid, gatewayInfo.ip);
                    WifiMacCache.saveWifiMac(GatewaySearcher.this.context, dataUid, NetworkUtils2.getWifiSsid(GatewaySearcher.this.context));
                    if (!gateways.containsKey(dataUid)) {
                        gateways.put(dataUid, gatewayInfo);
                        notifyGatewayFound(gatewayInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void notifyGatewayFound(GatewayInfo gatewayInfo) {
        if (listener != null) {
            listener.onUdpSearch(gatewayInfo);
        }
    }
}
