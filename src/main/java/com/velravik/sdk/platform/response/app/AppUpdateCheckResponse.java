/*
 * Reply holding a list of Body entries; Body declares no fields.
 */
package com.velravik.sdk.platform.response.app;

import com.velravik.sdk.platform.base.BaseResponse;
import java.util.List;

public class AppUpdateCheckResponse extends BaseResponse {
    public List<Body> body;
    public static class Body {
    }
}
