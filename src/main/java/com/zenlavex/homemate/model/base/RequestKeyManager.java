/*
 * Process-wide singleton that starts server-key and gateway-key requests through one
 * ServerKeyRequest and passes the results to registered listeners. An in-flight set holds a marker
 * constant while a server key request is running, plus each uid whose gateway key is being
 * fetched. sendRequest and requestWithConfig check and add to that set under lock, so a second
 * call for the same target is only logged. The requester's callbacks remove the entry and notify
 * listeners only if the entry is still present. cancelAllRequests cancels the requester and
 * empties the set, so later callbacks are dropped.
 */
package com.zenlavex.homemate.model.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.ServerKeyRequest;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 请求密钥管理器
 */
public class RequestKeyManager implements RequestController {

    /**
     * 表示正在请求服务器密钥的uid
     */
    private static final String SERVER_KEY_UID = "";
    /**
     * Static so that getInstance can set it before the holder class creates the instance; each
     * call overwrites it with the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Created once in the constructor; its two callback overrides are where results are reported.
     */
    private ServerKeyRequest serverKeyRequester;
    /**
     * Guards the check-then-add on the in-flight set, so two threads cannot both start a request
     * for the same target.
     */
    private Object lock = new Object();

    /**
     * Copy-on-write sets let notifyListeners iterate while listeners are added or removed on other
     * threads; adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<ResultListener> serverKeyListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<HubStatusListener> hubKeyListeners = new CopyOnWriteArraySet<>();
    /**
     * 正在请求密钥的uid
     */
    private volatile CopyOnWriteArraySet<String> doingRequestKeyUids = new CopyOnWriteArraySet<>();

    /**
     * Holder idiom: the instance, and with it the requester, is created lazily on first access to
     * this class, and the JVM makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static RequestKeyManager instance = new RequestKeyManager();
    }

    /**
     * The context is stored before the holder is touched, so the first caller's context is the one
     * in place when the constructor builds the requester.
     */
    public static RequestKeyManager getInstance(Context context) {
        RequestKeyManager.context = context;
        return SingletonHolder.instance;
    }

    private void initRequester() {
        serverKeyRequester = new ServerKeyRequest(context) {

            @Override
            public void onUnmatchedKey(int requestCode, String uid) {
                boolean connected;
                synchronized (RequestKeyManager.this.lock) {
                    connected = RequestKeyManager.this.isConnected();
                }
                // The marker is present only while a server key request is outstanding; after
                // cancelAllRequests it is gone and the late result is only logged.
                if (connected) {
                    // The marker is cleared before listeners run, so a listener may call
                    // sendRequest again at once.
                    RequestKeyManager.this.clearServerKeyUid();
                    // Passes the uid in the key slot with a null uid, which routes it to the
                    // server-key listeners as onDeviceResult(uid, requestCode).
                    RequestKeyManager.this.notifyListeners(true, uid, null, requestCode);
                } else {
                    //防止用户取消登陆后，请求服务器密钥依然回调。
                    MyLogger.commLog().e("User has been cancelLogin request server key.");
                }
            }

            @Override
            public void onGatewayKeyResult(String uid, int requestCode, String hubKey) {
                boolean contains;
                synchronized (RequestKeyManager.this.lock) {
                    contains = RequestKeyManager.this.isHubOnline(uid);
                }
                if (contains) {
                    // Removes the uid before notifying so hub listeners can start a fresh request
                    // for it.
                    RequestKeyManager.this.removeDoingRequestUid(uid);
                    // The non-empty uid routes this to the hub listeners as onStatus(uid, hubKey,
                    // requestCode).
                    RequestKeyManager.this.notifyListeners(false, hubKey, uid, requestCode);
                } else {
                    //防止用户取消登陆后，请求服务器密钥依然回调。
                    MyLogger.commLog().e("onRequestResult()-User has been cancelLogin request "
                            + uid + " key.");
                }
            }
        };
    }

    /**
     * An empty uid selects the server-key listeners and hands them key; any other uid selects the
     * hub listeners. If the chosen set has no listener, the result is logged and dropped.
     */
    private void notifyListeners(boolean notMatched, String key, String uid, int requestCode) {
        if (TextUtils.isEmpty(uid)) {
            if (!CollectionUtil.isNotEmptyCollection(serverKeyListeners)) {
                MyLogger.commLog().e("onRequestServerKeyListeners is empty");
                return;
            }
            for (ResultListener listener : serverKeyListeners) {
                if (listener != null) {
                    listener.onDeviceResult(key, requestCode);
                }
            }
        } else {
            if (!CollectionUtil.isNotEmptyCollection(hubKeyListeners)) {
                MyLogger.commLog().e("onRequestHubKeyListeners is empty");
                return;
            }
            for (HubStatusListener listener : hubKeyListeners) {
                if (listener != null) {
                    listener.onStatus(uid, key, requestCode);
                }
            }
        }
    }

    @Override
    public void sendRequest(String uid, boolean inLan, boolean callbackAllResults, String userName) {
        MyLogger.kLog().d("RequestKeyX requestServerKey " + doingRequestKeyUids);
        boolean contains;
        synchronized (lock) {
            contains = isConnected();
            if (!contains) {
                doingRequestKeyUids.add(SERVER_KEY_UID);
            }
        }
        if (contains) {
            MyLogger.commLog().e(uid + " is doing request server key.");
        } else {
            serverKeyRequester.requestServerKeyInternal(inLan, uid, userName, callbackAllResults);
        }
    }

    @Override
    public boolean isConnected() {
        return doingRequestKeyUids.contains(SERVER_KEY_UID);
    }

    @Override
    public boolean isHubOnline(String uid) {
        return !TextUtils.isEmpty(uid) && doingRequestKeyUids.contains(uid);
    }

    @Override
    public void requestWithConfig(String uid, boolean inLan, RequestConfig config) {
        MyLogger.kLog().d("uid:" + uid + ",mDoingRequestKeyUids:" + doingRequestKeyUids);
        boolean contains;
        synchronized (lock) {
            contains = isHubOnline(uid);
            if (!contains) {
                doingRequestKeyUids.add(uid);
            }
        }
        if (contains) {
            MyLogger.commLog().e("requestHubKey()-" + uid + " is doing request key.");
        } else {
            serverKeyRequester.requestGatewayKey(uid, config);
        }
    }

    public void addHubKeyListener(HubStatusListener listener) {
        if (listener != null) {
            hubKeyListeners.add(listener);
        }
    }

    public void addServerKeyListener(ResultListener listener) {
        if (listener != null) {
            serverKeyListeners.add(listener);
        }
    }

    /**
     * Cancels the requester, then empties the set, clearing the marker and all uids so that
     * callbacks arriving afterwards fail their presence check and notify no one.
     */
    public void cancelAllRequests() {
        MyLogger.kLog().e("Cancel all request key action.");
        serverKeyRequester.cancel();
        doingRequestKeyUids.clear();
    }

    public void removeDoingRequestUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            doingRequestKeyUids.remove(uid);
        }
    }

    public void clearServerKeyUid() {
        doingRequestKeyUids.remove(SERVER_KEY_UID);
    }

    public void removeHubKeyListener(HubStatusListener listener) {
        if (listener != null) {
            hubKeyListeners.remove(listener);
        }
    }

    public void removeServerKeyListener(ResultListener listener) {
        if (listener != null) {
            serverKeyListeners.remove(listener);
        }
    }

    /**
     * Private: instances come only from getInstance.
     */
    private RequestKeyManager() {
        initRequester();
    }
}
