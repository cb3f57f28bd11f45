/*
 * Uploads a member's device permission list for a family. The reply is delivered to onResult and
 * any eventDataListener on the main thread; a transport failure is re-posted as the same event
 * type with command 237 and delivered the same way.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 应用层与云端交互，修改家庭成员的设备权限
 */
public abstract class ModifyAuthorityDeviceRequest extends BaseRequest2 {

    public void modifyAuthorityDevice(String userId, String familyId, List<AuthorityItem> dataList) {
        Command command = ServerRequestBuilder.uploadDeviceAuthority(userId, familyId, dataList);
        doRequestAsync(mContext, this, command);
    }
    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        // Posting the failure lets the single event handler below treat errors and replies alike.
        EventBus.getDefault().post(new ModifyAuthroityDeviceEvent(237, serial, errorCode));
    }

    public final void onEventMainThread(ModifyAuthroityDeviceEvent event) {
        long serial = event.getSerial();
        // Other serials or commands are ignored. After a match the request is stopped but not
        // unregistered, and a result for which isUpdateData returns true skips both callbacks.
        if (needProcess(serial) && event.getCmd() == 237) {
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
