/*
 * Coordinates provisioning a device through its own hotspot: ApScanAndConnect finds and joins the
 * hotspot, PhilipsSoftApSetup then queries the device and sends it the router credentials, and
 * WifiListManager holds the candidate network lists shown to the user. Every callback from these
 * helpers is forwarded to the single ApConfigListener, guarded by a null check. setWifiInfo must
 * be called before connectWifi, because the stored router SSID and password are read when the
 * hotspot connection starts startSoftApCheck and again when onConfigSent rejoins the router. The
 * manager is a lazily built singleton, and release() drops it together with pending messages and
 * scanning.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlavex.homemate.ap.ApScanAndConnect;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsDeviceInfo;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsSoftApSetup;

import java.util.ArrayList;
import java.util.List;

public class ApConfigManager {
    private static final String TAG = "com.zenlavex.homemate.device.thirdDevice.ap.b";
    /**
     * 超出刷新设备的最高次数
     */
    private static final int MSG_REFRESH_OVER_LIMIT = 1;

    /**
     * 检测到旧版本
     */
    private static final int MSG_OLD_VERSION_DETECTED = 2;

    /**
     * 尝试旧版本判断
     */
    private static final int MSG_TRY_OLD_VERSION = 3;

    private static final int MSG_RESERVED = 5;
    /**
     * Set by getInstance and cleared by release, so the next getInstance after a release builds a
     * fresh manager with new helpers.
     */
    private static ApConfigManager sInstance;
    private int refreshCount; //刷新的次数

    /**
     * Info the device reported after the hotspot connection. While non-null, onWifiConnected skips
     * a repeat startSoftApCheck and refreshWifiList shows the device's list instead of the phone
     * scan; resetScan clears it.
     */
    private PhilipsDeviceInfo deviceInfo;

    private ApScanAndConnect apScanAndConnect;
    private PhilipsSoftApSetup softApSetup;
    /**
     * Only ever set to true, in refreshWifiList, so after the first refresh tryOldVersionWifi
     * returns false for the rest of this instance's life.
     */
    private boolean isRefreshingWifiList;//是否是刷新wifi列表
    /**
     * Set by addNewVersionDevice or tryOldVersionWifi. It stops tryOldVersionWifi from scheduling
     * twice and makes onReceiveError skip onException once a device has been added.
     */
    private boolean deviceAdded;//是否已经添加过设备
    //连接热点工具类
    private WifiHelper wifiHelper;
    //连接设备热点后得到的ip
    private String deviceIp;
    // 配置回调
    private ApConfigListener configListener;
    /**
     * Shared list store: refreshWifiList fills it from phone scans, tryOldVersionWifi reads its
     * device list, and resetScan empties it.
     */
    private WifiListManager wifiListManager = new WifiListManager();
    private String routerSsid;
    private String routerPassword;
    private String routerWifiType;

    /**
     * wifiHelper is created first because initScanAndConnect passes it into ApScanAndConnect.
     */
    private ApConfigManager(Context context) {
        wifiHelper = new WifiHelper(context);
        initScanAndConnect(context);
        initPhilipsListener();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * these cases run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_OVER_LIMIT:
                    // Counts the overflow and pushes the device-reported list (TYPE_DEVICE_LIST),
                    // whatever list type refreshWifiList last registered.
                    refreshCount++;
                    MyLogger.wulog().i("超出了刷新设备的最高次数");
                    if (configListener != null) {
                        ArrayList<Object> wifiList = wifiListManager.buildWifiList(WifiListManager.TYPE_DEVICE_LIST);
                        configListener.onWifiListUpdated(wifiList);
                    }
                    break;
                case MSG_TRY_OLD_VERSION:
                    tryOldVersionWifi();
                    break;
            }
        }
    };

    /**
     * 添加新版本设备
     */
    private void addNewVersionDevice() {
        // Does nothing until onDeviceInfo has stored device info; the listener then hears
        // onDeviceAdded followed by onSocketError.
        if (deviceInfo != null) {
            if (configListener != null) {
                configListener.onDeviceAdded(deviceInfo);
            }
            MyLogger.wulog().i("添加的是新版本设备");
            deviceAdded = true;
            if(configListener != null) {
                configListener.onSocketError();
            }

        }
    }

    private boolean tryOldVersionWifi() {
        // Treats the device as old-version only when no refresh has happened, nothing was added
        // yet, and the device-reported list contains the router SSID; it returns true only when
        // the delayed message was scheduled.
        if (!isRefreshingWifiList && !deviceAdded && wifiListManager.containsSsid(routerSsid)) { //不是刷新wifi列表，也没有添加过设备，设备上传的列表中有要配置的wifi，判断是旧版本配置
            MyLogger.wulog().i("检测到旧版本返回的列表有指定的wifi");
            if (handler != null) {
                // The flag is set before scheduling, so a second call cannot queue
                // MSG_OLD_VERSION_DETECTED again.
                deviceAdded = true;
                handler.sendEmptyMessageDelayed(MSG_OLD_VERSION_DETECTED, 500);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取实例
     *
     * @return 单例
     */
    public static ApConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ApConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ApConfigManager(ViHomeApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    private void initPhilipsListener() {
        softApSetup = new PhilipsSoftApSetup() {
            @Override
            protected void onDeviceInfo(PhilipsDeviceInfo deviceInfo) {
                MyLogger.wulog().i("获取的设备getEntityDevice getEntityDevice" + deviceInfo.toString());
                // Stored before addNewVersionDevice, which returns early while deviceInfo is null.
                ApConfigManager.this.deviceInfo = deviceInfo;
                addNewVersionDevice();
            }

            @Override
            protected void onConfigSent() {
                // After the credentials are sent, resetScan clears the lists and deviceInfo so a
                // later hotspot connection queries the device again; the phone then rejoins the
                // router using the stored SSID, password and type.
                MyLogger.wulog().i("开始20s重新连接外网超时判断倒计时");
                if (configListener != null) {
                    configListener.onSocketError();
                }
                resetScan();
                MyLogger.wulog().i("配置wifi密码成功，手机主动连接旧的wifi");
                wifiHelper.connectWifi(routerSsid, routerPassword, routerWifiType);
            }

            @Override
            public void onConnectionError() {
                MyLogger.wulog().i("创建socket异常");
                // Every failure callback (connection, send, receive, setup) stops auto-connect
                // before telling the listener.
                if (wifiHelper != null) {
                    wifiHelper.stopAutoConnect();
                }
                if (configListener != null) {
                    configListener.onDeviceFail();
                }
            }

            /**
             * 发送数据失败
             */
            @Override
            public void onSendFailed() {
                MyLogger.wulog().i("获取的设备getEntityDevice getEntityDevice onSendFail");
                if (wifiHelper != null) {
                    wifiHelper.stopAutoConnect();
                }
                if (configListener != null) {
                    configListener.onSendFailed();
                }
            }

            @Override
            public void onMessage(String msg) {
                if (configListener != null) {
                    configListener.onWifiMessage(msg);
                }
            }

            @Override
            public void onReceiveError() {
                MyLogger.wulog().i("接收到了异常");
                MyLogger.wulog().i("获取的设备接收到了异常");
                if (wifiHelper != null) {
                    wifiHelper.stopAutoConnect();
                }
                // The exception is reported only before any device was added; afterwards it is
                // just logged.
                if (configListener != null && !deviceAdded) {
                    configListener.onException();
                } else {
                    MyLogger.wulog().i("onApConfigListener is null");
                }
            }

            @Override
            protected void onSetupFailed() {
                MyLogger.wulog().i("发送获取设备信息命令没有返回");
                if (wifiHelper != null) {
                    wifiHelper.stopAutoConnect();
                }
                if (configListener != null) {
                    configListener.onDeviceFail();
                }
            }
        };
    }

    private void initScanAndConnect(final Context context) {
        // Scan and connect callbacks: a successful hotspot join records the IP and starts the
        // device query; both cancellation and timeout are reported as onWifiScanFail.
        apScanAndConnect = new ApScanAndConnect(context, wifiHelper) {

            @Override
            public void onStart() {
                Log.d(TAG, "onStartScan()");
            }

            @Override
            public void onSsidFound(String ssid) {
                MyLogger.wulog().i("onStartConnect()-ssid:" + ssid);
            }

            @Override
            public void onWifiConnected(String ssid, String ip) {
                MyLogger.wulog().i("onConnected() ip=" + ip);
                deviceIp = ip;
                MyLogger.wulog().i("连接设备热点成功，开始获取设备信息，区别新旧版本");
                if (configListener != null) {
                    configListener.onConnected3();
                }
                // Device info survives until resetScan, so reconnecting to the hotspot does not
                // query the device a second time.
                if (deviceInfo == null) {
                    MyLogger.wulog().i("需要重新获取设备信息");
                    softApSetup.startSoftApCheck(context, routerSsid, routerPassword);
                } else {
                    MyLogger.wulog().i("不需要重新获取设备信息");
                }
            }

            @Override
            public void onCancelled() {
                Log.d(TAG, "===============onScanEmpty()");
                if (configListener != null) {
                    configListener.onWifiScanFail();
                }
            }

            @Override
            public void onTimeout() {
                MyLogger.wulog().i("onTimeout()");
                if (configListener != null) {
                    configListener.onWifiScanFail();
                }
            }
        };
    }

    /**
     * Must be called before connectWifi; these values are later sent to the device and used to
     * rejoin the router.
     */
    public void setWifiInfo(String ssid, String passWord, String wifiType) {
        this.routerSsid = ssid;
        this.routerPassword = passWord;
        this.routerWifiType = wifiType;
    }

    /**
     * 搜索连接设备热点
     */
    public void connectWifi(boolean activateStart, String ssid) {
        if (apScanAndConnect != null) {
            MyLogger.wulog().i("开始连接");
            apScanAndConnect.start6(activateStart, ssid);
        } else {
            MyLogger.wulog().i("apScanAndConnect is null");
        }
    }

    /**
     * Clears every list and deviceInfo but keeps the registered list listener and list type.
     */
    public void resetScan() {
        if (wifiListManager != null) {
            wifiListManager.clearAll();
        }
        deviceInfo = null;
    }

    /**
     * Existing holders keep a working reference, but getInstance will build a new manager; queued
     * handler messages are dropped so none fire afterwards.
     */
    public void release() {
        if (sInstance != null) {
            sInstance = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (apScanAndConnect != null) {
            apScanAndConnect.release();
        }
        if (wifiHelper != null) {
            wifiHelper.stopAutoConnect();
        }
    }

    /**
     * Reads the phone's current SSID through the static helper; returns an empty string only if
     * wifiHelper is null.
     */
    public String getHotspotName() {
        if (wifiHelper != null) {
            String currentSsid = WifiHelper.getCurrentSsid();
            return currentSsid;
        }
        return "";
    }

    /**
     * 通过手机刷新wifi列表，listener为null时取消监听
     */
    public void refreshWifiList(WifiListListener listener) {
        if (listener == null && wifiListManager != null) {
            MyLogger.wulog().i("取消监听");
            wifiListManager.setWifiListListener(0, null);
            return;
        }
        if (softApSetup != null) {
            isRefreshingWifiList = true; //标志为刷新wifi列表，关闭处理旧版本的方法
            int type = deviceInfo == null ? WifiListManager.TYPE_PHONE_SCAN : WifiListManager.TYPE_DEVICE_LIST;
            wifiListManager.setWifiListListener(type, new WifiListListener() {
                @Override
                public void onWifiListChanged(ArrayList<Object> wifiList) {
                    listener.onWifiListChanged(wifiList);
                }
            });
            MyLogger.wulog().i("刷新wifi列表，通过手机");
            List<ScanResult> scanResults = wifiHelper.startScanAndGetResults();
            wifiListManager.updateScanResults(scanResults);
        }
    }

    /**
     * Wifi列表监听回调
     */
    public interface WifiListListener {
        /**
         * 返回Wifi列表
         *
         * @param wifiList 列表
         */
        void onWifiListChanged(ArrayList<Object> wifiList);
    }

    public void setConfigListener(ApConfigListener configListener) {
        this.configListener = configListener;
    }

    /**
     * Receives every outcome of provisioning; onSocketError is raised both when a new-version
     * device is added and when the credentials have been sent.
     */
    public static interface ApConfigListener {
        /**
         * 配网连接不成功
         */
        void onDeviceFail();

        /**
         * 扫描设备热点失败
         */
        void onWifiScanFail();

        /**
         * 配网过程消息
         */
        void onWifiMessage(String text);

        /**
         * wifi列表回调
         *
         * @param wifiList wifi列表
         */
        void onWifiListUpdated(ArrayList<Object> wifiList);

        void onSocketError();

        /**
         * 连接到设备热点回调
         */
        void onConnected3();

        /**
         * 发送数据失败
         */
        void onSendFailed();

        /**
         * 配网异常
         */
        void onException();

        /**
         * 添加新版本设备回调
         *
         * @param entityDevice 设备
         */
        void onDeviceAdded(PhilipsDeviceInfo entityDevice);

    }


}
