/*
 * Sends a family or gateway upgrade query through BaseRequest2 and turns the matching
 * HubUpgradeEvent into a list of upgrade states, which it passes to onUpgradeResult for subclasses
 * to override. Each request records its command number. The event handler accepts only events
 * whose serial needProcess approves and whose command equals that number. Asynchronous exceptions
 * are posted as such events, so they take the same path.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HubUpgradeRequest extends BaseRequest2 {

    /**
     * Command number of the latest request. It is -1 until a request is sent and is overwritten by
     * each new request.
     */
    private int checkUpgradeCmd = -1;

    public HubUpgradeRequest(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        HubUpgradeEvent event = new HubUpgradeEvent(uid, serial, errorCode, -1);
        event.setCmd(checkUpgradeCmd);
        EventBus.getDefault().post(event);
    }

    /**
     * Non-zero results reach onUpgradeResult with an empty list. On result 0, the event's own list
     * is used when it is non-empty. Otherwise a single state is built from the event uid and
     * upgrade status, or the list stays empty when the uid is empty.
     */
    public final void onEventMainThread(HubUpgradeEvent event) {
        long serial = event.getSerial();
        if (needProcess(event.getSerial()) && checkUpgradeCmd == event.getCmd()) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            MyLogger.kLog().d(event);
            List<HubUpgradeState> hubUpgradeStates = new ArrayList<>();
            if (event.getResult() == 0){
                if (event.getHubUpgradeStates() != null && !event.getHubUpgradeStates().isEmpty()) {
                    hubUpgradeStates = event.getHubUpgradeStates();
                } else {
                    String uid = event.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        HubUpgradeState hubUpgradeState = new HubUpgradeState();
                        hubUpgradeState.uid = uid;
                        hubUpgradeState.upgradeStatus = event.getUpgradeStatus();
                        hubUpgradeStates.add(hubUpgradeState);
                    }
                }
            }
            onUpgradeResult(hubUpgradeStates, event.getResult());
        } else {
            MyLogger.commLog().e(event + ",checkUpgradeCmd:" + checkUpgradeCmd);
        }
    }

    public void requestFamilyUpgrade(String familyId) {
        MyLogger.kLog().d("familyId:" + familyId);
        Command command = ServerRequestBuilder.queryFamily(mContext, familyId);
        // Recorded before sending, so even a quick reply or exception is matched against this
        // command.
        checkUpgradeCmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    public void requestGatewayUpgrade(String uid) {
        Command userProfileCommand = ServerRequestBuilder.queryUserProfile(mContext, uid);
        checkUpgradeCmd = userProfileCommand.getCmd();
        doRequestAsync(mContext, this, userProfileCommand);
    }

    /**
     * Hook called for each accepted reply. The base version only logs, and overriders that call
     * super keep that log.
     */
    protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        MyLogger.kLog().d("result:" + result + ",hubUpgradeStates:" + hubUpgradeStates);
    }

    public void cancelRequest() {
        unregisterEvent(this);
        stopRequest();
    }
}
