package com.velravik.sdk.platform.response.cloud;

import java.util.List;

public class GetUserCloudInfoResponse {
    public static final List<GetUserCloudInfoResponse.Body> body = null;
    private Object code;
    public Object getCode() {
        return code;
    }
    public static class Body {
    }
}
