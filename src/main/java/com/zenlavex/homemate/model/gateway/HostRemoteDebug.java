/*
 * Sends an enable or disable remote-debug order to a hub with a local-only request config, and
 * reports the outcome through onDebugResult. Success and failure both stop further result
 * processing first, then pass on the event's result with the uid stored by the most recent call.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 主机地址远程调试
 */
public class HostRemoteDebug extends BaseRequest {
    private String mUid;


    public void enableDebug(String uid) {
        debug(uid, "EnableDebug");
    }

    public void disableDebug(String uid) {
        debug(uid, "DisableDebug");
    }

    private void debug(String uid, String order) {
        // The uid is overwritten on every call, so overlapping requests all report the most
        // recently requested uid.
        this.mUid = uid;
        Command command = CmdManager.hostRemoteDebug(mContext, uid, order, RequestConfig.getOnlyLocalConfig(true));
        // The command code is taken from the built command instead of being fixed in a
        // constructor.
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        int errorCode = baseEvent.getResult();
        onDebugResult(mUid, errorCode);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        onDebugResult(mUid, baseEvent.getResult());
    }

    /**
     * Empty by default; subclasses override it to receive the event's result code.
     */
    public void onDebugResult(String uid, int errorCode) {

    }

}
