/*
 * Runs a one-at-a-time host lookup on a pool thread and reports the IPv4 and other addresses to
 * listeners registered beforehand. A delayed WHAT_DNS message on a main-looper Handler serves as
 * both the "in progress" flag and the timeout. isParsing is true while that message is pending.
 * The first of result and timeout calls callback, which removes the message, notifies every
 * listener and then empties the set. So listeners fire once per lookup, and any result that
 * arrives after the timeout is dropped.
 */
package com.zenlavex.homemate.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;

public class ZenlavexDNS {
    private static final String LOCK = "ZenlavexDNSLock";
    private static final int WHAT_DNS = 1;
    /**
     * The timeout can only grow: after a call with 10000 ms, a later call with 3000 ms still uses
     * 10000 ms.
     */
    private long TIMEOUT_DNS = 6000;
    private static ZenlavexDNS sZenlavexDNS;
    private ConcurrentHashSet<OnDNSListener> onDNSListeners = new ConcurrentHashSet<OnDNSListener>();

    private Handler mHandler;

    /**
     * Holds the running lookup so that a new lookup or the timeout can cancel it.
     */
    private Future socketFuture;


    private ZenlavexDNS() {
    }

    public static ZenlavexDNS getInstance() {
        if (sZenlavexDNS == null) {
            synchronized (LOCK) {
                if (sZenlavexDNS == null) {
                    sZenlavexDNS = new ZenlavexDNS();
                }
            }
        }
        return sZenlavexDNS;
    }

    /**
     * The lookup uses a fixed host name. The domain argument is only null-checked and logged.
     * While a lookup is pending, the call only logs a warning and starts nothing.
     */
    public void dnsDomain(final String domain, long timeout) {
        MyLogger.commLog().d("dnsDomain()-domain:" + domain + ",timeout:" + timeout);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }
        if (isParsing()) {
            MyLogger.commLog().w("dnsDomain()-Parsing " + domain);
        } else {
            if (timeout > TIMEOUT_DNS) {
                TIMEOUT_DNS = timeout;
            }
            if (socketFuture != null) {
                socketFuture.cancel(true);
            }
            Runnable socketRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress[] addresses = InetAddress.getAllByName("gateway.vendor.example");
                        // A result is delivered only while the timeout message is still pending.
                        // After the timeout, callback has already reported null to the listeners.
                        if (isParsing()) {// 没超时
                            if (addresses != null && addresses.length > 0) {
                                int len = addresses.length;
                                List<String> ipV4s = new ArrayList<>();
                                List<String> ipV6s = new ArrayList<>();
                                String ip;
                                InetAddress address;
                                // Addresses that NetUtil.isIpv4 rejects go into the second array,
                                // so ips holds only IPv4 strings. Either array can be empty, but
                                // neither is null on this path.
                                for (int i = 0; i < len; i++) {
                                    address = addresses[i];
                                    ip = address.getHostAddress();
                                    MyLogger.commLog().i("ip:" + ip);
                                    if (NetUtil.isIpv4(ip)) {
                                        ipV4s.add(ip);
                                    } else {
                                        ipV6s.add(ip);
                                        MyLogger.kLog().w(ip + " is ipv6");
                                    }
                                }
                                int ipSize = ipV4s.size();
                                String[] ips = new String[ipSize];
                                for (int i = 0; i < ipSize; i++) {
                                    ips[i] = ipV4s.get(i);
                                }
                                int ipv6Size = ipV6s.size();
                                String[] ipV6Arr = new String[ipv6Size];
                                for (int i = 0; i < ipv6Size; i++) {
                                    ipV6Arr[i] = ipV6s.get(i);
                                }
                                callback(ips, ipV6Arr);
                            } else {
                                // null, null tells listeners that the lookup failed, as it does
                                // for exceptions and timeouts.
                                callback(null, null);
                            }
                        }
                    } catch (UnknownHostException e) {
                        MyLogger.commLog().e(e);
                        if (isParsing()) {
                            callback(null, null);
                        }
                    } catch (Exception e) {
                        MyLogger.commLog().e(e);
                        if (isParsing()) {
                            callback(null, null);
                        }
                    }
                }
            };
            socketFuture = ZenlavexThreadPool.getInstance().submitSocketTask(socketRunnable);
            // The handler must exist before the delayed message is posted. On the very first call,
            // isParsing above was false because mHandler was still null.
            initHandler();
            // 检测超时
            cancelCheckDnsTimeout();
            checkDnsTimeout();
        }
    }

    public boolean isParsing() {
        // The pending delayed message is the only state that marks a lookup as running.
        return mHandler != null && mHandler.hasMessages(WHAT_DNS);
    }

    private void cancelCheckDnsTimeout() {
        mHandler.removeMessages(WHAT_DNS);
    }

    private void checkDnsTimeout() {
        mHandler.sendEmptyMessageDelayed(WHAT_DNS, TIMEOUT_DNS);
    }

    private void initHandler() {
        if (mHandler == null) {
            // Uses the main looper, so the timeout callback and its listeners run on the main
            // thread, while results from the lookup run on the pool thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case WHAT_DNS: {
                            // Cancels the still-running lookup with interruption, then reports
                            // failure to the listeners.
                            if (socketFuture != null) {
                                socketFuture.cancel(true);
                            }
                            callback(null, null);
                            break;
                        }
                    }
                }
            };
        }
    }


    /**
     * Can be reached from the pool thread or the main thread. Removing the message first makes
     * isParsing false, so a later arrival is ignored.
     */
    private void callback(String[] ips, String[] ipV6s) {
        cancelCheckDnsTimeout();
        synchronized (LOCK) {
            if (onDNSListeners != null && !onDNSListeners.isEmpty()) {
                Iterator<OnDNSListener> iterator = onDNSListeners.iterator();
                OnDNSListener listener;
                while (iterator.hasNext()) {
                    listener = iterator.next();
                    if (listener != null) {
                        listener.onDNSAddressess(ips, ipV6s);
                    }
                }
                // Listeners are one-shot: each must be added again before the next lookup to be
                // notified.
                onDNSListeners.clear();
            }
        }
    }

    /**
     * 添加 监听
     *
     * @param listener
     */
    public void addOnDNSListeners(OnDNSListener listener) {
        // Null listeners are ignored. The set keeps one entry per listener, so adding the same one
        // twice still notifies it once.
        if (listener != null) {
            synchronized (LOCK) {
                onDNSListeners.add(listener);
            }
        }
    }

    /**
     * 删除 监听
     *
     * @param listener
     */
    public void removeOnDNSListeners(OnDNSListener listener) {
        if (listener != null) {
            synchronized (LOCK) {
                onDNSListeners.remove(listener);
            }
        }
    }

    public interface OnDNSListener {
        /**
         * DNS解析回调
         *
         * @param ips   主机地址
         * @param ipV6s 主机地址ipv6
         */
        void onDNSAddressess(String[] ips, String[] ipV6s);
    }
}
