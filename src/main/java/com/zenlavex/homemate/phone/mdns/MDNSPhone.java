/*
 * Discovers gateways on the local network by mDNS and reports them to a listener on the main
 * thread. startMDNSTask hands this object to a new NetThread. A countdown thread ends the run
 * after one 2-second window, or after a second window if nothing was found in the first. Each
 * packet passed to IPCHandler.addPacket is checked on its own worker thread, which caches the
 * gateway's host data and reports same-LAN gateways through onFound. The finish message then
 * delivers every collected uid through onMDNSFinish, and a generation counter guarded by the
 * MDNSPhone lock keeps workers of a finished or stopped run from adding results.
 */
package com.zenlavex.homemate.phone.mdns;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.homemate.core.MDNS;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MDNSPhone {

    private static final String TAG = MDNSPhone.class.getSimpleName();
    public static final String HOST = "_smarthome._tcp.local.";
    private final String SERVICE_NAME = "zenlavex";
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Length in milliseconds of each query window; the countdown sleeps this long once or twice.
     */
    private static final int TIME_MDNS = 2 * 1000;
    private static final int COUNT = 2;//MDNS的查询次数
    private boolean showLog = false;

    private Context mContext;
    private OnPhoneMDNSListener mOnMDNSListener;
    private NetThread netThread;
    private Thread timeThread;

    private volatile String mMainUid;
    /**
     * Keyed and valued by uid, so containsKey rejects a gateway already found in this run; the
     * order of values() is not defined.
     */
    private ConcurrentHashMap<String, String> mUids = new ConcurrentHashMap<String, String>();
    private volatile int curCount = 0;
    /**
     * Bumped under the MDNSPhone lock at finish and stop, so packet workers of an earlier run add
     * nothing.
     */
    private volatile int mGeneration = 0;

    public IPCHandler ipc;
    private static final int WHAT_FINISH = 0;

    /**
     * mdns初始化
     *
     * @param context
     */
    public MDNSPhone(Context context) {
        mContext = context;
        // Bound to the main looper, so handleMessage, and with it onFound and onMDNSFinish, always
        // run on the main thread.
        ipc = new IPCHandler(mContext.getMainLooper());
    }


    /**
     * 开始mdns任务
     */
    public void startMDNSTask() {
        LogUtil.d(TAG, "startMDNSTask()-Start phone MDNS");
        // Stopping first bumps the generation and drops queued messages, so packets or a finish
        // message from an earlier run cannot leak into this one.
        stopMDNSTask();

        mUids.clear();
        mMainUid = null;
        // Counts the first query; with COUNT at 2, at most one more round follows.
        curCount = 1;
        doMDNS();
        startCountdown();
    }

    // 发送mDns查询命令，并启动接受线程
    private void doMDNS() {
        netThread = new NetThread(mContext, this);
        netThread.start();
    }

    // 开启倒计时退出
    private void startCountdown() {
        timeThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(TIME_MDNS);

                    stopMDNSSocket();
                    // 设定 2 秒后发送下一个 mDns 查询命令
                    if (curCount < COUNT && mUids.isEmpty()) {
                        doMDNS();
                        Thread.sleep(TIME_MDNS);
                        curCount++;
                    }

                    if (ipc != null) {
                        // The second NetThread is not stopped here; the finish handler's
                        // stopMDNSTask call stops it.
                        ipc.sendEmptyMessage(WHAT_FINISH);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timeThread.start();
    }

    /**
     * 停止接受线程
     */
    private void stopMDNSSocket() {
        if (netThread != null) {
            LogUtil.d(TAG, "stopMDNSSocket()-Stop mDns");
            netThread.submitQuit();
            netThread.interrupt();
            // Clearing the field makes a repeated call a no-op.
            netThread = null;
        }
    }

    /**
     * 释放组播锁
     */
    private void releaseWifiLock() {
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }

    /**
     * 获取组播锁
     */
    private void wifiLock() {
        WifiManager wManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = wManager.createMulticastLock(SERVICE_NAME);
        // With reference counting, each acquire needs a matching release before the lock is freed;
        // releaseWifiLock releases only once.
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
    }


    /**
     * 中断倒计时线程
     */
    private void interruptTimeThread() {
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
    }

    /**
     * 停止mdns任务
     */
    public void stopMDNSTask() {
        synchronized (this) {
            // Taking the lock waits for any packet worker inside its synchronized block, so once
            // this returns no worker holding the old generation can add a uid.
            mGeneration++;
        }
        // A static flag, so it is shared by every NetThread instance, not just the current one.
        NetThread.isRunning = false;
        stopMDNSSocket();
        interruptTimeThread();
        if (ipc != null) {
            // A null token removes every pending message, including queued MSG_CALLBACK and
            // WHAT_FINISH messages.
            ipc.removeCallbacksAndMessages(null);
        }

        NetThread.isRunning = false;
    }

    /**
     * 完成MDNS的回调
     */
    private void callback() {
        synchronized (this) {
            // Bumped before mUids is read, so no worker can add a uid after the snapshot below is
            // taken.
            mGeneration++;
        }
        if (mOnMDNSListener != null) {
            // Copied so that the clear that follows does not empty the list the listener receives.
            List<String> uids = new ArrayList<String>(mUids.values());
            mOnMDNSListener.onMDNSFinish(mMainUid, uids);
        }
        mUids.clear();
        // Also removes any onFound messages still queued, so a uid in the finished list may never
        // be reported through onFound.
        stopMDNSTask();
    }

    /**
     * 通用回调
     *
     * @param uid
     * @param isMainDomain
     */
    private void callback(String uid, boolean isMainDomain) {
        if (mOnMDNSListener != null) {
            mOnMDNSListener.onFound(uid, isMainDomain);
        }
    }

    /**
     * 设置MDNS监听
     */
    public void setOnPhoneMDNSListener(OnPhoneMDNSListener onPhoneMDNSListener) {
        this.mOnMDNSListener = onPhoneMDNSListener;
    }

    /**
     * 手机端的MDNS回调
     */
    public interface OnPhoneMDNSListener {
        /**
         * 完成mdns的回调(mdns完成一定要调用)
         *
         * @param mainUid 主域Uid
         * @param uids    所有的Uid
         */
        void onMDNSFinish(String mainUid, List<String> uids);

        /**
         * 查询到主域或副域的回调
         *
         * @param uid          uid
         * @param isMainDomain 是否是主域
         */
        void onFound(String uid, boolean isMainDomain);
    }

    /**
     * 异步消息处理机制
     */
    class IPCHandler extends Handler {
        private static final int MSG_SET_STATUS = 1;
        private static final int MSG_ADD_PACKET = 2;
        private static final int MSG_ERROR = 3;

        private static final int MSG_CALLBACK = 4;

        IPCHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handler's default handleMessage does nothing.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_STATUS:
                    break;
                case MSG_ADD_PACKET:
                    final Packet packet = (Packet) msg.obj;
                    if (packet != null) {
                        // Read on the main thread when the packet is delivered, before the worker
                        // starts, so a finish or stop that follows makes the worker's check fail.
                        final int generation = mGeneration;
                        new Thread() {
                            @Override
                            public void run() {
                                if (showLog) {
                                    LogUtil.d(TAG, "handleMessage()-packet:" + packet);
                                }
                                String uid = packet.uid;
                                synchronized (MDNSPhone.this) {
                                // The generation check, the duplicate check and the put all run
                                // under one lock, so two packets with the same uid cannot both
                                // pass.
                                if (generation == mGeneration && !StringUtil.isEmpty(uid) && !mUids.containsKey(uid)) {
                                    String domain = packet.domain;
                                    // Only domains containing SERVICE_NAME are accepted; others
                                    // are ignored silently.
                                    if (!StringUtil.isEmpty(domain) && domain.contains(SERVICE_NAME)) {
                                        String ip = packet.src.getHostAddress();
                                        int port = packet.srcPort;
                                        // 保存domain对应的Wi-Fi Mac
                                        String wifiMac = WifiUtils.getConnectedBssid(mContext);
                                        // The Wi-Fi MAC, host and port are cached before the LAN
                                        // check, so a gateway on another network is still stored
                                        // but is not reported.
                                        GatewayCache.saveGatewayWifiMac(mContext, uid, wifiMac);
                                        // 保存ip和port
                                        HostCache.saveHost(mContext, uid, ip, port);

                                        // Only gateways on the phone's LAN are counted and
                                        // reported; the others are only logged.
                                        if (NetUtil.isSameLAN(mContext, ip)) {
                                            // 该网关是局域网内的网关， 保存成局域网模式
                                            SocketModeCache.saveSocketMode(mContext, uid, 0);
                                            // 1.保存进副域名缓存
                                            mUids.put(uid, uid);

                                            LogUtil.i(TAG, "handleMessage()-uid:" + uid + ",domain:" + domain + ",ip:" + ip + ",port:" + port);

                                            // 2.保存主域
                                            boolean isMainDomain = MDNS.isMainUid(domain);
                                            if (isMainDomain) {
                                                mMainUid = uid;
                                            }
                                            // onFound is not called from this worker thread but
                                            // posted back to the main thread.
                                            Message message = obtainMessage(MSG_CALLBACK);
                                            message.obj = uid;
                                            message.arg1 = isMainDomain ? 1 : 0;
                                            sendMessage(message);
                                        } else {
                                            LogUtil.w(TAG, "handleMessage()-Gateway and phone are not at same LAN。" + "uid:" + uid + ",ip:" + ip + ",port:" + port);
                                        }
                                    }
                                }
                                }
                            }
                        }.start();
                    }
                    break;
                case MSG_ERROR:
                    break;
                case WHAT_FINISH:
                    callback();
                    break;
                case MSG_CALLBACK:
                    String uid = (String) msg.obj;
                    // arg1 is 1 for a main-domain uid and 0 for any other uid.
                    boolean isMain = (msg.arg1 == 1) ? true : false;
                    callback(uid, isMain);
                    break;
                default:
                    Log.w(TAG, "unknown activity message code: " + msg);
                    break;
            }
        }

        public void setStatus(String status) {
            LogUtil.d(TAG, "handleMessage()-status:" + status);
            // The MSG_SET_STATUS case does nothing, so the status is only logged.
            this.sendMessage(Message.obtain(ipc, MSG_SET_STATUS, status));
        }

        public void addPacket(Packet packet) {
            this.sendMessage(Message.obtain(ipc, MSG_ADD_PACKET, packet));
        }

        public void error(Throwable e) {
            // Only prints the trace; no message is sent and the run continues.
            e.printStackTrace();
        }
    }

}
