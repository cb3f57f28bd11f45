package com.velravik.sdk.romupgrade.ipc;

public class IpcRomDownloadRequest {
    public IpcRomDownloadRequest() { }
    public IpcRomDownloadRequest(int p0, String p1, String p2, boolean p3) { }
}
