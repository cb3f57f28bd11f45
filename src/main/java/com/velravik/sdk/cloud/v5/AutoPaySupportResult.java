/*
 * Wraps an AutoPaySupportResponse as a platform API result; support() returns false whatever the
 * response holds, and createBy does nothing with its argument.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.cloud.v5.AutoPaySupportResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;

public class AutoPaySupportResult extends PlatformApiResult<AutoPaySupportResponse> {
    public AutoPaySupportResult(AutoPaySupportResponse p0) { super(p0); }
    public void createBy(AutoPaySupportResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
    public boolean support() {
        return false;
    }
}
