/*
 * Runs one timed round of local mDNS gateway discovery and reports what it found. startMdnsTask
 * tears down any earlier round, acquires a Wi-Fi multicast lock, and starts an MdnsListener and a
 * timer thread. postPacket queues packets to SearchHandler on the main looper, where TXT records
 * from zenlavex domains become GatewayInfo entries that are cached and collected in a map keyed by
 * uid. When the timer finishes it posts MSG_SCAN_DONE, and reportResults hands the collected list
 * to the callback and calls stopSearch. The listener reference is shared between the main and
 * timer threads under the instance lock.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;
import com.zenlavex.searchgateway.data.SocketModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;

import util.ByteUtils2;
import util.LogHelper;
import util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手机本地 mDNS 网关搜索器。
 *
 * 主要职责：
 *
 * - 管理 MulticastLock
 * - 启停 MdnsListener 线程
 * - 仅处理包含 `zenlavex` 的服务
 * - 从 TXT 记录中提取 `uid`、`model`
 * - 从包源 IP 提取网关地址
 * - 缓存 model、hubIp、wifiMac
 * - 回调监听者
 */
public class PhoneMdnsSearcher {

    private static final String logTag = "a";
    
    /** 搜索服务类型。 */
    public static final String SERVICE_TYPE = "_smarthome._tcp.local.";

    private static final int MSG_SCAN_DONE = 0;
    private static final int MSG_SCAN_START = 1;
    /** 重试间隔 */
    private static final int RETRY_DELAY_MS = 2 * 1000;

    private SearchCallback callback;
	private MdnsListener mdnsListener;
    private WifiManager.MulticastLock multicastLock;

    private Thread searchThread;

    private final String lockTag = "zenlavex";

    private Context context;
    
    /**
     * Keyed by uid, so repeated announcements from one gateway keep only the latest entry. It is
     * written on the main thread and checked by the timer thread.
     */
    private ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<String, GatewayInfo>();
    
    public SearchHandler handler;
    /**
     * Volatile because startMdnsTask writes it on the caller's thread while the timer thread reads
     * and increments it.
     */
    private volatile int retryCount = 0;

    class SearchHandler extends Handler {

        private static final int MSG_STATUS = 1;
        private static final int MSG_PACKET = 2;
        private static final int MSG_RESERVED = 3;
        private static final int MSG_GATEWAY = 4;

        SearchHandler(Looper looper) {
            super(looper);
        }

        public void logError(Throwable e) {
            e.printStackTrace();
        }

        public void postStatus(String status) {
            LogHelper.logComm(logTag, "handleMessage()-status:" + status);

            sendMessage(Message.obtain(handler, MSG_STATUS, status));
        }

        /**
         * Hands a packet from any thread to handleMessage on the main looper, where all parsing
         * and caching happens.
         */
        public void postPacket(MdnsPacket p) {
            sendMessage(Message.obtain(handler, MSG_PACKET, p));
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MSG_STATUS:
                    break;
                case MSG_GATEWAY:
                    GatewayInfo gateway = (GatewayInfo) message.obj;
                    if (gateway != null) {
                        notifyGatewayFound(gateway);
                    }
                    break;
                case MSG_PACKET:
                    MdnsPacket p = (MdnsPacket) message.obj;
                    if (p != null) {
                        String txt = p.txt;
                        if (!ByteUtils2.isEmpty(txt)) {
                            String domain = p.domain;

                            if (!ByteUtils2.isEmpty(domain) && domain.contains("zenlavex")) {
                                LogHelper.logCommTrace(logTag, "handleMessage()-packet:" + p);
                                // TXT entries are split on "//", so "uid=abc//model=X1" yields uid
                                // abc and model X1. A segment containing "uid" counts as uid even
                                // if it also contains "model", and a later match overwrites an
                                // earlier one.
                                String[] array = txt.split("//");
                                String uid = null;
                                String model = null;
                                if (array != null && array.length > 0) {
                                    for (String value : array) {
                                        if (value.contains("uid")) {
                                            uid = value.replace("uid=", "").trim();
                                        } else if (value.contains("model")) {
                                            model = value.replace("model=", "").trim();
                                        }
                                    }

                                    // Only packets with a uid are kept, and model may still be
                                    // null and is saved as such. Per uid, the model is saved, the
                                    // socket model removed and the hub IP set to the packet's
                                    // source address.
                                    if (!ByteUtils2.isEmpty(uid)) {
                                        String gatewayAddress = p.srcAddress.getHostAddress();
                                        int port = p.srcPort;
                                        GatewayModelCache.saveModel(context, uid, model);
                                        SocketModelCache.removeSocketModel(context, uid);
                                        HubIpCache.saveHubIp(context, uid, gatewayAddress);
                                        WifiMacCache.saveWifiMac(context, uid, NetworkUtils2.getWifiSsid(context));
                                        GatewayInfo gatewayInfo = new GatewayInfo(uid, model, gatewayAddress, port);
                                        gateways.put(uid, gatewayInfo);
                                        // A separate queued message makes onGatewayFound run after
                                        // this packet is fully handled. It is dropped if
                                        // stopSearch clears the queue first.
                                        Message gatewayMessage = obtainMessage(MSG_GATEWAY);
                                        gatewayMessage.obj = gatewayInfo;
                                        gatewayMessage.arg1 = 1;
                                        sendMessage(gatewayMessage);
                                    } else {
                                        LogHelper.logCommNote(logTag, "handleMessage()-uid is null.");
                                    }

                                }
                            }
                        }
                    }
                    break;
                case MSG_SCAN_DONE://网关搜索结束
                    reportResults();
                    break;
                case MSG_RESERVED:
                    break;
                default:
                    Log.w(logTag, "unknown activity message code: " + message);
                    break;
            }
        }
    }

    public PhoneMdnsSearcher(Context context) {
        this.context = context;
        // The main looper makes handleMessage and both SearchCallback methods run on the main
        // thread.
        handler = new SearchHandler(Looper.getMainLooper());
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    /**
     * stopSearch comes first so the previous round's listener, timer, lock and queued messages are
     * gone before the map is cleared. retryCount is set before the timer thread can read it.
     */
    public void startMdnsTask() {
        LogHelper.logComm(logTag, "startMDNSTask()-Start phone MDNS");
        stopSearch();
        gateways.clear();
        retryCount = 1;
        acquireMulticastLock();
        startListener();
        startRetryLoop();
    }

    /**
     * Interrupting the timer makes its sleep throw, so it never posts MSG_SCAN_DONE. Removing
     * queued messages drops this round's pending packets and gateway notifications.
     */
    public void stopSearch() {
        MdnsListener.running = false;
        stopMdnsSocket();
        stopSearchThread();
        releaseMulticastLock();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        MdnsListener.running = false;
    }

    private void reportResults() {
        if (null != callback) {
            // The values are copied before gateways is cleared, so the callback keeps its entries;
            // stopSearch then ends the round.
            List<GatewayInfo> list = new ArrayList<GatewayInfo>(gateways.values());
            callback.onGatewaysUpdated(list);
        }
        gateways.clear();
        stopSearch();
    }

    private void notifyGatewayFound(GatewayInfo gatewayInfo) {
        if (callback != null) {
            callback.onGatewayFound(gatewayInfo);
        }
    }

    private void startListener() {
        // Shares the instance lock with stopMdnsSocket, so a retry start on the timer thread and a
        // close from the main thread cannot interleave on mdnsListener.
        synchronized (this) {
            mdnsListener = new MdnsListener(context, this);
            mdnsListener.start();
        }
    }

    private void stopSearchThread() {
        if (null != searchThread) {
            try {
                searchThread.interrupt();
            } catch (Exception ignored) {
            }
            searchThread = null;
        }
    }

    private void releaseMulticastLock() {
        // The isHeld check makes a repeated stopSearch, after the lock is already released, do
        // nothing.
        if (null != multicastLock && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    private void startRetryLoop() {
        // After 2 s the first listener is closed. If retryCount is below 1 and nothing was found,
        // a second listener runs for another 2 s. MSG_SCAN_DONE follows, so a round lasts about 2
        // s or 4 s.
        searchThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                    stopMdnsSocket();
                    if (retryCount < 1 && gateways.isEmpty()) {
                        startListener();
                        Thread.sleep(RETRY_DELAY_MS);
                        retryCount++;
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCAN_DONE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        searchThread.start();
    }

    private void stopMdnsSocket() {
        synchronized (this) {
            try {
                // If close or interrupt throws, the exception is printed and mdnsListener keeps
                // its reference.
                if (null != mdnsListener) {
                    LogHelper.logComm(logTag, "stopMDNSSocket()-Stop mDns");
                    mdnsListener.close();
                    mdnsListener.interrupt();
                    mdnsListener = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void acquireMulticastLock() {
        // Wi-Fi drops multicast packets unless a MulticastLock is held, and each start replaces
        // the field with a new lock object.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock(lockTag);
        // The lock is reference counted with one acquire per lock object, matched by the single
        // release in releaseMulticastLock.
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * Both methods run on the main looper thread. onGatewayFound may fire several times for one
     * uid, while onGatewaysUpdated fires when the timer ends a round, with one entry per uid.
     */
    public interface SearchCallback {
        /**
         * mDNS 单包解析成功后回调。
         *
         * @param gatewayInfo 当前解析出来的网关信息
         */
        void onGatewayFound(GatewayInfo gatewayInfo);

        /**
         * 一轮搜索结束后回调。
         *
         * @param gateways 当前轮次收集到的全部网关
         */
        void onGatewaysUpdated(List<GatewayInfo> gateways);
    }
}
