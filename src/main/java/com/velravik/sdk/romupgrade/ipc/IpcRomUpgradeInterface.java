package com.velravik.sdk.romupgrade.ipc;

import rx.Observable;

public class IpcRomUpgradeInterface {
    public Observable<IpcRomCheckResponse> ipcCheckRom(IpcRomCheckRequest ipcRomCheckRequest) {
        return null;
    }
    public Observable<IpcRomDownloadResponse> ipcDownloadRom(IpcRomDownloadRequest ipcRomDownloadRequest) {
        return null;
    }
    public Observable<IpcRomUpdateResponse> ipcUpdateRom(IpcRomUpdateRequest ipcRomUpdateRequest) {
        return null;
    }
}
