/*
 * Runs the SMS-code login for a LoginHandler with cmd 331, using a two-step flow. The login reply
 * is held in pendingEvent and an app setup request follows. Its accessToken is written into the
 * held payload before the parent's success handler runs. Failures and exceptions go to the parent
 * under the login command's serial.
 */
package com.zenlavex.homemate.model.login;

import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;

/**
 * 用于短信登录
 */
public class SmsLoginHandler extends BaseRequest2 {

    private static final int MSG_LOGIN_RESULT = 1;

    private final LoginHandler loginHandler;

    private AppSetupRequest loginRequest;

    private volatile BaseEvent pendingEvent;

    public SmsLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
        if (loginHandler != null) {
            mContext = loginHandler.mContext;
        }
        cmd = 331;
    }

    public void login(LoginParam param) {
        loginWithConfig(param, RequestConfig.getOnlyRemoteConfig());
    }

    public void loginWithConfig(LoginParam param, RequestConfig config) {
        // Stops result processing for any earlier login and its setup request before sending.
        cancelLogin();
        cmd = 331;
        Command command = ServerRequestBuilder.loginWithSms(mContext, param, config);
        if (command != null) {
            if (loginHandler != null) {
                // Registered in the parent's map, since the parent's callbacks look the param up
                // by this serial.
                loginHandler.putPendingParam(command.getSerial(), param);
            }
        }
        doRequestAsync(mContext, this, command);
    }

    public void cancelLogin() {
        stopProcessResult();
        if (loginRequest != null) {
            loginRequest.stopProcessResult();
        }
    }

    @Override
    protected void onAsyncException(String result, long serial, int cmd) {
        if (loginHandler != null) {
            loginHandler.onAsyncException(result, serial, cmd);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        if (loginHandler != null) {
            loginHandler.onMainThreadFailResult(event);
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        // Held until the setup request answers; the parent sees the login reply only then.
        pendingEvent = event;
        initLoginRequest();
        loginRequest.requestAppSetupId();
    }

    private void initLoginRequest() {
        if (loginRequest == null) {
            loginRequest = new AppSetupRequest(mContext) {
                @Override
                protected void onAsyncException(String result, long serial, int cmd) {
                    if (loginHandler != null) {
                        // Swaps in the login serial because the setup request's own serial is not
                        // in the parent's map.
                        loginHandler.onAsyncException(result, pendingEvent.getSerial(), cmd);
                    }
                }

                @Override
                protected void onBackgroundThreadSuccessResult(BaseEvent event) {
                    String set = event.getPayloadJson().optString("accessToken");
                    if (!TextUtils.isEmpty(set)) {
                        if (loginHandler != null) {
                            try {
                                 // Adds the token to the login payload, where LoginHandler reads
                                 // it as accessToken for flag 2.
                                 pendingEvent.getPayloadJson().put("accessToken", set);
                                loginHandler.onBackgroundThreadSuccessResult(pendingEvent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (loginHandler != null) {
                            // With no token, the setup reply is passed on instead, tagged with the
                            // login serial and delivered through a message.
                            event.setSerial(pendingEvent.getSerial());
                            sendMessage(MSG_LOGIN_RESULT, event);
                        }
                    }
                }

                @Override
                protected void onMainThreadFailResult(BaseEvent event) {
                    if (loginHandler != null) {
                        event.setSerial(pendingEvent.getSerial());
                        loginHandler.onMainThreadFailResult(event);
                    }
                }
            };
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == MSG_LOGIN_RESULT) {
            BaseEvent event = (BaseEvent) msg.obj;
            loginHandler.onBackgroundThreadSuccessResult(event);
        }
    }
}
