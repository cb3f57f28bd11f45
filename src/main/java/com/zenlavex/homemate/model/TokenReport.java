/*
 * Reports the phone's push token, language and OS name to the server, and passes the result code
 * to onTokenReportResult. The three startTokenReport overloads chain down. The no-argument form
 * reads the token through PhoneUtil, the one-argument form adds the local language and "Android",
 * and the three-argument form builds and sends the command with request config state 2. Replies
 * and send failures, which are posted as a TokenReportEvent with code 83, both end in
 * onEventMainThread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

public abstract class TokenReport extends BaseRequest {
    private Context mContext;
    private String mPhoneToken, mLanguage, mOs;

    /**
     * The context argument is not stored; the application context is used instead.
     */
    public TokenReport(Context context) {
        this.mContext = ViHomeApplication.getAppContext();
    }

    public void startTokenReport() {
        mPhoneToken = PhoneUtil.getToken(mContext);
        startTokenReport(mPhoneToken);
    }

    /**
     * 自定义新的phoneToken
     *
     * @param phoneToken 上报的phoneToken
     */
    public void startTokenReport(String phoneToken) {
        mLanguage = PhoneUtil.getLocalLanguage(mContext);
        mOs = "Android";
        mPhoneToken = phoneToken;
        startTokenReport(mLanguage, mOs, mPhoneToken);
    }

    public void startTokenReport(String language, String os, String phoneToken) {
        Command cmd = CmdManager.tokenReport(mContext, language, os, phoneToken);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    final public void onEventMainThread(TokenReportEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial needProcess accepts and whose code is 83 is handled; any other
        // event is only logged.
        if (needProcess(reSerial) && event.getCmd() == 83) {
            stopRequest(reSerial);
            int result = event.getResult();
            unregisterEvent(this);
            // Only onTokenReportResult is told the result here; eventDataListener is not called.
            onTokenReportResult(result);
        } else {
            MyLogger.commLog().e("Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int error) {
        EventBus.getDefault().post(new TokenReportEvent(83, serial, error));
    }

    public abstract void onTokenReportResult(int result);

}
