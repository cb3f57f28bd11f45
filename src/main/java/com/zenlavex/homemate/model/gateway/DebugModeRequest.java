/*
 * Turns debug mode on or off for a gateway by sending a device action command, and reports the
 * outcome through onDebugResult, which does nothing unless overridden. enableDebug and
 * disableDebug both go through sendDebugCommand, which records the uid so that the success and
 * failure handlers can both pass it to onDebugResult along with the event's result code.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.BaseRequest2;

/**
 * DebugModeRequest.
 * <p/>
 * 调试模式（黑科技）
 */
public class DebugModeRequest extends BaseRequest2 {

    private String uid;

    /**
     * 发送调试指令
     *
     * @param uid         网关uid
     * @param action      EnableDebug（设置）   DisableDebug（取消）
     */
    private void sendDebugCommand(String uid, String action) {
        // Stored before sending because the result handlers receive only the event, and they need
        // to report which gateway the result belongs to.
        this.uid = uid;
        Command command = ServerRequestBuilder.deviceActionCommand(mContext, uid, action, RequestConfig.getOnlyLocalConfig(true));
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        onDebugResult(uid, event.getResult());
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        onDebugResult(uid, event.getResult());
    }

    public void onDebugResult(String uid, int resultId) {

    }

    /**
     * 设置调试模式
     *
     * @param uid 网关uid
     */
    public void enableDebug(String uid) {
        sendDebugCommand(uid, "EnableDebug");
    }

    /**
     * 取消调试模式
     *
     * @param uid 网关uid
     */
    public void disableDebug(String uid) {
        sendDebugCommand(uid, "DisableDebug");
    }
}
