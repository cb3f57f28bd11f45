package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

/**
 * 查询家庭信息（例如扫描家庭二维码后）。The answer (a QueryFamilyInfoEvent holding the family, or a
 * failure) comes to onResult on the main thread.
 */
public abstract class QueryFamilyInfoRequest extends BaseRequest2 {

    public QueryFamilyInfoRequest() {
        cmd = 241;
    }

    public void queryFamilyInfo(String familyId) {
        Command command = ServerRequestBuilder.queryFamilyInfo(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }

    public void cancelRequest() {
        stopRequest();
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        onResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        onResult(baseEvent);
    }

    public abstract void onResult(BaseEvent baseEvent);
}
