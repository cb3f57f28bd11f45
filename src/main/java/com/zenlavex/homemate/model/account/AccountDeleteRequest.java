/*
 * Asks the server to delete the current account by sending command 343 with an empty JSON body.
 * Both the success and the fail path go through finishRequest, which unsubscribes and passes the
 * result code to onResult for subclasses.
 */
package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

/**
 * 注销账号
 *
 */
public class AccountDeleteRequest extends BaseRequest2 {

    public AccountDeleteRequest() {
    }

    public void sendRequest() {
        Command command = ServerRequestBuilder.sendCommand(343, getRequestObject());
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    private void finishRequest(BaseEvent event) {
        unregisterEvent(this);
        // A null event counts as result 1.
        int result = event != null ? event.getResult() : 1;
        onResult(result);
    }

    @Override
    protected final JSONObject getRequestObject() {
        return new JSONObject();
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        finishRequest(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        finishRequest(event);
    }

    /**
     * Empty hook; it gets the event's result code, or 1 when no event came.
     */
    public void onResult(int result) {

    }
}
