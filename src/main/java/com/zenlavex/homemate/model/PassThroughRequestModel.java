/*
 * A generic pass-through request that presets the command number to 289 and keeps the base class's
 * success and failure handling unchanged.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Description:公共透传请求模块
 */

public class PassThroughRequestModel extends BaseRequest2{

    public PassThroughRequestModel(){
        this.cmd = 289;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
    }
}
