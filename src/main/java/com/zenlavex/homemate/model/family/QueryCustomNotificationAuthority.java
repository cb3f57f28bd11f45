/*
 * Queries whether custom notifications are authorised for a family object, such as a scene or a
 * linkage, and passes the reply to subclasses. queryNotificationAuthority sends the command
 * asynchronously. The main-thread handler accepts only tracked serials with command 276, stops
 * that request and unregisters before calling back. Local failures are wrapped in a BaseEvent with
 * command 276 and posted on the same bus, so they reach the same handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询自定义通知权限
 */
public abstract class QueryCustomNotificationAuthority extends BaseRequest {


    /**
     * 情景模式
     */
    public static final int AUTHORITYTYPE_SCENE = 3;
    /**
     * 联动
     */
    public static final int AUTHORITYTYPE_LINKAGE = 4;
    public static final transient String AUTHORITYTYPE = "authorityType";
    public static final transient String OBJID = "objId";

    public void stopRequestMessage() {
        stopRequest();
        unregisterEvent(this);
    }

    public void queryNotificationAuthority(String familyId, int authorityType, String objId) {
        Command command = CmdManager.queryNotificationAuthority(familyId, authorityType, objId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * （有EventBus）
     */
    public final void onEventMainThread(QueryNotificationAuthEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() == 276) {
                stopRequest(reSerial);
                // The handler unregisters after the first matching reply, so later events reach
                // this instance only if something registers it again.
                unregisterEvent(this);
                if (!isUpdateData(reSerial, event.getResult())) {
                    // The subclass hook runs first and the optional eventDataListener runs second.
                    // Both are skipped when isUpdateData returns true.
                    onQueryNotificationAuthorityResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onQueryNotificationAuthorityResult(BaseEvent event);

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The error is wrapped in a command-276 BaseEvent so the handler's command check accepts
        // it.
        EventBus.getDefault().post(new QueryNotificationAuthEvent(new BaseEvent(276, serial, errorCode)));
    }

}
