/*
 * Grants or removes a member's admin role through the server. The reply is delivered to onResult
 * and any eventDataListener on the main thread; a transport failure is wrapped as the same event
 * type with command 231 and delivered the same way.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 应用层与云端交互，对家庭成员赋予或者取消管理员
 */
public abstract class ModifyAdminAuthorityRequest extends BaseRequest2 {

    public void modifyAdminAuthority(String familyId, String memberId, int isAdmin) {
        // The builder takes the member ID before the family ID, the reverse of this method's
        // parameter order.
        Command command = ServerRequestBuilder.setFamilyAdmin(memberId, familyId, isAdmin);
        doRequestAsync(mContext, this, command);
    }
    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, errorCode));
    }

    public final void onEventMainThread(ModifyAdminAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 231) {
            // The request is stopped but stays registered for events; only cancelRequest
            // unregisters it.
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onResult(BaseEvent baseEvent);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
