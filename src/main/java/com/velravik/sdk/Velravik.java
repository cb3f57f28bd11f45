/*
 * Abstract SDK facade: a static get() plus abstract getters for the device SdkManager, the
 * SdkBuilder and each platform service. These range from the family, cloud, message and location
 * services to ROM update and upgrade checks, the IoT device services, and the v5 account, client,
 * airlink and device-info services.
 */
package com.velravik.sdk;

import com.velravik.sdk.device.SdkManager;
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

/**
 * Entry point of the Velravik SDK. get() returns the single installed instance (VelravikImpl);
 * install(SdkBuilder) must run before the device SDK and platform services are used.
 */
public abstract class Velravik {

    /**
     * Delegates to VelravikImpl.getInstance() on every call, so callers work with this abstract
     * type and need not construct the implementation themselves.
     */
    public static Velravik get() {
        return VelravikImpl.getInstance();
    }

    public abstract void adbLog();

    /**
     * Returns a Velravik, so install can be chained with a getter, as in
     * Velravik.get().install(builder).getDeviceSdk().
     */
    public abstract Velravik install(SdkBuilder builder);

    public abstract SdkManager getDeviceSdk();

    public abstract void destroy();

    public abstract FamilyService getFamilyService();

    public abstract PlatformDeviceService getPlatformDeviceService();

    public abstract PlatformDeviceInfoService getPlatformDeviceInfoService();

    /**
     * Gives access to the SDK settings held by an SdkBuilder: the context, the api type, the
     * client id and the log reporting flag.
     */
    public abstract SdkBuilder getBuilder();

    public abstract CloudService getCloudService();

    public abstract AppService getAppService();

    public abstract RomUpdateService getRomUpdateService();

    public abstract MessageService getMessageService();

    public abstract LocationService getLocaitonService();

    public abstract IotDeviceService getIotDeviceService();

    public abstract PushStatusService getPushStatusService();

    public abstract RomUpgradeCheckService getRomUpgradeCheckService();

    /**
     * AccountService, ClientService, AirlinkService and DeviceInfoService come from the
     * platform.service.v5 package, while the remaining services returned here come from
     * platform.service, romcheck or romupgrade.
     */
    public abstract AccountService getAccountServiceV5();

    public abstract ClientService getClientService();

    public abstract AirlinkService getAirlinkService();

    public abstract IpcRomUpgradeService getIpcRomUpgradeService();

    public abstract IoTRomUpgradeService getIotRomUpgradeService();

    public abstract IotBlobDeviceService getIotBlobDeviceService();

    public abstract DeviceInfoService getDeviceInfoService();

    public abstract SuspendService getSuspendService();
}
