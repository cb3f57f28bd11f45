package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class IpcRomDownloadRequest extends V5BaseRequest {
    public IpcRomDownloadRequest() { super("IpcRomDownload", 1); }
    public IpcRomDownloadRequest(int p0, String p1, String p2, boolean p3) { super("IpcRomDownload", 1); }
}
