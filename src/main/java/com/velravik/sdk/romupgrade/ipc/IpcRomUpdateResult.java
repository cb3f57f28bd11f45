package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpdateResponse;

public class IpcRomUpdateResult extends PlatformApiResult<IpcRomUpdateResponse> {
    public IpcRomUpdateResult(IpcRomUpdateResponse p0) { super(p0); }
    public void createBy(IpcRomUpdateResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
