/*
 * Runs a quick-connect flow for devices found over Bluetooth LE. It scans advertisements and sorts
 * each device into a bind list or a list of family devices with network trouble. It then connects
 * the bind list one device at a time. Over one GATT service each device goes through a certificate
 * check (server first, local fallback), a signed random challenge and a safe code, and then
 * receives ZigBee gateway settings or Wi-Fi credentials. Progress goes out through the listener
 * interfaces declared here. All state lives in the shared instance: device maps keyed by BLE MAC,
 * the authenticated list, the Wi-Fi list and RxJava timers that bound each stage, so callers must
 * scan (which resets the maps), connect, supply Wi-Fi data when asked and call release at the end.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.beacon.BeaconParser;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayNetInfo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.BestGatewayInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyConnectMessageFrame;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyDeviceWifiItem;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceSafeCodeBean;
import com.zenlavex.homemate.encryption.EncryptVerify;
import com.zenlavex.homemate.event.quickconnect.CertificateVerifyEvent;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.GatewayNetInfoRequest;
import com.zenlavex.homemate.model.quickconnect.CertificateVerifyRequest;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import app.ble.protocol.ByteUtils2;
import app.protocol.command.CommandFrames;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 快连蓝牙设备管理.
 */
public class QuicklyConnectBleManager implements ConnectTimeoutListener {

    /**
     * 调试模式.
     */
    public static Boolean IS_DEBUG_MODE = Boolean.FALSE;
    /**
     * Tag carried by the BleDevice2 handed to subscriptionManager when Wi-Fi credentials go out.
     * onTimeout matches on it, and the 0x82 reply builds an equal tag to cancel that timer.
     * IS_DEBUG_MODE, just above, lets parseScanResult accept devices whose product ID has no local
     * description and list joined devices that are missing from the local database.
     */
    public static final String SET_WIFI_INFO = "setWifiInfo";


    /*
     * 蓝牙扫描监听.
     * */
    public interface ScanCallback2 {
        /**
         * Fires from the search client's onSearchStarted, after startScanBleDevice has stopped any
         * earlier search and cleared the scan state.
         */
        void onScanStarted();

        /**
         * Fires when the search client reports the search was cancelled instead of running for its
         * full time.
         */
        void onScanCanceled();

        /**
         * deviceCount is the bind-list size taken when the search stopped. This call is skipped
         * when abnormal-network devices exist and a ScanResultCallback is set, because those
         * devices are reported there instead.
         */
        void onScanStopped(int deviceCount);

        /**
         * Fires each time a newly advertised device is added to the bind list. It always receives
         * a freshly sorted copy: scan order, ZigBee devices last.
         */
        void onDeviceListChanged(List<DeviceQuicklyInfo> devInfo);
    }

    /**
     * 扫描停止后回调网络异常的设备列表.
     **/
    public interface ScanResultCallback {
        /**
         * Gets the abnormal-network devices after they have replaced the bind list at the end of a
         * scan.
         */
        void onScanResult(List<DeviceQuicklyInfo> devInfo);
    }

    /**
     * 连接状态监听.
     */
    public interface ConnectStatusCallback {
        /**
         * status is the raw value from the BLE client's connect-status listener; connectBleDevice
         * treats 16 as connected.
         */
        void onConnectStatusChanged(String macAddress, int status);
    }

    /**
     * 连接结果回调.
     */
    public interface ConnectResultCallback {
        /**
         * Called with false by delayUpdateConnectedStatus for a non-ZigBee device whose result
         * code is neither 10 nor 15 two seconds after its per-device connect timer expired.
         */
        void onConnectStatusUpdated(DeviceQuicklyInfo deviceInfo, boolean isConnect);
    }

    /**
     * 配置WiFi监听.
     */
    public interface WifiSetupListener {
        /**
         * ssid is the strongest SSID, or the SSID with a saved password if the list has one. Two
         * paths pass an empty list with a marker instead: "zigbeeTest" after a ZigBee device's
         * 0x88 reply, and "isOnlyConnectBleDevice" from notifyWifiListOrOnlyConnect.
         */
        void onWifiListReceived(List<EntityWifi> wifiList, String ssid);

        /**
         * Fires when the local public-key check finds no key or when the random-signature check
         * returns 0; the device has already been disconnected and set to result code 8.
         */
        void onVerifyFailed(DeviceQuicklyInfo deviceInfo);

        /**
         * Every call in this class passes null, after every authenticated device has been asked
         * for a Wi-Fi list or no authenticated device exists.
         */
        void onGetWifiListFailed(DeviceQuicklyInfo deviceInfo);

        /**
         * Fires when the 0x95 reply's version ID differs from the one stored for the gateway with
         * the same UID.
         */
        void onVersionMismatch();

        /**
         * Fires when a 0x90 reply carries result 1; the device is then disconnected and marked
         * with result code 8.
         */
        void onSafeCodeVerifyFailed(DeviceQuicklyInfo deviceInfo);

        /**
         * Fires when the total connect countdown reaches connectTimeoutTicks and at most one Wi-Fi
         * entry is known; every device in the bind list is disconnected right after.
         */
        void onConnectTimeout();
    }

    /**
     * 快连的监听
     */
    public interface QuickConnectListener {

        /**
         * 所有认证成功的设备都已完成设置
         */
        void onAllDevicesSetupDone(List<DeviceQuicklyInfo> devList);

        /**
         * sum is the size of wifiSetResultMap and successConnectSum the size of wifiSetSuccessMap.
         * devList is the sorted bind list with each device's current result code.
         */
        void onDeviceStateChanged(int sum, int successConnectSum, List<DeviceQuicklyInfo> devList);

        /**
         * 所有设备都已依次连接
         */
        void onConnectFinished();

        /**
         * 设备返回WIFI设置异常
         */
        void onWifiSetupAbnormal(List<DeviceQuicklyInfo> devList);

    }

    /**
     * 用户配置序列回调
     */
    public interface SerialCallback {
        /**
         * The shown call passes 0 as cmdType and the JSON map parsed from a 0x94 reply whose
         * "serial" matched a registered callback.
         */
        void onResult(int cmdType, Map<String, Object> result);
    }

    /**
     * Receives a parsed 0x94 user-config result whose "serial" has no callback registered by
     * sendJsonCommand.
     */
    public interface SerialResponseCallback {
        void onResponse(Map<String, Object> result);
    }

    /**
     * 设备已连接的WIFI信息回调
     */
    public interface DeviceInfoCallback {
        /**
         * Fires after a 0x93 reply is assembled, with connectSsid set on the device and its Wi-Fi
         * setup result code set to 0; the connect and scan timers are stopped first.
         */
        void onConnectSsidReceived(DeviceQuicklyInfo deviceInfo);
    }

    /**
     * 蓝牙开关回调
     */
    public interface OpenCloseCallback {
        /**
         * Both methods are driven by the BluetoothStateListener that registerOpenCloseListener
         * installs; they fire only while a callback is set.
         */
        void onBluetoothOpened();

        void onBluetoothClosed();
    }


    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialisation runs that once even under concurrent calls.
     */
    private static class InstanceHolder {

        private final static QuicklyConnectBleManager INSTANCE = new QuicklyConnectBleManager();

        static QuicklyConnectBleManager get() {
            return INSTANCE;
        }

    }


    /**
     * Prefix for log lines; some log calls spell the same text out in full.
     */
    public static final String TAG_PREFIX = "QuicklyConnectBleManager, ";

    /** Where the current scan-and-add flow was entered from: the device-add pages or a web page. */
    public static final int SOURCE_DEVICE_ADD = 0;
    public static final int SCAN_FOR_WEB = 1;
    /**
     * Reset to SOURCE_DEVICE_ADD by release, so a web-started flow lasts until the next release.
     */
    private int entrySource = SOURCE_DEVICE_ADD;

    /**
     * A web page asked for a code scan: the flow that follows reports back to that page. The
     * source stays until release().
     */
    public void startScanForWeb(int source) {
        entrySource = source;
    }

    public int getEntrySource() {
        return entrySource;
    }

    /**
     * 公钥二进制数据.
     */
    private final String keyHex = "e5:67:71:b4:0f:30:8a:04:0a:09:52:5a:aa:e1:75:ec:20:a6:d3:63:ea:14:cd:cd:2f:dd:87:40:43:3a:c6:ef:24:46:d1:06:30:9a:14:d8:d3:30:6a:7e:8f:5f:f8:4a:be:f9:56:f9:08:37:b0:3d:29:68:1b:3b:ff:9a:36:f5";
    /**
     * 设置WIFI-service-UUID.
     */
    private final UUID serviceUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff0");
    /**
     * 通知UUID，notify-character-UUID.
     */
    private final UUID notifyUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff7");
    /**
     * 特征UUID，write-character-UUID.
     */
    private final UUID characteristicUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff6");

    /**
     * MAX MTU.
     */
    private final int mtu = 256;

    /**
     * 当前最优网关列表.
     */
    private HashMap<String, List<BestGatewayInfo>> bestGatewayMap = new HashMap<>();

    /**
     * 排除的设备蓝牙地址集合.
     */
    private List<String> ignoredBleMacs = new ArrayList<>();

    /**
     * 最强信号的WiFi.
     */
    private String strongestSsid = "";

    /**
     * 保存的wifi
     */
    private String savedSsid = "";

    /**
     * 设备连接倒计时.
     */
    private int connectTimeoutTicks = 60;

    /**
     * 获取wifi列表倒计时.
     **/
    private int scanTimeoutTicks = 30;

    /**
     * 设备重复验证次数
     */
    private int maxRetry = 4;

    /**
     * Delay before startGetWifiListTimeoutJob gives up on one device's Wi-Fi list, 10 000 ms.
     */
    private final int connectTimeoutMs = 10 * 1000;
    /**
     * 安全码重发机制
     */
    private final int maxSafeCodeRetry = 3 * 10;
    /**
     * 快速连接设备模式
     */
    private int mode = MODE_3;

    /**
     * 获取Ssid的Index
     */
    private int wifiListIndex = 0;

    /**
     * Index into the sorted bind list of the device being connected; -1 until connectBleDeviceNext
     * runs. Each device result and each timeout moves on with connectPosition + 1.
     */
    private int connectPosition = -1;

    /**
     * Set from the first vararg of connectAllBleDeviceWithDelay. When true, a passed safe code
     * leads to checkVersionThenVerify instead of the ZigBee or Wi-Fi setup.
     */
    private boolean forceCheckVersion = false;

    /**
     * Gateway UIDs that have already received "white open". Later devices on the same gateway get
     * "white open add". release does not clear this list.
     */
    private List<String> openWhiteGatewayList = new ArrayList<>();
    /**
     * Pending 300 ms start timer of connectAllBleDeviceWithDelay. A new call unsubscribes an older
     * one first, so the start sequence runs only once.
     */
    private Subscription connectAllSub;
    /**
     * Checked by getConnectState (scanning) and cancelled by stopScanBleTimeout and
     * stopAllTimeoutJobs.
     */
    private Subscription scanTimeoutSub;
    /**
     * Running Wi-Fi-list timer. While it is live, sendGetWifiListCmd and resetWifiListCmd refuse
     * to start another.
     */
    private Subscription wifiListTimeoutSub;
    /**
     * Per-device connect timer of connectBleDeviceNext; cancelled at the start of each advance and
     * before any Wi-Fi list request.
     */
    private Subscription connectBleTimeoutSub;
    /**
     * One-second interval of connectTimeoutJob that bounds the whole connect run; getConnectState
     * reports connecting while it is live.
     */
    private Subscription connectTimeoutSub;
    /**
     * Callbacks of sendJsonCommand, keyed by the "serial" value of the sent map. Each is removed
     * when a 0x94 reply with an equal serial arrives.
     */
    private HashMap<Object, SerialCallback> serialCallbacks = new HashMap<>();
    /**
     * Set from startScanBleDevice's vararg. It changes which advertised status bits admit a device
     * to the bind list.
     */
    private boolean onlyConnectBle = false;
    /**
     * Reset to false by startScanBleDevice. setNeedCheckOwner must come after the scan starts to
     * filter devices listed as non-personal.
     */
    private boolean needCheckOwner = false;
    /**
     * A connected, authenticated Wi-Fi device that had no valid credentials yet. setWifiInfo
     * resumes it once valid credentials arrive.
     */
    private String pendingBleMac;


    /**
     * 重试的handler表, MAC地址为Key
     */
    private HashMap<String, Handler> safeCodeHandlerMap = new HashMap<>();

    /**
     * Quick modes read by the protocol code. MODE_4 skips the UUID query and sends the safe code
     * at once, and its successful 0x82 sets result code 14. MODE_5 also admits devices already in
     * a family.
     */
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;
    public static int MODE_4 = 4;
    public static int MODE_5 = 5;

    /**
     * 安全码重发消息的what.
     */
    private final static int SAFE_CODE_RETRY_MSG = 1;

    /**
     * One BLE client shared by every scan, connect, notify and write in this class.
     */
    private BluetoothClient bleClient;

    /**
     * Created on first ZigBee setup and reused, so its onNetInfoResult keeps the device record
     * captured by that first call.
     */
    private GatewayNetInfoRequest gatewayNetInfoRequest;
    /**
     * wifiSsid, wifiPassword and wifiAuth hold the credentials from setWifiInfo.
     * connectAllBleDeviceWithDelay and an 0x82 result of 4 reset all three to empty strings.
     */
    private String wifiSsid;
    private String wifiPassword;
    private String wifiAuth;
    /**
     * Built on the first startWhileOpen that finds a ZigBee device; its result callbacks do
     * nothing.
     */
    private DeviceSearchRequest deviceSearchRequest;
    /**
     * 公钥内容.
     */
    private byte[] keyBytes;

    //是否支持zigbee设备
    private static boolean SUPPORT_ZIGBEE = false;

    //待绑定的设备, key为蓝牙mac
    private HashMap<String, DeviceQuicklyInfo> connectedDeviceMap = new HashMap<>();

    //已加入家庭但网络异常的设备, key为蓝牙mac
    private HashMap<String, DeviceQuicklyInfo> abnormalNetDeviceMap = new HashMap<>();

    //已有校验结果的设备
    private HashMap<String, DeviceQuicklyInfo> authResultMap = new HashMap<>();

    //已返回设置结果的设备
    private HashMap<String, DeviceQuicklyInfo> wifiSetResultMap = new HashMap<>();
    //设置成功的设备
    private HashMap<String, DeviceQuicklyInfo> wifiSetSuccessMap = new HashMap<>();

    /**
     * 当前模式认证成功的设备.
     */
    private List<DeviceQuicklyInfo> authSuccessList = new ArrayList<>();

    /**
     * wifi list信息.
     */
    private List<EntityWifi> wifiList;


    /**
     * Every advertised device whose join-family bit is set, whether or not it also lands in
     * another list; cleared at each new scan.
     */
    private List<DeviceQuicklyInfo> joinedDeviceList = new ArrayList<>();

    /**
     * 网关网络数据对象.
     */
    private GatewayNetInfo gatewayNetInfo;

    /**
     * Runs the credential-setup timeout and reports back to this class through the
     * ConnectTimeoutListener methods.
     */
    private SubscriptionManager subscriptionManager;
    /**
     * Receives every raw connect-status change from the listeners that connectBleDevice registers.
     */
    private ConnectStatusCallback connectStatusCallback;

    /**
     * Gets verification failures, Wi-Fi list results and timeouts. clearCallbacks and release drop
     * it.
     */
    private WifiSetupListener wifiSetupListener;
    /**
     * Gets per-device state refreshes and the end-of-run events. release leaves it set; only
     * unregisterQuickConnectListener clears it.
     */
    private QuickConnectListener quickConnectListener;

    /**
     * 扫描回调.
     */
    private ScanCallback2 scanCallback;

    /**
     * 扫描设备回调.
     */
    private ScanResultCallback scanResultCallback;

    /**
     * 连接设备回调.
     */
    private ConnectResultCallback connectResultCallback;

    /**
     * 用户配置响应回调.
     */
    private SerialResponseCallback serialResponseCallback;

    /**
     * 设备已连接WIFI信息回调.
     */
    private DeviceInfoCallback deviceInfoCallback;

    /**
     * Forwarded to by the listener from registerOpenCloseListener; both clear methods and release
     * set it to null.
     */
    private OpenCloseCallback openCloseCallback;

    /**
     * 蓝牙监听.
     */
    private BluetoothStateListener openCloseListener;

    /**
     * Private so that only InstanceHolder builds the shared instance.
     */
    private QuicklyConnectBleManager() {
        bleClient = new BluetoothClient(ViHomeProApp.getStaticContext());
        // Colons are stripped from keyHex before the hex is converted. verifyCertificate passes
        // the resulting bytes to EncryptVerify.x509.
        keyBytes = StringUtil2.hexToBytes(keyHex.replaceAll(":", "").trim());
        subscriptionManager = new SubscriptionManager();
        // Registers this instance, so the credential-setup timeout comes back through onTimeout.
        subscriptionManager.setListener(this);
    }

    public static QuicklyConnectBleManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 蓝牙开关是否已开启.
     */
    public boolean isBleEnabled() {
        return bleClient.isBluetoothOpened();
    }

    /**
     * 蓝牙设备是否已连接.
     */
    public boolean isBleDeviceConnected(String bleMacAddress) {
        // The code treats a client status of 2 as connected; any other value counts as not
        // connected.
        int connectStatus = bleClient.getConnectStatus(bleMacAddress);
        boolean isConnected = connectStatus == 2;
        MyLogger.hzqLog().d("QuicklyConnectBleManager, , 设备：" + bleMacAddress +
                ", 当前连接状态,connectStatus：" + connectStatus + ", isConnected：" + isConnected);
        return isConnected;
    }

    /**
     * 开始扫描蓝牙设备，三个状态，开始、取消、停止
     **/
    public void startScanBleDevice(int scanMillisSecond, int scanTimeType, ScanCallback2 scanCallback, boolean... onlyConnectBle) {
        MyLogger.hzqLog().d("QuicklyConnectBleManager, startScanBleDevice-> 开始扫描蓝牙1.");
        // Owner filtering is off for each new scan; turn it on again with setNeedCheckOwner after
        // this call.
        needCheckOwner = false;
        // The vararg is optional: no value, or an empty array, means false, and only the first
        // element is read.
        QuicklyConnectBleManager.this.onlyConnectBle = onlyConnectBle != null && onlyConnectBle.length > 0 ? onlyConnectBle[0] : false;

        // Every per-scan collection is emptied here, so results from an earlier scan never mix
        // with this one. wifiSetResultMap and wifiSetSuccessMap are left for
        // connectAllBleDeviceWithDelay to clear.
        connectedDeviceMap.clear();
        abnormalNetDeviceMap.clear();
        authResultMap.clear();

        authSuccessList.clear();
        bestGatewayMap.clear();
        joinedDeviceList.clear();
        ignoredBleMacs.clear();
        if (wifiList != null) {
            wifiList.clear();
        }

        QuicklyConnectBleManager.this.scanCallback = scanCallback;

        // Stops any running search before starting a new one, so two searches never feed
        // parseScanResult at once.
        bleClient.stopSearch();

        // A BLE-only search of scanMillisSecond per round, run scanTimeType times, as the client
        // library's builder defines.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(scanMillisSecond, scanTimeType)
                .build();

        bleClient.search(request, new SearchResponse() {

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Each advertisement is parsed on arrival. One device can be reported many times;
                // the map lookups in parseScanResult keep duplicates out.
                parseScanResult(result);
            }

            @Override
            public void onSearchStopped() {
                // The bind-list size is captured before the abnormal branch can replace the list.
                int devSize = connectedDeviceMap.size();
                MyLogger.hzqLog().d("QuicklyConnectBleManager, onSearchStopped-> 停止扫描蓝牙, 需要绑定的设备数量: " + connectedDeviceMap.size());
                MyLogger.hzqLog().d("QuicklyConnectBleManager, onSearchStopped-> 停止扫描蓝牙, 网络异常设备数量: " + abnormalNetDeviceMap.size());
                // When devices already in the family showed up with network trouble and someone
                // listens for them, the bind list is rebuilt from those devices alone.
                // addToBindList still applies the ignore list, the ZigBee rule and the owner
                // filter. The result goes to ScanResultCallback and onScanStopped is skipped.
                if (abnormalNetDeviceMap.size() > 0 && scanResultCallback != null) {
                    connectedDeviceMap.clear();
                    Collection<DeviceQuicklyInfo> c = abnormalNetDeviceMap.values();
                    for (DeviceQuicklyInfo a : c) {
                        addToBindList(a);
                    }
                    scanResultCallback.onScanResult(sortedDeviceList(connectedDeviceMap));
                } else {
                    if (scanCallback != null)
                        scanCallback.onScanStopped(devSize);
                }
            }

            @Override
            public void onSearchStarted() {
                MyLogger.hzqLog().d("QuicklyConnectBleManager, startScanBleDevice-> 开始扫描蓝牙2.");
                if (scanCallback != null)
                    scanCallback.onScanStarted();
            }

            @Override
            public void onSearchCanceled() {
                MyLogger.hzqLog().d("QuicklyConnectBleManager, startScanBleDevice-> 取消扫描蓝牙.");
                if (scanCallback != null) {
                    scanCallback.onScanCanceled();
                }
            }
        });
    }

    //解析ble广播
    private void parseScanResult(SearchResult result) {
        // Splits the raw scan record into advertisement items; each item carries a type, a length
        // and its bytes.
        Beacon qqBeacon = new Beacon(result.scanRecord);
        MyLogger.hzqLog().d("QuicklyConnectBleManager, " + String.format("beacon for %s\n%s", result.getAddress(), qqBeacon.toString()));
        // A record with no items carries nothing to parse.
        if (qqBeacon.mItems == null) {
            MyLogger.hzqLog().d("QuicklyConnectBleManager, ble dev info is null.");
            return;
        }

        // The DAOs are made once per advertisement and reused for every item in the loop.
        DeviceDesc deviceDesc;
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceLanguageDao languageDao = new DeviceLanguageDao();

        // Items are checked one by one. One advertisement can hold a marker item, a device item
        // and a best-gateway item.
        for (int itemIndex = 0; itemIndex < qqBeacon.mItems.size(); itemIndex++) {
            BeaconItem mDataFlagItem = qqBeacon.mItems.get(itemIndex);
            if (mDataFlagItem != null) {
                MyLogger.hzqLog().d("QuicklyConnectBleManager, mDataFlagItem.len: " + mDataFlagItem.len + " ,mDataFlagItem.bytes: " + StringUtil2.toHex(mDataFlagItem.bytes));
                MyLogger.hzqLog().d("QuicklyConnectBleManager, mDataFlagItem.toString(): " + mDataFlagItem.toString());
            }
            //判断是否带合法的设备标志
            if (mDataFlagItem != null && mDataFlagItem.type == 9 && mDataFlagItem.len == 11) {
                // An 11-byte item of type 9 must contain one of two marker strings; if it does
                // not, the loop moves to the next item.
                String zenlavexFlag = new String(mDataFlagItem.bytes);
                MyLogger.hzqLog().d("QuicklyConnectBleManager, zenlavexFlag: " + zenlavexFlag);
                if (!zenlavexFlag.contains("ZENLAVEX-DEV") && !zenlavexFlag.contains("LOCK V5-BL")) {
                    MyLogger.hzqLog().d("QuicklyConnectBleManager, ble device info data not find legitimate flag.");
                    continue;
                }
            }

            //type=255,len=18: 设备mac、产品ID和状态
            if (mDataFlagItem != null && mDataFlagItem.type == 255 && mDataFlagItem.len == 18) {

                // A type 255 item of length 18 carries the device: bytes 2 to 7 hold its 6-byte
                // MAC, bytes 8 to 12 its 5-byte product ID, byte 13 its status and byte 14 its
                // advertising period.
                MyLogger.hzqLog().d("QuicklyConnectBleManager, 符合条件设备: " + mDataFlagItem.toString());

                // The parser reads the status and period bytes from the same item further down.
                BeaconParser beaconStatusBytes = new BeaconParser(mDataFlagItem);

                byte[] deviceMacBytes = new byte[6]; //设备Mac字节数组
                System.arraycopy(mDataFlagItem.bytes, 2, deviceMacBytes, 0, 6);
                // The device MAC goes into the record as hex. The BLE address from the scan
                // result, stored next, is the key used in every map.
                String macStr = StringUtil2.toHex(deviceMacBytes);

                MyLogger.hzqLog().d("QuicklyConnectBleManager, macStr 000 222: " + macStr);
                MyLogger.hzqLog().d("QuicklyConnectBleManager, macStr 000 22222: " + StringUtil2.toHex(mDataFlagItem.bytes));

                final DeviceQuicklyInfo deviceInfo = new DeviceQuicklyInfo();
                deviceInfo.setMac(macStr);

                deviceInfo.setBleMac(result.getAddress());

                // Example: product bytes at offsets 8 to 12 become a 10-character hex string,
                // which is looked up as a model in the local description table.
                byte[] modelCode = new byte[5]; //产品ID字节数组.
                System.arraycopy(mDataFlagItem.bytes, 8, modelCode, 0, 5);
                String productID = StringUtil2.toHex(modelCode);
                deviceInfo.setProductID(productID);

                MyLogger.hzqLog().d("QuicklyConnectBleManager, productID: " + productID);

                //从本地查询DeviceDesc，设备的型号、Type等信息
                deviceDesc = deviceDescDao.getDeviceDescByModel(productID);
                //不区分大小写
                if (deviceDesc == null) {
                    // The first lookup uses the case toHex produced; on a miss it retries in lower
                    // case and keeps the lower-case ID only if that lookup finds a description.
                    String newProductId = productID.toLowerCase();//转换成小写
                    deviceDesc = deviceDescDao.getDeviceDescByModel(newProductId);
                    if (deviceDesc != null) {
                        deviceInfo.setProductID(newProductId);
                    }
                }

                MyLogger.hzqLog().d("QuicklyConnectBleManager, deviceDesc: " + deviceDesc + ", IS_DEBUG_MODE: " + IS_DEBUG_MODE);

                // Devices without a local description are dropped unless IS_DEBUG_MODE is on. In
                // debug mode they are kept with no description and no name.
                if (deviceDesc != null || IS_DEBUG_MODE) {

                    if (deviceDesc != null) {
                        deviceInfo.setDeviceDesc(deviceDesc);
                        // The product name comes in the app's language, falling back to English;
                        // with neither, the device keeps no name.
                        DeviceLanguage deviceLanguage = languageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
                        if (deviceLanguage == null) {
                            deviceLanguage = languageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getEnglishCode());
                        }
                        if (deviceLanguage != null) {
                            deviceInfo.setDevName(deviceLanguage.getProductName());
                        }
                    }

                    //第13个字节为设备状态
                    beaconStatusBytes.setPosition(13);
                    // Reads byte 13 as status, then byte 14 as the advertising period.
                    deviceInfo.setStatus(beaconStatusBytes.readByte());
                    deviceInfo.setAdvPeriod(beaconStatusBytes.readByte());
                    MyLogger.hzqLog().d("QuicklyConnectBleManager, " + deviceInfo.toString());
                    // Bit 1 of the status (as ByteUtils2.getBit counts) is the join-family flag
                    // and bit 3 the config flag. A status of 0x0A, for example, has both bits set.
                    int isJoinFamilyStatus = ByteUtils2.getBit((byte) deviceInfo.getStatus(), 1);
                    int isModeConfigStatus = ByteUtils2.getBit((byte) deviceInfo.getStatus(), 3);

                    MyLogger.hzqLog().d("QuicklyConnectBleManager, joinFamilyStatus: " + isJoinFamilyStatus
                            + "，configStatus: " + isModeConfigStatus + " name=" + deviceInfo.getDevName());
                    // Joined devices are recorded here whether or not they end up in the bind list
                    // or the abnormal list.
                    if (isJoinFamilyStatus == 1) {
                        joinedDeviceList.add(deviceInfo);
                    }

                    // The outer test decides between the bind path and the joined-device path.
                    // Example with onlyConnectBle false and MODE_3: join 0 and config 1 enters
                    // here, but the inner test fails, so the device lands in neither map.
                    if (isJoinFamilyStatus == 0 || isModeConfigStatus == 1 || (mode == QuicklyConnectBleManager.MODE_5 && isJoinFamilyStatus == 1)) {
                        // Admitted to the bind list: with onlyConnectBle, devices whose config bit
                        // is set; otherwise, devices not joined and not in config; in MODE_5,
                        // joined devices as well. The containsKey check stops repeated
                        // advertisements from re-adding and re-announcing a device.
                        if (((onlyConnectBle && isModeConfigStatus == 1) || (!onlyConnectBle && isJoinFamilyStatus == 0 && isModeConfigStatus != 1) || (mode == QuicklyConnectBleManager.MODE_5 && isJoinFamilyStatus == 1))
                                && !connectedDeviceMap.containsKey(deviceInfo.getBleMac())) {
                            //待绑定(防止重复添加)
                            addToBindList(deviceInfo);
                            // The scan listener hears only about real additions, with a sorted
                            // copy of the list.
                            if (scanCallback != null) {
                                scanCallback.onDeviceListChanged(sortedDeviceList(connectedDeviceMap));
                            }
                        }
                    } else {
                        //已加入家庭，查询本地是否存在该设备，存在则加入网络异常列表
                        String upperMac = deviceInfo.getMac();
                        // A joined device counts only if the current family has a device with this
                        // Bluetooth address. The lookup tries the lower-case MAC first, then the
                        // MAC as parsed.
                        Device device = DeviceDao2.getInstance().findFirstByFamilyBlueAddr(FamilyHelper.getCurrentFamilyId(), upperMac.toLowerCase());
                        if (device == null) {
                            device = DeviceDao2.getInstance().findFirstByFamilyBlueAddr(FamilyHelper.getCurrentFamilyId(), upperMac);
                        }
                        MyLogger.hzqLog().d("QuicklyConnectBleManager, device: " + device);
                        MyLogger.hzqLog().d("QuicklyConnectBleManager, 设备: " + deviceInfo.getBleMac() + " , 该设备已经加入家庭.");
                        // In debug mode a joined device that is missing locally still goes to the
                        // abnormal list, named by its BLE address and product ID.
                        if (device != null || IS_DEBUG_MODE) {
                            if (device != null) {
                                deviceInfo.setDevName(device.getDeviceName());
                            } else if (QuicklyConnectBleManager.IS_DEBUG_MODE) {
                                deviceInfo.setDevName(result.getAddress() + "(" + productID + ")");
                            }
                            // A device already in the bind list is not also put in the abnormal
                            // list. A later advertisement of the same device overwrites its
                            // abnormal entry.
                            if (!connectedDeviceMap.containsKey(result.getAddress())) {
                                abnormalNetDeviceMap.put(result.getAddress(), deviceInfo);
                                MyLogger.hzqLog().d("QuicklyConnectBleManager, 设备: " + deviceInfo + ", 该设备已经加入家庭, 将设备加入网络异常列表");
                            }
                        }
                    }
                }
            }

            // type=9，len=7，EXINFO 代表最优网关标志
            if (mDataFlagItem != null && mDataFlagItem.type == 9 && mDataFlagItem.len == 7) {
                // A 7-byte type 9 item must contain "EXINFO" before the loop goes on to the
                // best-gateway item; otherwise the loop moves to the next item.
                String exinfoFlag = new String(mDataFlagItem.bytes);
                MyLogger.hzqLog().d("QuicklyConnectBleManager, exinfoFlag: " + exinfoFlag);
                if (!exinfoFlag.contains("EXINFO")) {
                    MyLogger.hzqLog().d("QuicklyConnectBleManager, ble device info data not find Gateway flag.");
                    continue;
                }
            }

            // type=255，len为14、18或22：分别带1、2、3组最优网关信息
            if (mDataFlagItem != null && mDataFlagItem.type == 255 && (mDataFlagItem.len == 0x0e || mDataFlagItem.len == 0x12 || mDataFlagItem.len == 0x16)) {
                // Lengths 14, 18 and 22 carry 1, 2 or 3 gateway groups after an 8-byte gateway
                // MAC. An 18-byte type 255 item also matches the device branch above, so such an
                // item is parsed both ways.
                MyLogger.hzqLog().d("QuicklyConnectBleManager, 符合最优网关设备: " + mDataFlagItem.toString());

                List<BestGatewayInfo> bestList = new ArrayList<>();

                // Bytes 0 to 7 are the gateway MAC; it becomes the key of the whole group list in
                // bestGatewayMap.
                byte[] deviceMacBytes = new byte[8]; //设备网关Mac字节数组
                System.arraycopy(mDataFlagItem.bytes, 0, deviceMacBytes, 0, 8);
                String macStr = StringUtil2.toHex(deviceMacBytes);

                MyLogger.hzqLog().d("QuicklyConnectBleManager, macStr 000 333: " + macStr);
                MyLogger.hzqLog().d("QuicklyConnectBleManager, macStr 000 33333: " + StringUtil2.toHex(mDataFlagItem.bytes));

                // Each 4-byte group holds a 2-byte PAN ID, a 1-byte count and a 1-byte channel,
                // all kept as hex strings. The first group sits at offsets 8 to 11.
                byte[] panIDBytes = new byte[2];
                System.arraycopy(mDataFlagItem.bytes, 8, panIDBytes, 0, 2);
                byte[] countBytes = new byte[1];
                System.arraycopy(mDataFlagItem.bytes, 10, countBytes, 0, 1);
                byte[] channelBytes = new byte[1];
                System.arraycopy(mDataFlagItem.bytes, 11, channelBytes, 0, 1);

                BestGatewayInfo bestGatewayInfo1 = new BestGatewayInfo(macStr, StringUtil2.toHex(panIDBytes), StringUtil2.toHex(countBytes), StringUtil2.toHex(channelBytes));
                bestList.add(bestGatewayInfo1);

                // Length 18 or more adds a second group at offsets 12 to 15.
                if (mDataFlagItem.len >= 0x12) {
                    byte[] panIDBytes2 = new byte[2];
                    System.arraycopy(mDataFlagItem.bytes, 12, panIDBytes2, 0, 2);
                    byte[] countBytes2 = new byte[1];
                    System.arraycopy(mDataFlagItem.bytes, 14, countBytes2, 0, 1);
                    byte[] channelBytes2 = new byte[1];
                    System.arraycopy(mDataFlagItem.bytes, 15, channelBytes2, 0, 1);

                    BestGatewayInfo bestGatewayInfo2 = new BestGatewayInfo(macStr, StringUtil2.toHex(panIDBytes2), StringUtil2.toHex(countBytes2), StringUtil2.toHex(channelBytes2));
                    bestList.add(bestGatewayInfo2);
                }

                // Length 22 adds a third group at offsets 16 to 19. Example: a 22-byte item gives
                // three BestGatewayInfo entries sharing one MAC.
                if (mDataFlagItem.len >= 0x16) {
                    byte[] panIDBytes3 = new byte[2];
                    System.arraycopy(mDataFlagItem.bytes, 16, panIDBytes3, 0, 2);
                    byte[] countBytes3 = new byte[1];
                    System.arraycopy(mDataFlagItem.bytes, 18, countBytes3, 0, 1);
                    byte[] channelBytes3 = new byte[1];
                    System.arraycopy(mDataFlagItem.bytes, 19, channelBytes3, 0, 1);

                    BestGatewayInfo bestGatewayInfo3 = new BestGatewayInfo(macStr, StringUtil2.toHex(panIDBytes3), StringUtil2.toHex(countBytes3), StringUtil2.toHex(channelBytes3));
                    bestList.add(bestGatewayInfo3);
                }

                for (int i = 0; i < bestList.size(); i++) {
                    MyLogger.hzqLog().d("QuicklyConnectBleManager, 最优网关，number：" + i + " ，" + bestList.get(i).toString());
                }
                // A later advertisement from the same gateway replaces its earlier group list.
                bestGatewayMap.put(macStr, bestList);
            }
        }
    }

    /**
     * Runs after a successful connect. It subscribes to notifications and sends the first command
     * of the verification chain that fits the device and mode.
     */
    private void addMessageListener(String bleMacAddress, BleGattProfile profile) {
        BleGattService zenlavexService = profile.getService(serviceUuid);
        // Without the expected GATT service the device is disconnected and marked with result code
        // 5, and the chain stops.
        if (zenlavexService == null) {
            MyLogger.hzqLog().d("QuicklyConnectBleManager, addMessageListener-> 没有获取到VENDOR蓝牙设备服务信息");
            disconnectBleDevice(bleMacAddress);
            DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
            if (deviceQuicklyInfo != null)
                deviceQuicklyInfo.setCurrentResultCode(5);
            return;
        } else {
            UUID zenlavexServiceUUID = zenlavexService.getUUID();
            MyLogger.hzqLog().d("QuicklyConnectBleManager, addMessageListener-> zenlavexServiceUUID: " + zenlavexServiceUUID);

            // Each notification is passed to parseDeviceMessage together with the write
            // characteristic, so replies built there go back through characteristicUuid.
            bleClient.notify(bleMacAddress, zenlavexService.getUUID(), notifyUuid, new BleNotifyResponse() {

                @Override
                public void onResponse(int code) {
                    MyLogger.hzqLog().d("QuicklyConnectBleManager, addMessageListener-> onResponse, code: " + code);
                }

                @Override
                public void onNotify(UUID sUUID, UUID cUUID, byte[] deviceMessageFrame) {
                    MyLogger.hzqLog().d(TAG_PREFIX + "addMessageListener-> onNotify, bleMac: " + bleMacAddress + " serviceUUID: " + sUUID.toString() + ", notifyUUID: " + cUUID.toString() + ", receiver data: " + StringUtil2.toHex(deviceMessageFrame));
                    parseDeviceMessage(bleMacAddress, serviceUuid, characteristicUuid, deviceMessageFrame);
                }
            });
            // The record is looked up after the notify request; a device missing from the bind
            // list gets no first command in MODE_4.
            DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2->currentMode:" + mode + " ,deviceQuicklyInfo: " + deviceQuicklyInfo);
            if (deviceQuicklyInfo != null && deviceQuicklyInfo.isZigbeeDevice()) {
                MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2->获取设备证书指令: " + CommandFrames.buildStateQueryCmd());
                sendCommand(bleMacAddress, serviceUuid, characteristicUuid, CommandFrames.buildStateQueryCmd());
                // ZigBee devices skip the UUID step: the state query goes out at once (the log
                // calls it the certificate request), and the later 0x85 and 0x86 replies run the
                // same checks as for other devices.
                return;
            }
            // Outside MODE_4 the chain starts with the UUID query; its 0x91 reply stores the UUID
            // and sends the state query. MODE_4 goes straight to the safe code.
            if (mode != QuicklyConnectBleManager.MODE_4) {
                // 发送获取设备UUID的指令
                byte[] timeQueryBytes = CommandFrames.buildTimeQueryCmd();
                MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> 获取UUID指令: " + StringUtil2.toHex(timeQueryBytes));
                sendCommand(bleMacAddress, zenlavexService.getUUID(), characteristicUuid, timeQueryBytes);
            } else if (deviceQuicklyInfo != null) {
                sendSafeCode(bleMacAddress, deviceQuicklyInfo.getMac(), zenlavexService.getUUID(), characteristicUuid);
            }
        }
    }

    /**
     * Runs instead of the Wi-Fi step when forceCheckVersion is set. Devices that need the check
     * get the family ID in packets; all others go straight to notifyWifiListOrOnlyConnect(true).
     */
    private void checkVersionThenVerify(String bleMacAddress) {
        boolean check = needCheckVersion(bleMacAddress);
        String familyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.wulog().i("checkVersionId=" + check + " familyId=" + familyId);
        if (check && familyId != null) {
            sendFamilyIdCommands(bleMacAddress, familyId);
        } else {
            notifyWifiListOrOnlyConnect(true);
        }
    }

    /**
     * True only when the device has a description whose model matches one of the two product types
     * ProductManager checks; a missing record or description gives false.
     */
    private boolean needCheckVersion(String bleMacAddress) {
        DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMacAddress);
        MyLogger.wulog().i("needCheckVersionId=" + (deviceQuicklyInfo != null ? deviceQuicklyInfo.toString() : "null"));
        boolean f = false;
        if (deviceQuicklyInfo != null && deviceQuicklyInfo.getDeviceDesc() != null) {
            MyLogger.wulog().i("needCheckVersionId getDeviceDesc=" + deviceQuicklyInfo.getDeviceDesc());
            String type = deviceQuicklyInfo.getDeviceDesc().getModel();
            boolean is522sub462 = ProductManager.getInstance().isType522Sub463Str(type);
            boolean is522sub461 = ProductManager.getInstance().isType522Sub462Str(type);
            f = is522sub462 || is522sub461;
        }
        return f;
    }

    //分包发送家庭ID，任一包发送失败后不再发送
    private boolean sendFamilyIdCommands(String bleMacAddress, String familyId) {
        // Splits the family ID into packets and sends them with a 100 ms gap between writes. It
        // returns false if any write threw.
        List<byte[]> familyIdBytes = CommandFrames.splitIntoPacks(familyId);
        boolean isSuccess = true;
        for (int i = 0; i < familyIdBytes.size(); i++) {
            byte[] bytes = familyIdBytes.get(i);
            // Packet numbers start at 1. Each packet carries the full byte length of the family
            // ID, so the device can tell when the last packet has arrived.
            byte[] command = CommandFrames.buildUserConfigCmd(i + 1, familyId.getBytes().length, bytes);
            // Because && short-circuits, no packet is written after the first failed write. The
            // 100 ms sleep still runs for each remaining packet and blocks the calling thread.
            isSuccess = isSuccess && sendCommand(bleMacAddress, serviceUuid, characteristicUuid, command);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    //设备证书验证
    private void verifyCertificate(final String bleMacAddress, final UUID serviceUUID, final UUID notifyUUID, final DeviceQuicklyConnectMessageFrame verifyMessageFrame) {
        // Handles an assembled 0x85 reply. A public key is derived from the certificate and stored
        // on the device record, then the certificate is checked by the server. On server success a
        // 32-byte random challenge goes out as frame 6; on server failure or any exception,
        // handleFirstVerify decides from the stored key.
        try {
            final DeviceQuicklyInfo deviceInfo = connectedDeviceMap.get(bleMacAddress);

            // x509 combines the built-in key bytes with the certificate payload; the result is
            // kept as the device's first-verify public key for the signature check.
            byte[] x509 = EncryptVerify.x509(keyBytes, verifyMessageFrame.getPayloadData());
            deviceInfo.setFirstVerifyPublicKey(x509); // 保存public key
            // From this point the device counts as having a verification result.
            updateVerifyResultMap(deviceInfo);

            final String uuid = deviceInfo.getDevUUID();
            String mac = deviceInfo.getMac();
            String x509Cert = StringUtil2.toHex(verifyMessageFrame.getPayloadData());
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> x509Cert：" + x509Cert + " , bleMac: " + bleMacAddress + ", uuid: " + uuid);

            // The request runs asynchronously, so the challenge may go out after this method has
            // returned.
            new CertificateVerifyRequest(ViHomeProApp.getAppContext()) {
                @Override
                public void onCertificateVerified(CertificateVerifyEvent event) {
                    MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> 服务器检验结果： " + event.toString());
                    if (event.isSuccess()) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> 第一次校验, 服务器校验成功, , bleMac: " + bleMacAddress);
                        // Result code 9 is set and announced before the challenge is sent. The
                        // challenge bytes are kept on the record because verifyRandomSignature
                        // needs them.
                        deviceInfo.setCurrentResultCode(9);
                        notifyDeviceStateChanged();
                        byte[] randomBytes = getRandom32Bytes();
                        deviceInfo.setRandomCodeBytes(randomBytes);
                        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1-> 发送随机数: " + StringUtil2.toHex(randomBytes));
                        sendCommand(bleMacAddress, serviceUUID, notifyUUID, CommandFrames.buildFrame6(randomBytes));
                    } else {
                        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> 服务器校验失败, 启用本地校验。bleMac: " + bleMacAddress);
                        // The server rejected the certificate; the local check looks only at
                        // whether a public key was derived.
                        handleFirstVerify(bleMacAddress, serviceUUID, notifyUUID, verifyMessageFrame);
                    }
                }
            }.verifyCertificate(AppUtils.generateSerial(), uuid, mac, x509Cert);


        } catch (Exception e) {
            // If the device is no longer in the bind list it is disconnected. handleFirstVerify
            // then returns early, since it finds no record.
            e.printStackTrace();
            if (connectedDeviceMap.get(bleMacAddress) == null) {
                disconnectBleDevice(bleMacAddress);
            }
            handleFirstVerify(bleMacAddress, serviceUUID, notifyUUID, verifyMessageFrame);
        }

    }

    /**
     * Local fallback for the certificate step: a stored public key passes and sends the random
     * challenge; no key means result code 8, disconnect and onVerifyFailed.
     */
    private void handleFirstVerify(String bleMacAddress, UUID serviceUUID, UUID notifyUUID, DeviceQuicklyConnectMessageFrame verifyMessageFrame) {
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1-> verifyData1: bleMac: " + bleMacAddress + ", " + StringUtil2.toHex(verifyMessageFrame.getPayloadData()));
        DeviceQuicklyInfo deviceInfo = connectedDeviceMap.get(bleMacAddress);
        if (deviceInfo == null) {
            return;
        }
        byte[] firstVerifyPublicKeyBytes = deviceInfo.getFirstVerifyPublicKey();
        updateVerifyResultMap(deviceInfo);
        // The only local test is whether EncryptVerify.x509 produced a key; a null key means the
        // certificate could not be used.
        boolean firstVerifyPublicKeyIsRight = firstVerifyPublicKeyBytes != null;
        if (!firstVerifyPublicKeyIsRight) { //第一次公钥验证失败
            disconnectBleDevice(bleMacAddress);
            deviceInfo.setCurrentResultCode(8);
            notifyDeviceStateChanged();
            if (wifiSetupListener != null) {
                wifiSetupListener.onVerifyFailed(deviceInfo);
            }
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> verifyData1 illegality,  disconnect ble, verify fail, bleMac: " + bleMacAddress);
        } else {
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1-> firstVerifyPublicKeyBytes: " + StringUtil2.toHex(firstVerifyPublicKeyBytes));
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1—> 第一次校验成功, verify success, , bleMac: " + bleMacAddress);
            //保存第一次验证设备的公钥数据.
            deviceInfo.setFirstVerifyPublicKey(firstVerifyPublicKeyBytes);
            // Same follow-up as the server-success path: code 9, a state refresh, then a new
            // 32-byte challenge stored on the record and sent as frame 6.
            deviceInfo.setCurrentResultCode(9);
            notifyDeviceStateChanged();
            byte[] randomBytes = getRandom32Bytes();
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData1-> 发送随机数: " + StringUtil2.toHex(randomBytes));
            deviceInfo.setRandomCodeBytes(randomBytes);
            sendCommand(bleMacAddress, serviceUUID, notifyUUID, CommandFrames.buildFrame6(randomBytes));
        }
    }

    //随机数签名验证
    private void verifyRandomSignature(String bleMacAddress, UUID serviceUUID, UUID notifyUUID, DeviceQuicklyConnectMessageFrame verifyMessageFrame) {
        // Handles an assembled 0x86 reply: the device's signature over the challenge is checked
        // against the stored public key, and the outcome is written back as a one-byte command.
        DeviceQuicklyInfo deviceInfo = connectedDeviceMap.get(bleMacAddress);
        if (deviceInfo == null) {
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> 第二次校验失败，蓝牙设备信息为空. bleMac: " + bleMacAddress);
            return;
        }
        byte[] firstVerifyPublicKeyBytes = deviceInfo.getFirstVerifyPublicKey();
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> firstVerifyPublicKeyBytes: " + StringUtil2.toHex(firstVerifyPublicKeyBytes));
        // Keys shorter than 5 bytes stop the check with no result sent to the device and no
        // listener called.
        if (firstVerifyPublicKeyBytes.length < 5) {
            MyLogger.commLog().e(TAG_PREFIX + "verifyData2-> public key部分数据异常。");
            return;
        }
        // The first key byte is dropped before the ECC check; for example a 65-byte stored key
        // passes its last 64 bytes.
        byte[] relFirstVerifyPublicKey = Arrays.copyOfRange(firstVerifyPublicKeyBytes, 1, firstVerifyPublicKeyBytes.length);
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> relFirstVerifyPublicKey: " + StringUtil2.toHex(relFirstVerifyPublicKey));

        byte[] randomBytes = deviceInfo.getRandomCodeBytes();
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> randomBytes: " + StringUtil2.toHex(randomBytes));

        byte[] randomSign = verifyMessageFrame.getPayloadData();
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> randomSign: " + StringUtil2.toHex(randomSign));

        // eccVerify returns 0 on failure; any other value is treated as a valid signature.
        int result = EncryptVerify.eccVerify(relFirstVerifyPublicKey, randomBytes, randomSign);
        MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> Verify result: " + result);
        updateVerifyResultMap(deviceInfo);
        // On failure the device is told 0x01, marked with code 8 and disconnected, then
        // onVerifyFailed fires.
        if (result == 0) {
            byte[] statusBytes = CommandFrames.buildSingleByteCmd(0x01);
            sendCommand(bleMacAddress, serviceUUID, notifyUUID, statusBytes);
            deviceInfo.setCurrentResultCode(8);
            notifyDeviceStateChanged();
            disconnectBleDevice(bleMacAddress);
            if (wifiSetupListener != null) {
                wifiSetupListener.onVerifyFailed(deviceInfo);
            }
            MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> 随机数签名认证失败: " + result);
        } else {
            try {
                MyLogger.hzqLog().d(TAG_PREFIX + "verifyData2-> 第二次校验成功(随机数签名): " + result);
                // On success the device is told 0x00. Non-ZigBee devices then get the safe code,
                // whose 0x90 reply decides the next step. ZigBee devices wait for their 0x88
                // reply.
                byte[] statusBytesSuccess = CommandFrames.buildSingleByteCmd(0x00);
                sendCommand(bleMacAddress, serviceUUID, notifyUUID, statusBytesSuccess);
                if (!deviceInfo.isZigbeeDevice()) {
                    //当前认证通过的安全码.
                    sendSafeCode(bleMacAddress, deviceInfo.getMac(), serviceUUID, notifyUUID);
                }
                deviceInfo.setCurrentResultCode(9);
                notifyDeviceStateChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The safe code is SHA-256 over the current family ID's bytes followed by the device MAC
     * bytes, sent as frame 16, with a retry timer armed. Example: a 10-byte family ID and a 6-byte
     * MAC make 16 input bytes and a 32-byte digest. Any exception, such as no current family, is
     * only logged, so no code goes out.
     */
    private void sendSafeCode(String bleMacAddress, String macAddress, UUID serviceUUID, UUID notifyUUID) {
        try {
            //安全码为FamilyId加上设备MAC地址的Sha256
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode currentFamilyId: " + currentFamilyId);
            byte[] currentFamilyIdBytes = currentFamilyId.getBytes();
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> currentFamilyIdBytes: " + StringUtil2.toHex(currentFamilyIdBytes));
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> macAddress: " + macAddress);
            // The MAC is the hex string from the advertisement, turned back into raw bytes before
            // hashing.
            byte[] deviceMacBytes = ByteUtils2.hexStringToBytes(macAddress);
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> deviceMacBytes: " + StringUtil2.toHex(deviceMacBytes));
            byte[] newFamilyIdAndDeviceMacBytes = new byte[currentFamilyIdBytes.length + deviceMacBytes.length];
            System.arraycopy(currentFamilyIdBytes, 0, newFamilyIdAndDeviceMacBytes, 0, currentFamilyIdBytes.length);
            System.arraycopy(deviceMacBytes, 0, newFamilyIdAndDeviceMacBytes, currentFamilyIdBytes.length, deviceMacBytes.length);
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> 生成新的的安全码数据: " + StringUtil2.toHex(newFamilyIdAndDeviceMacBytes) + ", 设备: " + bleMacAddress);
            MessageDigest md3 = MessageDigest.getInstance("SHA-256");
            md3.update(newFamilyIdAndDeviceMacBytes);
            byte[] sha256NewFamilyIdAndDeviceMacBytes = md3.digest();
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> 新的安全码进行Sha256算法后得到的数据: " + StringUtil2.toHex(sha256NewFamilyIdAndDeviceMacBytes) + ", 设备: " + bleMacAddress);
            byte[] commandBytes = CommandFrames.buildFrame16(sha256NewFamilyIdAndDeviceMacBytes);
            MyLogger.hzqLog().d(TAG_PREFIX + "sendSafeCode-> 发送新的安全码Sha256数据: " + StringUtil2.toHex(commandBytes) + ", 设备: " + bleMacAddress);
            sendCommand(bleMacAddress, serviceUUID, notifyUUID, commandBytes);
            // Arms the retry only if no retry handler exists for this BLE MAC. A resend from the
            // handler therefore never adds a second handler.
            scheduleSafeCodeRetry(bleMacAddress, macAddress, serviceUUID, notifyUUID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //启动安全码的超时重试。
    private void scheduleSafeCodeRetry(String bleMacAddress, String macAddress, UUID serviceUUID, UUID notifyUUID) {
        // Keeps at most one retry handler per BLE MAC. Timeline: first send at 0 s, resends at 2,
        // 4 and 6 s, and at 8 s the count is 3 and the handler is released, so at most four sends.
        // A 0x90 reply or a disconnect releases it earlier.
        if (safeCodeHandlerMap.containsKey(bleMacAddress)) {
            MyLogger.hzqLog().i(TAG_PREFIX + "当前正在倒计时Handler，bleMac：" + bleMacAddress);
        } else {
            MyLogger.hzqLog().i(TAG_PREFIX + "添加安全码校验超时重发机制，ble：" + bleMacAddress);
            // Bound to the main looper, so retries run on the main thread whichever thread armed
            // them.
            Handler safeCodeRetryHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == SAFE_CODE_RETRY_MSG) {
                        DeviceSafeCodeBean bean = (DeviceSafeCodeBean) msg.obj;
                        if (bean != null) {
                            // The same bean travels in every message, so its count carries across
                            // retries.
                            if (bean.getReTryCount() >= 3) {
                                MyLogger.hzqLog().i(TAG_PREFIX + "已经重发3次安全码校验，不再重发，bleMac ：" + bleMacAddress);
                                releaseSafeCodeHandler(bean.getBleMac());
                                return;
                            }
                            // The next retry is queued before resending. The resend's own
                            // scheduleSafeCodeRetry sees the existing handler and does nothing.
                            int reTryCount = bean.getReTryCount() + 1;
                            bean.setReTryCount(reTryCount);
                            MyLogger.hzqLog().i(TAG_PREFIX + "重试安全码校验，重试次数：" + reTryCount);
                            Handler tempHandler = safeCodeHandlerMap.get(bean.getBleMac());
                            if (tempHandler != null) {
                                Message tempMessage = tempHandler.obtainMessage(SAFE_CODE_RETRY_MSG);
                                tempMessage.obj = bean;
                                tempHandler.sendMessageDelayed(tempMessage, 2000L);
                            }
                            sendSafeCode(bean.getBleMac(), bean.getMacAddress(), bean.getServiceUUID(), bean.getCharacterUUID());
                        }
                    }
                }
            };

            // The bean stores what is needed to rebuild the exact same safe-code command on each
            // retry.
            DeviceSafeCodeBean bean = new DeviceSafeCodeBean(bleMacAddress, macAddress, serviceUUID, notifyUUID);
            Message message = safeCodeRetryHandler.obtainMessage(SAFE_CODE_RETRY_MSG);
            message.obj = bean;
            safeCodeRetryHandler.sendMessageDelayed(message, 2000L);
            // Registered after the first message is queued; releaseSafeCodeHandler looks it up by
            // this key.
            safeCodeHandlerMap.put(bleMacAddress, safeCodeRetryHandler);
        }
    }


    /**
     * 释放安全码校验超时Handler.
     *
     * @param bleMacAddress
     */
    private void releaseSafeCodeHandler(String bleMacAddress) {
        // Removing the map entry and all queued messages stops further resends. With no handler
        // for the address this does nothing.
        if (safeCodeHandlerMap != null) {
            if (bleMacAddress != null) {
                Handler handler = safeCodeHandlerMap.remove(bleMacAddress);
                if (handler != null) {
                    MyLogger.hzqLog().i(TAG_PREFIX + "释放安全码校验超时Handler， bleMacAddress：" + bleMacAddress);
                    handler.removeMessages(SAFE_CODE_RETRY_MSG);
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    /**
     * 向蓝牙设备发送命令.
     *
     * @param deviceId
     * @param serviceUUID
     * @param characterUUID
     * @param command
     */
    private boolean sendCommand(String deviceId, UUID serviceUUID, UUID characterUUID, byte[] command) {
        // Returns false only when the write call throws. The write's result code arrives later in
        // the callback and is only logged, so true does not mean the device received the command.
        MyLogger.hzqLog().d(TAG_PREFIX + "sendCmd-> send ble cmd, bleDevMac: " + deviceId + ", serviceUUID: " + serviceUUID.toString() + ", characterUUID: " + characterUUID.toString());
        // Byte 6 of a frame is its command type; descriptions are logged only for frames longer
        // than 7 bytes.
        if (command != null && command.length > 7) {
            MyLogger.hzqLog().d(TAG_PREFIX + "sendCmd-> send ble cmd, " + getCommandDescription(deviceId, command[6]) + " cmd: " + StringUtil2.toHex(command));
        }
        try {
            bleClient.write(deviceId, serviceUUID, characterUUID, command, code -> {
                MyLogger.hzqLog().d(TAG_PREFIX + "sendCmd-> send ble cmd, resultStatus: " +
                        code + ", bleDevMac: " + deviceId);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Maps a command type to a log label. Masking with 0xff lets a signed byte match: the byte
     * 0x85 passed as -123 becomes 133, which is 0x85. Unknown types get a fallback label with the
     * value as passed.
     */
    public String getCommandDescription(String bleMacAddress, int type) {
        String cmdDes = "无法识别的指令类型：" + type;
        switch (type & 0xff) {
            case 0x85:
                cmdDes = "\u6536\u5230-> \u83b7\u53d6\u8bc1\u4e66\u56de\u590d, \u8bbe\u5907\uff1a" + bleMacAddress;
                break;
            case 0x88:
                cmdDes = "\u6536\u5230-> \u7b7e\u540d\u9a8c\u8bc1\u7ed3\u679c\u56de\u590d, \u8bbe\u5907\uff1a" + bleMacAddress;
                break;
            case 0x01:
                cmdDes = "发送-> 设置zigbee网关信息指令, 设备：" + bleMacAddress;
                break;
            case 0x02:
                cmdDes = "发送-> 设置网络指令, 设备：" + bleMacAddress;
                break;
            case 0x81:
                cmdDes = "收到-> Zigbee设置结果反馈, 设备：" + bleMacAddress;
                break;
            case 0x82:
                cmdDes = "收到-> WIFI设置结果反馈, 设备：" + bleMacAddress;
                break;
            case 0x0A:
                cmdDes = "发送-> 证书给设备指令, 设备：" + bleMacAddress;
                break;
            case 0x06:
                cmdDes = "发送-> 随机数据指令, 设备：" + bleMacAddress;
                break;
            case 0x0F:
                cmdDes = "发送-> 获取设备 wifi 扫描ap列表指令, 设备：" + bleMacAddress;
                break;
            case 0x10:
                cmdDes = "发送-> 安全码指令, 设备：" + bleMacAddress;
                break;
            case 0x92:
                cmdDes = "\u6536\u5230-> \u8bbe\u7f6eFamilyId\u56de\u590d, \u8bbe\u5907\uff1a" + bleMacAddress;
                break;
            case 0x11:
                cmdDes = "发送-> 获取设备UUID指令, 设备：" + bleMacAddress;
                break;
            case 0x90:
                cmdDes = "收到-> 安全码结果回复, 设备：" + bleMacAddress;
                break;
            case 0x91:
                cmdDes = "收到-> 获取设备UUID回复, 设备：" + bleMacAddress;
                break;
            case 0x12:
                cmdDes = "发送-> 设置家庭ID指令, 设备：" + bleMacAddress;
                break;
            case 0x86:
                cmdDes = "收到-> 随机数据回复, 设备：" + bleMacAddress;
                break;
            case 0x05:
                cmdDes = "发送-> 获取设备证书指令, 设备：" + bleMacAddress;
                break;
            case 0x08:
                cmdDes = "发送-> 签名验证结果指令, 设备：" + bleMacAddress;
                break;
            case 0x8F:
                cmdDes = "收到-> 获取WIFI列表回复, 设备：" + bleMacAddress;
                break;
        }

        return cmdDes;
    }

    //解析设备返回的消息码.
    private void parseDeviceMessage(final String bleMacAddress, UUID serviceUUID, UUID notifyUUID, byte[] deviceMessageFrame) {
        // Entry point for every notification. A frame starting A5 00 01 opens a message and sets
        // its type on the device record. Frames without that header are appended to the open
        // message by that stored type. Each type keeps its own assembling frame object; once
        // appendFrameByte returns 0 the full payload is handled.
        DeviceQuicklyInfo deviceInfo = getDeviceQuicklyInfo(bleMacAddress);
        if (deviceInfo == null) {
            MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 消息解析失败，没有找到蓝牙设备信息对象. bleMac: " + bleMacAddress);
            return;
        }
        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 收到设备蓝牙信息: " + StringUtil2.toHex(deviceMessageFrame));
        //消息开头标志的帧记录消息类型和总长度，后续帧按该类型拼接
        short msgTotalLength = 0;
        // Only an opening frame carries the type (byte 6) and the total length (bytes 3 and 4).
        // Continuation frames leave msgTotalLength at 0.
        if ((deviceMessageFrame[0] & 0xff) == 0xa5 && deviceMessageFrame[1] == 0x00 && deviceMessageFrame[2] == 0x01) {
            int msgType = deviceMessageFrame[6] & 0xff;
            if (deviceMessageFrame.length > 7) {
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> " + getCommandDescription(bleMacAddress, msgType));
            }
            deviceInfo.setCurrentParseMsgFrameType(msgType);
            // Bytes 3 and 4 are swapped before the little-endian read, so byte 3 is the high byte.
            // Example: 0x01 then 0x20 gives 0x0120, which is 288 bytes.
            msgTotalLength = ByteUtils2.readShortLE(new byte[]{deviceMessageFrame[4], deviceMessageFrame[3]}, 0);
            MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> msgType: " + msgType + ", msgLength: " + msgTotalLength + ", msgFrame: " + StringUtil2.toHex(deviceMessageFrame));
        }

        // The type comes from the record, so a continuation frame is routed by the last opening
        // frame this device sent.
        final int currentParseMessageFrameType = deviceInfo.getCurrentParseMsgFrameType();
        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 消息解析，currentParseMsgFrameType: " + currentParseMessageFrameType);

        DeviceQuicklyConnectMessageFrame currentValidReadFrame = null;

        // A type with no case here is dropped without any state change.
        switch (currentParseMessageFrameType) {
            case 0x85: //获取证书回复
                // The frame object is created on the first frame with the announced length and
                // kept on the record, so later parts append to it.
                currentValidReadFrame = deviceInfo.getDeviceVerifyMessageFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceVerifyMessageFrame(currentValidReadFrame);
                }
                int appendFrameByteResult = currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame);
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 第一次校验，数据拼接结果,  appendFrameByteResult: " + appendFrameByteResult);
                // appendFrameByte returns 0 once the announced length has been collected; until
                // then nothing is checked.
                if (appendFrameByteResult == 0) { //全部消息接收完毕 解析
                    verifyCertificate(bleMacAddress, serviceUUID, notifyUUID, currentValidReadFrame);
                }
                break;
            case 0x86: //随机数据回复
                // The signature reply builds up the same way in its own frame object, apart from
                // the certificate one.
                currentValidReadFrame = deviceInfo.getDeviceRandomMessageFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceRandomMessageFrame(currentValidReadFrame);
                }
                if (currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame) == 0) {
                    verifyRandomSignature(bleMacAddress, serviceUUID, notifyUUID, currentValidReadFrame);
                }
                break;
            case 0x88: //签名验证结果回复
                // 0x88 matters only for ZigBee devices. They count as authenticated at this point,
                // go to gateway setup, and the Wi-Fi page is told with an empty list and the
                // "zigbeeTest" marker.
                if (deviceInfo.isZigbeeDevice()) {
                    deviceInfo.setCurrentResultCode(9);
                    notifyDeviceStateChanged();
                    authSuccessList.add(deviceInfo);
                    // Runs before the listener is told; it either sends the gateway settings or
                    // reconnects a device that has dropped.
                    checkConnectAndSetParam(deviceInfo.getBleMac());
                    if (wifiSetupListener != null) {
                        stopConnectTimeout();
                        stopAllTimeoutJobs();
                        wifiSetupListener.onWifiListReceived(new ArrayList<>(), "zigbeeTest");
                    }
                }
                break;
            case 0x8F: //获取WIFI列表回复
                // Wi-Fi list replies assemble in their own frame, which resetWifiListCmd clears
                // before asking again.
                currentValidReadFrame = deviceInfo.getDeviceWifiListMessageFrame();
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> deviceWifiListMessageFrame is null: " + (currentValidReadFrame == null));
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceWifiListMessageFrame(currentValidReadFrame);
                }
                if (currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame) == 0) {
                    updateVerifyResultMap(deviceInfo);
                    // The list is created lazily on the first assembled reply; an earlier scan or
                    // release empties but keeps it.
                    if (wifiList == null) {
                        wifiList = new ArrayList<>();
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 第一次创建Wifi列表");
                    }

                    byte[] frameData = currentValidReadFrame.getFrameData();
                    if (frameData != null && frameData.length > 7) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> " + getCommandDescription(bleMacAddress, currentValidReadFrame.getFrameData()[6]));
                    }
                    // A reply is parsed only while the list is still empty, so once one device has
                    // filled the list, later devices' lists are ignored until resetWifiListCmd
                    // clears it.
                    if (wifiList != null && wifiList.size() == 0) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> wifi list data, " + new String(currentValidReadFrame.getPayloadData()));
                        byte[] payloadData = currentValidReadFrame.getPayloadData();
                        // Payloads shorter than 2 bytes end the case before any entry is read.
                        if (payloadData != null && payloadData.length < 2) {
                            break;
                        }
                        // Byte 0 is the entry count; the entries follow from offset 1.
                        byte ssidCount = payloadData[0];
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> wifi list data, ssidCount: " + ssidCount);
                        int offsetIndex = 1;
                        // maxRssi starts at 0, so only an entry whose RSSI is above zero and above
                        // every earlier one becomes strongestSsid.
                        int maxRssi = 0;
                        for (int i = 0; i < ssidCount; i++) {
                            // 3表示的是3位的除SSID长度外的总长度
                            byte[] ssidBytes = new byte[3 + payloadData[offsetIndex]];
                            // An entry is 3 bytes plus its SSID length, which is its first byte.
                            // Example: a 4-byte SSID gives a 7-byte entry, so the next one starts
                            // at 1 + 7 = 8.
                            System.arraycopy(payloadData, offsetIndex, ssidBytes, 0, ssidBytes.length);
                            DeviceQuicklyDeviceWifiItem ssidItem = new DeviceQuicklyDeviceWifiItem(ssidBytes);
                            //本地保存过密码的wifi
                            String savedSsids = WifiPasswordPrefs.getWifiPassword(ViHomeProApp.getAppContext(), ssidItem.getSsid());
                            // Any SSID with a stored password becomes savedSsid; if several match,
                            // the last one wins.
                            if (!TextUtils.isEmpty(savedSsids)) {
                                savedSsid = ssidItem.getSsid();
                            }
                            //获取信号强度最大的Wifi.
                            if (ssidItem.getRssi() > maxRssi) {
                                // The strongest SSID is picked before the empty-SSID filter, so an
                                // unnamed network can still become strongestSsid.
                                strongestSsid = ssidItem.getSsid();
                                maxRssi = ssidItem.getRssi();
                            }
                            EntityWifi entityWifi = new EntityWifi();
                            entityWifi.setRssi(ssidItem.getRssi());
                            entityWifi.setAuth(ssidItem.getAuth() + "");
                            entityWifi.setSsid(ssidItem.getSsid());
                            //不加入SSID为空的WIFI
                            if (!StringUtil2.isEmptyString(entityWifi.getSsid())) {
                                // Entries with an empty SSID are left out of the list but still
                                // advance the offset.
                                wifiList.add(entityWifi);
                            }
                            // Advances past the whole entry, whether it was kept or not.
                            offsetIndex += ssidBytes.length;
                        }
                        // Only a non-empty list stops the connect and scan timers and reaches the
                        // listener. An empty one leaves the Wi-Fi-list timer to try the next
                        // device.
                        if (wifiList.size() > 0) {
                            stopConnectTimeout();
                            stopAllTimeoutJobs();
                            if (wifiSetupListener != null) {
                                //匹配保存的wifi
                                if (!TextUtils.isEmpty(savedSsid)) {
                                    // A network with a saved password takes priority over signal
                                    // strength when proposing an SSID.
                                    strongestSsid = savedSsid;
                                }
                                wifiSetupListener.onWifiListReceived(wifiList, strongestSsid);
                            }
                        }
                    }
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> wifi list data, entityWifis: " + wifiList);
                }
                break;
            case 0x91: //获取设备UUID指令回复
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 获取设备uuid指令回复");
                // The UUID reply is stored on the record and ends this device's UUID step with a
                // state query, which leads to the certificate reply.
                currentValidReadFrame = deviceInfo.getDeviceUUIDMessageFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceUUIDMessageFrame(currentValidReadFrame);
                }
                int appendResult = currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame);
                if (appendResult == 0) {
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备uuid指令反馈数据已读完, 开始解析.");
                    byte[] uuidResultData = currentValidReadFrame.getPayloadData();
                    if (uuidResultData != null) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> payloadLength: " + uuidResultData.length);
                        // Payload byte 0 is the UUID length and the UUID bytes follow it. The UUID
                        // is read as a string in the platform charset.
                        byte uuidLength = uuidResultData[0];
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> uuidLength: " + uuidLength);
                        byte[] uuidBytes = new byte[uuidLength];
                        System.arraycopy(uuidResultData, 1, uuidBytes, 0, uuidBytes.length);
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> length: " + uuidLength + ", uuidBytes: " + StringUtil2.toHex(uuidBytes));
                        String uuidStr = new String(uuidBytes);
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> uuidStr: " + uuidStr);
                        deviceInfo.setDevUUID(uuidStr);
                        // The state query goes out only after the UUID is stored, because
                        // verifyCertificate sends the UUID to the server.
                        sendCommand(bleMacAddress, serviceUUID, notifyUUID, CommandFrames.buildStateQueryCmd());
                        break;
                    } else {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备uuid获取失败.");
                    }
                } else {
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备uuid消息帧为完成拼接.");
                }
                break;
            case 0x92: //设置家庭ID指令反馈
                // The family-ID result is a single byte at offset 7 of this same frame; no
                // assembling is involved.
                byte setFamilyIdResCode = deviceMessageFrame[7];
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备设置家庭ID指令反馈, setFamilyIdResCode: " + setFamilyIdResCode);
                deviceInfo.setFamilyIdSetResultCode(setFamilyIdResCode);
                break;
            case 0x93: //获取设备连接的wifi指令回复
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 获取设备连接的wifi指令回复");
                // Reply to the info query from getBleDeviceConnectSsid: byte 0 is the SSID length,
                // followed by the SSID.
                currentValidReadFrame = deviceInfo.getDeviceSSIDMessageFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceSSIDMessageFrame(currentValidReadFrame);
                }
                if (currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame) == 0) {
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 获取设备连接的wifi指令反馈数据已读完, 开始解析.");
                    byte[] ssidResultData = currentValidReadFrame.getPayloadData();
                    if (ssidResultData != null) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> payloadLength: " + ssidResultData.length);
                        byte ssidLength = ssidResultData[0];
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> ssidLength: " + ssidLength);
                        byte[] connectSsidBytes = new byte[ssidLength];
                        System.arraycopy(ssidResultData, 1, connectSsidBytes, 0, ssidLength);
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> length: " + ssidLength + ", ssidBytes: " + StringUtil2.toHex(connectSsidBytes));
                        String ssidStr = new String(connectSsidBytes);
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> ssidStr: " + ssidStr);
                        deviceInfo.setConnectSsid(ssidStr);
                        // The Wi-Fi setup result is set to 0 here. The timers stop and the
                        // callback fires only when a DeviceInfoCallback is set.
                        deviceInfo.setWifiSetupResultCode(0);
                        if (deviceInfoCallback != null) {
                            stopConnectTimeout();
                            stopAllTimeoutJobs();
                            deviceInfoCallback.onConnectSsidReceived(deviceInfo);
                        }
                    } else {
                        MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备ssid获取失败.");
                    }
                } else {
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备uuid消息帧为完成拼接.");
                }
                break;
            case 0x81: //设置网关信息指令反馈
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 完成设置ZigBee:" + bleMacAddress);
                // Byte 7 is the ZigBee setup status; 0 counts as success.
                byte status = deviceMessageFrame[7];
                deviceInfo.setWifiSetupResultCode(status);
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设置设备zigbee结果，status: " + status);
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设置设备zigbee结果，deviceQuicklyInfo: " + deviceInfo);
                // The result map is keyed by BLE MAC, so a repeated reply does not count the
                // device twice.
                if (!wifiSetResultMap.containsKey(bleMacAddress)) {
                    wifiSetResultMap.put(bleMacAddress, deviceInfo);
                }
                if (status == 0x00) {
                    if (!wifiSetSuccessMap.containsKey(bleMacAddress)) {
                        wifiSetSuccessMap.put(bleMacAddress, deviceInfo);
                    }
                    //设置成功后向网关发送开启白名单指令
                    startWhileOpen(bleMacAddress);
                }
                // Starts the next device in the queue as soon as this device has answered,
                // whatever the status.
                connectBleDeviceNext(connectPosition + 1);
                // The run counts as done when every authenticated device has a result entry.
                // setBleDeviceWifi and setBleDeviceZigbee also add entries when they send, so this
                // size can match before every reply has arrived.
                if (wifiSetResultMap.size() == authSuccessList.size()) {
                    if (quickConnectListener != null)
                        quickConnectListener.onAllDevicesSetupDone(sortedDeviceList(connectedDeviceMap));
                }
                notifyDeviceStateChanged();
                break;
            case 0x82: //设置WIFI结果反馈.
                // The reply cancels the credential-setup timeout so that onTimeout does not also
                // fire for this device.
                subscriptionManager.cancelConnectTimeout(new BleDevice2(bleMacAddress, SET_WIFI_INFO));
                byte flag = deviceMessageFrame[7];
                deviceInfo.setWifiSetupResultCode(flag);
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设置设备WIFI结果，status: " + flag);
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设置设备WIFI结果，deviceQuicklyInfo: " + deviceInfo);
                if (!wifiSetResultMap.containsKey(bleMacAddress)) {
                    wifiSetResultMap.put(bleMacAddress, deviceInfo);
                }
                // The queue moves on before the status is checked, so a failed setup does not hold
                // up the other devices.
                connectBleDeviceNext(connectPosition + 1);
                if (flag == 0x00) {
                    if (!wifiSetSuccessMap.containsKey(bleMacAddress)) {
                        wifiSetSuccessMap.put(bleMacAddress, deviceInfo);
                    }
                    // In MODE_4 a successful Wi-Fi setup also sets result code 14.
                    if (mode == QuicklyConnectBleManager.MODE_4) {
                        deviceInfo.setCurrentResultCode(14);
                    }
                } else if (flag == 4) {
                    //设置WIFI指令异常
                    setWifiInfo("", "", "");
                    // Status 4 empties the stored credentials and reports the whole list as
                    // abnormal. It returns before the completion check and the state refresh.
                    if (quickConnectListener != null)
                        quickConnectListener.onWifiSetupAbnormal(sortedDeviceList(connectedDeviceMap));
                    return;
                }
                // Same completion rule as the ZigBee case: result entries against authenticated
                // devices.
                if (wifiSetResultMap.size() == authSuccessList.size()) {
                    if (quickConnectListener != null)
                        quickConnectListener.onAllDevicesSetupDone(sortedDeviceList(connectedDeviceMap));
                }
                notifyDeviceStateChanged();
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 成功设置WIFI设备数量:" + wifiSetSuccessMap.size());
                MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 完成设置WIFI设备数量:" + wifiSetResultMap.size());
                break;
            case 0x90: // 安全码结果
                // Any 0x90 frame stops the safe-code resends, even before the reply has been
                // assembled.
                releaseSafeCodeHandler(bleMacAddress);
                currentValidReadFrame = deviceInfo.getDeviceSafeCodeMessageFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setDeviceSafeCodeMessageFrame(currentValidReadFrame);
                }
                int readSafeCodeResult = currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame);
                if (readSafeCodeResult == 0) {
                    byte[] safeCodeCheckBytes = currentValidReadFrame.getPayloadData();
                    // Payload byte 0 is the result; 1 means rejected and any other value is
                    // treated as passed.
                    int safeCodeCheckResult = safeCodeCheckBytes[0] & 0xff;
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 设备 -> bleMac: " + bleMacAddress + " ,安全码校验结果, safeCodeCheckResult: " + safeCodeCheckResult);
                    updateVerifyResultMap(deviceInfo);
                    // A rejected safe code ends this device: listener first, then result code 8,
                    // disconnect and a state refresh.
                    if (1 == safeCodeCheckResult) { //安全码验证不通过，之后不再往下执行
                        if (wifiSetupListener != null) {
                            wifiSetupListener.onSafeCodeVerifyFailed(deviceInfo);
                        }
                        deviceInfo.setCurrentResultCode(8);
                        disconnectBleDevice(bleMacAddress);
                        notifyDeviceStateChanged();
                        break;
                    } else { //安全码校验通过
                        deviceInfo.setCurrentResultCode(9); //校验通过
                        notifyDeviceStateChanged();
                        // A device joins authSuccessList only here, or through a ZigBee 0x88
                        // reply. The Wi-Fi list requests walk this list in order.
                        authSuccessList.add(deviceInfo);
                        // With forceCheckVersion set, the version check replaces the parameter
                        // setup and the Wi-Fi list request.
                        if (forceCheckVersion) {
                            checkVersionThenVerify(bleMacAddress);
                            break;
                        }
                        // Sends the ZigBee settings or the Wi-Fi credentials if they are ready. A
                        // Wi-Fi device without credentials is parked in pendingBleMac.
                        checkConnectAndSetParam(bleMacAddress);

                        // Bit 5 of the advertised status picks the info query, whose 0x93 reply
                        // gives the SSID the device already uses. Otherwise the Wi-Fi list is
                        // requested, but only while no valid credentials are stored.
                        int isWiseSet = ByteUtils2.getBit((byte) deviceInfo.getStatus(), 5);
                        if (isWiseSet == 1) {
                            byte[] configs = CommandFrames.buildInfoQueryCmd();
                            sendCommand(deviceInfo.getBleMac(), serviceUuid, characteristicUuid, configs);
                        } else {
                            if (!isWifiInfoValid()) {
                                sendGetWifiListCmd();
                            }
                        }
                    }
                }
                break;
            case 0x94: //用户配置结果
                // User-config results assemble like the other multi-frame replies. The frame is
                // dropped after parsing so the next result starts fresh.
                currentValidReadFrame = deviceInfo.getUserSetConfigResultFrame();
                if (currentValidReadFrame == null) {
                    currentValidReadFrame = new DeviceQuicklyConnectMessageFrame(msgTotalLength);
                    deviceInfo.setConfigResultFrame(currentValidReadFrame);
                }
                if (currentValidReadFrame.appendFrameByte(deviceInfo, deviceMessageFrame) == 0) {
                    updateVerifyResultMap(deviceInfo);
                    String configJson = new String(currentValidReadFrame.getPayloadData());

                    deviceInfo.setConfigResultFrame(null);
                    Map<String, Object> data = new HashMap<>();
                    try {
                        data = JsonUtil2.jsonToMap(configJson);
                    } catch (Exception e) {
                        MyLogger.commLog().e(e);
                    } finally {
                        // The finally block runs even if parsing failed, with the empty map, so
                        // nothing is dispatched when the JSON could not be read.
                        if (data.containsKey("serial")) {
                            Object serial = data.get("serial");
                            // A result whose serial matches a pending sendJsonCommand goes to that
                            // one callback; any other result goes to the shared response callback
                            // if one is set.
                            SerialCallback callback = serialCallbacks.remove(serial);
                            if (callback == null) {
                                if (serialResponseCallback != null)
                                    serialResponseCallback.onResponse(data);
                            } else {
                                callback.onResult(0, data);
                            }
                        }
                    }
                }
                break;

            case 0x95:
                // 7 8 9 10为versionID
                boolean confirmedVersion = true;
                // The version ID is read straight from bytes 7 to 10 of a frame longer than 10
                // bytes; shorter frames keep confirmedVersion true.
                if (deviceMessageFrame.length > 10) {
                    byte[] versionIDBytes = new byte[4];
                    System.arraycopy(deviceMessageFrame, 7, versionIDBytes, 0, 4);
                    // Big-endian: bytes 00 00 01 02 give 258.
                    int versionID = ((versionIDBytes[0] & 0xFF) << 24 | (versionIDBytes[1] & 0xFF) << 16 | (versionIDBytes[2] & 0xFF) << 8 | (versionIDBytes[3] & 0xFF));
                    MyLogger.hzqLog().d(TAG_PREFIX + "parseQuickDevMsgFrame-> 获取versionId=" + versionID);
                    DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMacAddress);
                    // The ID is compared with the gateway stored under the device UUID. Without a
                    // UUID or a stored gateway the version counts as confirmed.
                    if (deviceQuicklyInfo != null && deviceQuicklyInfo.getDevUUID() != null) {
                        Gateway gateway = GatewayDao.getInstance().getByUid(deviceQuicklyInfo.getDevUUID());
                        if (gateway != null) {
                            confirmedVersion = gateway.getVersionID() == versionID;
                        }
                    }

                }
                notifyWifiListOrOnlyConnect(confirmedVersion);

                break;

        }
    }

    /**
     * Ends the connect phase for the version-check path. The connect and scan timers stop, then
     * the listener gets either the "isOnlyConnectBleDevice" marker with an empty list or
     * onVersionMismatch. Without a listener nothing happens and the timers keep running.
     */
    private void notifyWifiListOrOnlyConnect(boolean confirmedVersion) {
        if (wifiSetupListener != null) {
            stopConnectTimeout();
            stopAllTimeoutJobs();
            if (confirmedVersion) {
                wifiSetupListener.onWifiListReceived(new ArrayList<>(), "isOnlyConnectBleDevice");
            } else {
                wifiSetupListener.onVersionMismatch();
            }

        }
    }

    //刷新设备的状态
    private void notifyDeviceStateChanged() {
        // Sends the two counters and a sorted snapshot of the bind list. Called after each
        // result-code change so the UI can redraw.
        if (quickConnectListener != null) {
            quickConnectListener.onDeviceStateChanged(wifiSetResultMap.size(), wifiSetSuccessMap.size(), sortedDeviceList(connectedDeviceMap));
        }
    }


    /**
     * 设备达到加入家庭的条件，加入绑定列表.
     *
     * @param deviceInfo
     */
    private void addToBindList(DeviceQuicklyInfo deviceInfo) {
        // Single gate into the bind list, used both while scanning and when abnormal devices
        // replace the list. Ignored BLE MACs, duplicates and unsupported ZigBee devices are
        // refused; with owner checking on, devices whose MAC is listed as non-personal are refused
        // too.
        String macAddress = deviceInfo.getBleMac();
        // Devices excluded in this scan stay out even when they keep advertising.
        if (ignoredBleMacs.contains(macAddress)) {

            MyLogger.hzqLog().d(TAG_PREFIX + "设备: " + macAddress + ", 该设备已经在本次扫描中移除了，不再加入");
            return;
        }
        if (connectedDeviceMap.containsKey(macAddress)) {
            MyLogger.hzqLog().d(TAG_PREFIX + "设备: " + macAddress + ", 该设备已加入绑定列表");
            return;
        }
        // ZigBee devices are refused whenever SUPPORT_ZIGBEE is false.
        if (!SUPPORT_ZIGBEE && deviceInfo.isZigbeeDevice()) {
            MyLogger.hzqLog().d(TAG_PREFIX + "设备: " + macAddress + ", 不支持ZigBee的设备");
            return;
        }
        // The scan index is the next position, for example 3 for the third device added. It is set
        // on the record before the owner check, so a refused device still carries it.
        int index = connectedDeviceMap.size() + 1;
        deviceInfo.setScanIndex(index);
        MyLogger.hzqLog().d(TAG_PREFIX + "设备: " + macAddress + ", 该设备暂未加入家庭, 将设备加入绑定列表,ScanIndex == " + deviceInfo.getScanIndex());
        // Owner filtering compares the advertised device MAC, not the BLE address, against the
        // stored non-personal list.
        if (needCheckOwner) {
            List<String> nonPersonalDeviceMacList = AppPreferences.getNonPersonalDeviceMacList();
            MyLogger.hzqLog().d(TAG_PREFIX + "设备: " + macAddress + ", 非本人设备列表: " + nonPersonalDeviceMacList);
            if (CollectionUtils.isNotEmptyCollection(nonPersonalDeviceMacList) && nonPersonalDeviceMacList.contains(deviceInfo.getMac())) {
                return;
            }
        }
        connectedDeviceMap.put(macAddress, deviceInfo);
    }

    /**
     * Records the first object seen per BLE MAC as having a verification result; later calls for
     * the same MAC change nothing.
     */
    private void updateVerifyResultMap(DeviceQuicklyInfo verifiedDevInfo) {
        String devBleMacAddress = verifiedDevInfo.getBleMac();
        MyLogger.hzqLog().d(TAG_PREFIX + "updateHasResultBleDevicesMap-> devBleMacAddress: " + devBleMacAddress);
        if (!authResultMap.containsKey(verifiedDevInfo.getBleMac())) {
            authResultMap.put(verifiedDevInfo.getBleMac(), verifiedDevInfo);
            MyLogger.hzqLog().d(TAG_PREFIX + "更新设备连接校验结果Map, count: " + authResultMap);
        }
    }

    /**
     * Returns a sorted copy, so changes to the returned list do not change the bind list.
     */
    public List<DeviceQuicklyInfo> getConnectedDeviceList() {
        List<DeviceQuicklyInfo> deviceInfos = sortedDeviceList(getConnectedDeviceMap());
        return deviceInfos;
    }

    //按扫描顺序排序，zigbee设备排在最后.
    private List<DeviceQuicklyInfo> sortedDeviceList(Map<String, DeviceQuicklyInfo> bleDeviceMap) {
        // Copies the map values into a new list and sorts them by scan index with ZigBee devices
        // last. Example: indices 1 (ZigBee), 2 and 3 come out as 2, 3, 1. A null or empty map
        // gives an empty list.
        List<DeviceQuicklyInfo> deviceQuicklyInfoList = new ArrayList<>();
        if (bleDeviceMap == null || bleDeviceMap.size() == 0) {
            MyLogger.hzqLog().d(TAG_PREFIX + "ble device map is null.");
            return deviceQuicklyInfoList;
        }
        for (DeviceQuicklyInfo info : bleDeviceMap.values()) {
            deviceQuicklyInfoList.add(info);
        }
        if (deviceQuicklyInfoList.size() > 1) {
            Collections.sort(deviceQuicklyInfoList, new Comparator<DeviceQuicklyInfo>() {
                @Override
                public int compare(DeviceQuicklyInfo o1, DeviceQuicklyInfo o2) {
                    // The ZigBee test comes first, so scan order only decides between two devices
                    // of the same kind.
                    if (o1.isZigbeeDevice() != o2.isZigbeeDevice()) {
                        if (o1.isZigbeeDevice()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                    if (o1.getScanIndex() > o2.getScanIndex()) {
                        return 1;
                    } else if (o1.getScanIndex() < o2.getScanIndex()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return deviceQuicklyInfoList;
    }


    /**
     * Two random UUIDs, dashes removed, give 64 hex digits, which convert to 32 random bytes for
     * the challenge.
     */
    private byte[] getRandom32Bytes() {
        String uuid1 = UUID.randomUUID().toString();
        String uuid2 = UUID.randomUUID().toString();
        String hexStr = uuid1 + uuid2;
        hexStr = hexStr.replace("-", "");
        byte[] randomBytes = ByteUtils2.hexStringToBytes(hexStr);
        MyLogger.hzqLog().d(TAG_PREFIX + "getRandom32Bytes-> hexStr: " + hexStr + ", randomBytes length: " + randomBytes.length);
        return randomBytes;
    }

    /**
     * Returns the live list; it is cleared at the next scan.
     */
    public List<DeviceQuicklyInfo> getJoinedDeviceList() {
        return joinedDeviceList;
    }

    /**
     * 发送zigbee网关信息,给设备.
     */
    public void setBleDeviceZigbee(final String bleMacAddress) {
        // Sends the gateway's network info to a ZigBee device, fetching it when none is cached or
        // the cache belongs to another gateway. A device without a gateway UID or without a record
        // gets nothing.
        final DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMacAddress);
        String gatewayUUid = QuicklyConnectManager.getInstance().getGatewayUuid(bleMacAddress);

        MyLogger.commLog().i("setBleDeviceZigbee->设置蓝牙参数开始，bleMac=" + bleMacAddress + " ,gatewayUUid" + gatewayUUid + " ,deviceQuicklyInfo" + deviceQuicklyInfo);

        if (TextUtils.isEmpty(gatewayUUid) || deviceQuicklyInfo == null) {
            return;
        }
        // The device is counted as having a setup result from the moment the command is built,
        // before the 0x81 reply.
        if (!wifiSetResultMap.containsKey(bleMacAddress)) {
            wifiSetResultMap.put(bleMacAddress, deviceQuicklyInfo);
        }

        // The request object is built once; its callback uses the record captured by this first
        // call.
        if (gatewayNetInfoRequest == null) {
            gatewayNetInfoRequest = new GatewayNetInfoRequest(ViHomeProApp.getStaticContext()) {
                @Override
                public void onNetInfoResult(String uid, GatewayNetInfo netInfo) {
                    MyLogger.commLog().i("setBleDeviceZigbee->网关信息：uid=" + uid + " ,netInfo" + netInfo + " ,oldGatewayNetInfo" + gatewayNetInfo);
                    // A null answer keeps any earlier cached info. With nothing cached the device
                    // gets result code 11 and no command is sent.
                    if (netInfo != null) {
                        gatewayNetInfo = netInfo;
                    }
                    if (gatewayNetInfo == null) {
                        deviceQuicklyInfo.setCurrentResultCode(11);
                        notifyDeviceStateChanged();
                        updateVerifyResultMap(deviceQuicklyInfo);
                        return;
                    }

                    byte[] gatewatBytes = CommandFrames.buildSetupZigBeeCmd(gatewayNetInfo);
                    MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceZigbee->发送设置Zigbee指令111 bleMac == " + deviceQuicklyInfo.getBleMac());
                    sendCommand(deviceQuicklyInfo.getBleMac(), serviceUuid, characteristicUuid, gatewatBytes);
                }
            };
        }
        // Reuses the cached info only when it belongs to this device's gateway; otherwise the
        // reply path sends the command.
        if (gatewayNetInfo == null || !gatewayNetInfo.uid.equals(gatewayUUid)) {
            gatewayNetInfoRequest.requestNetInfo(gatewayUUid);
        } else {
            byte[] gatewatBytes = CommandFrames.buildSetupZigBeeCmd(gatewayNetInfo);
            MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceZigbee->发送设置Zigbee指令222 bleMac == " + deviceQuicklyInfo.getBleMac());
            sendCommand(deviceQuicklyInfo.getBleMac(), serviceUuid, characteristicUuid, gatewatBytes);
        }

    }

    /**
     * Sends the stored credentials to a Wi-Fi device. Callers such as checkConnectAndSetParam
     * check isWifiInfoValid first, since the SSID and password are used as they are.
     */
    public void setBleDeviceWifi(final String bleMacAddress) {
        final DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMacAddress);
        MyLogger.commLog().i("setBleDeviceWifi->设置蓝牙参数开始，bleMac=" + bleMacAddress + " ,deviceQuicklyInfo" + deviceQuicklyInfo);

        if (!wifiSetResultMap.containsKey(bleMacAddress)) {
            wifiSetResultMap.put(bleMacAddress, deviceQuicklyInfo);
        }

        // Empty auth becomes 3; otherwise wifiAuth must hold a whole number, as it goes through
        // Integer.parseInt.
        int authType = 3;
        if (!TextUtils.isEmpty(wifiAuth)) {
            authType = Integer.parseInt(wifiAuth.trim());
        }
        // The current family's IDC goes into the command, or 0 when the family is not found
        // locally.
        Family currentFamily = FamilyDao.getInstance().getByFamilyId(FamilyHelper.getCurrentFamilyId());
        int familyIdc = currentFamily != null ? currentFamily.getIdc() : 0;
        MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceWifi-> ssid: " + wifiSsid);
        byte[] wifiBytes = CommandFrames.buildSetupWiFiCmd(wifiSsid.getBytes(), wifiPassword.getBytes(), authType, familyIdc);
        MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceWifi-> 发送设置WIFI指令: " + deviceQuicklyInfo.getBleMac());
        sendCommand(deviceQuicklyInfo.getBleMac(), serviceUuid, characteristicUuid, wifiBytes);
    }

    /**
     * 给设备设置家庭ID.
     */
    public void setBleDeviceFamilyId(String familyId, String uuid) {
        // Finds the target by device UUID among the bind list and writes the family ID as frame
        // 18; a UUID not in the list gives a null record.
        MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceFamilyId-> 给设备设置家庭ID, familyId: " + familyId + ", uuid: " + uuid);
        DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfoByUuid(uuid);
        MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceFamilyId-> 给设备设置家庭ID, deviceQuicklyInfo: " + deviceQuicklyInfo);
        byte[] familyBytes = familyId.getBytes();
        MyLogger.hzqLog().d(TAG_PREFIX + "setBleDeviceFamilyId-> 给设备设置家庭ID, familyBytes: " + StringUtil2.toHex(familyBytes));
        sendCommand(deviceQuicklyInfo.getBleMac(), serviceUuid, characteristicUuid, CommandFrames.buildFrame18(familyBytes));
    }

    /**
     * getMode and getCurrentMode read, and setMode and setCurrentMode write, the same field.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The quick mode under the name the device-add pages use ("当前的模式"); the same value as getMode().
     */
    public int getCurrentMode() {
        return mode;
    }

    public void setCurrentMode(int mode) {
        this.mode = mode;
    }

    /**
     * Connect modes: how the user entered the quick connect flow. Unlike the quick mode (MODE_1 to
     * MODE_5) they do not change the BLE protocol; the add pages read them to pick texts and the
     * next page. MODE_NORMAL is the default and is set again when the user goes back to the
     * device-add page.
     */
    public static final int MODE_NORMAL = 0;
    /** Re-adding a device after a reset. */
    public static final int MODE_RESET = 1;
    /** Changing the network (修改外网) of a device already in the family. */
    public static final int MODE_CHANGE_NET = 2;
    /** Entered from a scanned code of a BLE device. */
    public static final int MODE_BLE = 3;
    /** Entered from a scanned code of a Wi-Fi device. */
    public static final int MODE_WIFI = 4;
    /** The scanned devices to add include Wi-Fi devices. */
    public static final int MODE_WIFI_DEVICES = 5;
    /**
     * Same value as MODE_BLE under a second name.
     */
    public static final int CONNECT_MODE_BLE = MODE_BLE;
    /** Entered from a scanned code of a sub device (ZigBee, added through a hub). */
    public static final int CONNECT_MODE_SUB_DEVICE = 6;
    /** Entered from a scanned code of a Wi-Fi device that also carries sub devices. */
    public static final int CONNECT_MODE_WIFI_SUB_DEVICE = 7;
    /** "Add all" on the auto-discover page: the default quick mode. */
    public static final int MODE_ADD_ALL = MODE_3;

    /**
     * Only stored and returned here; the protocol code never reads it.
     */
    private int connectMode = MODE_NORMAL;

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        MyLogger.hzqLog().d(TAG_PREFIX + "setConnectMode-> " + connectMode);
        this.connectMode = connectMode;
    }

    /**
     * Connect types of the device being added: plain, anti-misconfiguration (the target device
     * must be among the devices to bind), anti-misconfiguration with safe code, and dual network
     * (Wi-Fi and ZigBee).
     */
    public static final int CONNECT_TYPE_DEFAULT = 0;
    public static final int CONNECT_TYPE_ANTI_MISCONFIG = 1;
    public static final int CONNECT_TYPE_ANTI_MISCONFIG_SAFE = 2;
    public static final int CONNECT_TYPE_DUAL_NETWORK = 3;

    /**
     * Only stored and returned here; the protocol code never reads it.
     */
    private int connectType = CONNECT_TYPE_DEFAULT;

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * @return the devices waiting to be bound (scan order, ZigBee last)
     */
    public List<DeviceQuicklyInfo> getBindList() {
        return getConnectedDeviceList();
    }

    /** States of the connect process: nothing running, scanning, connecting the devices. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;

    /**
     * @return STATE_CONNECTING while the devices are being connected or the total connect
     * countdown runs, STATE_SCANNING while the scan countdown runs, else STATE_IDLE
     */
    public int getConnectState() {
        // Either the start timer or the total countdown still running counts as connecting,
        // checked before the scan timer.
        if ((connectAllSub != null && !connectAllSub.isUnsubscribed())
                || (connectTimeoutSub != null && !connectTimeoutSub.isUnsubscribed())) {
            return STATE_CONNECTING;
        }
        if (scanTimeoutSub != null && !scanTimeoutSub.isUnsubscribed()) {
            return STATE_SCANNING;
        }
        return STATE_IDLE;
    }

    //依次连接设备列表中指定位置的设备.
    public void connectBleDeviceNext(int position) {
        // Connects the device at position in the sorted bind list with its own timer. The run ends
        // with onConnectFinished when position passes the end. ZigBee devices without a gateway
        // are marked with code 11 and skipped.
        cancelConnectBleDeviceTimeoutJob();
        final List<DeviceQuicklyInfo> deviceQuicklyInfoList = getConnectedDeviceList();
        // The list is re-sorted on each call, so exclusions made during the run shift the
        // positions.
        if (position >= deviceQuicklyInfoList.size()) {
            if (quickConnectListener != null)
                quickConnectListener.onConnectFinished();
            return;
        }
        connectPosition = position;
        final DeviceQuicklyInfo nextDevice = deviceQuicklyInfoList.get(position);
        // A ZigBee device with no known gateway UID cannot be set up, so it is skipped at once by
        // recursion.
        if (nextDevice.isZigbeeDevice()) {
            if (TextUtils.isEmpty(QuicklyConnectManager.getInstance().getGatewayUuid(nextDevice.getBleMac()))) {
                DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(nextDevice.getBleMac());
                if (deviceQuicklyInfo != null) {
                    deviceQuicklyInfo.setCurrentResultCode(11);
                }
                MyLogger.hzqLog().d(TAG_PREFIX + " connectBleDeviceNext-> 没有网关无法添加，connectPosition == " + connectPosition + " ,bleMac == " + nextDevice.getBleMac());
                notifyDeviceStateChanged();
                connectBleDeviceNext(connectPosition + 1);
                return;
            }
        }

        // 20 s for a Wi-Fi device, 10 s for a ZigBee device, before the queue moves on without
        // waiting for its result.
        int delayTime = 20 * 1000;
        if (nextDevice.isZigbeeDevice()) {
            delayTime = 10 * 1000;
        }
        // Replaces the timer of the previous device; connectBleDeviceNext cancelled it at the top
        // of this method.
        connectBleTimeoutSub = Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d(TAG_PREFIX + " connectBleDeviceNext-> 连接超时，connectPosition == " + connectPosition + " ,bleMac == " + nextDevice.getBleMac());
                        DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(nextDevice.getBleMac());
                        // Only a device still at code 6, meaning it never connected, is set to 5.
                        // Its failure is reported two seconds later unless a bind result has
                        // arrived by then.
                        if (deviceQuicklyInfo != null && nextDevice.getCurrentResultCode() == 6) {
                            deviceQuicklyInfo.setCurrentResultCode(5);
                            delayUpdateConnectedStatus(nextDevice.getBleMac());
                        }
                        // Moves on whatever happened, so a silent device cannot stall the queue.
                        connectBleDeviceNext(connectPosition + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });

        MyLogger.hzqLog().d(TAG_PREFIX + " connectBleDeviceNext-> 正在连接，connectPosition == " + connectPosition + " ,bleMac == " + nextDevice.getBleMac() + " ,delayTime == " + delayTime);
        // The connect starts after the timer is armed, so the timer also covers a connect that
        // never calls back.
        connectBleDevice(nextDevice.getBleMac());
    }

    /**
     * 延迟2秒后，未绑定成功的设备回调连接状态.
     */
    private void delayUpdateConnectedStatus(final String bleMacAddress) {
        // Waits two seconds before reporting failure, so a late 10 or 15 result code cancels the
        // report.
        MyLogger.hzqLog().d(TAG_PREFIX + "delayUpdateConnectedStatus-> delay 2 s start, bleMacAddress: " + bleMacAddress);
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // ZigBee devices and records no longer in the bind list are not reported.
                        DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
                        if (deviceQuicklyInfo != null && !deviceQuicklyInfo.isZigbeeDevice()) {
                            boolean isBindSuccess = deviceQuicklyInfo.getCurrentResultCode() == 10 || deviceQuicklyInfo.getCurrentResultCode() == 15;
                            MyLogger.hzqLog().d(TAG_PREFIX + "delayUpdateConnectedStatus-> update connect status, isBindSuccess: " + isBindSuccess);
                            if (!isBindSuccess && connectResultCallback != null) {
                                connectResultCallback.onConnectStatusUpdated(deviceQuicklyInfo, false);
                                return;
                            }
                            MyLogger.hzqLog().d(TAG_PREFIX + "delayUpdateConnectedStatus-> not update connect status.");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 停止获取WIFI列表的延迟任务
     */
    public void stopGetWifiListTimeout() {
        MyLogger.hzqLog().d(TAG_PREFIX + "stopGetBleDeviceWiFiListTimeoutJob-> 停止获取WIFI列表超时.");
        // Safe to call at any time; an idle or finished timer is left as it is.
        if (wifiListTimeoutSub != null && !wifiListTimeoutSub.isUnsubscribed()) {
            wifiListTimeoutSub.unsubscribe();
        }
    }

    /**
     * Stops the scan timer and the Wi-Fi-list timer, not the total connect countdown; callers stop
     * that one with stopConnectTimeout.
     */
    public void stopAllTimeoutJobs() {
        MyLogger.hzqLog().d(TAG_PREFIX + "stopAllTimeoutJob-> 停止所有超时.");
        stopScanBleTimeout();
        stopGetWifiListTimeout();
    }

    public void stopScanBleTimeout() {
        MyLogger.hzqLog().d(TAG_PREFIX + "stopScanBleTimeout-> 停止扫描设备超时.");
        if (scanTimeoutSub != null && !scanTimeoutSub.isUnsubscribed()) {
            scanTimeoutSub.unsubscribe();
        }
    }

    /**
     * 停止扫描设备.
     */
    public void stopSearch() {
        // Ending the search early also ends the search's onSearchStopped handling, as the client
        // library reports.
        bleClient.stopSearch();
        MyLogger.hzqLog().d(TAG_PREFIX + "stopSearch-> 停止扫描设备.");
    }

    /**
     * 取消当前设备的连接超时.
     */
    public void cancelConnectBleDeviceTimeoutJob() {
        // Called before each advance and each Wi-Fi list request so that no stale timer moves the
        // queue.
        if (connectBleTimeoutSub != null && !connectBleTimeoutSub.isUnsubscribed()) {
            MyLogger.hzqLog().d(TAG_PREFIX + "cancelConnectBleDeviceTimeoutJob");
            connectBleTimeoutSub.unsubscribe();
        }
    }

    /**
     * Sends a JSON map as user-config packets with 100 ms gaps between writes. Only when every
     * write succeeded is callback registered under the map's "serial" value, for the matching 0x94
     * reply.
     */
    public boolean sendJsonCommand(String bleMac, Map<String, Object> map, SerialCallback callback) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        List<byte[]> configList = CommandFrames.splitIntoPacks(json);
        boolean isSuccess = true;
        for (int i = 0; i < configList.size(); i++) {
            byte[] bytes = configList.get(i);
            // Packet numbers start at 1 and each carries the total JSON byte length, as in
            // sendFamilyIdCommands.
            byte[] command = CommandFrames.buildUserConfigWriteCmd(i + 1, json.getBytes().length, bytes);
            isSuccess = isSuccess && sendCommand(bleMac, serviceUuid, characteristicUuid, command);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing "serial" is stored under a null key, which a reply can match only if its
        // parsed serial is also null.
        if (isSuccess) {
            serialCallbacks.put(map.get("serial"), callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消设备连接状态监听
     *
     * @param bleMacAddress
     * @param listener
     */
    public void removeConnectStatusListener(String bleMacAddress, BleConnectStatusListener listener) {
        // Stops status reports for one device; release uses it with the listener kept on each
        // record.
        MyLogger.hzqLog().d(TAG_PREFIX + "disConnect-> 取消设备连接状态监听，bleMacAddress：" + bleMacAddress);
        if (bleClient != null) {
            bleClient.unregisterConnectStatusListener(bleMacAddress, listener);
        }
    }

    /**
     * Drops the callback first, so a state change that lands before the unregister reaches no one.
     */
    public void unregisterOpenCloseListener() {
        openCloseCallback = null;
        if (openCloseListener != null) {
            bleClient.unregisterBluetoothStateListener(openCloseListener);
        }
    }

    /**
     * Only one state listener is registered at a time: the earlier one is removed before the new
     * one is added.
     */
    public void registerOpenCloseListener(OpenCloseCallback callback) {
        openCloseCallback = callback;
        if (openCloseListener != null) {
            bleClient.unregisterBluetoothStateListener(openCloseListener);
        }
        openCloseListener = new BluetoothStateListener() {

            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                MyLogger.hzqLog().d(TAG_PREFIX + "openOrClosed: " + openOrClosed);
                if (openCloseCallback != null) {
                    if (openOrClosed)
                        openCloseCallback.onBluetoothOpened();
                    else
                        openCloseCallback.onBluetoothClosed();
                }
            }
        };
        // The listener reads openCloseCallback when it fires, so a later setOpenCloseCallback
        // changes where events go without registering again.
        bleClient.registerBluetoothStateListener(openCloseListener);
    }

    /**
     * 释放蓝牙连接资源
     */
    public void release() {
        // Ends a flow: stops searching and all timers, disconnects every bind-list device and
        // removes its status listener, clears the callbacks and the device state. Devices of the
        // types matched below are first sent a power-query command with a 200 ms pause.
        entrySource = SOURCE_DEVICE_ADD;
        stopSearch();
        stopConnectTimeout();
        stopAllTimeoutJobs();
        if (connectedDeviceMap.size() > 0) {
            Collection<DeviceQuicklyInfo> c = connectedDeviceMap.values();
            Iterator<DeviceQuicklyInfo> it = c.iterator();
            while (it.hasNext()) {
                DeviceQuicklyInfo info = it.next();
                DeviceDesc deviceDesc = info.getDeviceDesc();
                String bleMacAddress = info.getBleMac();
                if (deviceDesc != null) {
                    String deviceType = deviceDesc.getType();
                    if (deviceType != null) {
                        try {
                            // The command is sent only to devices that are still connected and
                            // whose type matches the check.
                            if ((deviceType.startsWith("mixpad") || deviceType.equals("mixmirror")) && isBleDeviceConnected(bleMacAddress)) {
                                byte[] command = CommandFrames.buildPowerQueryCmd();
                                MyLogger.hzqLog().d(TAG_PREFIX + "设备：" + bleMacAddress + ",发送退出连接蓝牙指令: " + command);
                                sendCommand(bleMacAddress, serviceUuid, characteristicUuid, command);
                                // Blocks the calling thread 200 ms per matching device so the
                                // write can go out before the disconnect.
                                Thread.sleep(200);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Disconnecting also releases any safe-code retry handler of that device.
                disconnectBleDevice(bleMacAddress);
                if (info.getBleConnectStatusListener() != null) {
                    removeConnectStatusListener(bleMacAddress, info.getBleConnectStatusListener());
                }
            }
        }

        // Callbacks are cleared before the maps so that no listener sees a half-cleared state.
        clearCallbacks();

        connectedDeviceMap.clear();
        abnormalNetDeviceMap.clear();
        authResultMap.clear();
        authSuccessList.clear();
        wifiListIndex = 0;
        if (wifiList != null) {
            wifiList.clear();
        }
        MyLogger.hzqLog().d(TAG_PREFIX + "release-> 释放资源.");
    }

    /**
     * 清除所有回调
     */
    public void clearCallbacks() {
        // Clears the scan, Bluetooth state, Wi-Fi setup, scan-result and connect-result callbacks.
        // The quick-connect, connect-status, device-info and serial-response callbacks stay set.
        clearScanCallback();
        clearOpenCloseCallback();
        clearWifiSetupListener();
        clearScanResultCallback();
        clearConnectResultCallback();
        // Also removes the Bluetooth state listener without resetting the field, so a later
        // registerOpenCloseListener unregisters it again.
        bleClient.unregisterBluetoothStateListener(openCloseListener);
    }

    public void clearConnectResultCallback() {
        connectResultCallback = null;
    }

    /**
     * 清除扫描结果回调.
     */
    public void clearScanResultCallback() {
        scanResultCallback = null;
    }

    public void clearScanCallback() {
        scanCallback = null;
    }

    /**
     * 清除设置监听.
     */
    public void clearWifiSetupListener() {
        wifiSetupListener = null;
    }

    public void clearOpenCloseCallback() {
        openCloseCallback = null;
    }

    /**
     * 判断WIFI信息是否可用.
     *
     * @return
     */
    public boolean isWifiInfoValid() {
        // Open networks need only an SSID; any other auth also needs a password. Example: auth
        // from an open network with SSID "lab" is valid, while a secured one with no password is
        // not.
        if (WifiHelper.isEmptyAuth(wifiAuth)) {
            return !TextUtils.isEmpty(wifiSsid);
        } else {
            return !TextUtils.isEmpty(wifiSsid) && !TextUtils.isEmpty(wifiPassword);
        }
    }

    /**
     * 停止设备连接超时倒计时.
     */
    public void stopConnectTimeout() {
        MyLogger.hzqLog().d(TAG_PREFIX + "stopConnectTimeout-> 停止设备连接超时.");
        // Safe to call when no countdown runs.
        if (connectTimeoutSub != null && !connectTimeoutSub.isUnsubscribed()) {
            connectTimeoutSub.unsubscribe();
        }
    }

    /**
     * 连接指定蓝牙设备
     *
     * @param bleMacAddress 蓝牙Mac地址
     */
    public void connectBleDevice(String bleMacAddress) {
        // Disconnects the device first, waits 50 ms, registers a status listener and then connects
        // with up to 5 connect retries of 10 s and 5 service-discovery retries of 5 s. Devices not
        // in the bind list and empty addresses are skipped.
        try {
            MyLogger.hzqLog().d(TAG_PREFIX + " connectBleDevice-> bleMacAddress：" + bleMacAddress);
            if (TextUtils.isEmpty(bleMacAddress)) {
                return;
            }
            DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
            MyLogger.hzqLog().d(TAG_PREFIX + " connectBleDevice-> deviceQuicklyInfo：" + deviceQuicklyInfo);
            if (deviceQuicklyInfo == null) {
                return;
            }
            // The fresh disconnect stops a stale link from taking the place of the new connect; it
            // also releases any safe-code retry.
            disconnectBleDevice(bleMacAddress);
            Thread.sleep(50);
            BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(5).setConnectTimeout(10000).setServiceDiscoverRetry(5).setServiceDiscoverTimeout(5000).build();

            //连接前设置状态监听，否则接收不到连接失败的状态
            MyLogger.hzqLog().d(TAG_PREFIX + "connectBleDevice-> 开始连接设备, bleMacAddress: " + bleMacAddress);
            BleConnectStatusListener statusListener = new BleConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(String mac, int status) {
                    // The client reports 16 for connected; other values are passed to
                    // connectStatusCallback as they are.
                    final boolean isConnected = status == 16;
                    MyLogger.hzqLog().d(TAG_PREFIX + "connectBleDevice-> 设备连接状态监听, mac: " + mac + "，status:" + status + "，isConnected: " + isConnected);

                    DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
                    MyLogger.hzqLog().d(TAG_PREFIX + "connectBleDevice-> 设备连接状态监听, deviceQuicklyInfo1: " + deviceQuicklyInfo);

                    if (connectStatusCallback != null) {
                        connectStatusCallback.onConnectStatusChanged(mac, status);
                    }
                }
            };
            // Stored on the record so that release can remove exactly this listener.
            deviceQuicklyInfo.setBleConnectStatusListener(statusListener);
            bleClient.registerConnectStatusListener(bleMacAddress, statusListener);

            // The record is captured now. onBleConnected works on it even if the map is replaced
            // before the callback arrives.
            bleClient.connect(bleMacAddress, options, (code, profile) -> onBleConnected(bleMacAddress, deviceQuicklyInfo, code, profile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 moves the device on: result code 7, a state refresh, the MTU request and then
     * the notify setup that starts verification. Other codes leave the device for its per-device
     * timer.
     */
    private void onBleConnected(String bleMacAddress, DeviceQuicklyInfo deviceQuicklyInfo, int code, BleGattProfile data) {
        MyLogger.hzqLog().d(TAG_PREFIX + "connectBleDevice-> 设备：" + bleMacAddress + ", 连接结果:" + code + " ,描述:" + Code.toString(code));
        if (deviceQuicklyInfo == null) {
            return;
        }
        // Any connect outcome, success or not, counts as a verification result for the device.
        updateVerifyResultMap(deviceQuicklyInfo);
        if (code == 0) { //蓝牙连接成功，之后还需要对设备进行验证.
            deviceQuicklyInfo.setCurrentResultCode(7);
            notifyDeviceStateChanged();
            // The MTU request is sent before the notify setup, so both are queued on the same
            // link.
            setMtuSize(bleMacAddress);
            addMessageListener(bleMacAddress, data);
        }
    }

    /**
     * Records on the device the MTU value the client returned for the 256-byte request.
     */
    private void onMtuSet(String bleMacAddress, int code, Integer mtuValue) {
        MyLogger.hzqLog().d(TAG_PREFIX + "connectBleDevice-> 设备MTU, code: " + code + ", mtuCount: " + mtuValue);
        DeviceQuicklyInfo deviceQuicklyInfo = connectedDeviceMap.get(bleMacAddress);
        if (deviceQuicklyInfo != null) {
            deviceQuicklyInfo.setSetupMtuSuccessed(true);
            deviceQuicklyInfo.setMtuSize(mtuValue);
        }
    }

    /**
     * Keeps only macAddress in the bind list by excluding every other device, then starts the
     * normal delayed connect. The vararg's first value becomes forceCheckVersion.
     */
    public void connectAllBleDevice(String macAddress, boolean... needCheckOwner) {
        HashMap<String, DeviceQuicklyInfo> devices = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap();
        List<String> excludeMacAddress = new ArrayList<>();
        for (DeviceQuicklyInfo info : devices.values()) {
            if (macAddress.equals(info.getBleMac())) {
                continue;
            }
            excludeMacAddress.add(info.getBleMac());
        }
        for (String mac : excludeMacAddress)
            QuicklyConnectBleManager.getInstance().excludeBleDevice(mac);
        // The excluded devices stay out for the rest of this scan, even when they advertise again.
        connectAllBleDeviceWithDelay(needCheckOwner);
    }

    /**
     * 排除某个蓝牙设备 不连接.
     *
     * @param bleMacAddress
     */
    public void excludeBleDevice(String bleMacAddress) {
        // Adds the address to the ignore list once and removes it from the bind list; a running
        // connect to it is not stopped.
        if (!ignoredBleMacs.contains(bleMacAddress)) {
            ignoredBleMacs.add(bleMacAddress);
        }
        connectedDeviceMap.remove(bleMacAddress);
    }

    /**
     * 延迟300毫秒后依次连接所有待绑定的蓝牙设备
     */
    public void connectAllBleDeviceWithDelay(boolean... needCheckOwner) {
        // forceCheckVersion is reset on every call, so it holds only when the caller passes true
        // this time.
        this.forceCheckVersion = false;
        if (needCheckOwner != null && needCheckOwner.length > 0) {
            this.forceCheckVersion = needCheckOwner[0];
        }

        // Repeated calls within 300 ms collapse into one start.
        if (connectAllSub != null && !connectAllSub.isUnsubscribed()) {
            connectAllSub.unsubscribe();
        }
        // The 300 ms delay runs on an IO thread and the start sequence on the main thread.
        connectAllSub = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Before connecting, the search stops and all per-run results are cleared:
                        // Wi-Fi list and index, authenticated devices, result maps, cached gateway
                        // info and credentials.
                        bleClient.stopSearch();
                        if (wifiList != null) {
                            wifiList.clear();
                        }
                        wifiListIndex = 0;
                        authSuccessList.clear();
                        authResultMap.clear();
                        wifiSetResultMap.clear();
                        wifiSetSuccessMap.clear();
                        gatewayNetInfo = null;
                        setWifiInfo("", "", "");
                        MyLogger.hzqLog().d(TAG_PREFIX + "connectAllBleDevice -> Wait connect device count: " + connectedDeviceMap.size());

                        // With an empty bind list nothing connects, and no listener is told.
                        if (connectedDeviceMap.size() == 0) {
                            MyLogger.hzqLog().d(TAG_PREFIX + "connectAllBleDevice -> ble device connect fail,  device count 0.");
                            return;
                        }

                        // Every device starts at code 6; the per-device timer later uses code 6 to
                        // spot devices that never connected.
                        for (DeviceQuicklyInfo deviceQuicklyInfo : getConnectedDeviceList()) {
                            deviceQuicklyInfo.setCurrentResultCode(6);
                        }
                        notifyDeviceStateChanged();
                        // The first device is connected and the total countdown starts right after
                        // it.
                        connectBleDeviceNext(0);
                        connectTimeoutJob();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    /**
     * 连接蓝牙设备的总倒计时
     **/
    private void connectTimeoutJob() {
        // Total countdown for the connect run. It restarts from zero, replacing any earlier
        // countdown.
        MyLogger.hzqLog().d(TAG_PREFIX + "connectTimeoutJob-> 开启连接蓝牙设备倒计时");
        stopConnectTimeout();
        // Emits 0 after one second and then once per second, so t == 60 arrives about 61 s after
        // the start.
        connectTimeoutSub = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d(TAG_PREFIX + "connectTimeoutJob-> 连接蓝牙设备倒计时已停止");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyLogger.hzqLog().e(TAG_PREFIX + "connectTimeoutJob-> 连接蓝牙设备倒计时运行报错");
                    }

                    @Override
                    public void onNext(Long t) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "connectTimeoutJob-> 连接蓝牙设备倒计时，t: " + t);
                        // When time is up, the scan and Wi-Fi-list timers also stop.
                        if (t == connectTimeoutTicks) {
                            stopConnectTimeout();
                            stopAllTimeoutJobs();
                            // More than one known Wi-Fi entry is offered to the user instead of a
                            // timeout, and the devices stay connected.
                            if (wifiList != null && wifiList.size() > 1) {
                                if (wifiSetupListener != null)
                                    wifiSetupListener.onWifiListReceived(wifiList, strongestSsid);
                                return;
                            }
                            if (wifiSetupListener != null)
                                wifiSetupListener.onConnectTimeout();
                            // Otherwise the run ends: listener first, then every bind-list device
                            // is disconnected.
                            disconnectAllBleDevices();
                        }
                    }
                });
    }

    /**
     * Asks the authenticated device at wifiListIndex again for its Wi-Fi list after clearing the
     * current list and that device's Wi-Fi frame, then moves the index on and arms the 10 s timer.
     * Does nothing while a Wi-Fi-list timer is running.
     */
    public void resetWifiListCmd() {
        cancelConnectBleDeviceTimeoutJob();
        if (wifiListTimeoutSub != null && !wifiListTimeoutSub.isUnsubscribed()) {
            MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> 获取设备WIFI超时机制已经启动, 不能重复启动.");
            return;
        }
        MyLogger.hzqLog().d(TAG_PREFIX + "resetWiFiListCmd-> Auth success device count: " + authSuccessList.size() + ", current mGetWifiListDeviceIndex: " + wifiListIndex);
        if (authSuccessList.size() > 0) {
            // The index must be in range; callers set it with setGetWifiListIndex.
            final DeviceQuicklyInfo deviceQuicklyInfo = authSuccessList.get(wifiListIndex);
            if (deviceQuicklyInfo != null) {
                String bleMacAddress = deviceQuicklyInfo.getBleMac();
                byte[] sendCmdBytes = CommandFrames.buildVersionQueryCmd();
                // Clearing the frame and the list lets the next reply be parsed, since parsing
                // runs only while the list is empty.
                deviceQuicklyInfo.setDeviceWifiListMessageFrame(null);
                wifiList.clear();
                sendCommand(bleMacAddress, serviceUuid, characteristicUuid, sendCmdBytes);
                MyLogger.hzqLog().d(TAG_PREFIX + "resetWiFiListCmd-> bleMac: " + bleMacAddress +
                        ", VENDOR_QUICK_CONNECT_SERVICE_UUID: " + serviceUuid +
                        ", VENDOR_QUICK_CONNECT_CHARACTERISTIC_UUID: " + characteristicUuid);
                // The index moves on so that the timeout path asks the next device.
                wifiListIndex++;
                MyLogger.hzqLog().d(TAG_PREFIX + "resetWiFiListCmd-> send gain wifi list, next mGetWifiListDeviceIndex: " + wifiListIndex);
                startGetWifiListTimeoutJob(deviceQuicklyInfo);
            } else {
                // A null entry is skipped by recursion until a usable device is found or the list
                // runs out.
                if (++wifiListIndex < authSuccessList.size()) {
                    resetWifiListCmd();
                } else {
                    wifiSetupListener.onGetWifiListFailed(null);
                    MyLogger.hzqLog().d(TAG_PREFIX + "resetWiFiListCmd-> send gain wifi list cmd fail1.");
                }
            }
        } else {
            if (wifiSetupListener != null) {
                wifiSetupListener.onGetWifiListFailed(null);
                MyLogger.hzqLog().d(TAG_PREFIX + "resetWiFiListCmd-> send gain wifi list cmd fail2.");
            }
        }
    }

    /**
     * Gives the listener the known list at once, or asks the next authenticated device for one and
     * arms the 10 s timer. Example with two devices: device 0 is asked; after its timeout device
     * 1; after that timeout the index is 2 and onGetWifiListFailed fires.
     */
    private void sendGetWifiListCmd() {
        cancelConnectBleDeviceTimeoutJob();
        // A list already filled by any device is reused without asking again.
        if (wifiList != null && wifiList.size() > 0) {
            if (wifiSetupListener != null) {
                wifiSetupListener.onWifiListReceived(wifiList, strongestSsid);
            }
        } else {
            // Only one request is in flight: a running Wi-Fi-list timer makes this call return.
            if (wifiListTimeoutSub != null && !wifiListTimeoutSub.isUnsubscribed()) {
                MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> 获取设备WIFI超时机制已经启动, 不能重复启动.");
                return;
            }
            MyLogger.hzqLog().d(TAG_PREFIX + "sendGetWiFiListCmd-> Auth success device count: " + authSuccessList.size() + ", current mGetWifiListDeviceIndex: " + wifiListIndex);
            // Sends while the index is inside the authenticated list; an index at or past the end
            // reports failure.
            if (authSuccessList.size() > 0 && wifiListIndex == 0 || (wifiListIndex > 0 && wifiListIndex < authSuccessList.size())) {
                final DeviceQuicklyInfo deviceQuicklyInfo = authSuccessList.get(wifiListIndex);
                if (deviceQuicklyInfo != null) {
                    String bleMacAddress = deviceQuicklyInfo.getBleMac();
                    byte[] sendCmdBytes = CommandFrames.buildVersionQueryCmd();
                    sendCommand(bleMacAddress, serviceUuid, characteristicUuid, sendCmdBytes);
                    MyLogger.hzqLog().d(TAG_PREFIX + "sendGetWiFiListCmd-> bleMac: " + bleMacAddress +
                            ", VENDOR_QUICK_CONNECT_SERVICE_UUID: " + serviceUuid +
                            ", VENDOR_QUICK_CONNECT_CHARACTERISTIC_UUID: " + characteristicUuid);
                    wifiListIndex++;
                    MyLogger.hzqLog().d(TAG_PREFIX + "sendGetWiFiListCmd-> send gain wifi list, next mGetWifiListDeviceIndex: " + wifiListIndex);
                    // The timer holds the device so that its verification entry is recorded if it
                    // never answers.
                    startGetWifiListTimeoutJob(deviceQuicklyInfo);
                } else {
                    // Null entries are skipped the same way as in resetWifiListCmd.
                    if (++wifiListIndex < authSuccessList.size()) {
                        sendGetWifiListCmd();
                    } else {
                        wifiSetupListener.onGetWifiListFailed(null);
                        MyLogger.hzqLog().d(TAG_PREFIX + "sendGetWiFiListCmd-> send gain wifi list cmd fail1.");
                    }
                }
            } else {
                if (wifiSetupListener != null) {
                    wifiSetupListener.onGetWifiListFailed(null);
                    MyLogger.hzqLog().d(TAG_PREFIX + "sendGetWiFiListCmd-> send gain wifi list cmd fail2.");
                }
            }
        }

    }

    /**
     * 获取当前WIFI信息.
     *
     * @return
     */
    public String getCurrentSsid() {
        // Returns strongestSsid, which a saved network replaces when the Wi-Fi list is parsed.
        return strongestSsid;
    }

    /**
     * If the bind list holds any ZigBee device, sends the gateway of bleMacAddress one white-list
     * command for that device's MAC. The first command per gateway is "white open" and later ones
     * "white open add". It returns without sending when the gateway UID or the record is missing.
     */
    public void startWhileOpen(String bleMacAddress) {
        List<DeviceQuicklyInfo> devList = getConnectedDeviceList();
        for (final DeviceQuicklyInfo info : devList) {
            // Only the first ZigBee device in the list triggers the command; the break below stops
            // the loop after one send.
            if (info.isZigbeeDevice()) {
                String uuid = QuicklyConnectManager.getInstance().getGatewayUuid(bleMacAddress);
                if (TextUtils.isEmpty(uuid)) {
                    MyLogger.hzqLog().e(TAG_PREFIX + "startWhileOpen-> uuid == null");
                    return;
                }
                DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMacAddress);
                if (deviceQuicklyInfo == null) {
                    MyLogger.hzqLog().e(TAG_PREFIX + "startWhileOpen-> deviceQuicklyInfo == null");
                    return;
                }
                // Built once; its result callbacks do nothing, so the outcome of the white-list
                // command is not reported.
                if (deviceSearchRequest == null) {
                    deviceSearchRequest = new DeviceSearchRequest(ViHomeProApp.getStaticContext(), FamilyPrefs.getCurrentFamilyId()) {

                        @Override
                        public void onOpenSuccess() {

                        }

                        @Override
                        public void onCloseSuccess() {

                        }

                        @Override
                        public void onFailure(int e) {

                        }
                    };
                }
                List<String> gatewayList = new ArrayList<>();
                gatewayList.add(uuid);
                List<String> zigbeeList = new ArrayList<>();
                zigbeeList.add(deviceQuicklyInfo.getMac());
                MyLogger.hzqLog().d(TAG_PREFIX + "startWhileOpen-> 开启VENDOR快连白名单,openWhileGatewayList:" + openWhiteGatewayList);
                //该网关已开启过白名单时使用追加命令
                if (openWhiteGatewayList.contains(uuid)) {
                    // The gateway already received "white open" in an earlier call, so the device
                    // is appended.
                    deviceSearchRequest.sendCommand("white open add", FamilyPrefs.getCurrentFamilyId(), gatewayList, zigbeeList);
                } else {
                    openWhiteGatewayList.add(uuid);
                    deviceSearchRequest.sendCommand("white open", FamilyPrefs.getCurrentFamilyId(), gatewayList, zigbeeList);
                }
                break;
            }
        }
    }

    public void setOpenCloseCallback(OpenCloseCallback openCloseCallback) {
        this.openCloseCallback = openCloseCallback;
    }

    /**
     * 开始获取Wifi的超时
     */
    private void startGetWifiListTimeoutJob(final DeviceQuicklyInfo deviceQuicklyInfo) {
        // Waits connectTimeoutMs, 10 s, for one device's Wi-Fi list. An empty list then moves to
        // the next device or ends in onGetWifiListFailed; a list filled in the meantime is offered
        // through the listener.
        MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> 启动获取设备WIFI列表超时机制");
        wifiListTimeoutSub = Observable.timer(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        stopGetWifiListTimeout();
                        // The Wi-Fi-list parser stops this timer only indirectly, through
                        // stopAllTimeoutJobs when a non-empty list arrives.
                        if (wifiList == null || wifiList.size() == 0) {
                            MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> mAuthSuccessBleDevices count: " + authSuccessList.size() + ", mGetWifiListDeviceIndex: " + wifiListIndex);
                            // The index has already moved past the device that timed out, so this
                            // asks the next one.
                            if (wifiListIndex < authSuccessList.size()) {
                                updateVerifyResultMap(deviceQuicklyInfo);
                                sendGetWifiListCmd();
                            } else {
                                MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> WIFI列表获取超时");
                                if (wifiSetupListener != null) {
                                    wifiSetupListener.onGetWifiListFailed(null);
                                }
                            }
                        } else {
                            // A list that arrived is offered again here, even if the parser
                            // already delivered it.
                            if (wifiSetupListener != null) {
                                wifiSetupListener.onWifiListReceived(wifiList, strongestSsid);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.hzqLog().d(TAG_PREFIX + "startGetBleDeviceWiFiListTimeoutJob-> onNext, t: " + aLong);

                    }
                });
    }

    /**
     * Called by subscriptionManager when a timer expires. The queue always moves to the next
     * device. A credential-setup timeout also marks the device with code 1, disconnects it and
     * refreshes the state.
     */
    @Override
    public void onTimeout(BleDevice2 bleDevice) {
        MyLogger.wulog().i("onTimeOut " + bleDevice.toString());
        connectBleDeviceNext(connectPosition + 1);
        if (bleDevice.tag.equals(SET_WIFI_INFO)) {
            DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleDevice.bleMac);
            if (deviceQuicklyInfo != null) {
                deviceQuicklyInfo.setCurrentResultCode(1);
            }
            disconnectBleDevice(bleDevice.bleMac);
            notifyDeviceStateChanged();
        }
    }

    /**
     * The other ConnectTimeoutListener callbacks need no handling in this flow.
     */
    @Override
    public void onFailure(BleDevice2 bleDevice, Throwable e) {
    }

    @Override
    public void onFinished(BleDevice2 bleDevice) {
    }

    @Override
    public void onTick(BleDevice2 bleDevice, Long tick) {
    }

    /**
     * 断开设备连接.
     */
    public void disconnectBleDevice(String bleMacAddress) {
        // Disconnects the device and drops its safe-code retries. A null address skips the
        // disconnect, and the release then does nothing.
        MyLogger.hzqLog().d(TAG_PREFIX + "disConnect-> 断开设备连接，bleMacAddress：" + bleMacAddress);
        if (bleClient != null && bleMacAddress != null) {
            bleClient.disconnect(bleMacAddress);
        }
        releaseSafeCodeHandler(bleMacAddress);
    }

    /**
     * 断开所有连接的蓝牙设备
     */
    public void disconnectAllBleDevices() {
        // Disconnects every device in the bind list; status listeners and records stay.
        if (connectedDeviceMap.size() > 0) {
            for (DeviceQuicklyInfo deviceQuicklyInfo : connectedDeviceMap.values()) {
                disconnectBleDevice(deviceQuicklyInfo.getBleMac());
            }
        }
    }

    /**
     * 设置Mtu.
     *
     * @param bleMacAddress
     */
    private void setMtuSize(String bleMacAddress) {
        // Asks for a 256-byte MTU; onMtuSet stores the value the client reports.
        bleClient.requestMtu(bleMacAddress, mtu, (code, mtuValue) -> QuicklyConnectBleManager.this.onMtuSet(bleMacAddress, code, mtuValue));
    }

    /**
     * Returns the live list that this class appends to and clears.
     */
    public List<DeviceQuicklyInfo> getAuthSuccessList() {
        return authSuccessList;
    }

    /**
     * 设置快连监听
     *
     * @param quickConnectListener
     */
    public void setQuickConnectListener(QuickConnectListener quickConnectListener) {
        this.quickConnectListener = quickConnectListener;
    }

    /**
     * 移除快连监听
     */
    public void unregisterQuickConnectListener(QuickConnectListener quickConnectListener) {
        // Clears the listener whatever argument is passed.
        this.quickConnectListener = null;
    }

    public void setSerialResponseCallback(SerialResponseCallback serialResponseCallback) {
        this.serialResponseCallback = serialResponseCallback;
    }

    /**
     * 设置设备信息回调.
     *
     * @param deviceInfoCallback
     */
    public void setDeviceInfoCallback(DeviceInfoCallback deviceInfoCallback) {
        this.deviceInfoCallback = deviceInfoCallback;
    }

    public void setWifiSetupListener(WifiSetupListener wifiSetupListener) {
        this.wifiSetupListener = wifiSetupListener;
    }

    /**
     * Sets the callback and sends the info query to the device with this UUID; the 0x93 reply
     * fires onConnectSsidReceived. The UUID must belong to a bind-list device.
     */
    public void getBleDeviceConnectSsid(String uuid, DeviceInfoCallback callback) {
        deviceInfoCallback = callback;
        DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfoByUuid(uuid);
        MyLogger.hzqLog().d(TAG_PREFIX + "getBleDeviceConnectSsid-> 获取已连接的wifi ssid, deviceQuicklyInfo: " + deviceQuicklyInfo);
        sendCommand(deviceQuicklyInfo.getBleMac(), serviceUuid, characteristicUuid, CommandFrames.buildInfoQueryCmd());
    }

    /**
     * Linear search of the bind list by device UUID; returns null for an empty UUID or when no
     * device matches.
     */
    public DeviceQuicklyInfo getDeviceQuicklyInfoByUuid(String uuid) {
        MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> uuid: " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> uuid is null.");
            return null;
        }

        Iterator<DeviceQuicklyInfo> iterator = connectedDeviceMap.values().iterator();
        DeviceQuicklyInfo deviceQuicklyInfo = null;
        while (iterator.hasNext()) {
            DeviceQuicklyInfo devInfo = iterator.next();
            MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> devInfo: " + devInfo);
            if (uuid.equals(devInfo.getDevUUID())) {
                deviceQuicklyInfo = devInfo;
                break;
            }
        }
        return deviceQuicklyInfo;
    }

    public void setScanCallback(ScanCallback2 scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setConnectStatusCallback(ConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }

    /**
     * Looks up the group list stored under the given key and returns the UID of the first local
     * gateway whose PAN ID matches a group. Returns null when none matches or the key is empty.
     */
    public String getBestGatewayUuid(String bleMacAddress) {
        MyLogger.hzqLog().d(TAG_PREFIX + "getBestGatewayUUid-> bleMac: " + bleMacAddress);
        if (TextUtils.isEmpty(bleMacAddress)) {
            return null;
        }
        String uuid = null;
        // Locks the map object while reading, though parseScanResult writes to it without this
        // lock.
        synchronized (bestGatewayMap) {
            List<BestGatewayInfo> bestGatewayInfo = bestGatewayMap.get(bleMacAddress);
            if (bestGatewayInfo != null) {
                for (BestGatewayInfo info : bestGatewayInfo) {
                    try {
                        // The hex PAN ID is turned into decimal text for the lookup. Example:
                        // "1A2B" becomes "6699". A group that is not valid hex is logged and
                        // skipped.
                        int panID = Integer.parseInt(info.panId, 16);

                        BaseBo gateway = GatewayDao.getInstance().getByPanId(String.valueOf(panID));
                        if (gateway != null) {
                            uuid = gateway.getUid();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MyLogger.hzqLog().d(TAG_PREFIX + "getBestGatewayUUid-> uuid: " + uuid);
        return uuid;

    }

    public void setScanResultCallback(ScanResultCallback callback) {
        this.scanResultCallback = callback;
    }

    /**
     * Replaces the map object itself; later scans clear and fill the one passed in.
     */
    public void setAbnormalNetDeviceMap(HashMap<String, DeviceQuicklyInfo> map) {
        this.abnormalNetDeviceMap = map;
    }

    public HashMap<String, DeviceQuicklyInfo> getAbnormalNetDeviceMap() {
        return abnormalNetDeviceMap;
    }

    /**
     * Stores the caller's list itself. The parser, resetWifiListCmd and release then change that
     * same list.
     */
    public void setWifiList(List<EntityWifi> entityWifis) {
        this.wifiList = entityWifis;
    }

    public List<EntityWifi> getWifiList() {
        return wifiList;
    }

    /**
     * 设置获取Wifi列表的设备位置.
     *
     * @param position
     */
    public void setGetWifiListIndex(int position) {
        // Chooses which authenticated device the next Wi-Fi list request goes to.
        this.wifiListIndex = position;
    }

    public GatewayNetInfo getGatewayNetInfo() {
        return gatewayNetInfo;
    }

    /**
     * With owner checking on, devices whose MAC is listed as non-personal are removed from the
     * caller's map in place before it becomes the bind list.
     */
    public void setConnectedDeviceMap(HashMap<String, DeviceQuicklyInfo> deviceMap) {
        if (CollectionUtils.isNotEmptyMap(deviceMap) && needCheckOwner) {
            List<String> nonPersonalDeviceMacList = AppPreferences.getNonPersonalDeviceMacList();
            if (CollectionUtils.isNotEmptyCollection(nonPersonalDeviceMacList)) {
                Iterator<Map.Entry<String, DeviceQuicklyInfo>> iterator = deviceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    DeviceQuicklyInfo deviceQuicklyInfo = iterator.next().getValue();
                    if (nonPersonalDeviceMacList.contains(deviceQuicklyInfo.getMac())) {
                        iterator.remove();
                    }
                }
            }
        }
        this.connectedDeviceMap = deviceMap;
    }

    /**
     * Returns the live bind list; connectAllBleDevice reads it to decide which devices to exclude.
     */
    public HashMap<String, DeviceQuicklyInfo> getConnectedDeviceMap() {
        return connectedDeviceMap;
    }

    public void setStrongestSsid(String ssid) {
        this.strongestSsid = ssid;
    }

    /**
     * 配置WIFI.
     *
     * @param ssid
     * @param password
     */
    public void setWifiInfo(String ssid, String password, String auth) {
        // Stores new credentials. When they are valid, any parked device gets them: the credential
        // timeout is armed for pendingBleMac and checkConnectAndSetParam sends them. Empty strings
        // clear the credentials without sending anything.
        wifiSsid = ssid;
        wifiPassword = password;
        wifiAuth = auth;
        MyLogger.commLog().i("QuicklyConnectBleManager, setWifiInfo -> " + "设置WiFi的信息，ssid:" + wifiSsid
                + " ，auth:" + wifiAuth + " ,isWifiOk:" + isWifiInfoValid());
        // Without a parked device checkConnectAndSetParam returns at once, so storing credentials
        // early only prepares later sends.
        if (isWifiInfoValid()) {
            if (!StringUtil2.isEmptyString(pendingBleMac)) {
                //启动设置WIFI的超时检测
                subscriptionManager.startConnectTimeout(new BleDevice2(pendingBleMac, SET_WIFI_INFO), 30, 1000, 1000, TimeUnit.MILLISECONDS);
            }
            checkConnectAndSetParam(pendingBleMac);
        }
    }

    private void checkConnectAndSetParam(String bleMac) {
        // If the device is still connected it sends ZigBee settings or, with valid credentials,
        // Wi-Fi settings; without credentials the device is parked. A dropped device is
        // reconnected, which restarts its verification chain.
        if (!TextUtils.isEmpty(bleMac)) {
            boolean bleDeviceConnected = isBleDeviceConnected(bleMac);
            MyLogger.hzqLog().d(TAG_PREFIX + " checkConnectAndSetParam-> bleMac：" + bleMac + " ,isConnected:" + bleDeviceConnected);

            DeviceQuicklyInfo deviceQuicklyInfo = getDeviceQuicklyInfo(bleMac);
            if (deviceQuicklyInfo == null) {
                return;
            }
            if (bleDeviceConnected) {
                if (deviceQuicklyInfo.isZigbeeDevice()) {
                    setBleDeviceZigbee(bleMac);
                } else {
                    if (isWifiInfoValid()) {
                        setBleDeviceWifi(bleMac);
                    } else {
                        pendingBleMac = bleMac;
                    }
                }
            } else {
                MyLogger.hzqLog().d(TAG_PREFIX + " checkConnectAndSetParam-> bleMacAddress：" + bleMac + " ,该设备已经断开连接，需要重新连接。");
                // A reconnect runs the whole chain again, including the safe code, before this
                // method is reached once more.
                connectBleDevice(bleMac);

            }
        }
    }

    /**
     * 分包发送用户配置信息.
     *
     * @param bleMac
     */
    public List<byte[]> setUserConfig(String bleMac, String configJson) {
        // Sends a JSON config as packets with 100 ms gaps and returns the commands built, whatever
        // the write results were. No serial callback is registered, so results go to
        // serialResponseCallback.
        List<byte[]> configData = new ArrayList<>();
        List<byte[]> configList = CommandFrames.splitIntoPacks(configJson);
        MyLogger.commLog().i(TAG_PREFIX + "setUserConfig->发送设置用户信息，bleMac == " + bleMac + " ，packs ：" + configList.size());
        for (int i = 0; i < configList.size(); i++) {
            byte[] bytes = configList.get(i);
            byte[] command = CommandFrames.buildUserConfigWriteCmd(i + 1, configJson.getBytes().length, bytes);
            configData.add(command);
            sendCommand(bleMac, serviceUuid, characteristicUuid, command);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configData;
    }

    /**
     * Sorted copy of the abnormal-network devices, in the same order rule as the bind list.
     */
    public List<DeviceQuicklyInfo> getAbnormalNetDeviceList() {
        return sortedDeviceList(abnormalNetDeviceMap);
    }

    public ScanResultCallback getScanResultCallback() {
        return scanResultCallback;
    }

    /**
     * Takes effect for devices added after the call; startScanBleDevice resets it to false.
     */
    public void setNeedCheckOwner(boolean needCheckOwner) {
        this.needCheckOwner = needCheckOwner;
    }

    /**
     * 根据设备的蓝牙Mac地址获取快速添加设备信息对象.
     *
     * @param macAddress
     * @return
     */
    public DeviceQuicklyInfo getDeviceQuicklyInfo(String macAddress) {
        // Finds a bind-list device by BLE address, ignoring case, or by a device MAC that contains
        // the given text. The first match in the map's iteration order wins, and an empty address
        // gives null.
        MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> macAddress: " + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> macAddress is null.");
            return null;
        }
        DeviceQuicklyInfo deviceQuicklyInfo = null;
        // Locks the map object, though the other writers in this class do not lock it.
        synchronized (connectedDeviceMap) {
            Iterator<DeviceQuicklyInfo> iterator = connectedDeviceMap.values().iterator();
            while (iterator.hasNext()) {
                DeviceQuicklyInfo info = iterator.next();
                MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> deviceQuicklyInfo 000:" + info);
                // The device-MAC test is a substring match in lower case, so a short fragment can
                // match an unintended device.
                if (macAddress.equalsIgnoreCase(info.getBleMac()) || info.getMac().toLowerCase().contains(macAddress.toLowerCase())) {
                    deviceQuicklyInfo = info;
                    break;
                }
            }
        }
        MyLogger.hzqLog().d(TAG_PREFIX + "getDeviceQuicklyInfo-> deviceQuicklyInfo 111: " + deviceQuicklyInfo);
        return deviceQuicklyInfo;
    }

    public ConnectResultCallback getConnectResultCallback() {
        return connectResultCallback;
    }

    public void setConnectResultCallback(ConnectResultCallback callback) {
        this.connectResultCallback = callback;
    }

    /**
     * Same field as getScanResultCallback; either may return null.
     */
    public ScanResultCallback getScanResultCallbackOrNull() {
        return scanResultCallback;
    }
}
