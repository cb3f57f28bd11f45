/*
 * Sends a key trigger command (cmd 120) for one key of a device over a local-only request config.
 * Both success and failure results are routed to onKeyTriggerResult, which does nothing here, so a
 * subclass overrides it to receive the result.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 发送按键触发请求
 */
public class SendKeyTriggerAction extends BaseRequest {

    public static final String KEY_NO = "keyNo";

    public static final String KEY_ACTION = "keyAction";

    public void keyTrigger(String uid, String deviceId, int keyNo, int keyAction) {
        cmd = 120;
        Command command = CmdManager.keyTriggerCmd(mContext, uid, deviceId, keyNo, keyAction, RequestConfig.getOnlyLocalConfig());
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Runs after the base class has handled the event, for failures as well, so an override
        // must check the event's result itself.
        onKeyTriggerResult(event);

    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onKeyTriggerResult(event);
    }

    /**
     * 按键触发结果
     */
    public void onKeyTriggerResult(BaseEvent event) {

    }
}
