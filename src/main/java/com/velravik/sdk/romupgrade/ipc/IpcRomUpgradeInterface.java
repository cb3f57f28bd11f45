package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform ROM check, download and update calls (v5 platform API host; PlatformApiRetrofit builds the
 * service from the annotations). Each request goes as the JSON body; its cmd names the command.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V5)
public interface IpcRomUpgradeInterface {
    @POST("v5/rom")
    Observable<IpcRomCheckResponse> ipcCheckRom(@Body IpcRomCheckRequest ipcRomCheckRequest);

    @POST("v5/rom")
    Observable<IpcRomDownloadResponse> ipcDownloadRom(@Body IpcRomDownloadRequest ipcRomDownloadRequest);

    @POST("v5/rom")
    Observable<IpcRomUpdateResponse> ipcUpdateRom(@Body IpcRomUpdateRequest ipcRomUpdateRequest);
}
