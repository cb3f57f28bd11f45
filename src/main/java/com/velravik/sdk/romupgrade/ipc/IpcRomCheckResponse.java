package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

/**
 * The platform's answer to a ROM check: for each device it knows, the version it runs and the
 * newest version it offers (the same when the device is up to date), with that version's change log.
 */
public class IpcRomCheckResponse extends BaseResponse {
    public List<IpcRomCheckResponse.Body> body;

    public static class Body {
        public String device_id;
        public String rom_version;
        public String newest_rom_version;
        public String change_log;
    }
}
