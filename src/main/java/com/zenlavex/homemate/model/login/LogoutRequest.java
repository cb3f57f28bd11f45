/*
 * Sends logout commands to the server and matches their replies back to this instance by serial.
 * Each send stores the command's serial in sentSerials before dispatching it asynchronously.
 * Replies and async failures both arrive on the main thread as a LogoutEvent with cmd 56. When the
 * last pending serial is answered, the request stops and unregisters itself, then onLogoutResult
 * and the event listener run. logoutByIds can send two commands, one for each non-empty id.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LogoutRequest extends BaseRequest2 {

    private Context context;

    /**
     * Serials this request sent and has no reply for yet. A type 1 send drops its serial from
     * mSerials at once, so replies are matched here.
     */
    private final Set<Long> sentSerials = new CopyOnWriteArraySet<>();

    public LogoutRequest(Context context) {
        this.context = context;
    }

    /**
     * 发送登出请求
     */
    private void sendRequest(String userName, String familyId, int gatewayOffline) {
        Command command = ServerRequestBuilder.requestLogout(context, userName, familyId, gatewayOffline);
        RequestConfig requestConfig = command.getRequestConfig();
        // An empty familyId gives config state 2 and any other gives state 1; requestLogoutByUid
        // always passes null for the family.
        if (StringUtil2.isEmptyId(familyId)) {
            requestConfig.state = 2;
        } else {
            requestConfig.state = 1;
        }
        // gatewayOffline 1 gives type 0; any other value, including the 0 passed by
        // requestLogoutByUid and logoutByIds, gives type 1.
        requestConfig.type = gatewayOffline == 1 ? 0 : 1;//gatewayOffline=0标识为request。
        // The serial is recorded before the async send, so a reply that comes back quickly is
        // still found in sentSerials.
        sentSerials.add(command.getSerial());
        doRequestAsync(context, this, command);
    }

    public void requestLogoutByUid(String uid) {
        sendRequest(uid, null,0);
    }

    public void requestLogoutByFamily(String familyId, int gatewayOffline) {
        String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
        sendRequest(lastLoginUserName, familyId, gatewayOffline);
    }

    public void sendLogoutRequest(String account, String familyId, int gatewayOffline) {
        sendRequest(account, familyId, gatewayOffline);
    }

    protected void onLogoutResult(String familyId, long serial, int result) {

    }

    @Override
    protected final void onAsyncException(String familyId, long serial, int result) {
        // A failure is reposted as a LogoutEvent with cmd 56, so it goes through the same serial
        // matching in onEventMainThread as a real reply.
        EventBus.getDefault().post(new LogoutEvent(familyId, 56, serial, result));
    }

    public final void onEventMainThread(LogoutEvent event) {
        long reSerial = event.getSerial();
        // Only replies to this request's serials are handled; once the last one is back, the
        // request is stopped and unregistered before the hooks run.
        if (event.getCmd() == 56 && sentSerials.remove(reSerial)) {
            if (sentSerials.isEmpty()) {
                stopRequest();
                unregisterEvent(this);
            }
            // The hook gets the event's uid as its familyId argument, with the matched serial and
            // the server result.
            onLogoutResult(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            // Events with another cmd, or with a serial that is not pending here, are only logged.
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + sentSerials);
        }
    }

    public void logoutByIds(String uid, String familyId) {
        if (!StringUtil2.isEmptyId(uid)) {
            requestLogoutByUid(uid);
        }
        if (!StringUtil2.isEmptyId(familyId)) {
            requestLogoutByFamily(familyId, 0);
        }
        // With both ids empty nothing is sent, so onLogoutResult is called directly with serial 0
        // and result 0, and no event follows.
        if (StringUtil2.isEmptyId(uid) && StringUtil2.isEmptyId(familyId)) {
            onLogoutResult(familyId, 0, 0);
        }
    }
}
