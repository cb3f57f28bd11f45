/*
 * Client for the device ROM check, download and update requests. Each call builds a fresh Retrofit
 * service from IpcRomUpgradeInterface and packs its arguments into a request object. It then
 * passes the raw response Observable, together with that request, to a PlatformObservableWrapper
 * whose get() yields the result type the caller subscribes to. Apart from the lazily created
 * singleton, nothing is kept between calls.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.observable.PlatformObservableWrapper;

import java.util.List;

import rx.Observable;

public class IpcRomUpgradeService {

    private static IpcRomUpgradeService mInstance;

    private IpcRomUpgradeService() {
    }

    public static IpcRomUpgradeService getInstance() {
        if (mInstance == null) {
            mInstance = new IpcRomUpgradeService();
        }
        return mInstance;
    }

    /**
     * Sends a single check request covering every id in deviceIds; the wrapper turns the
     * IpcRomCheckResponse into an IpcRomCheckResult.
     */
    public Observable<IpcRomCheckResult> getIpcRomCheck(int apiType, List<String> deviceIds) {
        IpcRomUpgradeInterface ipcRomUpgradeInterface = new PlatformApiRetrofit<>(IpcRomUpgradeInterface.class).getRxCallService();
        IpcRomCheckRequest ipcRomCheckRequest = new IpcRomCheckRequest(apiType, deviceIds);
        Observable<IpcRomCheckResponse> observable = ipcRomUpgradeInterface.ipcCheckRom(ipcRomCheckRequest);
        // The empty braces create an anonymous subclass of the wrapper with both type arguments
        // fixed. Every method repeats this construction, always with true as the third argument.
        PlatformObservableWrapper<IpcRomCheckResponse, IpcRomCheckResult> ipcRomCheckResultPlatformObservableWrapper = new PlatformObservableWrapper<IpcRomCheckResponse, IpcRomCheckResult>(observable, ipcRomCheckRequest, true) {
        };
        return ipcRomCheckResultPlatformObservableWrapper.get();
    }

    /**
     * subscribe is passed through to the download request as given; the three-argument overload
     * below sends false for it.
     */
    public Observable<IpcRomDownloadResult> orderIpcDownloadRom(int apiType, String deviceId, String softId, boolean subscribe) {
        IpcRomUpgradeInterface ipcRomUpgradeInterface = new PlatformApiRetrofit<>(IpcRomUpgradeInterface.class).getRxCallService();
        IpcRomDownloadRequest request = new IpcRomDownloadRequest(apiType, deviceId, softId, subscribe);
        Observable<IpcRomDownloadResponse> observable = ipcRomUpgradeInterface.ipcDownloadRom(request);
        PlatformObservableWrapper<IpcRomDownloadResponse, IpcRomDownloadResult> ipcRomDownloadResultPlatformObservableWrapper = new PlatformObservableWrapper<IpcRomDownloadResponse, IpcRomDownloadResult>(observable, request, true) {
        };
        return ipcRomDownloadResultPlatformObservableWrapper.get();
    }

    /**
     * force is passed through to the update request as given; the overload without it sends false.
     */
    public Observable<IpcRomUpdateResult> orderIpcUpdateRom(int apiType, String deviceId, int channel, boolean force) {
        IpcRomUpgradeInterface ipcRomUpgradeInterface = new PlatformApiRetrofit<>(IpcRomUpgradeInterface.class).getRxCallService();
        IpcRomUpdateRequest request = new IpcRomUpdateRequest(apiType, deviceId, channel, force);
        Observable<IpcRomUpdateResponse> observable = ipcRomUpgradeInterface.ipcUpdateRom(request);
        PlatformObservableWrapper<IpcRomUpdateResponse, IpcRomUpdateResult> ipcRomUpdateResultPlatformObservableWrapper = new PlatformObservableWrapper<IpcRomUpdateResponse, IpcRomUpdateResult>(observable, request, true) {
        };
        return ipcRomUpdateResultPlatformObservableWrapper.get();
    }

    /**
     * Behaves like the four-argument download call with subscribe fixed to false.
     */
    public Observable<IpcRomDownloadResult> orderIpcDownloadRom(int apiType, String deviceId, String softId) {
        IpcRomUpgradeInterface ipcRomUpgradeInterface = new PlatformApiRetrofit<>(IpcRomUpgradeInterface.class).getRxCallService();
        IpcRomDownloadRequest request = new IpcRomDownloadRequest(apiType, deviceId, softId, false);
        Observable<IpcRomDownloadResponse> observable = ipcRomUpgradeInterface.ipcDownloadRom(request);
        PlatformObservableWrapper<IpcRomDownloadResponse, IpcRomDownloadResult> ipcRomDownloadResultPlatformObservableWrapper = new PlatformObservableWrapper<IpcRomDownloadResponse, IpcRomDownloadResult>(observable, request, true) {
        };
        return ipcRomDownloadResultPlatformObservableWrapper.get();
    }

    /**
     * Behaves like the four-argument update call with force fixed to false.
     */
    public Observable<IpcRomUpdateResult> orderIpcUpdateRom(int apiType, String deviceId, int channel) {
        IpcRomUpgradeInterface ipcRomUpgradeInterface = new PlatformApiRetrofit<>(IpcRomUpgradeInterface.class).getRxCallService();
        IpcRomUpdateRequest request = new IpcRomUpdateRequest(apiType, deviceId, channel, false);
        Observable<IpcRomUpdateResponse> observable = ipcRomUpgradeInterface.ipcUpdateRom(request);
        PlatformObservableWrapper<IpcRomUpdateResponse, IpcRomUpdateResult> ipcRomUpdateResultPlatformObservableWrapper = new PlatformObservableWrapper<IpcRomUpdateResponse, IpcRomUpdateResult>(observable, request, true) {
        };
        return ipcRomUpdateResultPlatformObservableWrapper.get();
    }


}
