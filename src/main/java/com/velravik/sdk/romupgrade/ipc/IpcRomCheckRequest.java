package com.velravik.sdk.romupgrade.ipc;

import java.util.List;

public class IpcRomCheckRequest {
    public IpcRomCheckRequest() { }
    public IpcRomCheckRequest(int p0, List<String> p1) { }
}
