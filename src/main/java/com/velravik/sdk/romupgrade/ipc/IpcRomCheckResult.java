/*
 * Wraps a ROM check response in a PlatformApiResult and exposes its per-device entries through
 * getRoms.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomCheckResponse;

import java.util.ArrayList;
import java.util.List;

public class IpcRomCheckResult extends PlatformApiResult<IpcRomCheckResponse> {
    private List<IpcRomCheckResponse.Body> roms = new ArrayList<>();

    public IpcRomCheckResult(IpcRomCheckResponse response) {
        super(response);
        createBy(response);
    }

    /**
     * Keeps the initial empty list when the response or its body is null, so roms never becomes
     * null. Otherwise it shares the response's list rather than copying it.
     */
    public void createBy(IpcRomCheckResponse baseResponse) {
        if (baseResponse != null && baseResponse.body != null) {
            roms = baseResponse.body;
        }
    }

    /** Each checked device's firmware, as the platform answered it. */
    public List<IpcRomCheckResponse.Body> getRoms() {
        return roms;
    }
}
