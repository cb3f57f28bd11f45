/*
 * Sends one message-read request with command 267. The result code of either outcome goes to
 * onResultCode, which subclasses override and which does nothing here. Both result hooks call
 * their base version before calling onResultCode.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;

public class SimpleRequestModel extends BaseRequest2 {

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onResultCode(event.getResult());
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onResultCode(event.getResult());
    }

    public void requestData(Context context, String uid, String userName) {
        // cmd is set before the request is sent.
        cmd = 267;
        Command commandMessage = ServerRequestBuilder.requestMessageRead(context, uid, userName);
        // The request is sent with the base class's mContext; the context argument only builds the
        // command.
        doRequestAsync(mContext, this, commandMessage);
    }


    public void onResultCode(int resultCode) {
    }


}
