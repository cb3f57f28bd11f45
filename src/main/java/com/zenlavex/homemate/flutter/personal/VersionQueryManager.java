/*
 * Answers Flutter requests for the app-update flag and the firmware-update count by sending
 * 'family_manage' messages through FlutterMessage. Each query kind keeps the serial of its pending
 * request in pendingSerials. A second query of the same kind is refused until the reply that
 * removes that serial has been sent. Firmware counts come either from the DeviceVersionCache
 * listener registered in the constructor, or as 0 when checkAllVersions returns false. Tab refresh
 * events for the 'my' routes run both checks.
 */
package com.zenlavex.homemate.flutter.personal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.flutter.home.TabViewRefreshEvent;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

public class VersionQueryManager {
    private static final String APP_VERSION_QUERY_KEY = "app_new_version_query";
    private static final String FIRMWARE_QUERY_KEY = "firmware_query";

    /**
     * Double-checked locking needs volatile so that other threads see a fully constructed
     * instance.
     */
    private static volatile VersionQueryManager instance;

    /**
     * Maps each query kind to the serial of the request being answered; the key's presence also
     * marks that query as in flight. It is read and written only inside synchronized methods.
     */
    private Map<String, Long> pendingSerials = new HashMap<>(2);

    private DeviceVersionCache deviceHubManager;
    private DeviceVersionCache.Listener hubListener;

    private VersionQueryManager() {
        // The listener stays registered for the life of the singleton until unregisterHubListener
        // is called.
        registerHubListener();
    }

    public static VersionQueryManager getInstance() {
        if (instance == null) {
            synchronized (VersionQueryManager.class) {
                if (instance == null) {
                    instance = new VersionQueryManager();
                }
            }
        }

        return instance;
    }

    private void registerHubListener() {
        hubListener = new DeviceVersionCache.Listener() {

            @Override
            public void onCountChanged(int count) {
                // Every count change is forwarded, even when no query is pending; the message then
                // carries a null serial.
                sendFirmwareCountMessage(count);
            }

            @Override
            public void onVersionInfosChanged(List<DeviceNewVersionInfo> versionInfos) {

            }

            @Override
            public void onError(int code) {

            }
        };
        deviceHubManager = DeviceVersionCache.getInstance();
        deviceHubManager.registerListener(hubListener);
    }

    /**
     * The serial is null when no query is pending, as with a tab refresh. Removing the key
     * afterwards lets the next queryAppVersion through.
     */
    private synchronized void sendAppVersionMessage(boolean hasNewVersion) {
        Map<String, Object> message = new HashMap<>();
        message.put("namespace", "family_manage");

        Map<String, Object> messageContent = new HashMap<>();
        messageContent.put("action", "getAppUpdate");
        messageContent.put("serial", pendingSerials.get(APP_VERSION_QUERY_KEY));

        Map<String, Object> data = new HashMap<>();
        data.put("has_new_version", hasNewVersion);

        messageContent.put("data", data);

        message.put("message", new Gson().toJson(messageContent));

        FlutterMessage.getInstance().sendToFlutter(message);

        pendingSerials.remove(APP_VERSION_QUERY_KEY);
    }

    private synchronized void sendFirmwareCountMessage(int count) {
        Map<String, Object> message = new HashMap<>();
        message.put("namespace", "family_manage");

        Map<String, Object> messageContent = new HashMap<>();
        messageContent.put("action", "getFirmwareUpdateCount");
        messageContent.put("serial", pendingSerials.get(FIRMWARE_QUERY_KEY));

        Map<String, Object> data = new HashMap<>();
        data.put("firmware_update_count", count);

        messageContent.put("data", data);

        message.put("message", new Gson().toJson(messageContent));

        FlutterMessage.getInstance().sendToFlutter(message);

        pendingSerials.remove(FIRMWARE_QUERY_KEY);
    }

    /**
     * Replies only when there is an unread notice. Otherwise the serial is not stored and Flutter
     * gets no reply.
     */
    public synchronized void queryAppVersion(long serial) {
        if (!pendingSerials.containsKey(APP_VERSION_QUERY_KEY)) {
            if (StoreNavigator.hasUnreadNotice()) {
                pendingSerials.put(APP_VERSION_QUERY_KEY, serial);
                sendAppVersionMessage(true);
            } else {
                MyLogger.wlog().i("没有新APP版本");
            }
        } else {
            MyLogger.wlog().i("当前已经有在查询APP版本请求，不再重复查询");
        }
    }

    /**
     * Stores the serial before the background check. The serial is cleared only when a count
     * message is sent, either by the listener or by the 0 fallback below.
     */
    public synchronized void queryFirmwareVersion(long serial) {
        if (!pendingSerials.containsKey(FIRMWARE_QUERY_KEY)) {
            pendingSerials.put(FIRMWARE_QUERY_KEY, serial);
            ThreadPoolManager.getInstance().submitFlutterTask("queryFirmwareVersion", null, new Runnable() {
                @Override
                public void run() {
                    if (!deviceHubManager.checkAllVersions()) {
                        deviceHubManager.clearInfos();
                        sendFirmwareCountMessage(0);
                    }
                }
            });
        } else {
            MyLogger.wlog().i("当前已经有在查询固件版本请求，不再重复查询");
        }
    }

    public void unregisterHubListener() {
        if (deviceHubManager != null) {
            deviceHubManager.unregisterListener(hubListener);
        }
    }

    /**
     * Only the 'my' tab and routes starting with 'id|my_default' trigger the checks. If a query is
     * in flight, its serial is used and cleared by the send.
     */
    public final void onEventMainThread(TabViewRefreshEvent event) {
        if (event == null || TextUtils.isEmpty(event.getRouteName())) {
            return;
        }

        String route = event.getRouteName();
        if (route.equals("my") || route.startsWith("id|my_default")) {
            ThreadPoolManager.getInstance().submitFlutterTask(route, null, new Runnable() {
                @Override
                public void run() {
                    if (!deviceHubManager.checkAllVersions()) {
                        deviceHubManager.clearInfos();
                        sendFirmwareCountMessage(0);
                    }

                    if (StoreNavigator.hasUnreadNotice()) {
                        sendAppVersionMessage(true);
                    }
                }
            });

        }
    }
}
