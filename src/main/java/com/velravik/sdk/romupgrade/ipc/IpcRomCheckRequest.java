package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;
import java.util.List;

public class IpcRomCheckRequest extends V5BaseRequest {
    public IpcRomCheckRequest() { super("IpcRomCheck", 1); }
    public IpcRomCheckRequest(int p0, List<String> p1) { super("IpcRomCheck", 1); }
}
