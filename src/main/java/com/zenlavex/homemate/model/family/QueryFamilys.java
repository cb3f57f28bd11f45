/*
 * Requests the user's family list, either active families or deleted ones that can be restored,
 * and routes the reply to the matching callback. queryFamilys sends the command with the type. The
 * main-thread handler accepts tracked serials with command 201 and stops the request. It then
 * picks onQueryRecoveryFamilyResult when the event's type is QUERYFAMILYS_TYPE_DELETED and
 * onQueryFamilysResult otherwise. Local errors are posted as command-201 events.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 获取家庭列表
 */
public abstract class QueryFamilys extends BaseRequest {

    //查询正常的家庭
    public static final int QUERYFAMILYS_TYPE_NORMAL = 0;
    //查询删除的家庭
    public static final int QUERYFAMILYS_TYPE_DELETED = 1;

    public void queryFamilys(String uid, int type) {
        Command command = CmdManager.queryFamilys(uid, type);
        doRequestAsync(mContext, this, command);
    }

    /**
     * EventBus
     */
    public final void onEventMainThread(QueryFamilyEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() == 201) {
                stopRequest(reSerial);
                if (!isUpdateData(reSerial, event.getResult())) {
                    // Example: an event reporting type 1 goes to the recovery callback. Type 0, or
                    // any other value, goes to onQueryFamilysResult.
                    if(event.getType() == QUERYFAMILYS_TYPE_DELETED){
                        onQueryRecoveryFamilyResult(event);
                    }else {
                        onQueryFamilysResult(event);
                    }
                    // The listener is notified for both types, after the type-specific callback.
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    /**
     * 获取家庭列表结果
     */
    public abstract void onQueryFamilysResult(BaseEvent baseEvent);

    /**
     * 获取可恢复的删除家庭
     * @param baseEvent BaseEvent
     */
    public void onQueryRecoveryFamilyResult(BaseEvent baseEvent){

    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QueryFamilyEvent(new BaseEvent(201, serial, errorCode)));
    }
}
