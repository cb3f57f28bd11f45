/*
 * Decides whether a hub uid is bound to the current user and reports the outcome through
 * onHubBindStatus. If the socket is already connected to that hub, or an IP is cached for it,
 * check() asks for the hub key at once. Otherwise it first searches the local network and reports
 * 369 when the uid is not found. A key result from RequestKeyX triggers a login with the current
 * login parameters, and the login result is what gets reported. The uid field ties callbacks to
 * the latest check(), and cancelCheck() undoes the search, the key-listener registration and the
 * login.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.base.OnRequestHubKeyListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.HubIpCache;

import java.util.Iterator;
import java.util.List;

/**
 * 检查主机是否绑定当前用户。
 *
 * @see OnRequestHubKeyListener
 */
public abstract class CheckHubBindStatus implements OnRequestHubKeyListener {
    private Context context;
    private String uid;
    private ClientLogin clientLogin;
    private SearchGateway searchGateway;

    public CheckHubBindStatus(Context context) {
        this.context = context;
    }

    public void check(String uid) {
        this.uid = uid;
        // A live connection or a cached IP means the hub is reachable, so the local search is
        // skipped.
        if (MinaSocket.isGatewayConnected(uid) || !TextUtils.isEmpty(HubIpCache.getHubIp(context, uid))) {
            hubRK(uid);
        } else {
            //先搜索主机，主机存在的情况下，再请求主机密钥。否则不请求密钥，回调主机未找到。
            searchGateway = new SearchGateway(context) {
                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    // Stops after the first batch, so a single search yields at most one report.
                    stopSearch();
                    int result = 369;
                    if (CollectionUtils.isNotEmpty(gatewayInfos)) {
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            // Compares against the uid passed to check(); the first match moves on
                            // to the key request and ends the callback.
                            if (uid.equals(gatewayInfo.uid)) {
                                hubRK(uid);
                                return;
                            }
                        }
                        // Hubs were found, but none had this uid, so it is reported the same as
                        // finding no hub.
                        onHubBindStatus(uid, result);
                    } else {
                        onHubBindStatus(uid, result);
                    }
                }
            };
            searchGateway.search();

        }
    }

    /**
     * 取消检查主机是否绑定。
     */
    public void cancelCheck() {
        if (searchGateway != null) {
            searchGateway.stopSearch();
        }
        RequestKeyX.getInstance(context).removeRequestHubKeyListener(this);
        if (clientLogin != null) {
            clientLogin.cancelLogin();
        }
    }

    /**
     * The listener is registered before the request so the key result cannot arrive unheard.
     */
    private void hubRK(String uid) {
        RequestKeyX requestKeyX = RequestKeyX.getInstance(context);
        requestKeyX.addRequestHubKeyListener(this);
        requestKeyX.requestHubKey(uid, false, null);
    }

    @Override
    public void onHubKeyResult(String uid, String rk, int result) {
        // RequestKeyX serves many listeners, so results for any uid other than the one being
        // checked are ignored.
        if (!TextUtils.isEmpty(this.uid) && this.uid.equals(uid)) {
            // Unregistering here means later key results for this hub do not start a second login.
            RequestKeyX.getInstance(context).removeRequestHubKeyListener(this);
            // One ClientLogin is created lazily and reused across checks, which lets cancelCheck()
            // cancel it.
            if (clientLogin == null) {
                clientLogin = new ClientLogin(context) {
                    @Override
                    public void onLoginHubResult(String uid, int result) {
                        super.onLoginHubResult(uid, result);
                        // Stops result processing before reporting, so this login reports at most
                        // once.
                        clientLogin.stopProcessResult();
                        onHubBindStatus(uid, result);
                    }
                };
            }
            // Login, and so a bind-status report, only follows a successful key request with
            // result 0.
            if (result == 0) {
                clientLogin.login(LoginParam.getCurrentLoginHubParam(context, uid));
            }
        }
    }

    /**
     * 主机的绑定状态。
     *
     * @param uid    主机uid。
     * @param result 绑定结果，主机未搜到时为369，否则为登录主机的结果。
     */
    public abstract void onHubBindStatus(String uid, int result);
}
