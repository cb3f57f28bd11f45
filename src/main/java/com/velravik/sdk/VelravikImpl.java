/*
 * Implements the SDK entry point as a lazily created singleton. install wires up the device layer,
 * DNS resolution, configuration parsing, network-change handling and a Wi-Fi multicast lock, and
 * destroy closes the device layer and releases the lock. install must run once before
 * getDeviceSdk, destroy and the family and platform device service getters, which call
 * checkInstalled and otherwise throw UnInstalledException; the other service getters return their
 * singletons without that check. A second install without a destroy in between throws, and the two
 * flags are volatile so that reads on other threads see the latest writes.
 */
package com.velravik.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import app.LogReportCache;

import com.velravik.sdk.config.ConfigParseHelper;
import com.velravik.sdk.config.DanaConfigVerifyError;
import com.velravik.sdk.device.OnDebugListener;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.helper.P2pDetectHelper;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.exception.UnInstalledException;
import com.velravik.sdk.netstate.callback.NetChangeCallback;
import com.velravik.sdk.netstate.constant.NetDetailType;
import com.velravik.sdk.netstate.constant.NetType;
import com.velravik.sdk.netstate.util.NetChangeManager;
import com.velravik.sdk.netstate.util.NetStateBaseUtil;
import com.velravik.sdk.netstate.util.NetStateDetailUtil;
import com.velravik.sdk.platform.service.AppService;
import com.velravik.sdk.platform.service.CloudService;
import com.velravik.sdk.platform.service.FamilyService;
import com.velravik.sdk.platform.service.IotBlobDeviceService;
import com.velravik.sdk.platform.service.IotDeviceService;
import com.velravik.sdk.platform.service.LocationService;
import com.velravik.sdk.platform.service.MessageService;
import com.velravik.sdk.platform.service.PlatformDeviceInfoService;
import com.velravik.sdk.platform.service.PlatformDeviceService;
import com.velravik.sdk.platform.service.PushStatusService;
import com.velravik.sdk.platform.service.RomUpdateService;
import com.velravik.sdk.platform.service.SuspendService;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.AirlinkService;
import com.velravik.sdk.platform.service.v5.ClientService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.romcheck.RomUpgradeCheckService;
import com.velravik.sdk.romupgrade.iot.IoTRomUpgradeService;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpgradeService;
import com.velravik.sdk.utils.ContextUtil;
import com.velravik.sdk.utils.LogUtil;

import java.io.File;
import java.util.Map;

class VelravikImpl extends Velravik {

    /**
     * Set only at the very end of install, after every setup step has succeeded, and cleared by
     * destroy; if any earlier step throws it stays false and the checked getters keep throwing.
     */
    private volatile boolean installed = false;
    private SdkBuilder sdkBuilder;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Created and subscribed at most once per process: after destroy and a new install the null
     * check skips subscribing again, and the existing callback is reused.
     */
    private NetChangeCallback netChangeCallback;
    /**
     * Gate for the network callback, which stays subscribed after destroy: destroy clears this so
     * later network events return early, and install sets it again.
     */
    private volatile boolean netCallbackActive = false;
    /**
     * Receives device-layer debug messages once debugSdk has registered its listener, which
     * happens only when log reporting is enabled.
     */
    LogReportCache deviceLogReportCache = LogReportCache.getInstance();

    /**
     * Holder idiom: the nested class, and so the single instance, is initialized only on the first
     * getInstance call, and class initialization makes this happen once even when several threads
     * call at the same time.
     */
    private static class InstanceHolder {
        static final VelravikImpl instance = new VelravikImpl();
    }

    static VelravikImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Guard used by the getters that need the device layer to be open; it throws rather than
     * returning null.
     */
    private void checkInstalled() {
        if (!installed) {
            throw new UnInstalledException();
        }
    }

    @Override
    public void adbLog() {

    }

    @Override
    public Velravik install(SdkBuilder builder) {
        LogUtil.d("VelravikImpl", "install sdk");
        // Both argument checks run before any state changes, so a rejected call leaves the SDK as
        // it was.
        if (builder == null) {
            throw new NullPointerException("builder is null ");
        }
        if (installed) {
            throw new RuntimeException("Velravik has been installed!");
        }
        sdkBuilder = builder;
        LogUtil.d("VelravikImpl", "set sdkbuilder");
        SdkManager.get().setContext(builder.getContext());
        ContextUtil.get().setContext(builder.getContext());
        // The Wi-Fi info is fetched again for each check and read, and the BSSID is stored only
        // when a Wi-Fi connection reports one; otherwise the device layer keeps its current value.
        if (NetStateDetailUtil.getCurrentWifiInfo() != null && NetStateDetailUtil.getCurrentWifiInfo()
                .getBssid() != null) {
            SdkManager.get()
                    .setWifiBSSID(NetStateDetailUtil.getCurrentWifiInfo().getBssid());
        }
        // Debug output is configured before openSdk runs, so any debug message sent while opening
        // already reaches the registered listener; quiet mode is always off here.
        debugSdk(builder.isReportLog(), false);
        SdkManager.get().openSdk(builder.getContext());

        SdkManager.get().setEnStatus(false);
        DnsManager.getInstance().parse();
        // A configuration verification error is only printed, and install goes on with the
        // remaining steps.
        try {
            ConfigParseHelper.getInstance().init(builder.getContext());
        } catch (DanaConfigVerifyError danaConfigVerifyError) {
            danaConfigVerifyError.printStackTrace();
        }

        // If parse has no result yet, a callback applies the two resolved hosts to the device
        // layer when they arrive; otherwise they are applied straight away. In both cases a key
        // missing from the map passes null to setServerIP.
        if (DnsManager.getInstance().getDnsResult() == null) {
            DnsManager.getInstance().addDnsResultCallback(new DnsManager.DnsResultCallback() {
                @Override
                public void onResult(Map<String, String> dnsResult) {
                    String appHost = dnsResult.get("app-conn-policy.ictun.com");
                    String videoHost = dnsResult.get("video-policy.ictun.com");
                    // 设置ip
                    SdkManager.get().setServerIP(appHost, videoHost);
                }
            });
        } else {
            String appHost = DnsManager.getInstance().getDnsResult().get("app-conn-policy.ictun.com");
            String videoHost = DnsManager.getInstance().getDnsResult().get("video-policy.ictun.com");
            // 设置ip
            SdkManager.get().setServerIP(appHost, videoHost);
        }

        netCallbackActive = true;
        // On each network change while active, DNS is resolved again when there is any network,
        // the BSSID is refreshed and P2P detection rerun on Wi-Fi, and on mobile data a fixed
        // BSSID string is stored instead.
        if (netChangeCallback == null) NetChangeManager.getSingleInstance().subscribeObserver(netChangeCallback = new NetChangeCallback() {
            @Override
            public void netChangeCall(NetDetailType netType) {
                if (!netCallbackActive) {
                    return;
                }
                LogUtil.d("SEARCH", "TYPE = " + netType);
                // NONE means no network at all, so DNS parsing is skipped then.
                if (netType != NetDetailType.NONE) {
                    DnsManager.getInstance().parse();//只要有网络，就解析dns
                }
                if (NetStateDetailUtil.getCurrentWifiInfo() != null && NetStateDetailUtil
                        .getCurrentWifiInfo().getBssid() != null) {
                    SdkManager.get()
                            .setWifiBSSID(NetStateDetailUtil.getCurrentWifiInfo().getBssid());
                    P2pDetectHelper.getInstance().detect(5000, 0);
                    LogUtil.d("SERACH",
                            " CurrentWifiInfo()" + NetStateDetailUtil.getCurrentWifiInfo()
                                    + "Bssid" + NetStateDetailUtil.getCurrentWifiInfo()
                                    .getBssid());
                } else {
                    // With neither Wi-Fi nor mobile data the stored BSSID is left unchanged.
                    if (NetStateBaseUtil.getNetType() == NetType.MOBILE) {
                        SdkManager.get()
                                .setWifiBSSID("00:00:00:00:00:00");
                    }
                }
            }

            @Override
            public boolean isNoNetNotify() {
                return false;
            }
        });

        // The multicast lock lets the app receive multicast packets over Wi-Fi; it is held from
        // here until destroy releases it.
        WifiManager wifiManager = (WifiManager) builder.getContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("com.velravik.video.sdk.MULTICAST_LOCK");
        multicastLock.acquire();

        installed = true;
        // Applies the debug flags again without registering a second listener, since only debugSdk
        // registers one.
        SdkManager.debug(builder.isReportLog(), false);

        LogUtil.isDebug = builder.isReportLog();
        // Runs a final detection pass; the arguments evaluate to 12,000 and 43,200,000, unlike the
        // per-change call that passes 5000 and 0.
        P2pDetectHelper.getInstance().detect(12 * 1000,12 * 60 * 60 *1000);
        return this;
    }

    /**
     * Always applies the debug flags but registers a listener only when enabled; each install that
     * enables reporting adds one listener that forwards every message to the log report cache.
     */
    private void debugSdk(boolean isEnable, boolean isLogQuietModel) {
        SdkManager.debug(isEnable, isLogQuietModel);
        if (!isEnable) return;
        SdkManager.registerDebugCallback(new OnDebugListener() {
            @Override
            public void onDebug(String msg) {
                deviceLogReportCache.recordDeviceInit(msg);
            }
        });
    }


    @Override
    public SdkManager getDeviceSdk() {
        checkInstalled();
        return SdkManager.get();
    }


    @Override
    public void destroy() {
        checkInstalled();
        netCallbackActive = false;
        SdkManager.get().closeSdk();
        multicastLock.release();
        installed = false;
    }

    @Override
    public FamilyService getFamilyService() {
        checkInstalled();
        return FamilyService.getInstance();
    }

    @Override
    public PlatformDeviceService getPlatformDeviceService() {
        checkInstalled();
        return PlatformDeviceService.getInstance();
    }

    @Override
    public PlatformDeviceInfoService getPlatformDeviceInfoService() {
        checkInstalled();
        return PlatformDeviceInfoService.getInstance();
    }

    /**
     * Not guarded: returns null before the first install and the last builder after destroy.
     */
    @Override
    public SdkBuilder getBuilder() {
        return sdkBuilder;
    }

    @Override
    public CloudService getCloudService() {
        // From here on the getters skip checkInstalled and return their service singletons even
        // before install.
        return CloudService.getService();
    }

    @Override
    public AppService getAppService() {
        return AppService.getService();
    }

    @Override
    public RomUpdateService getRomUpdateService() {
        return RomUpdateService.getService();
    }

    @Override
    public MessageService getMessageService() {
        return MessageService.getService();
    }

    @Override
    public LocationService getLocaitonService() {
        return LocationService.getService();
    }

    @Override
    public IotDeviceService getIotDeviceService() {
        return IotDeviceService.getService();
    }

    @Override
    public PushStatusService getPushStatusService() {
        return PushStatusService.getInstance();
    }

    @Override
    public RomUpgradeCheckService getRomUpgradeCheckService() {
        return RomUpgradeCheckService.getInstance();
    }

    @Override
    public AccountService getAccountServiceV5() {
        return AccountService.getService();
    }

    @Override
    public ClientService getClientService() {
        return ClientService.getService();
    }

    @Override
    public AirlinkService getAirlinkService() {
        return AirlinkService.getService();
    }

    @Override
    public IpcRomUpgradeService getIpcRomUpgradeService() {
        return IpcRomUpgradeService.getInstance();
    }

    @Override
    public IoTRomUpgradeService getIotRomUpgradeService() {
        return IoTRomUpgradeService.getInstance();
    }

    @Override
    public IotBlobDeviceService getIotBlobDeviceService() {
        return IotBlobDeviceService.getService();
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return DeviceInfoService.getDeviceInfoService();
    }

    @Override
    public SuspendService getSuspendService() {
        return SuspendService.getInstance();
    }

    /**
     * 获取临时文件存储目录
     */
    private File getDebugFile() {
        // External storage is chosen only when it is both emulated and mounted; in every other
        // case the download cache directory is returned.
        boolean sdCardExist = Environment.isExternalStorageEmulated()
                && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        File rootDir;
        if (sdCardExist) {
            rootDir = Environment.getExternalStorageDirectory();
        } else {
            rootDir = Environment.getDownloadCacheDirectory();
        }
        return rootDir;
    }
}
