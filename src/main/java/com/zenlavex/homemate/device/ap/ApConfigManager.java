/*
 * Drives the phone-side setup of a device over the device's own Wi-Fi hotspot, as one shared
 * singleton. connect starts ApScanAndConnect. Once the phone has joined the hotspot, the device is
 * fetched through ApDeviceConnector if it is not yet known. addDevice then either sends the target
 * ssid and password at once, or first waits until the device's own network scan contains that
 * ssid. ApWifiConfigurator carries the scan and set-wifi traffic, and its callbacks feed
 * WifiListManager and the handler, while device, deviceIp, scanning and configDone are shared by
 * all callbacks and gate when credentials go out; setConfig must come before connect, and each
 * outcome goes to the one ApConfigListener.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.ap.ApDeviceConnector;
import com.zenlavex.homemate.ap.ApScanAndConnect;
import com.zenlavex.homemate.ap.ApWifiConfigurator;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.List;

public class ApConfigManager {
    /**
     * Cleared by release, so the next getInstance builds a new manager with fresh callbacks.
     */
    private static ApConfigManager instance;
    private static final String TAG = "com.zenlavex.homemate.device.ap.b";

    private static final int MSG_REFRESH_WIFI = 1;
    private static final int MSG_CONNECTED = 2;
    private static final int MSG_REFRESH_SCAN = 3;

    private static final int MAX_REFRESH_COUNT = 5;

    /**
     * Holds both the device-reported networks and the phone scan results; useCachedWifi checks it
     * for the target ssid.
     */
    private WifiListManager wifiList = new WifiListManager();
    /**
     * Counts MSG_REFRESH_WIFI rounds; addDevice resets it to 0 for each old-version device.
     */
    private int refreshCount;
    /**
     * Set by refreshWifiList and cleared only in addDevice's old-version branch; while it is true,
     * useCachedWifi never sends credentials.
     */
    private boolean scanning;
    /**
     * True once credentials are queued or sent. It keeps useCachedWifi from scheduling
     * MSG_CONNECTED twice, and it decides whether a receive error counts as completion or as
     * failure.
     */
    private boolean configDone;

    /**
     * wifi名
     */
    private String ssid;

    /**
     * wifi密码
     */
    private String password;

    /**
     * wifi 建立连接key
     */
    private String secret;

    /**
     * Set from onDeviceReceived and cleared by resetWifiList. Whether it is set decides if
     * onWifiConnected re-queries the device and which list mode refreshWifiList uses.
     */
    private EntityDevice device;

    private WifiHelper apHelper;
    private ApScanAndConnect scanAndConnect;
    private ApDeviceConnector socketListener;
    private ApWifiConfigurator configListener;

    /**
     * Hotspot address taken from onWifiConnected and reused by every connectAndScan call.
     */
    private String deviceIp;

    private ApConfigListener listener;


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first calls getInstance; all three message kinds touch the shared fields there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_WIFI:
                    // Traced from addDevice's reset: messages at 10, 16, 22 and 28 s take counts 1
                    // to 4 and each one re-scans. The message at 34 s makes 5 and hands the
                    // current device list to onWifiListReady instead.
                    refreshCount++;
                    if (refreshCount < MAX_REFRESH_COUNT) {
                        configListener.connectAndScan(deviceIp);
                        // Removing first leaves one pending 200 ms cache check, however many scans
                        // were requested.
                        handler.removeMessages(MSG_REFRESH_SCAN);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_SCAN, 200);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_WIFI, 6 * 1000);
                    } else {
                        MyLogger.wulog().i("超出了刷新设备的最高次数");
                        if (listener != null) {
                            ArrayList<Object> wifiListData=wifiList.getWifiListData(WifiListManager.TYPE_DEVICE);
                            listener.onWifiListReady(wifiListData);
                        }
                    }
                    break;
                case MSG_CONNECTED:
                    configDone = true;
                    // Sending credentials ends the retry loop, so no later onWifiListReady
                    // arrives.
                    handler.removeMessages(MSG_REFRESH_WIFI);
                    // Unlike addDevice's new-version branch, this send uses ssid and password as
                    // set, with no special-device escaping.
                    configListener.connectAndSetWifi(ssid, password, HostCache.getHostForCurrentUser(), FamilyHelper.getCurrentFamilyIdc());
                    if (listener != null) {
                        listener.onConnectSuccess();
                    }
                    break;
                case MSG_REFRESH_SCAN:
                    // A delayed, deduplicated retry of the cache check; it succeeds once the
                    // device's scan list holds the target ssid.
                    useCachedWifi();
                    break;
            }
        }
    };

    /**
     * Builds the callbacks for the device's Wi-Fi commands. Scan results flow into wifiList, and
     * the set-wifi reply decides whether the phone rejoins the target network or the device is
     * asked to scan again.
     */
    private void initConfigListener() {
        configListener = new ApWifiConfigurator() {
            @Override
            public void onReceiveError() {
                // Clears the lists and device, so a later onWifiConnected fetches device info
                // again.
                resetWifiList();
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
                // An error after credentials went out is reported as a set-wifi result of null
                // rather than as a failure.
                if (configDone) {
                    MyLogger.wulog().i("设置完成WiFi，异常当设置完成处理");
                    if (listener != null) {
                        listener.onWifiSetResult(null);
                    }
                } else {
                    MyLogger.wulog().i("未完成WiFi，捕获到了异常");
                    handler.removeMessages(MSG_REFRESH_WIFI);
                    if (listener != null) {
                        listener.onWifiConfigFail();
                    }
                }
            }

            @Override
            public void onSendFailed() {
                MyLogger.wulog().e("onSendFail()");
                handler.removeMessages(MSG_REFRESH_WIFI);
                if (listener != null) {
                    listener.onSendFail2();
                }
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
            }

            @Override
            public void onConnectionError() {
                MyLogger.wulog().e("接收到了 onConnectFail()");
                if (listener != null) {
                    listener.onApConnectFail();
                } else {
                    MyLogger.wulog().i("onApConfigListener is null");
                }
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
            }

            @Override
            protected void onScanResult(EntityWifi entityWifi) {
                if (wifiList != null) {
                    // Each network the device reports is merged and checked at once, so setup can
                    // go on without waiting for the 200 ms check.
                    wifiList.addWifi(entityWifi);
                    useCachedWifi();
                }
            }

            // A timeout after sending is handled like success: the phone rejoins the target
            // network and the listener gets a null result.
            @Override
            protected void onTimeout() {
                MyLogger.wulog().i("设置完wifi和密码超时");
                apHelper.connectWifi(ssid, password, secret);
                MyLogger.wulog().i("开始20s重新连接外网超时判断倒计时");
                if (listener != null) {
                    listener.onWifiSetResult(null);
                }
            }

            @Override
            protected void onSetWifiResult(EntitySetWifiResult entitySetWifiResult) {
                // Result 0 rejoins the phone to the target network using ssid, password and
                // secret. Result 404 clears configDone and rescans, so useCachedWifi can send
                // again. Any other result is dropped without a callback.
                if (entitySetWifiResult.getResult() == 0) {
                    MyLogger.wulog().i("配置wifi密码成功，手机主动连接旧的wifi");
                    resetWifiList();
                    apHelper.connectWifi(ssid, password, secret);
                    MyLogger.wulog().i("开始20s重新连接外网超时判断倒计时");
                    if (listener != null) {
                        listener.onWifiSetResult(entitySetWifiResult);
                    }
                } else if(entitySetWifiResult.getResult()== 404) {
                    configDone=false;
                    configListener.connectAndScan(deviceIp);
                    handler.removeMessages(MSG_REFRESH_SCAN);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_SCAN, 200);
                }
            }
        };
    }

    /**
     * Builds the callbacks for the device-info request that onWifiConnected sends when no device
     * is known yet. A received device goes straight to addDevice, and each failure stops
     * auto-connect and reports to the listener.
     */
    private void initSocketListener() {
        socketListener = new ApDeviceConnector() {
            @Override
            protected void onDeviceReceived(EntityDevice newDevice) {
                if (newDevice != null) {
                    device = newDevice;
                    addDevice();
                } else {
                    MyLogger.wulog().i("获取的设备getEntityDevice is NULL");
                }
            }

            @Override
            protected void onTimeout() {
                MyLogger.wulog().i("发送获取设备信息命令没有返回");
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
                if (listener != null) {
                    listener.onApConnectFail();
                }
            }

            @Override
            public void onSendFailed() {
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
                if(listener!=null){
                    listener.onSendFail2();
                }
            }

            @Override
            public void onReceiveError() {
                MyLogger.wulog().i("接收到了异常");
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
                // Reported as a config failure only before credentials went out; otherwise it is
                // only logged.
                if (listener != null && !configDone) {
                    listener.onWifiConfigFail();
                } else {
                    MyLogger.wulog().i("onApConfigListener is null");
                }
            }

            @Override
            public void onConnectionError() {
                MyLogger.wulog().i("创建socket异常");
                if (apHelper != null) {
                    apHelper.stopAutoConnect();
                }
                if (listener != null) {
                    listener.onApConnectFail();
                }
            }

        };
    }

    /**
     * True for any family model, or when softwareVersion starts with "v", contains a dot, and its
     * major number reaches the threshold (3, or 1 for hardware version "CT30"). The last character
     * is cut before splitting: "v3.2.1" gives "3.2." and major 3, so true; "v2.10" gives 2, which
     * is true only with "CT30". A non-numeric major makes Integer.parseInt throw
     * NumberFormatException, and a null device gives false.
     */
    private boolean isNewVersionDevice(EntityDevice device) {
        if (device != null) {
            String softwareVersion = device.getSoftwareVersion();
            String hardwareVersion = device.getHardwareVersion();
            String deviceModelId = device.getModelId();
            int deviceStandardVersion=3;
            if (!TextUtils.isEmpty(hardwareVersion) && hardwareVersion.equals("CT30")) {
                deviceStandardVersion = 1;
            }

            if (ProductManager.getInstance().isFamilyModel(deviceModelId)) {
                return true;
            } else if (softwareVersion != null && softwareVersion.startsWith("v") && softwareVersion.contains(".")) {
                int version = Integer.parseInt(softwareVersion.substring(1, softwareVersion.length() - 1).split("\\.")[0]);
                if (version >= deviceStandardVersion) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies only when modelId is empty or equals the one listed id. In that case ssid and
     * password must be non-null, since replace is called on each.
     */
    private void encodeSpecialDevice(EntityDevice device) {
        if (device != null) {
            String modelId = device.getModelId();
            if (TextUtils.isEmpty(modelId) || modelId.equals("7f831d28984a456698dce9372964caf3")) {
                MyLogger.wulog().i("特殊处理COCO");
                // The literal "\\\\2B" is two backslashes then 2B, so "a+b" becomes a\\2Bb. The
                // fields themselves are overwritten; addDevice restores the plain values after
                // sending the config.
                ssid = ssid.replace("+", "\\\\2B");
                ssid = ssid.replace(",", "\\\\2C");
                ssid = ssid.replace("=", "\\\\3D");

                password = password.replace("+", "\\\\2B");
                password = password.replace(",", "\\\\2C");
                password = password.replace("=", "\\\\3D");
            }

        }

    }

    /**
     * Reached once the device is known, either from onDeviceReceived or from onWifiConnected when
     * device was already set.
     */
    private void addDevice() {
        if (device != null) {
            if (listener != null) {
                listener.onDeviceFound(device);
            }
            if (isNewVersionDevice(device)) {
                MyLogger.wulog().i("添加的是新版本设备");
                // Saved because encodeSpecialDevice rewrites the fields in place.
                String plainSsid = ssid;
                String plainPassword = password;
                encodeSpecialDevice(device);
                // Set before sending so that useCachedWifi cannot queue MSG_CONNECTED for the same
                // credentials.
                configDone = true;
                configListener.connectAndSetWifi(ssid, password, HostCache.getHostForCurrentUser(), FamilyHelper.getCurrentFamilyIdc());
                ssid = plainSsid;
                password = plainPassword;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            } else {
                MyLogger.wulog().i("添加的是旧版本设备");
                // Feeds the phone's own scan into the scan list. containsSsid looks only at
                // device-reported networks, so this scan cannot satisfy the check below.
                List<ScanResult> list = apHelper.startScanAndGetResults();
                wifiList.updateScanResults(list);
                // Resetting these three lets useCachedWifi fire and restarts the retry budget for
                // this device.
                scanning = false;
                configDone = false;
                refreshCount=0;
                // If the device list already holds the target, credentials go out after 500 ms.
                // Otherwise the device is asked to scan, with a cache check after 200 ms and the
                // retry loop starting after 10 s.
                if(!useCachedWifi()){
                    MyLogger.wulog().i("检测已有缓存没有指定的ssid，重新获取");
                    configListener.connectAndScan(deviceIp);
                    handler.removeMessages(MSG_REFRESH_SCAN);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_SCAN, 200);
                    handler.removeMessages(MSG_REFRESH_WIFI);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_WIFI, 10 * 1000);
                }
            }
        }
    }


    /**
     * Returns true only when it queued MSG_CONNECTED. The match is exact against device-reported
     * networks, and configDone is set before the message is sent, so repeated calls schedule it
     * once.
     */
    private boolean useCachedWifi() {
        if (!scanning && !configDone && wifiList.containsSsid(ssid)) {
            MyLogger.wulog().i("检测到旧版本返回的列表有指定的wifi");
            if (handler != null) {
                configDone = true;
                handler.sendEmptyMessageDelayed(MSG_CONNECTED, 500);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the hotspot scan-and-connect callbacks around apHelper. Only onWifiConnected moves
     * setup on; onTimeout reports onScanTimeout, and the rest only log.
     */
    private void initScanAndConnect(Context context) {
        scanAndConnect = new ApScanAndConnect(context, apHelper) {
            @Override
            public void onWifiConnected(String ssid, String ip) {
                MyLogger.wulog().i("onConnected() ip=" + ip);
                deviceIp = ip;
                MyLogger.wulog().i("连接设备热点成功，开始获取设备信息，区别新旧版本");
                if (listener != null) {
                    listener.onConnected2();
                }
                // A device kept from before skips the info request; resetWifiList clears it to
                // force a fresh one.
                if (device == null) {
                    MyLogger.wulog().i("需要重新获取设备信息");
                    socketListener.connect(ip);
                } else {
                    MyLogger.wulog().i("不需要重新获取设备信息");
                    addDevice();
                }
            }

            @Override
            public void onCancelled() {
                Log.d(TAG, "onScanEmpty()");
            }

            @Override
            public void onSsidFound(String ssid) {
                MyLogger.wulog().i("onStartConnect()-ssid:" + ssid);
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStartScan()");
            }

            @Override
            public void onTimeout() {
                MyLogger.wulog().i("onTimeout()");
                if (listener != null) {
                    listener.onScanTimeout();
                }
            }
        };
    }


    /**
     * apHelper is created first because initScanAndConnect passes it to ApScanAndConnect.
     */
    private ApConfigManager(Context context) {
        apHelper = new WifiHelper(context);
        initScanAndConnect(context);
        initSocketListener();
        initConfigListener();
    }


    /**
     * Double-checked creation on the class lock, using the application context.
     */
    public static ApConfigManager getInstance() {
        if (instance == null) {
            synchronized (ApConfigManager.class) {
                if (instance == null) {
                    instance = new ApConfigManager(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }


    public String getCurrentSsid() {
        // apHelper only gates the call; the ssid comes from the static WifiHelper method, and ""
        // is returned when apHelper is null.
        if (apHelper != null) {
            return WifiHelper.getCurrentSsid();
        }
        return "";
    }

    /**
     * A null callback detaches the TYPE_DEVICE listener. Otherwise scanning is set, which holds
     * back useCachedWifi. The list then comes from the device when one is known, from BLE
     * quick-connect when isBleQuicklyConfig is set, or else from a phone scan.
     */
    public void refreshWifiList(WifiListCallback callback, boolean isBleQuicklyConfig) {
        if (callback == null && wifiList != null) {
            MyLogger.wulog().i("取消监听");
            wifiList.setListener(WifiListManager.TYPE_DEVICE, null);
        } else {
            if (configListener != null) {
                scanning = true;
                // The mode picks which list getWifiListData builds for the callback, matching the
                // source that is queried below.
                wifiList.setListener(device != null ? WifiListManager.TYPE_DEVICE : WifiListManager.TYPE_SCAN, (ArrayList<Object> list) -> callback.onWifiListUpdated(list));
                if (device != null) {
                    MyLogger.wulog().i("刷新wifi列表，通过设备");
                    configListener.connectAndScan(deviceIp);
                    handler.removeMessages(MSG_REFRESH_SCAN);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_SCAN, 200);
                } else  {
                    if (isBleQuicklyConfig) {
                        // Only onWifiListReceived forwards anything, and its list goes straight to
                        // the callback without passing through wifiList.
                        QuicklyConnectBleManager.getInstance().setWifiSetupListener(new QuicklyConnectBleManager.WifiSetupListener() {
                            @Override
                            public void onVersionMismatch() {

                            }

                            @Override
                            public void onVerifyFailed(DeviceQuicklyInfo devInfo) {

                            }

                            @Override
                            public void onGetWifiListFailed(DeviceQuicklyInfo devInfo) {

                            }

                            @Override
                            public void onSafeCodeVerifyFailed(DeviceQuicklyInfo devInfo) {

                            }

                            @Override
                            public void onConnectTimeout() {

                            }

                            @Override
                            public void onWifiListReceived(List<EntityWifi> wifiList, String currentSsid) {
                                if (callback != null) {
                                    callback.onWifiListUpdated(new ArrayList(wifiList));
                                }

                            }
                        });
                        QuicklyConnectBleManager.getInstance().setGetWifiListIndex(0);
                        QuicklyConnectBleManager.getInstance().resetWifiListCmd();
                    } else {
                        MyLogger.wulog().i("刷新wifi列表，通过手机");
                        List<ScanResult> list = apHelper.startScanAndGetResults();
                        wifiList.updateScanResults(list);
                    }
                }

            }
        }
    }

    /**
     * Told the merged wifi list each time ApEntityWifiHelper's networks change.
     */
    public interface OnRefreshWifiListener {
        void refreshWifi(ArrayList<Object> wifiList);
    }

    public interface WifiListCallback {
        void onWifiListUpdated(ArrayList<Object> list);
    }

    /**
     * One listener is kept; a new call replaces it, and null silences every callback.
     */
    public void setListener(ApConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before connect. ssid is the network useCachedWifi waits for; ssid and
     * password are sent to the device, and together with secret they are used to rejoin the phone.
     */
    public void setConfig(String ssid, String password, String secret) {
        this.ssid = ssid;
        this.password = password;
        this.secret = secret;
    }

    /**
     * Starts the hotspot scan and connect; progress arrives through the callbacks built in
     * initScanAndConnect.
     */
    public void connect(boolean bind, String ssidCurrent) {
        if (scanAndConnect != null) {
            MyLogger.wulog().i("开始连接");
            scanAndConnect.start6(bind, ssidCurrent);
        } else {
            MyLogger.wulog().i("apScanAndConnect is null");
        }

    }


    /**
     * Also forgets device, so the next hotspot connection fetches device info again; the list
     * listener stays registered.
     */
    public void resetWifiList() {
        if (wifiList != null) {
            wifiList.clear();
        }
        device = null;
    }


    /**
     * Drops the singleton, cancels every pending retry, scan check and MSG_CONNECTED, and stops
     * auto-connect. The listener field stays set on this object.
     */
    public void release() {
        instance = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (scanAndConnect != null) {
            scanAndConnect.release();
        }
        if (apHelper != null) {
            apHelper.stopAutoConnect();
        }
    }

    /**
     * In a normal run, onConnected2 comes after the phone joins the hotspot, onDeviceFound once
     * device info is in, onConnectSuccess when credentials are sent, and onWifiSetResult after the
     * device replies or times out.
     */
    public interface ApConfigListener {


        void onApConnectFail();

        void onWifiConfigFail();

        void onScanTimeout();

        void onSendFail2();

        void onWifiListReady(ArrayList<Object> wifiList);

        void onConnectSuccess();

        void onDeviceFound(EntityDevice entityDevice);

        void onConnected2();

        void onWifiSetResult(EntitySetWifiResult entitySetWifiResult);

    }


}
