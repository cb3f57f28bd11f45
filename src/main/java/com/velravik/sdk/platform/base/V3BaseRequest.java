package com.velravik.sdk.platform.base;

/**
 * Base of the platform's older (v3) requests: a command name and a request id.
 */
public abstract class V3BaseRequest extends BaseRequest {

    public V3BaseRequest(String cmd, int request_id) {
        super(cmd, request_id);
    }

    @Override
    public boolean verifyParameters() {
        return cmd != null && cmd.length() > 0;
    }
}
