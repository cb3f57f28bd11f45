/*
 * The request body for the IpcRomDownload command. Both constructors pass the same command name
 * and 1, building identical requests.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class IpcRomDownloadRequest extends V5BaseRequest {
    public IpcRomDownloadRequest() { super("IpcRomDownload", 1); }
    public IpcRomDownloadRequest(int apiType, String deviceId, String softId, boolean subscribe) { super("IpcRomDownload", 1); }
}
