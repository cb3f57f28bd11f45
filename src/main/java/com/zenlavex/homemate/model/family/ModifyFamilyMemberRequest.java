/*
 * Changes a family member's nickname on the server. After a successful reply for command 207, it
 * updates the stored nickname through FamilyMemberDao, then calls onResult and any
 * eventDataListener. Transport failures are posted as the same event type with no extra data, so
 * one main-thread handler covers both outcomes.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 应用层与云端交互，修改家庭成员昵称
 */
public abstract class ModifyFamilyMemberRequest extends BaseRequest2 {

    /**
     * Kept from the last call so the success branch updates the right member; a new call before
     * the reply replaces both IDs.
     */
    private String familyId;
    private String memberId;

    public void modifyFamilyMember(String familyId, String memberId) {
        this.familyId = familyId;
        this.memberId = memberId;

        Command command = ServerRequestBuilder.setFamilyNickname(familyId, memberId);
        doRequestAsync(mContext, this, command);
    }
    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        EventBus.getDefault().post(new ModifyFamilyMemberEvent(new BaseEvent(207, serial, result,
                errorCode),null));
    }

    public final void onEventMainThread(ModifyFamilyMemberEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 207) {
            stopRequest(serial);
            // The request is unregistered on the first matching reply, unlike the authority
            // requests, which only stop.
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    FamilyMemberDao.getInstance().updateNickname(familyId, memberId);
                }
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
