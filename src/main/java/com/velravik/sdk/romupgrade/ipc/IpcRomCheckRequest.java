/*
 * The request body for the IpcRomCheck command: V5BaseRequest with command name and 1, plus api
 * type and device ids.
 */
package com.velravik.sdk.romupgrade.ipc;

import com.velravik.sdk.platform.base.V5BaseRequest;
import java.util.List;

public class IpcRomCheckRequest extends V5BaseRequest {
    public int api_type;
    public List<String> device_ids;

    /**
     * This form leaves api_type 0 and device_ids null.
     */
    public IpcRomCheckRequest() { super("IpcRomCheck", 1); }
    public IpcRomCheckRequest(int apiType, List<String> deviceIds) {
        super("IpcRomCheck", 1);
        api_type = apiType;
        device_ids = deviceIds;
    }
}
