package com.velravik.sdk.romupgrade.ipc;

import rx.Observable;

public class IpcRomUpgradeInterface {
    public Observable<IpcRomCheckResponse> ipcCheckRom(IpcRomCheckRequest ipcRomCheckRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<IpcRomDownloadResponse> ipcDownloadRom(IpcRomDownloadRequest ipcRomDownloadRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<IpcRomUpdateResponse> ipcUpdateRom(IpcRomUpdateRequest ipcRomUpdateRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
