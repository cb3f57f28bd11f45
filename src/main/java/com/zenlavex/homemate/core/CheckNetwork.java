/*
 * Checks whether the internet is reachable by opening a TCP connection to a public host on port 80
 * from a pool thread, then reports the result on the main thread. checkNetwork queues a delayed
 * timeout message and starts the probe. Whichever message the main-looper handler handles first,
 * the probe result or the timeout, removes the other and decides the outcome. A pending message of
 * that kind also serves as the "check in progress" flag, so a second call during a check is only
 * logged. Results go to every registered callback, and to listeners unless both this result and
 * the last cached one show no network.
 */
package com.zenlavex.homemate.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.NetworkCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.TimeConsumingHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查网络
 */
public class CheckNetwork implements Handler.Callback {
    /**
     * This is the only message kind; an arg1 of 0 means reachable and any other value means not.
     */
    private static final int WHAT_CHECK_NETWORK_CALLBACK = 1;
    /**
     * Used both as the overall deadline for a check and as the socket connect timeout.
     */
    private static final int TIMEOUT_CHECK_NETWORK = 20 * 1000; // 后台服务网络监测超时
    private static final String PING_URL_BAIDU = "www.baidu.com";
    /**
     * With a limit of 1, a failed first probe reports failure at once; a higher value lets doCheck
     * resubmit itself until mPingCount reaches it.
     */
    private static final int PING_COUNT = 1;//ping1次

    private static CheckNetwork sCheckNetwork;
    /**
     * Volatile because the pool thread increments it while checkNetwork resets it on the caller's
     * thread.
     */
    private volatile int mPingCount = 0;
    private Handler mHandler;
    private List<OnCheckNetworkListener> mOnCheckNetworkListeners;
    private List<OnCheckNetwokCallback> mOnCheckNetwokCallbacks = new ArrayList<OnCheckNetwokCallback>();

    private CheckNetwork() {
        mOnCheckNetworkListeners = new ArrayList<OnCheckNetworkListener>();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static CheckNetwork getInstance() {
        if (sCheckNetwork == null) {
            sCheckNetwork = new CheckNetwork();
        }
        return sCheckNetwork;
    }

    /**
     * 开始检查网络
     */
    public void checkNetwork() {
        if (isCheckingNetwork()) {
            MyLogger.kLog().w("Checking network...");
        } else {
            // The timeout must be queued before the probe starts, because the probe only reports
            // back while a message of this kind is pending.
            mPingCount = 0;
            sendTimeoutMsg();
            doCheck();
        }
    }

    private void sendTimeoutMsg() {
        Message msg = mHandler.obtainMessage(WHAT_CHECK_NETWORK_CALLBACK);
        msg.arg1 = 319;
        mHandler.sendMessageDelayed(msg, TIMEOUT_CHECK_NETWORK);
    }

    private void doCheck() {
        ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                mPingCount++;
                boolean isNetworkEnable = checkNetworkBySocket();
                // If the timeout already fired, handleMessage removed the pending messages, so a
                // late probe result is dropped here instead of causing a second report.
                if (isCheckingNetwork()) {
                    if (isNetworkEnable) {
                        // 有外网
                        Message msg = mHandler.obtainMessage(WHAT_CHECK_NETWORK_CALLBACK);
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        if (mPingCount < PING_COUNT) {
                            doCheck();
                        } else {
                            Message msg = mHandler.obtainMessage(WHAT_CHECK_NETWORK_CALLBACK);
                            msg.arg1 = 319;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 通过连接指定端口检查网络状态，适用于国内或WIFI。
     *
     * @return
     */
    private boolean checkNetworkBySocket() {
        String flag = "checkNetworkBySocket()";
        boolean isNetworkEnable = false;
        TimeConsumingHelper.startTime(flag);
        try {
            Socket sCheckNetworkSocket = new Socket();
            InetAddress host = InetAddress.getByName(PING_URL_BAIDU);
            // Reaching port 80 within 20 s counts as network available; any exception leaves the
            // result false.
            sCheckNetworkSocket.connect(new InetSocketAddress(host, 80), TIMEOUT_CHECK_NETWORK);
            isNetworkEnable = true;
            sCheckNetworkSocket.close();
        } catch (IOException e) {
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        MyLogger.kLog().d("isNetworkEnable:" + isNetworkEnable + ", cost " + TimeConsumingHelper.getConsumingTime(flag) + " ms.mPingCount:" + mPingCount);
        return isNetworkEnable;
    }

    public boolean isCheckingNetwork() {
        // True while a message of this kind is queued, which is the window between checkNetwork
        // and the handling of its result or timeout.
        return mHandler != null && mHandler.hasMessages(WHAT_CHECK_NETWORK_CALLBACK);
    }

    /**
     * Reports the network as available right away, whether or not a check is running; handling
     * this message also cancels any pending timeout.
     */
    public void noticeSocketNormal() {
        Message msg = mHandler.obtainMessage(WHAT_CHECK_NETWORK_CALLBACK);
        msg.arg1 = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_CHECK_NETWORK_CALLBACK) {
            // Clears the other pending message so that one check produces one report.
            mHandler.removeMessages(WHAT_CHECK_NETWORK_CALLBACK);
            // A live server connection counts as network available even when the probe or the
            // timeout said otherwise.
            boolean isNetworkEnable = MinaSocket.isServerConnected() || msg.arg1 == 0;
            for (OnCheckNetwokCallback onCheckNetwokCallback : mOnCheckNetwokCallbacks) {
                if (onCheckNetwokCallback != null) {
                    onCheckNetwokCallback.onNetworkResult(isNetworkEnable);
                }
            }
            // 上一次和本次都无外网时不回调网络状态
            if (!isNetworkEnable && !NetworkCache.isNetworkNormalLastTime()) {
                MyLogger.kLog().w("上一次网络状态：无外网，当前页无外网，不回调网络状态。");
            } else {
                for (OnCheckNetworkListener listener : mOnCheckNetworkListeners) {
                    if (listener != null) {
                        listener.onCheckNetworkResult(isNetworkEnable);
                    }
                }
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage.
        return false;
    }

    /**
     * 添加网络检查监听器
     */
    public void addOnCheckNetworkListener(OnCheckNetworkListener onCheckNetworkListener) {
        if (onCheckNetworkListener != null && !mOnCheckNetworkListeners.contains(onCheckNetworkListener)) {
            mOnCheckNetworkListeners.add(onCheckNetworkListener);
        }
    }

    public void removeCheckNetworkListener(OnCheckNetworkListener onCheckNetworkListener) {
        if (onCheckNetworkListener != null) {
            mOnCheckNetworkListeners.remove(onCheckNetworkListener);
        }
    }

    public void addOnCheckNetwokCallback(OnCheckNetwokCallback listener) {
        if (listener != null && !mOnCheckNetwokCallbacks.contains(listener)) {
            mOnCheckNetwokCallbacks.add(listener);
        }

    }

    public void removeOnCheckNetwokCallback(OnCheckNetwokCallback listener) {
        if (mOnCheckNetwokCallbacks != null) {
            mOnCheckNetwokCallbacks.remove(listener);
        }
    }

    /**
     * 网络检查监听器
     */
    public static interface OnCheckNetworkListener {
        public void onCheckNetworkResult(boolean isNetworkEnable);
    }

    public interface OnCheckNetwokCallback {
        void onNetworkResult(boolean isNetworkEnable);
    }

}
