package com.velravik.sdk.romupgrade.ipc;

public class IpcRomUpdateRequest {
    public IpcRomUpdateRequest() { }
    public IpcRomUpdateRequest(int p0, String p1, int p2, boolean p3) { }
}
