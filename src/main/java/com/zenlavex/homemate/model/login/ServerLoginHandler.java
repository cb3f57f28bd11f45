/*
 * Runs the one-key server login and a follow-up app setup request before handing the outcome to
 * the owning LoginHandler. The login command is registered in the parent's pendingParams under its
 * serial. On success the reply is held in pendingEvent and an AppSetupRequest is sent; its
 * accessToken is written into the held payload before the parent's success handler runs. Failures
 * and exceptions are forwarded with the login command's serial so the parent can find the
 * LoginParam. A 704 failure that names a phone first refreshes the cached server host, and the
 * canceled flag stops that lookup from reporting after cancelLogin.
 */
package com.zenlavex.homemate.model.login;

import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.ObtainServerHost;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.socket.SocketConfig;

import executor2.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于服务器登录
 */
public class ServerLoginHandler extends BaseRequest2 {

    private static final int MSG_LOGIN_RESULT = 1;

    private final LoginHandler loginHandler;

    private ObtainServerHost serverHostObtainer;

    private AppSetupRequest loginRequest;

    /**
     * Holds the login reply, or the 704 failure, until the follow-up step finishes. The follow-up
     * callbacks read it for its serial and payload.
     */
    private volatile BaseEvent pendingEvent;

    private volatile boolean canceled = false;

    public ServerLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
        if (loginHandler != null) {
            mContext = loginHandler.mContext;
        }
        cmd = 332;
    }

    public void login(LoginParam param) {
        loginWithConfig(param, RequestConfig.getOnlyRemoteConfig());
    }

    public void loginWithConfig(LoginParam param, RequestConfig config) {
        // cancelLogin sets canceled to true, so it must be cleared again here or a host lookup
        // started by this login would be ignored.
        cancelLogin();
        canceled = false;
        // Any other flag keeps the cmd from the previous call, which starts at 332.
        if (param.loginFlag == 3) {
            cmd = 332;
        } else if (param.loginFlag == 4) {
            cmd = 335;
        }
        Command command = ServerRequestBuilder.loginWithOneKey(mContext, param, config);
        if (command != null) {
            if (loginHandler != null) {
                loginHandler.putPendingParam(command.getSerial(), param);
            }
        }
        doRequestAsync(mContext, this, command);
    }

    public void cancelLogin() {
        canceled = true;
        stopProcessResult();
        if (loginRequest != null) {
            loginRequest.stopProcessResult();
        }
    }

    private void initServerHostObtainer() {
        if (serverHostObtainer == null) {
            serverHostObtainer = new ObtainServerHost() {
                @Override
                public void onHostObtained(final String userName, String host, final int result) {
                    MyLogger.commLog().d("userName:" + userName + ",ip:" + host + ",result:" + result);
                    // A lookup that finishes after cancelLogin is dropped, and the held failure is
                    // never forwarded.
                    if (canceled) {
                        MyLogger.commLog().w("Obtain server host has been canceled.");
                        return;
                    }
                    ThreadPoolManager.getInstance().submitPool2(new Runnable() {
                        @Override
                        public void run() {
                            // Result 0 forwards the held 704 failure without touching the host
                            // cache. Any other result first settles on a host and then forwards
                            // the same failure.
                            if (result == 0) {
                                if (loginHandler != null) {
                                    loginHandler.onMainThreadFailResult(pendingEvent);
                                }
                            } else {
                                // Host order: the one saved for this user, then the current host,
                                // then the fallback from SocketConfig. The choice becomes current
                                // and is saved for the user.
                                String ip = HostCache.getHost2(mContext, userName);
                                if (TextUtils.isEmpty(ip)) {
                                    ip = HostCache.getCurrentHost();
                                    MyLogger.commLog().w("Could not obtain host,use last host " + ip);
                                }

                                if (TextUtils.isEmpty(ip)) {
                                    ip = SocketConfig.fallbackServerHost("default.server.example");
                                    MyLogger.commLog().w("Could not obtain last host,use default host " + ip);
                                }
                                HostCache.setCurrentHost(ip);
                                HostCache.saveHost2(mContext, userName, ip);
                                if (loginHandler != null) {
                                    loginHandler.onMainThreadFailResult(pendingEvent);
                                }
                            }
                        }
                    });
                }
            };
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
        // Result 704 with a phone in the payload starts a host lookup for that phone, and the
        // failure is reported only after it. Without a phone the failure is forwarded at once. If
        // reading the payload throws, nothing is forwarded.
        if (event.getResult() == 704) {
            try {
                JSONObject jsonObject = event.getPayloadJson();
                String phone = jsonObject.optString("phone");
                if (!TextUtils.isEmpty(phone)) {
                    pendingEvent = event;
                    initServerHostObtainer();
                    serverHostObtainer.obtainForAccount(mContext, phone, null);
                } else if (loginHandler != null) {
                    loginHandler.onMainThreadFailResult(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (loginHandler != null) {
                loginHandler.onMainThreadFailResult(event);
            }
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        // The login reply is held rather than forwarded; it reaches the parent only once the setup
        // request answers.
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
                        // The setup request has its own serial, so the login serial is used for
                        // the parent's lookup.
                        loginHandler.onAsyncException(result, pendingEvent.getSerial(), cmd);
                    }
                }

                @Override
                protected void onBackgroundThreadSuccessResult(BaseEvent event) {
                    String set = event.getPayloadJson().optString("accessToken");
                    if (!TextUtils.isEmpty(set)) {
                        if (loginHandler != null) {
                            try {
                                // The token is added to the held login payload, where LoginHandler
                                // reads accessToken for SMS and one-key logins.
                                pendingEvent.getPayloadJson().put("accessToken", set);
                                loginHandler.onBackgroundThreadSuccessResult(pendingEvent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        if (loginHandler != null) {
                            // Without a token, the setup reply itself goes to the parent, tagged
                            // with the login serial and posted as a message instead of called
                            // directly.
                            event.setSerial(pendingEvent.getSerial());
                            ServerLoginHandler.this.sendMessage(MSG_LOGIN_RESULT, event);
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
        // Delivers a setup reply posted without a token to the parent's success handler, which
        // finds the param by the serial set before posting.
        if (msg.what == MSG_LOGIN_RESULT) {
            BaseEvent event = (BaseEvent) msg.obj;
            loginHandler.onBackgroundThreadSuccessResult(event);
        }
    }
}
