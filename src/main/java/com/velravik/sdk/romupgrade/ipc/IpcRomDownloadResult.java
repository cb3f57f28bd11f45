/*
 * Wraps a ROM download reply in a PlatformApiResult. The response goes only to the superclass
 * constructor, and createBy stores nothing.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomDownloadResponse;

public class IpcRomDownloadResult extends PlatformApiResult<IpcRomDownloadResponse> {
    public IpcRomDownloadResult(IpcRomDownloadResponse response) { super(response); }
    public void createBy(IpcRomDownloadResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
