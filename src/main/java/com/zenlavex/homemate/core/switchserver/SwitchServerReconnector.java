/*
 * Remembers which server was in use before the first switch, and switches by saving a host as
 * current and running a server reconnect. A non-null sOriginalHost is the only mark of a switch:
 * saveOriginalHost sets it once, reconnectOriginalServer takes and clears it, resetServerSwitch
 * only clears it.
 */
package com.zenlavex.homemate.core.switchserver;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectListener;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.socket.MinaSocket;

/**
 * 切换服务器（例如扫码添加另一机房的MixPad）：记住原来的服务器，切换后可以再连回去，
 * 或在切换家庭登录后放弃原服务器，留在新服务器上。
 */
public class SwitchServerReconnector {
    /**
     * 切换前使用的服务器，没有切换时为null
     */
    private static volatile String sOriginalHost;

    /**
     * 切换前记下原服务器，只记第一次（多次切换后仍能回到最初的服务器）
     */
    static synchronized void saveOriginalHost() {
        if (sOriginalHost == null) {
            String host = HostManager.getCurrentServerHost();
            // A missing host is stored as an empty string, so the field still becomes non-null and
            // the switch is recorded.
            sOriginalHost = host == null ? "" : host;
        }
    }

    public static boolean isServerSwitched() {
        return sOriginalHost != null;
    }

    /**
     * 断开当前服务器连接，改用host并重新登录服务器
     *
     * @param listener 登录结果，可为null
     */
    static void connectServer(String host, ReconnectListener listener) {
        MyLogger.kLog().d("connectServer()-host:" + host);
        // Saved before the reconnect starts, so the login that follows goes to the new host.
        HostManager.saveCurrentServerHost(host);
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
        requestConfig.target = ReconnectAction.TARGET_SERVER;
        ReconnectAction action = new ReconnectAction(Reconnect.SERVER, 0, requestConfig,
                ReconnectAction.RECONNECT_TYPE_LOCAL, true, listener);
        Reconnect.getInstance().reconnect(action);
    }

    /**
     * 连回切换前的服务器；没有切换过则不做任何事
     */
    public static void reconnectOriginalServer(Context context) {
        String host;
        synchronized (SwitchServerReconnector.class) {
            // Reading and clearing in one locked step means that of two concurrent calls only one
            // gets the host.
            host = sOriginalHost;
            sOriginalHost = null;
        }
        if (host == null) {
            MyLogger.kLog().d("reconnectOriginalServer()-server is not switched.");
            return;
        }
        // An empty host means none was known before the switch; it is written back as current and
        // no connection is made, as also when the current host already equals the original.
        if (TextUtils.isEmpty(host) || host.equals(HostManager.getCurrentServerHost())) {
            // 原来没有记录服务器，或当前就是原服务器，只需恢复记录
            HostManager.saveCurrentServerHost(host);
            return;
        }
        connectServer(host, null);
    }

    /**
     * 切换家庭登录后留在新服务器上，不再连回原服务器
     */
    public static void resetServerSwitch(Context context) {
        MyLogger.kLog().d("resetServerSwitch()-original host:" + sOriginalHost + ",current:" + HostManager.getCurrentServerHost());
        synchronized (SwitchServerReconnector.class) {
            // Afterwards reconnectOriginalServer finds null and does nothing, and the next
            // saveOriginalHost records the new server as the original.
            sOriginalHost = null;
        }
    }
}
