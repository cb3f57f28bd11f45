/*
 * Sends a sync-updates command for one lock uid with a fresh serial; both outcomes are only
 * logged, with no callback to the caller.
 */
package com.zenlavex.homemate.model.lock.olock;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.AppUtils;

public class ExitSetupModeRequest extends BaseRequest2 {

    public ExitSetupModeRequest(Context context) {
        this.mContext = context;

    }

    public static ExitSetupModeRequest newInstance() {
        // Creates an instance bound to the application context from ViHomeApplication.
        return new ExitSetupModeRequest(ViHomeApplication.getAppContext());
    }

    public void exitSetupMode(String uid) {
        try {
            // The serial comes from AppUtils, and the uid is also set on the command itself before
            // sending.
            long serial = AppUtils.generateSerial();
            final Command command = ServerRequestBuilder.syncUpdates(mContext, uid, serial);
            command.setUid(uid);
            this.doRequestAsync(mContext, this, command);
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so the caller gets
            // no sign of failure.
            e.printStackTrace();
        }

    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.hzqLog().d("ExitSetupMode, request fail, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        MyLogger.hzqLog().d("ExitSetupMode, request success, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }
}
