package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomCheckResponse;

public class IpcRomCheckResult extends PlatformApiResult<IpcRomCheckResponse> {
    public IpcRomCheckResult(IpcRomCheckResponse p0) { super(p0); }
    public void createBy(IpcRomCheckResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
