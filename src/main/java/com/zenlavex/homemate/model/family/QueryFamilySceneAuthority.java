/*
 * Queries a family member's scene authorities and passes the reply to subclasses. The query is
 * sent asynchronously. The main-thread handler accepts only tracked serials carrying command 259,
 * stops that request, then calls onQuerySceneAuthorityResult and any eventDataListener. Local
 * errors are posted as command-259 events so they reach the same handler. stopRequestMessage stops
 * requests and unregisters from the event bus.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询情景权限
 */
public abstract class QueryFamilySceneAuthority extends BaseRequest {

    public void queryFamilySceneAuthority(String userId, String familyId) {
        Command command = CmdManager.queryFamilySceneAuthority(userId, familyId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 查询情景权限(有EventBus)
     */
    public final void onEventMainThread(QueryFamilySceneAuthroityEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() == 259) {
                stopRequest(reSerial);
                if (!isUpdateData(reSerial, event.getResult())) {
                    onQuerySceneAuthorityResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public void stopRequestMessage() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 查询情景权限结果
     */
    public abstract void onQuerySceneAuthorityResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The error is wrapped so that failures pass the handler's command-259 check and follow
        // the same callback path.
        EventBus.getDefault().post(new QueryFamilySceneAuthroityEvent(new BaseEvent(259, serial, errorCode)));
    }
}
