package com.velravik.sdk.platform.result.v5.userlogin;

import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;

/** The platform's answer to a logout: its code only. */
public class UserLogoutResult extends PlatformApiResult<BaseResponse> {

    public UserLogoutResult(BaseResponse response) {
        super(response);
    }

    @Override
    protected void createBy(BaseResponse response) {
    }
}
