package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class IpcRomUpdateRequest extends V5BaseRequest {
    public IpcRomUpdateRequest() { super("IpcRomUpdate", 1); }
    public IpcRomUpdateRequest(int p0, String p1, int p2, boolean p3) { super("IpcRomUpdate", 1); }
}
