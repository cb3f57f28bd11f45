/*
 * Brings a hub to a logged-in connection and reports the outcome through onConnectResult, which
 * subclasses implement. connectHub remembers the uid. If the hub already has an open socket or a
 * cached IP, it registers for the hub's key status at once; otherwise it runs a gateway search and
 * continues only if the hub's uid is among the results, reporting 10369 otherwise. When onStatus
 * arrives for that uid, the listener is removed. On status 0, a LoginHandler then logs in with the
 * current login parameters and forwards its result. cancel removes the listener, stops the search
 * and cancels the login.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.base.HubStatusListener;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.login.LoginHandler;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.HubIpCache;

import java.util.List;

public abstract class GatewayConnector implements HubStatusListener {

    private Context context;
    /**
     * The last uid passed to connectHub; onStatus ignores reports for any other uid.
     */
    private String uid;
    /**
     * Created on the first matching onStatus and reused for later connections by this object.
     */
    private LoginHandler loginTask;
    private GatewaySearch gatewaySearch;

    public GatewayConnector(Context ctx) {
        this.context = ctx;
    }

    /**
     * Registers this object before sending the request, so the status callback can reach it.
     */
    private void startOperation(String uidStr) {
        RequestKeyManager requestKeyManager = RequestKeyManager.getInstance(context);
        requestKeyManager.addHubKeyListener(this);
        requestKeyManager.requestWithConfig(uidStr, false, null);
    }

    @Override
    public void onStatus(String uid, String account, int status) {
        if (!TextUtils.isEmpty(this.uid) && this.uid.equals(uid)) {
            // The listener is removed before anything else, so only the first matching status is
            // handled for each startOperation call.
            RequestKeyManager.getInstance(context).removeHubKeyListener(this);
            if (this.loginTask == null) {
                this.loginTask = new LoginHandler(context) {
                    @Override
                    public void onHubLoginResult(final String uid, final int errorCode) {
                        super.onHubLoginResult(uid, errorCode);
                        // Stops the handler's result processing before forwarding, so
                        // onConnectResult is reached once for this login.
                        loginTask.stopProcessResult();
                        onConnectResult(uid, errorCode);
                    }
                };
            }

            // Any other status ends here with no login and no call to onConnectResult.
            if (status == 0) {
                final LoginParam loginParam = LoginParam.getCurrentLoginHubParam(context, uid);
                this.loginTask.login(loginParam);
            }
        }
    }

    public abstract void onConnectResult(String uid, int connectStatus);

    public void cancel() {
        RequestKeyManager.getInstance(context).removeHubKeyListener(this);
        if (gatewaySearch != null) {
            gatewaySearch.stopSearch();
            gatewaySearch = null;
        }
        if (loginTask != null)
            loginTask.cancelLogin();
    }


    public void connectHub(final String hubUid) {

        uid = hubUid;

        // Either condition skips the search: an open socket for the uid, or a non-empty cached IP.
        if (SocketConnectionManager.getInstance().isUidConnected(hubUid) || !TextUtils.isEmpty(HubIpCache.getHubIp(context, hubUid))) {
            startOperation(hubUid);
            return;
        }

        gatewaySearch = new GatewaySearch(context) {
            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
                stopSearch();
                // If cancel or a later connectHub has replaced or cleared gatewaySearch, this
                // stale result is dropped.
                if (GatewayConnector.this.gatewaySearch != this) {
                    return;
                }
                if (CollectionUtils.isNotEmptyCollection(gatewayInfos)) {
                    for (GatewayInfo info : gatewayInfos) {
                        if (hubUid.equals(info.uid)) {
                            startOperation(hubUid);
                            return;
                        }
                    }
                }

                // Reached when the search found no gateways or did not find this uid.
                onConnectResult(hubUid, 10369);
            }
        };
        gatewaySearch.startSearch();

    }

}
