/*
 * Single shared coordinator that fetches the server key and per-gateway keys through one
 * RequestKey instance. A request call marks its target as in progress under LOCK and returns early
 * if the target is already marked, so concurrent callers for the same target start only one fetch.
 * When RequestKey reports a result, the mark is removed and the listeners are told, but only if
 * the mark was still there; cancelling first causes the result to be dropped with a log. Listeners
 * sit in concurrent sets and are called on the thread that delivers the RequestKey result.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.util.CollectionUtils;

import org.apache.mina.util.ConcurrentHashSet;

public class RequestKeyX implements IRequestKey {

    private static Context sContext;
    /**
     * Marker kept in mDoingRequestKeyUids for the server key, so one set tracks both the server
     * request and each gateway request.
     */
    private static final String KEY_SERVER = "";
    private RequestKey mRequestKey;
    private Object LOCK = new Object();
    private ConcurrentHashSet<OnRequestServerKeyListener> onRequestServerKeyListeners = new ConcurrentHashSet<>();

    private ConcurrentHashSet<OnRequestHubKeyListener> onRequestHubKeyListeners = new ConcurrentHashSet<>();
    /**
     * 当前正在重新请求key的集合
     */
    private volatile ConcurrentHashSet<String> mDoingRequestKeyUids = new ConcurrentHashSet<>();

    private RequestKeyX() {
        initRequestKey();
    }

    /**
     * The context is stored before the holder is touched, so the first call's context is the one
     * handed to RequestKey when the instance is built; later calls only overwrite the static
     * field.
     */
    public static RequestKeyX getInstance(Context context) {
        sContext = context;
        return RequestKeyXHolder.sRequestKeyX;
    }

    @Override
    public void requestServerKey(String userName, boolean reconnectFirst, boolean isObtainServerIp) {
        MyLogger.kLog().d(mDoingRequestKeyUids);
        boolean doingRequestServerKey;
        // The check and the add happen together under LOCK, so two threads cannot both see the key
        // as idle and both start a fetch.
        synchronized (LOCK) {
            doingRequestServerKey = isDoingRequestServerKey();
            if (!doingRequestServerKey) {
                mDoingRequestKeyUids.add(KEY_SERVER);
            }
        }
        if (doingRequestServerKey) {
            MyLogger.commLog().e(userName + " is doing request server key.");
            return;
        }
        mRequestKey.requestServerKey(reconnectFirst, userName, isObtainServerIp);
    }

    /**
     * 取消所有请求key动作
     */
    public void cancelAllRequestKey() {
        MyLogger.kLog().e("Cancel all request key action.");
        mRequestKey.cancel();
        // Clears the marks after cancelling, so any result RequestKey still delivers is discarded
        // instead of reaching listeners.
        mDoingRequestKeyUids.clear();
    }

    /**
     * 取消请求hub key
     */
    public void cancelHubRequestKey(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Only removes the mark, which makes a later result be ignored; no cancel is sent to
        // RequestKey.
        mDoingRequestKeyUids.remove(uid);
    }

    /**
     * 取消注册key
     */
    public void cancelServerRequestKey() {
        mDoingRequestKeyUids.remove(KEY_SERVER);
    }

    @Override
    public void requestHubKey(final String gatewayId, boolean reconnectFirst, RequestConfig requestConfig) {
        MyLogger.kLog().d("uid:" + gatewayId + ",mDoingRequestKeyUids:" + mDoingRequestKeyUids);
        boolean doingRequestHubKey;
        // Same guard as in requestServerKey, keyed by gatewayId.
        synchronized (LOCK) {
            doingRequestHubKey = isDoingRequestHubKey(gatewayId);
            if (!doingRequestHubKey) {
                mDoingRequestKeyUids.add(gatewayId);
            }
        }
        if (doingRequestHubKey) {
            MyLogger.commLog().e("requestHubKey()-" + gatewayId + " is doing request key.");
            return;
        }
        mRequestKey.requestGatewayKey(gatewayId, requestConfig);
    }

    public void addRequestServerKeyListener(final OnRequestServerKeyListener l) {
        if (l != null) {
            onRequestServerKeyListeners.add(l);
        }
    }

    public void removeRequestServerKeyListener(final OnRequestServerKeyListener l) {
        if (l != null) {
            onRequestServerKeyListeners.remove(l);
        }
    }

    public void addRequestHubKeyListener(final OnRequestHubKeyListener l) {
        if (l != null) {
            onRequestHubKeyListeners.add(l);
        }
    }

    public void removeRequestHubKeyListener(final OnRequestHubKeyListener l) {
        if (l != null) {
            onRequestHubKeyListeners.remove(l);
        }
    }

    @Override
    public boolean isDoingRequestServerKey() {
        return mDoingRequestKeyUids.contains(KEY_SERVER);
    }

    @Override
    public boolean isDoingRequestHubKey(String uid) {
        // An empty or null uid always gives false.
        return !TextUtils.isEmpty(uid) && mDoingRequestKeyUids.contains(uid);
    }

    private static class RequestKeyXHolder {
        /**
         * Created on first access to the holder, and JVM class initialization runs this exactly
         * once.
         */
        static RequestKeyX sRequestKeyX = new RequestKeyX();
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(sContext) {
            @Override
            public void onRequestResult(int resultCode, String registerKey) {
                boolean doingRequestServerKey;
                synchronized (LOCK) {
                    doingRequestServerKey = isDoingRequestServerKey();
                }
                // A result reaches listeners only while the mark is still set; the mark is cleared
                // before listeners run, so a listener may start a new request from inside its
                // callback.
                if (doingRequestServerKey) {
                    cancelServerRequestKey();
                    callback(true, registerKey, null, resultCode);
                } else {
                    MyLogger.commLog().e("User has been cancelLogin request server key.");
                }
            }

            @Override
            public void onRequestResult(String gatewayId, int resultCode, String registerKey) {
                boolean doingRequestHubKey;
                synchronized (LOCK) {
                    doingRequestHubKey = isDoingRequestHubKey(gatewayId);
                }
                if (doingRequestHubKey) {
                    cancelHubRequestKey(gatewayId);
                    callback(false, registerKey, gatewayId, resultCode);
                } else {
                    MyLogger.commLog().e("onRequestResult()-User has been cancelLogin request " + gatewayId + " key.");
                }
            }
        };
    }

    /**
     * The listener set is chosen by whether uid is empty: server results pass null and go to the
     * server listeners, and gateway results go to the hub listeners along with the gateway id.
     */
    private void callback(boolean isServerKey, String key, String uid, int resultCode) {
        if (TextUtils.isEmpty(uid)) {
            if (CollectionUtils.isNotEmpty(onRequestServerKeyListeners)) {
                for (OnRequestServerKeyListener l : onRequestServerKeyListeners) {
                    if (l != null) {
                        l.onServerKeyResult(key, resultCode);
                    }
                }
            } else {
                MyLogger.commLog().e("onRequestServerKeyListeners is empty");
            }
        } else {
            if (CollectionUtils.isNotEmpty(onRequestHubKeyListeners)) {
                for (OnRequestHubKeyListener l : onRequestHubKeyListeners) {
                    if (l != null) {
                        l.onHubKeyResult(uid, key, resultCode);
                    }
                }
            } else {
                MyLogger.commLog().e("onRequestHubKeyListeners is empty");
            }
        }
    }
}
