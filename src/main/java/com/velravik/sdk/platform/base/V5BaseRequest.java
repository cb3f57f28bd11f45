package com.velravik.sdk.platform.base;

/**
 * Base of the platform's v5 requests: the command name and the API version of the command
 * (the version goes in request_id, which the v5 server reads as the command version).
 */
public abstract class V5BaseRequest extends BaseRequest {

    public V5BaseRequest(String cmd, int version) {
        super(cmd, version);
    }

    public V5BaseRequest(String cmd, int version, int page, int page_size) {
        super(cmd, version, page, page_size);
    }

    @Override
    public boolean verifyParameters() {
        return cmd != null && cmd.length() > 0;
    }
}
