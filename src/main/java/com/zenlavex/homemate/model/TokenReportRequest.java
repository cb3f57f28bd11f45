/*
 * Reports the client's language code, platform "Android" and token to the server, and passes the
 * server's result to onTokenReported. startReport reads the token from CommonUtil2 and calls
 * reportToken. reportToken stores the values in fields and calls sendReport, which marks the
 * request config with state 2 before sending. The main-thread handler accepts only tracked serials
 * with command 83. It stops the serial and unregisters before calling onTokenReported.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.CommonUtil2;

import de.greenrobot.event.EventBus;

/**
 * 上报客户端信息，包括应用token和手机系统
 */

public abstract class TokenReportRequest extends BaseRequest2 {

    private String clientId;
    private String platform;
    private String token;
    /**
     * Always the application context. The constructor's argument is not stored.
     */
    private Context context = ViHomeApplication.getAppContext();

    public TokenReportRequest(Context context) {
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        EventBus.getDefault().post(new TokenReportEvent(83
                , serial, errorCode));
    }

    public final void onEventMainThread(TokenReportEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) ||
                event.getCmd() != 83) {
            MyLogger.commLog().e("Serial not equal."
                    + "reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }

        stopRequest(reSerial);
        unregisterEvent(this);
        // Only onTokenReported receives the result. eventDataListener is not notified.
        onTokenReported(event.getResult());
    }

    public void startReport() {
        String token = CommonUtil2.getToken(context);
        reportToken(token);
    }

    public void reportToken(String token) {
        String languageCode = CommonUtil2.getLanguageCode(context);
        String platform = "Android";
        // The clientId field holds the language code, not a separate client identifier.
        this.clientId = languageCode;
        this.platform = platform;
        this.token = token;
        sendReport(languageCode, platform, token);
    }

    /**
     * Can be called directly. That skips updating the clientId, platform and token fields.
     */
    public void sendReport(String languageCode, String platform, String token) {
        Command command = ServerRequestBuilder.requestClientInfoReport(context
                , languageCode, platform, token);
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.state = 2;
        doRequestAsync(context, this, command);
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onTokenReported(int result);
}
