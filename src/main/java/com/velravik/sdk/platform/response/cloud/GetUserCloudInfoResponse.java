package com.velravik.sdk.platform.response.cloud;

import java.util.List;

public class GetUserCloudInfoResponse {
    public List<GetUserCloudInfoResponse.Body> body;
    private Object code;
    public Object getCode() {
        return code;
    }
    public static class Body {
    }
}
