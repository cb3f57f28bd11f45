/*
 * Sends a key action for a control number through the local route only. Both the success and the
 * failure result go to handleKeyResult, which is empty here and meant to be overridden. The base
 * class handlers run first through super.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 按键动作请求类
 */
public class KeyActionRequest extends BaseRequest2 {
    public final static String KEY_NO = "keyNo";
    public final static String KEY_ACTION = "keyAction";


    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleKeyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleKeyResult(event);
    }

    /**
     * 提交按键动作请求，只走本地
     */
    public void sendKeyAction(String uid, String controlNo, int keyNo, int keyAction) {
        // Sets the inherited cmd field to 120 before the command is built and sent, so the field
        // already holds that code when a result comes back.
        cmd = 120;
        Command command =
                ServerRequestBuilder.requestKeyAction(mContext, uid, controlNo, keyNo, keyAction, RequestConfig.getOnlyLocalConfig());
        doRequestAsync(mContext, this, command);

    }

    /**
     * Empty hook, called after both the success and the failure base handling. Override it to
     * react to the key result.
     */
    public void handleKeyResult(BaseEvent event) {
    }
}
