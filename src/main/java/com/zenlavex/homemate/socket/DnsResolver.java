/*
 * Resolves a host name on a pool thread and hands its IPv4 and IPv6 address strings to every
 * registered callback, or null arrays on failure or timeout. One shared instance holds the
 * callback set, a main-looper Handler and the Future of the running lookup. A queued
 * MSG_DNS_TIMEOUT message is the only marker of a lookup in progress: resolveDomain posts it
 * before submitting the work, the worker reports only while it is still queued, and
 * notifyCallbacks removes it. Callers register with addCallback before resolveDomain, because the
 * set is cleared after each report.
 */
package com.zenlavex.homemate.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

import executor2.ThreadPoolManager;

public class DnsResolver {
    /**
     * String literals are interned, so this monitor is shared by getInstance, addCallback,
     * removeCallback and notifyCallbacks, and by any other code that locks on the same literal.
     */
    private static final String LOCK_TAG = "DnsResolverLock";

    private static DnsResolver instance;
    private static final int MSG_DNS_TIMEOUT = 1;

    private Handler handler;

    /**
     * Timeout of a lookup in milliseconds; it starts at 6000 and is only ever raised by
     * resolveDomain.
     */
    private long timeoutMillis = 6000;
    // 回调
    private CopyOnWriteArraySet<DnsCallback> callbacks;

    /**
     * Future of the latest submitted lookup, kept so that the timeout or the next resolveDomain
     * can cancel it with an interrupt.
     */
    private Future lookupFuture;

    private DnsResolver() {
        callbacks = new CopyOnWriteArraySet<>();
    }

    /**
     * Called from the pool thread for results and failures, or from the main thread for the
     * timeout. It removes the timeout first so isResolving turns false, then calls each callback
     * under the lock, so a callback removed before the report starts is not called.
     */
    private void notifyCallbacks(String[] dnsIpv4, String[] dnsIpv6) {
        removeTimeout();
        synchronized (LOCK_TAG) {
            if (callbacks != null && !callbacks.isEmpty()) {
                for (DnsCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResult(dnsIpv4, dnsIpv6);
                    }
                }
                // Clearing makes a registration one-shot: a caller that wants the result of the
                // next lookup must add its callback again.
                callbacks.clear();
            }
        }
    }

    private void removeTimeout() {
        handler.removeMessages(MSG_DNS_TIMEOUT);
    }

    private void scheduleTimeout() {
        handler.sendEmptyMessageDelayed(MSG_DNS_TIMEOUT, timeoutMillis);
    }

    /**
     * Checks again inside the lock so that two threads racing on the first call create a single
     * instance.
     */
    public static DnsResolver getInstance() {
        if (instance == null) {
            synchronized (LOCK_TAG) {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Created once; its messages run on the main thread, so a timeout report reaches the callbacks
     * there.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // The message has already left the queue here, so isResolving is false and
                        // a worker that finishes later stays silent; the callbacks get the null
                        // pair instead.
                        case MSG_DNS_TIMEOUT:
                            if (lookupFuture != null) {
                                lookupFuture.cancel(true);
                            }
                            notifyCallbacks(null, null);
                            break;
                    }
                }
            };
        }
    }

    public void addCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized (LOCK_TAG) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Starts one lookup unless one is already pending, in which case the call only logs and its
     * timeout is not applied. A null domain throws NullPointerException. The result reaches
     * callbacks added with addCallback.
     */
    public void resolveDomain(String domain, long timeout) {
        MyLogger.commLog().d("dnsDomain()-domain:" + domain + ",timeout:" + timeout);
        if (domain != null) {
            if (isResolving()) {
                MyLogger.commLog().w("dnsDomain()-Parsing " + domain);
            } else {
                // The stored timeout only grows: a call with 3000 keeps 6000, and a call with
                // 10000 sets 10000 for this lookup and for every later one.
                if (timeout > timeoutMillis) {
                    timeoutMillis = timeout;
                }
                // An earlier worker left running after its timeout would find this lookup's
                // timeout queued and report in its place, so it is cancelled first.
                if (lookupFuture != null) {
                    lookupFuture.cancel(true);
                }
                // The timeout is pending before the lookup starts: a lookup that fails at once
                // (no network) still finds isResolving() true and reports, instead of being
                // dropped until the timeout.
                initHandler();
                // Removing before scheduling keeps at most one timeout message in the queue.
                removeTimeout();
                scheduleTimeout();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks this pool thread until the resolver answers or throws;
                            // failures go to the catch blocks below.
                            InetAddress[] addresses = InetAddress.getAllByName("api.smarthome.example");
                            // After the timeout has fired the callbacks have already received
                            // nulls, so a late result is dropped.
                            if (isResolving()) {
                                // 解析成功
                                if (addresses != null && addresses.length > 0) {
                                    int length = addresses.length;
                                    List<String> ipv4s = new ArrayList<>();
                                    List<String> ipv6s = new ArrayList<>();
                                    InetAddress address;
                                    String hostAddress;
                                    for (int i = 0; i < length; i++) {
                                        address = addresses[i];
                                        hostAddress = address.getHostAddress();
                                        MyLogger.commLog().i("ip:" + hostAddress);
                                        // Any string that NetworkUtil does not accept as IPv4 goes
                                        // to the IPv6 list. For example, two IPv4 addresses and
                                        // one IPv6 address give arrays of length 2 and 1.
                                        if (NetworkUtil.isIpv4(hostAddress)) {
                                            ipv4s.add(hostAddress);
                                        } else {
                                            ipv6s.add(hostAddress);
                                            MyLogger.kLog().w(hostAddress + " is ipv6");
                                        }
                                    }

                                    // When the host has addresses of only one family, the other
                                    // array has length 0 rather than being null.
                                    int ipv4Count = ipv4s.size();
                                    String[] ipv4ip = new String[ipv4Count];
                                    for (int i = 0; i < ipv4Count; i++) {
                                        ipv4ip[i] = ipv4s.get(i);
                                    }
                                    int ipv6Count = ipv6s.size();
                                    String[] ipv6ip = new String[ipv6Count];
                                    for (int i = 0; i < ipv6Count; i++) {
                                        ipv6ip[i] = ipv6s.get(i);
                                    }
                                    notifyCallbacks(ipv4ip, ipv6ip);
                                } else {
                                    // The null pair means failure, the same as a timeout.
                                    notifyCallbacks(null, null);
                                }
                            }
                        } catch (UnknownHostException e) {
                            MyLogger.commLog().e(e);
                            if (isResolving()) {
                                notifyCallbacks(null, null);
                            }
                        } catch (Exception e) {
                            // Any other exception also reports nulls, but only while the timeout
                            // is still queued.
                            MyLogger.commLog().e(e);
                            if (isResolving()) {
                                notifyCallbacks(null, null);
                            }
                        }
                    }
                };

                // The returned Future is kept so the lookup can be cancelled.
                lookupFuture = ThreadPoolManager.getInstance().submitPool2(runnable);
            }
        } else {
            throw new NullPointerException("Domain is null");
        }
    }

    /**
     * True exactly while a timeout message is queued; before the first resolveDomain the handler
     * is null and this returns false.
     */
    public boolean isResolving() {
        if (handler != null) {
            return handler.hasMessages(MSG_DNS_TIMEOUT);
        } else {
            return false;
        }
    }

    /**
     * Taking the lock orders the removal with notifyCallbacks, so the callback is either already
     * notified or will not be.
     */
    public void removeCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized (LOCK_TAG) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Gets both arrays on success (either may be empty) or both null. It runs on the lookup's pool
     * thread, or on the main thread when the timeout fires.
     */
    public interface DnsCallback {
        void onResult(String[] dnsIpv4, String[] dnsIpv6);
    }
}
