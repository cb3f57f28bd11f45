/*
 * The request body for the IpcRomUpdate command. Both constructors pass the same command name and
 * 1 to V5BaseRequest.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class IpcRomUpdateRequest extends V5BaseRequest {
    public IpcRomUpdateRequest() { super("IpcRomUpdate", 1); }
    public IpcRomUpdateRequest(int apiType, String deviceId, int channel, boolean force) { super("IpcRomUpdate", 1); }
}
