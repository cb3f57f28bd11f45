/*
 * Wraps a ROM update reply in a PlatformApiResult. The response goes only to the superclass
 * constructor, and createBy stores nothing.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpdateResponse;

public class IpcRomUpdateResult extends PlatformApiResult<IpcRomUpdateResponse> {
    public IpcRomUpdateResult(IpcRomUpdateResponse response) { super(response); }
    public void createBy(IpcRomUpdateResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
